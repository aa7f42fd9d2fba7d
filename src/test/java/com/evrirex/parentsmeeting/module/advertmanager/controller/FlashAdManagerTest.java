/*
 * Drives the launch screen under Robolectric against a local server to check what happens to a
 * flash ad cached by an earlier launch. Each test stores an ad slot as JSON under the flash-advert
 * preference key and preloads its image through Glide. It then builds the launcher activity and
 * pumps the main looper until a dialog or a started activity shows up. A slot with end_time 0 is
 * shown in a dialog with a counting skip label, while one whose end_time is a minute past goes
 * straight to SplashActivity. tearDown empties the stored slot so one test's ad cannot reach the
 * next launch.
 */
package com.evrirex.parentsmeeting.module.advertmanager.controller;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.parentsmeeting.LocalServer;
import com.evrirex.parentsmeeting.module.advertmanager.config.AdvertmanagerConfig;
import com.evrirex.parentsmeeting.module.home.LaunchActivity;
import com.evrirex.parentsmeeting.module.home.R;
import com.evrirex.parentsmeeting.module.home.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.Base64;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The launch's flash ad: the ad that the previous launch cached (its data stored, its image in the
 * image cache) is shown full screen with a skip countdown before the next screen; an ad out of its
 * time window is not shown.
 */
@RunWith(RobolectricTestRunner.class)
public class FlashAdManagerTest {

    private LocalServer server;
    /**
     * Set only by launch(), so it stays null if a test fails before launching; that is why
     * tearDown checks it before driving the lifecycle down.
     */
    private ActivityController<LaunchActivity> launch;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer().pointAppAtIt();
        ShareDataManager.getInstance().put("sp_has_privacy_show_click_2", 2, 2);
    }

    @After
    public void tearDown() throws Exception {
        if (launch != null) {
            launch.pause().stop().destroy();
        }
        // Overwrites the cached slot with an empty string, since a slot left behind would be
        // picked up by the next test's launch.
        ShareDataManager.getInstance().put(AdvertmanagerConfig.SP_KEY_FLASH_ADVERT, "", 2);
        server.close();
    }

    @Test
    public void cachedAdIsShownAndSkipGoesOn() throws Exception {
        cacheAd(0);
        Activity activity = launch();
        // The dialog appears only after posted work runs, so this polls instead of asserting right
        // after setup.
        waitForDialog();

        Dialog ad = ShadowDialog.getLatestDialog();
        assertNotNull(ad);
        assertTrue(ad.isShowing());
        TextView skip = ad.findViewById(R.id.tv_flash_ad_skip);
        // The count in the label starts from the slot's show_time of 2.
        assertEquals("跳过 2", skip.getText().toString());
        // nothing goes on while the ad shows
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Skipping ends the ad early: the next screen is started, the launch activity finishes and
        // the dialog is dismissed.
        skip.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertTrue(!ad.isShowing());
    }

    @Test
    public void adOutOfItsTimeWindowIsNotShown() throws Exception {
        // end_time is in seconds, so the current millis are divided by 1000; subtracting 60 puts
        // the end one minute before now.
        cacheAd(System.currentTimeMillis() / 1000 - 60);
        Activity activity = launch();
        // Lets 200 ms of main-looper time pass so the launch can move on; no dialog is awaited
        // here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /**
     * What the previous launch left: the flash slot's data stored and its image fetched into the
     * image cache (as AdvertmanagerBusiness does on its answer).
     */
    private void cacheAd(long endTime) throws Exception {
        // An inline data URL lets Glide decode the image without any network request.
        String image = "data:image/png;base64," + png();
        // img_url is the same string preloaded below, so the launch can find it in Glide's cache.
        String slot = "{\"adslot_uniid\":\"1\",\"ad_id\":5,\"list\":[{\"id\":1,\"type\":\"1\",\"img_url\":\""
                + image + "\",\"action_url\":\"\",\"show_time\":2,\"start_time\":0,\"end_time\":" + endTime + "}]}";
        ShareDataManager.getInstance().put(AdvertmanagerConfig.SP_KEY_FLASH_ADVERT, slot, 2);
        // preload() completes on Glide's worker threads and posts back to the main looper, which
        // is why it is followed by sleeping and idling.
        Glide.with(RuntimeEnvironment.getApplication()).load(image).preload();
        // The loop has no exit check, so it always runs all 40 rounds of 25 ms, about one second.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private LaunchActivity launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
        // The first launcher match names the component, so the intent looks like a real launcher
        // start.
        launcher.setClassName(RuntimeEnvironment.getApplication(), found.get(0).activityInfo.name);
        launch = Robolectric.buildActivity(LaunchActivity.class, launcher).setup();
        return launch.get();
    }

    private static void waitForDialog() throws InterruptedException {
        // Stops as soon as any dialog exists, or after 60 rounds of 25 ms (about 1.5 seconds); the
        // caller asserts on null itself.
        for (int i = 0; i < 60 && ShadowDialog.getLatestDialog() == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String png() throws Exception {
        // An 8 by 8 RGB image that is all black, since nothing is drawn, written as PNG bytes and
        // then base64 for the data URL.
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }
}
