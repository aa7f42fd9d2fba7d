/*
 * Opens scheme links through JumpActivity under Robolectric and checks which screen the app starts
 * next and with which JSON extra. Most tests start HomeV2Activity first, because a link that
 * arrives before home starts LaunchActivity and leaves the link queued in JumpBll; the last test
 * covers that path. openLink builds an ACTION_VIEW intent aimed at JumpActivity, starts it and
 * idles the looper. nextStarted reads the application's next started intent. tearDown destroys
 * controllers in reverse order, logs out and clears PopupMgr.
 */
package com.evrirex.parentsmeeting.module.home;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.evrirex.common.business.AppBll;
import com.evrirex.common.manager.PopupMgr;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.entity.MyUserInfoEntity;
import com.evrirex.parentsmeeting.LocalServer;
import com.evrirex.common.business.role.RoleWarningActivity;
import com.evrirex.parentsmeeting.module.fusionlogin.activity.ChangeRoleActivity;
import com.evrirex.parentsmeeting.modules.personals.classgroup.activity.room.ClassGroupRoomActivity;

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
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Links from outside: JumpActivity hands the scheme to JumpBll, which opens the module that the
 * scheme names through the router, or the wrong-account page when the link is for another user.
 */
@RunWith(RobolectricTestRunner.class)
public class JumpActivityTest {

