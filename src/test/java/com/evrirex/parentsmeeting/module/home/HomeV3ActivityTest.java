/*
 * Tests the home screen a user reaches without consent, and checks that launch fetches the home
 * tab list from the server into the cache that TabBll reads. setUp and tearDown clear TabBll's
 * singleton by reflection, and tearDown also empties the tab cache, so neither the singleton nor
 * cached tabs pass between tests. Started activities are kept and torn down after each test.
 * HomeV2ActivityTest calls forgetTabBll for the same reason.
 */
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
import com.evrirex.parentsmeeting.module.business.TabBll;
import com.evrirex.parentsmeeting.module.entity.HomeTabNewEntity;
import com.evrirex.parentsmeeting.module.entity.HomeTabResultEntity;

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

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home screen without consent, switching its tabs, and the tab configuration that the launch
 * loads from the app's server for the home navigation.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeV3ActivityTest {

    /**
     * Three built-in tabs with ids 1, 2 and 4; the load test expects the third entry to be id 4,
     * titled 我的.
     */
    private static final String TABS = "{\"list\":["
            + "{\"itemId\":1,\"itemType\":0,\"itemInfo\":{\"title\":\"首页\",\"style\":0}},"
            + "{\"itemId\":2,\"itemType\":0,\"itemInfo\":{\"title\":\"学习\",\"style\":0}},"
            + "{\"itemId\":4,\"itemType\":0,\"itemInfo\":{\"title\":\"我的\",\"style\":0}}]}";

    private LocalServer server;
    private final List<ActivityController<? extends Activity>> started = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new LocalServer().pointAppAtIt();
        forgetTabBll();
    }

    @After
    public void tearDown() throws Exception {
        for (ActivityController<? extends Activity> controller : started) {
            controller.pause().stop().destroy();
        }
        ShareDataManager.getInstance().put("sp_home_tab_cache", "", 2);
        forgetTabBll();
        server.close();
    }

    /**
     * TabBll is a process-wide singleton that keeps the application's ShareDataManager it was made
     * with; one made in an earlier test would write the loaded tabs to that test's preferences, so
     * each test here starts (and leaves) without one.
     */
    static void forgetTabBll() throws Exception {
        // Reflection on the private static field: renaming sInstance in TabBll makes this throw
        // NoSuchFieldException, which then fails every test here in setUp.
        Field instance = TabBll.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        // The receiver is null because the field is static; clearing it leaves TabBll.getInstance
        // with no kept instance to return.
        instance.set(null, null);
    }

    @Test
    public void homeWithoutConsentSwitchesTabs() {
        // the launch's "仍不同意" opens it with a plain intent (LaunchActivityTest)
        Activity home = start(Robolectric.buildActivity(HomeV3Activity.class));

        View homeTab = home.findViewById(R.id.home_tab_view);
        View mineTab = home.findViewById(R.id.mine_tab_view);
        assertEquals(View.VISIBLE, homeTab.getVisibility());

        // The clicks take effect at once: visibility is read without idling the looper.
        home.findViewById(R.id.stub_mine_tab).performClick();
        assertEquals(View.VISIBLE, mineTab.getVisibility());
        assertEquals(View.GONE, homeTab.getVisibility());

        home.findViewById(R.id.stub_home_tab).performClick();
        assertEquals(View.VISIBLE, homeTab.getVisibility());
        assertEquals(View.GONE, mineTab.getVisibility());

        // the study tab needs consent: it asks for it, and "返回" only closes the question
        home.findViewById(R.id.stub_study_tab).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog tour = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(tour.isShowing());
        // The dialog's button is searched for in the dialog's own window, not the activity's.
        findText(tour.getWindow().getDecorView(), "返回").performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(tour.isShowing());
        assertEquals(View.VISIBLE, homeTab.getVisibility());

        // a subject ball opens its introduction
        home.findViewById(R.id.stub_math).performClick();
        Intent ball = shadowOf(home).getNextStartedActivity();
        assertEquals(HomeBallDetailActivity.class.getName(), ball.getComponent().getClassName());
        // The intent the click started is built into a real activity, so its title can be checked
        // against the math string.
        Activity detail = start(Robolectric.buildActivity(HomeBallDetailActivity.class, ball));
        assertEquals(home.getString(R.string.text_ball_detail_math),
                ((TextView) detail.findViewById(R.id.tv_ball_detail_title)).getText().toString());
    }

    @Test
    public void launchLoadsTheTabConfigurationThatHomeReads() throws Exception {
        server.answer("/home/tab", TABS);
        ShareDataManager.getInstance().put("sp_has_privacy_show_click_2", 2, 2);
        launch();

        String cached = "";
        // Polls up to 100 times, 50 ms apart, until the cache key is no longer empty.
        for (int i = 0; i < 100 && cached.isEmpty(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            cached = ShareDataManager.getInstance().getString("sp_home_tab_cache", "", 2);
        }
        // Matches "POST " and "/home/tab " with a trailing space, so a longer path that merely
        // starts with /home/tab does not count.
        assertTrue(server.getRequests().toString(), server.getRequests().stream().anyMatch(line -> line.startsWith("POST ") && line.contains("/home/tab ")));
        assertTrue(cached.contains("首页"));

        // the next start reads the cached tabs at once
        TabBll.getInstance().initTabData();
        HomeTabResultEntity tabs = TabBll.getInstance().getTabEntity();
        assertNotNull(tabs);
        assertEquals(3, tabs.getList().size());
        HomeTabNewEntity mine = tabs.getList().get(2);
        assertEquals(4, mine.getItemId());
        assertEquals("我的", mine.getItemInfo().getTitle());
    }

    private void launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
        launcher.setClassName(RuntimeEnvironment.getApplication(), found.get(0).activityInfo.name);
        start(Robolectric.buildActivity(LaunchActivity.class, launcher));
    }

    private <T extends Activity> T start(ActivityController<T> controller) {
        controller.setup();
        started.add(controller);
        return controller.get();
    }

    private static View findText(View view, String text) {
        // contentEquals compares the characters of the CharSequence, so styled text matches too.
        // The match is exact, unlike the contains match in JumpActivityTest.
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
