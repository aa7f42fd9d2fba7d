package com.evrirex.parentsmeeting.module.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.parentsmeeting.LocalServer;
import com.evrirex.parentsmeeting.R;
import com.evrirex.parentsmeeting.XesApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start as the manifest joins it: the application class, then the activity that answers the
 * launcher intent, on a fresh install (no consent stored, nobody logged in).
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    private LocalServer server;
    private final List<ActivityController<LaunchActivity>> started = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new LocalServer().pointAppAtIt();
    }

    @After
    public void tearDown() throws Exception {
        // Ends the screens, so that no process-wide state (started screens) reaches the next test.
        for (ActivityController<LaunchActivity> controller : started) {
            controller.pause().stop().destroy();
        }
        server.close();
    }

    @Test
    public void freshInstallShowsThePrivacyLayer() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof XesApplication);
        Activity launch = launch();

        View layer = launch.findViewById(R.id.stub_launch_privacy_layout);
        assertEquals(View.VISIBLE, layer.getVisibility());
        assertEquals("用户隐私协议", text(launch, com.evrirex.parentsmeeting.base.R.id.tv_xes_common_privacy_title));
        assertTrue(text(launch, com.evrirex.parentsmeeting.base.R.id.tv_spash_privacy_message).contains("《用户个人信息保护政策》"));
    }

    @Test
    public void agreeThenConfirmStoresConsentAndTheNextLaunchSkipsTheLayer() {
        Activity launch = launch();
        launch.findViewById(com.evrirex.parentsmeeting.base.R.id.rl_splash_privacy_verify).performClick();
        ShadowLooper.idleMainLooper();

        View younger = ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView();
        assertNotNull(findText(younger, "温馨提示"));
        findText(younger, "同意").performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(2, ShareDataManager.getInstance().getInt("sp_has_privacy_show_click_2", 0, 2));
        assertNotEquals(View.VISIBLE, launch().findViewById(R.id.stub_launch_privacy_layout).getVisibility());
    }

    @Test
    public void declineOpensTheTourDialog() {
        Activity launch = launch();
        launch.findViewById(com.evrirex.parentsmeeting.base.R.id.rl_splash_privacy_cancel).performClick();
        ShadowLooper.idleMainLooper();

        AlertDialog tour = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(tour.isShowing());
        View root = tour.getWindow().getDecorView();
        assertNotNull(findText(root, "温馨提示"));
        assertNotNull(findText(root, "仍不同意"));
    }

    @Test
    public void afterConsentNobodyLoggedInGoesToSplash() {
        ShareDataManager.getInstance().put("sp_has_privacy_show_click_2", 2, 2);
        Activity launch = launch();
        ShadowLooper.idleMainLooper();

        Intent next = shadowOf(launch).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launch.isFinishing());
        // the splash screen that the intent names starts from the manifest
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, next).setup();
        assertTrue(splash.get().getWindow().getDecorView().isShown());
        splash.pause().stop().destroy();
    }

    /** Creates and resumes the activity that answers the launcher intent. */
    private Activity launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
        assertEquals(LaunchActivity.class.getName(), found.get(0).activityInfo.name);
        launcher.setClassName(RuntimeEnvironment.getApplication(), found.get(0).activityInfo.name);
        ActivityController<LaunchActivity> controller = Robolectric.buildActivity(LaunchActivity.class, launcher).setup();
        started.add(controller);
        return controller.get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
