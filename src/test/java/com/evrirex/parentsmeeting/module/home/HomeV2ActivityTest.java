/*
 * Tests the logged-in home screen reached through the launch flow, link routing into the browser,
 * the mine-tab entry point and the use-time reminders, all under Robolectric against a
 * LocalServer. setUp clears the TabBll singleton, sets the privacy key and saves a user with id,
 * token and grade. tearDown destroys started activities in reverse order, then resets the tab
 * keys, the login, the host list, PopupMgr and TabBll, so no state reaches the next test. Every
 * screen goes through start, which records its controller for that teardown. launch resolves the
 * launcher activity first, and await polls a condition for about five seconds.
 */
package com.evrirex.parentsmeeting.module.home;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.evrirex.common.MainEnter;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.manager.PopupMgr;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.entity.MyUserInfoEntity;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.parentsmeeting.LocalServer;
import com.evrirex.parentsmeeting.module.browser.activity.BrowserActivity;
import com.evrirex.parentsmeeting.module.browser.business.WHostsHelper;
import com.evrirex.parentsmeeting.modules.contentcenter.book.HomeFragment;
import com.evrirex.parentsmeeting.modules.contentcenter.home.activity.AntiAddictionActivity;
import com.evrirex.parentsmeeting.modules.personals.mine.MineV2Fragment;
import com.evrirex.parentsmeeting.modules.studycenter.main.StudyCenterFragmentV2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home of a logged-in user, reached from the launcher: the tabs the server gave at an earlier
 * launch, each opening its page, and a link that came before home opening once home is up.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeV2ActivityTest {

    /**
     * Four tabs: three built-in ones with itemType 0 and one with itemType 1 that carries a
     * browser scheme. The navigation test expects exactly these four and no 发现 tab.
     */
    private static final String TABS = "{\"list\":["
            + "{\"itemId\":0,\"itemType\":0,\"itemInfo\":{\"title\":\"首页\"}},"
            + "{\"itemId\":2,\"itemType\":0,\"itemInfo\":{\"title\":\"学习\"}},"
            + "{\"itemId\":3,\"itemType\":0,\"itemInfo\":{\"title\":\"我的\"}},"
            + "{\"itemId\":9,\"itemType\":1,\"itemInfo\":{\"title\":\"活动\",\"scheme\":\"xrsapp://xrsApp?m=%2Fmodule%2FBrowser\"}}]}";

    private LocalServer server;
    /**
     * Controllers in start order; tearDown walks the list backwards so later screens close before
     * the ones that opened them.
     */
    private final List<ActivityController<? extends Activity>> started = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new LocalServer().pointAppAtIt();
        // Clears the TabBll singleton so it is created again with this test's preferences.
        HomeV3ActivityTest.forgetTabBll();
        ShareDataManager.getInstance().put("sp_has_privacy_show_click_2", 2, 2);
        // A user with id, token and grade makes the launch treat the app as logged in and route to
        // HomeV2Activity, as the first test asserts.
        MyUserInfoEntity user = new MyUserInfoEntity();
        user.setStuId("10086");
        user.setTalToken("token-10086");
        user.setGradeCode("3");
        AppBll.getInstance().initUserSp("10086");
        UserBll.getInstance().saveMyUserInfo(user);
        ShareDataManager.getInstance().put("process_finish_tag_key", true, 2);
    }

    @After
    public void tearDown() throws Exception {
        for (int i = started.size() - 1; i >= 0; i--) {
            started.get(i).pause().stop().destroy();
        }
        // Resets the tab cache and the switch to the values the first test waits to see change: an
        // empty cache and tab_switch 1.
        ShareDataManager.getInstance().put("sp_home_tab_cache", "", 2);
        ShareDataManager.getInstance().put("tab_switch", 1, 2);
        ShareDataManager.getInstance().put("process_finish_tag_key", false, 2);
        AppBll.getInstance().loginOut(0);
        WHostsHelper.setWHost(null);
        // the home asks for its popup ad in a PopupMgr transaction that a late answer may leave open
        PopupMgr.getInstance().clear();
        HomeV3ActivityTest.forgetTabBll();
        server.close();
    }

    @Test
    public void loggedInLaunchShowsTheServersTabsAndEachOpensItsPage() {
        // Both answers are registered before the launch that requests them.
        server.answer("/home/tab", TABS);
        // the audit switch 0 lets the study tab show
        server.answer("/mall/app/auditSwitch", "{\"switch\":0}");
        launch();
        // Waits until the tab answer is cached and the audit switch is stored as 0. The default of
        // 1 in the read means a missing value does not pass.
        await(() -> !ShareDataManager.getInstance().getString("sp_home_tab_cache", "", 2).isEmpty()
                && ShareDataManager.getInstance().getInt("tab_switch", 1, 2) == 0);

        // the next launch reads the cached tabs and goes home
        Intent next = shadowOf(launch()).getNextStartedActivity();
        assertEquals(HomeV2Activity.class.getName(), next.getComponent().getClassName());
        FragmentActivity home = start(HomeV2Activity.class, next);
        ViewGroup navigation = home.findViewById(R.id.bn_home_v2_navigation);
        // Four items, matching the four entries in TABS.
        assertEquals(4, navigation.getChildCount());
        // 发现 is absent, so the bar was built from the cached list and not from a built-in default.
        assertNull("no default tab", LaunchActivityTest.findText(navigation, "发现"));
        assertNotNull(LaunchActivityTest.findText(navigation, "活动"));
        assertTrue(shown(home) instanceof HomeFragment);

        // tab returns the parent of the title text, and the click goes to that item.
        tab(navigation, "学习").performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shown(home) instanceof StudyCenterFragmentV2);

        tab(navigation, "我的").performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shown(home) instanceof MineV2Fragment);
        // the titles in the bar's own colours: the checked tab's red, the others grey
        assertEquals(0xFFEB002A, ((TextView) LaunchActivityTest.findText(navigation, "我的")).getCurrentTextColor());
        assertEquals(0xFF666666, ((TextView) LaunchActivityTest.findText(navigation, "首页")).getCurrentTextColor());
        assertEquals(0xFF666666, ((TextView) LaunchActivityTest.findText(navigation, "活动")).getCurrentTextColor());
    }

    @Test
    public void aLinkBeforeHomeOpensOnceHomeIsUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Sets the host list to the single local address that the link's page URL uses.
        WHostsHelper.setWHost(Collections.singletonList("127.0.0.1"));
        String url = "http://127.0.0.1:" + server.getPort() + "/h5/news.html";
        // The d parameter is the JSON {"p":{"url":...}}. Both m and d are encoded so the nested
        // URL survives query parsing; for example /module/Browser becomes %2Fmodule%2FBrowser, as
        // in TABS.
        String link = "xrsapp://xrsApp?m=" + Uri.encode("/module/Browser")
                + "&d=" + Uri.encode("{\"p\":{\"url\":\"" + url + "\"}}");
        start(JumpActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setClass(app, JumpActivity.class));
        // With no home yet, JumpActivity starts LaunchActivity instead of the target; the next
        // lines take the link through launch and home before the browser is expected.
        Intent resume = shadowOf(app).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), resume.getComponent().getClassName());

        Intent next = shadowOf(start(LaunchActivity.class, resume)).getNextStartedActivity();
        assertEquals(HomeV2Activity.class.getName(), next.getComponent().getClassName());
        start(HomeV2Activity.class, next);

        // the browser loads the link's page from the parameters that the router hands over
        BrowserActivity browser = start(BrowserActivity.class, startedScreen(BrowserActivity.class));
        com.tencent.smtt.sdk.WebView x5 = browser.findViewById(R.id.wv_browser);
        // The browser's web view exposes a platform WebView through getView(). Its shadow records
        // the last URL loaded, which must equal the URL in the link.
        assertEquals(url, shadowOf((WebView) x5.getView()).getLastLoadedUrl());
    }

    @Test
    public void mainEnterOpensHomeOnTheMineTab() {
        Activity host = start(Activity.class, new Intent());
        MainEnter.gotoHomePersonals(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(HomeV2Activity.class.getName(), intent.getComponent().getClassName());
        // The intent from gotoHomePersonals selects the mine tab at start, without a click.
        assertTrue(shown(start(HomeV2Activity.class, intent)) instanceof MineV2Fragment);
    }

    @Test
    public void homeRemindsOfTheTimeOfUseAtEachLevel() {
        // elapsedRealtime follows Robolectric's looper clock, so idling the looper by minutes
        // advances it.
        long opened = SystemClock.elapsedRealtime();
        start(HomeV2Activity.class, new Intent());
        // Level 1 comes no earlier than 40 minutes after home opened, and level 2 no earlier than
        // 60. The checks bound the time from below only.
        assertEquals(1, nextReminder());
        assertTrue(SystemClock.elapsedRealtime() - opened >= TimeUnit.MINUTES.toMillis(40));
        assertEquals(2, nextReminder());
        assertTrue(SystemClock.elapsedRealtime() - opened >= TimeUnit.MINUTES.toMillis(60));
    }

    /** Lets time pass on home, a minute at a time, until it opens the reminder; gives its level. */
    private static int nextReminder() {
        // Takes up to 120 one-minute steps. Each step drains the started intents and returns the
        // type extra of the first AntiAddictionActivity intent; it returns 0 if two hours pass
        // without one.
        for (int minute = 0; minute < 120; minute++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.MINUTES);
            // Draining the queue drops other screens started meanwhile, so a second call only sees
            // intents started after the first returned.
            for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (AntiAddictionActivity.class.getName().equals(intent.getComponent().getClassName())) {
                    return intent.getIntExtra(AntiAddictionActivity.TAG_AA_TYPE, 0);
                }
            }
        }
        return 0;
    }

    /** The bottom item whose title is the text. */
    private static View tab(ViewGroup navigation, String title) {
        return (View) LaunchActivityTest.findText(navigation, title).getParent();
    }

    /** The page that the home's container shows. */
    private static Fragment shown(FragmentActivity home) {
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            // The fragment must be added, not hidden and placed in the content container. The
            // first match is returned, or null if there is none.
            if (fragment.isAdded() && !fragment.isHidden() && fragment.getId() == R.id.fl_home_v2_content) {
                return fragment;
            }
        }
        return null;
    }

    /** The latest screen of the class that the app started. */
    private static Intent startedScreen(Class<? extends Activity> screen) {
        Intent found = null;
        // Later matches replace earlier ones, so the last matching intent wins; the assertion
        // fails if none was started.
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null && screen.getName().equals(intent.getComponent().getClassName())) {
                found = intent;
            }
        }
        assertNotNull(screen.getSimpleName() + " started", found);
        return found;
    }

    /** Creates the activity that answers the launcher intent, after the app's first steps. */
    private Activity launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launcher activity is resolved from the manifest instead of being named; the first
        // match supplies the class set on the intent.
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
        launcher.setClassName(RuntimeEnvironment.getApplication(), found.get(0).activityInfo.name);
        Activity launch = start(LaunchActivity.class, launcher);
        ShadowLooper.idleMainLooper();
        return launch;
    }

    private <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup takes the activity through create, start, resume and visible. Each controller is
        // kept so tearDown can destroy it.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        started.add(controller);
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    private static void await(BooleanSupplier condition) {
        // Runs at most 100 rounds of idle then a 50 ms sleep, about 5 s, and stops early once the
        // condition holds; the final check reports a timeout.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag set instead of swallowing it. Each later sleep then
                // throws at once, so the remaining rounds end quickly.
                Thread.currentThread().interrupt();
            }
        }
        assertTrue("not reached in 5 s", condition.getAsBoolean());
    }
}
