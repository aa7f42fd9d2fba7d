/*
 * Points the app at the shared local server, which answers the switch read with recommend "1" and
 * the update with success, then opens the privacy screen. The test waits for the switch image to
 * be selected and taps it. It then checks three things: the image is deselected, exactly one
 * update request was sent carrying status=0, and the privacy cache now reads "0". Controllers go
 * through track, so finishScreens destroys any left alive. waitFor bridges the gap between server
 * replies and the main looper.
 */
package com.evrirex.parentsmeeting.modules.personals.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ImageView;

import com.evrirex.common.business.UserPrivacyBll;
import com.evrirex.parentsmeeting.LocalServer;
import com.evrirex.parentsmeeting.modules.personals.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import java.util.List;
import java.util.ArrayList;

/**
 * The privacy settings screen reads the personal recommendation switch from the account host and
 * stores a tapped change there and in the local cache.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacySettingActivityTest {

    /** The screens this test started, finished after it. */
    private final List<ActivityController<?>> started = new ArrayList<>();

    /**
     * Records the controller for finishScreens and returns it unchanged, so it can wrap the build
     * call inline.
     */
    private <T extends ActivityController<?>> T track(T controller) {
        started.add(controller);
        return controller;
    }

    @After
    public void finishScreens() {
        // Skips controllers the test already destroyed, as this test's own is at its end;
        // destroying one twice is avoided.
        for (ActivityController<?> controller : started) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
    }

    @Test
    public void readsTheSwitchAndStoresATappedChange() throws Exception {
        // reset clears earlier answers and recorded bodies, so bodiesTo counts only this test's
        // requests.
        LocalServer server = LocalServer.shared().reset()
                .answerWhole("/Apps/switchStatus", "{\"stat\":1,\"data\":{\"recommend\":\"1\"}}")
                .answerWhole("/Apps/updateSwitch", "{\"stat\":1,\"data\":\"success\"}").pointAppAtIt();
        {
            ActivityController<PrivacySettingActivity> controller =
                    track(Robolectric.buildActivity(PrivacySettingActivity.class).setup());
            PrivacySettingActivity activity = controller.get();
            ImageView switcher = activity.findViewById(R.id.iv_agree_privacy_setting);

            // The selected state reflects the server's recommend "1", which arrives
            // asynchronously, so the check waits first.
            waitFor(switcher::isSelected);
            assertTrue(switcher.isSelected());

            switcher.performClick();
            waitFor(() -> !switcher.isSelected());
            assertFalse(switcher.isSelected());
            // Exactly one body means the tap sent a single update; the body is form-encoded, hence
            // the status=0 match.
            assertEquals(1, server.bodiesTo("/Apps/updateSwitch").size());
            String body = server.bodiesTo("/Apps/updateSwitch").get(0);
            assertTrue(body, body.contains("status=0"));
            // A fresh UserPrivacyBll reads the stored cache, proving the change was persisted
            // beyond the screen's own state.
            assertEquals("0", new UserPrivacyBll(activity).getPrivacyStatusCache());
            controller.pause().stop().destroy();
        }
    }

    /**
     * Polls the condition for up to 5 s. Each round idles the main looper, so posted replies run,
     * then sleeps 20 ms. A final idle after the loop runs anything posted during the last sleep.
     * Timing out returns silently and leaves the caller's assertion to fail. An interrupt restores
     * the flag and returns at once, skipping that final idle.
     */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
