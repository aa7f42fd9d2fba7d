/*
 * Runs two flows against the local server. In the first, a deep link opened in JumpActivity and
 * handed to JumpBll must post the student and relation ids to the plan path, then start the plan
 * detail screen. In the second, the privacy switch is read once and then changed twice: a refusal
 * leaves the cached value, and an accepted change stores the new one.
 */
package com.evrirex.common.business.sharebusiness.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.evrirex.common.business.JumpBll;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.business.UserPrivacyBll;
import com.evrirex.common.entity.MyUserInfoEntity;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.parentsmeeting.LocalServer;
import com.evrirex.parentsmeeting.module.home.JumpActivity;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.activity.PlanDetailActivityV2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The privacy switch requests (UserPrivacyManager) sent to the account host, here the local
 * server, through UserPrivacyBll, which reads their answers and keeps the switch; and the plan
 * request that a course link from outside makes through JumpBll.
 */
@RunWith(RobolectricTestRunner.class)
public class UserPrivacyManagerTest {

    @After
    public void forget() {
        // The switch lives in shared user data, so it is removed after each test so that the next
        // one starts without a stored value.
        ShareDataManager.getInstance().remove(ShareDataManager.SHAREDATA_USER, "xes_user_privacy_status");
    }

    /**
     * Checks the condition up to 200 times with 20 ms sleeps, about four seconds, then idles once
     * more so work posted by the last answer also runs. It never fails itself, leaving a timeout
     * for the asserts to report.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * Wraps data in the success envelope: stat 1 and an empty msg. The data is inserted raw, so it
     * must already be valid JSON, such as an object or the quoted string "success".
     */
    private static String ok(String data) {
        return "{\"stat\":1,\"msg\":\"\",\"data\":" + data + "}";
    }

    /** A course link from outside asks the study centre, on the app's host, for the plan, then opens it. */
    @Test
    public void courseLinkAsksForThePlanOnTheAppsHostAndOpensIt() throws Exception {
        try (LocalServer server = new LocalServer().pointAppAtIt()) {
            MyUserInfoEntity user = new MyUserInfoEntity();
            user.setStuId("10086");
            UserBll.getInstance().saveMyUserInfo(user);
            server.answer("/MyPlans/stuPlanInfo", body -> ok("{\"stuCouId\":\"s1\",\"planId\":\"p7\",\"type\":\"1\",\"isOnClass\":1}"));
            Application app = RuntimeEnvironment.getApplication();
            // The m parameter names the route, and d carries JSON whose relationId is expected
            // back as subPlanId. Both are URL-encoded so that their slashes, braces and quotes
            // survive as query values.
            Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("xrsapp://xrsApp?bxlink=1&m=" + Uri.encode("/studycenter/PlanDetailActivity/xrsmodule")
                    + "&d=" + Uri.encode("{\"p\":{\"relationId\":\"r7\"}}"))).setClass(app, JumpActivity.class);
            ActivityController<JumpActivity> jump = Robolectric.buildActivity(JumpActivity.class, link).setup();
            // Drops activities started while JumpActivity set itself up, so the next started
            // activity read below is the one opened from the plan answer.
            shadowOf(app).clearNextStartedActivities();
            // the screen that goes on from the start takes the queued link
            JumpBll.getInstance(jump.get()).jump2TargetActivity();
            waitFor(() -> !server.bodiesTo("/icenter-go/App/StudyCenter/MyPlans/stuPlanInfo").isEmpty());
            String sent = server.bodiesTo("/icenter-go/App/StudyCenter/MyPlans/stuPlanInfo").get(0);
            assertTrue(sent, sent.contains("subPlanId=r7") && sent.contains("stuId=10086"));
            Intent[] plan = new Intent[1];
            // The one-element array lets the lambda keep the intent it polled, because a local
            // captured by a lambda must be effectively final.
            waitFor(() -> (plan[0] = shadowOf(app).getNextStartedActivity()) != null);
            assertEquals(PlanDetailActivityV2.class.getName(), plan[0].getComponent().getClassName());
            assertEquals("p7", plan[0].getStringExtra("planId"));
            jump.pause().stop().destroy();
        } finally {
            // Clears the saved user even when an assertion fails, so later tests do not see this
            // student id.
            UserBll.getInstance().clearMyUserInfo();
        }
    }

    @Test
    public void privacySwitchIsReadAndOnlyAcceptedChangesAreKept() throws Exception {
        try (LocalServer server = new LocalServer().pointAppAtIt()) {
            List<String> heard = new ArrayList<>();
            UserPrivacyBll.PrivacyStatusCallback callback = new UserPrivacyBll.PrivacyStatusCallback() {
                @Override
                public void onSuccess(String status) {
                    heard.add("status " + status);
                }

                @Override
                public void onFailure() {
                    heard.add("failure");
                }
            };
            UserPrivacyBll privacy = new UserPrivacyBll(RuntimeEnvironment.getApplication());
            server.answer("/Apps/switchStatus", body -> ok("{\"recommend\":\"0\"}"));
            privacy.getPrivacyStatusOnline(callback);
            waitFor(() -> heard.size() == 1);
            assertEquals("status 0", heard.get(0));
            // The switch read arrives as a POST under /account, where the account host's paths sit
            // on the local server.
            assertTrue(server.getRequests().get(0), server.getRequests().get(0).startsWith("POST /account/Apps/switchStatus"));

            // the server refuses the change: the stored switch stays as it was
            server.answer("/Apps/updateSwitch", body -> "{\"stat\":0,\"msg\":\"busy\",\"data\":null}");
            privacy.updatePrivacyStatusOnline(UserPrivacyBll.USER_PRIVACY_DISABLED, callback);
            waitFor(() -> heard.size() == 2);
            assertEquals("failure", heard.get(1));
            // stat 0 reaches the callback as onFailure, and the cache keeps reading ENABLED.
            assertEquals(UserPrivacyBll.USER_PRIVACY_ENABLED, privacy.getPrivacyStatusCache());

            server.answer("/Apps/updateSwitch", body -> ok("\"success\""));
            privacy.updatePrivacyStatusOnline(UserPrivacyBll.USER_PRIVACY_DISABLED, callback);
            waitFor(() -> heard.size() == 3);
            assertEquals("status 0", heard.get(2));
            // The newest body is the one this accepted update posted; type and status are matched
            // only as substrings.
            String sent = server.getBodies().get(server.getBodies().size() - 1);
            assertTrue(sent, sent.contains("type=1") && sent.contains("status=0"));
            assertEquals(UserPrivacyBll.USER_PRIVACY_DISABLED, privacy.getPrivacyStatusCache());
        }
    }
}