    private LocalServer server;
    private final List<ActivityController<? extends Activity>> started = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new LocalServer().pointAppAtIt();
    }

    @After
    public void tearDown() throws Exception {
        for (int i = started.size() - 1; i >= 0; i--) {
            started.get(i).pause().stop().destroy();
        }
        AppBll.getInstance().loginOut(0);
        // the home asks for its popup ad in a PopupMgr transaction that a late answer may leave open
        PopupMgr.getInstance().clear();
        server.close();
    }

    @Test
    public void schemeOpensItsModuleThroughTheRouterWhenHomeIsOpen() {
        start(Robolectric.buildActivity(HomeV2Activity.class));
        Activity jump = openLink("xrsapp://xrsApp?m=" + Uri.encode("/fusionlogin/changerole")
                + "&d=" + Uri.encode("{\"p\":{\"source\":3}}"));

        Intent next = nextStarted();
        assertEquals(ChangeRoleActivity.class.getName(), next.getComponent().getClassName());
        // The link's d value {"p":{"source":3}} reaches the screen as only its p object, under the
        // extra extrakey_jsonparam.
        assertEquals("{\"source\":3}", next.getStringExtra("extrakey_jsonparam"));
        // JumpActivity finishes itself once it has handed the link on.
        assertTrue(jump.isFinishing());
    }

    @Test
    public void linksOpenTheScreensTheirModulesName() {
        start(Robolectric.buildActivity(HomeV2Activity.class));
        // Each row holds a module path, a p object and the expected screen. home/StudyCenter
        // routes back to HomeV2Activity, with the tab hint in its extra.
        String[][] links = {
                {"home/StudyCenter", "{\"tabTip\":\"study\"}", HomeV2Activity.class.getName()},
                {"myClassRoom", "{\"classId\":11}", ClassGroupRoomActivity.class.getName()},
                {"common/rolewarning", "{}", RoleWarningActivity.class.getName()},
        };
        for (String[] link : links) {
            openLink("xrsapp://xrsApp?m=" + Uri.encode(link[0]) + "&d=" + Uri.encode("{\"p\":" + link[1] + "}"));
            Intent next = nextStarted();
            // The module path is the assertion message, so a failure names its row.
            assertEquals(link[0], link[2], next.getComponent().getClassName());
            // Each p object comes back unchanged; for the second row that is {"classId":11}.
            assertEquals(link[1], next.getStringExtra("extrakey_jsonparam"));
        }
    }

    @Test
    public void linkForAnotherAccountOpensTheWrongAccountPage() {
        MyUserInfoEntity user = new MyUserInfoEntity();
        // The logged-in user is 10086 while the link's userId is 20000, so this l=1 link goes to
        // the wrong-account page.
        user.setStuId("10086");
        user.setTalToken("token-10086");
        UserBll.getInstance().saveMyUserInfo(user);
        start(Robolectric.buildActivity(HomeV2Activity.class));
        openLink("xrsapp://xrsApp?l=1&m=" + Uri.encode("/fusionlogin/changerole")
                + "&d=" + Uri.encode("{\"p\":{\"userId\":\"20000\"}}"));

        Intent next = nextStarted();
        assertEquals(WrongUserIdTipActivity.class.getName(), next.getComponent().getClassName());
        Activity tip = start(Robolectric.buildActivity(WrongUserIdTipActivity.class, next));
        // findText here matches by contains, so part of the page's text is enough.
        assertNotNull(findText(tip, "您尝试完成任务的帐号与当前登录帐号不一致"));
        findText(tip, "返回").performClick();
        assertTrue(tip.isFinishing());
    }

    @Test
    public void webLinkOpensTheBrowserOnItsPage() {
        start(Robolectric.buildActivity(HomeV2Activity.class));
        // This link form carries the page URL as an encoded query parameter, and it arrives
        // decoded as the browser intent's data string.
        openLink("xrsapp://page/common/web?url=" + Uri.encode("https://www.evrirex.com/h5/news.html"));

        Intent next = nextStarted();
        assertEquals(com.evrirex.parentsmeeting.module.browser.activity.BrowserActivity.class.getName(),
                next.getComponent().getClassName());
        assertEquals("https://www.evrirex.com/h5/news.html", next.getDataString());
    }

    @Test
    public void loginLinkWithoutDataOpensItsModuleForTheLoggedInUser() {
        MyUserInfoEntity user = new MyUserInfoEntity();
        user.setStuId("10086");
        user.setTalToken("token-10086");
        UserBll.getInstance().saveMyUserInfo(user);
        start(Robolectric.buildActivity(HomeV2Activity.class));
        // This l=1 link has neither d nor userId, so no mismatch is found and the module opens for
        // the logged-in user.
        openLink("xrsapp://xrsApp?l=1&m=" + Uri.encode("/fusionlogin/changerole"));

        assertEquals(ChangeRoleActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void linkBeforeHomeStartsTheAppAndWaits() {
        // No home was started in this test, so JumpActivity queues the link and starts the launch
        // instead.
        Activity jump = openLink("xrsapp://xrsApp?m=" + Uri.encode("/fusionlogin/changerole"));

        Intent next = nextStarted();
        assertEquals(LaunchActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(jump.isFinishing());
        assertTrue(com.evrirex.common.business.JumpBll.getInstance(jump).hasWaitingTask());
        // the queued link is used once, by the screen that goes on from the start
        com.evrirex.common.business.JumpBll.getInstance(jump).jump2TargetActivity();
    }

    private Activity openLink(String link) {
        Application app = RuntimeEnvironment.getApplication();
        // setClass sends the view intent straight to JumpActivity without resolving the scheme
        // through the manifest.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setClass(app, JumpActivity.class);
        Activity jump = start(Robolectric.buildActivity(JumpActivity.class, intent));
        ShadowLooper.idleMainLooper();
        return jump;
    }

    private static Intent nextStarted() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Fails the test when nothing was started, instead of returning null.
        assertNotNull(next);
        return next;
    }

    private <T extends Activity> T start(ActivityController<T> controller) {
        controller.setup();
        started.add(controller);
        return controller.get();
    }

    private static TextView findText(Activity activity, String text) {
        return findText(activity.getWindow().getDecorView(), text);
    }

    private static TextView findText(android.view.View view, String text) {
        // Matches when the text contains the given words, so a longer label still matches; the
        // first match in depth-first order is returned.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
