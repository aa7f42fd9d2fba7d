/*
 * Robolectric tests that drive the message screens against the shared LocalServer, which is reset,
 * given canned answers per path and then pointed at by the app. Every screen a test builds goes
 * through track, so finishScreens can tear down whatever is still alive after each test. Replies
 * are handled outside the test's own steps, so checks that depend on them go through waitFor,
 * which keeps idling the main looper until a condition holds or five seconds pass. The switch test
 * saves a user with a student id first, so the request it checks carries that id, and saves an
 * empty user again at the end.
 */
package com.evrirex.parentsmeeting.modules.personals.msg.biz.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.parentsmeeting.LocalServer;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.msg.biz.collect.MsgCollectActivity;
import com.evrirex.parentsmeeting.modules.personals.msg.biz.set.MsgSettingActivity;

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
 * The message stack forwards to the message home, which lists the conversations from the message
 * host and opens the one tapped.
 */
@RunWith(RobolectricTestRunner.class)
public class MsgStackActivityTest {

    /** The screens this test started, finished after it. */
    private final List<ActivityController<?>> started = new ArrayList<>();

    /**
     * Returns the same controller it was given, so it can wrap buildActivity(...).setup() inline
     * while still being recorded for cleanup.
     */
    private <T extends ActivityController<?>> T track(T controller) {
        started.add(controller);
        return controller;
    }

    @After
    public void finishScreens() {
        for (ActivityController<?> controller : started) {
            // Skips screens the test already destroyed itself, such as the home at the end of the
            // first test. The stack screen is only finishing, so it still gets paused, stopped and
            // destroyed here.
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
    }

    @Test
    public void listsTheMessagesAndOpensOne() throws Exception {
        LocalServer server = LocalServer.shared().reset().answerWhole("/home", "{\"stat\":1,\"data\":{\"list\":["
                + "{\"tips\":\"通知\",\"content\":\"明天上课\",\"time\":\"10:00\",\"unreadNum\":2,\"jumpUrl\":\"msgdetail://notice/1\"},"
                + "{\"tips\":\"交易物流\",\"content\":\"已发货\",\"time\":\"09:00\",\"unreadNum\":0,\"jumpUrl\":\"msgdetail://trade/2\"}]}}").pointAppAtIt();
        {
            // setup() runs create, start and resume; during these the stack starts the collect
            // screen and finishes itself, which the next lines check.
            ActivityController<MsgStackActivity> stack = track(Robolectric.buildActivity(MsgStackActivity.class).setup());
            Intent forwarded = shadowOf(stack.get()).getNextStartedActivity();
            assertNotNull(forwarded);
            assertEquals(MsgCollectActivity.class.getName(), forwarded.getComponent().getClassName());
            assertTrue(stack.get().isFinishing());

            // The forwarded intent is passed on, so the home sees exactly what the stack sent.
            ActivityController<MsgCollectActivity> home = track(Robolectric.buildActivity(MsgCollectActivity.class, forwarded).setup());
            MsgCollectActivity activity = home.get();
            RecyclerView list = activity.findViewById(R.id.rv_personal_msg_collect);
            // The list fills only after the /home reply is handled, so the wait needs both an
            // adapter and both entries.
            waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
            assertEquals(2, list.getAdapter().getItemCount());
            // RecyclerView creates its child rows only during layout; without measure and layout,
            // getChildAt(0) would be null.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            View first = list.getChildAt(0);
            assertNotNull(first);
            TextView title = first.findViewById(R.id.tv_personal_conversation_title);
            assertEquals("通知", title.getText().toString());
            TextView unread = first.findViewById(R.id.tv_personal_conversation_unread);
            assertEquals("2", unread.getText().toString());

            // The tap is expected to start an activity whose data is the entry's jumpUrl.
            first.performClick();
            Intent opened = shadowOf(activity).getNextStartedActivity();
            assertNotNull(opened);
            assertEquals("msgdetail://notice/1", String.valueOf(opened.getData()));
            home.pause().stop().destroy();
        }
    }

    /**
     * 消息设置 of the message home: its switch goes to the server's message switch; the server keeps
     * an accepted change, and a refused one turns the switch back.
     */
    @Test
    public void theMessageSwitchReachesTheServerAndShowsWhatItKeeps() throws Exception {
        // Shared with the server's answer lambda; once set, the switch endpoint replies stat 0
        // with msg 稍后再试 instead of stat 1.
        java.util.concurrent.atomic.AtomicBoolean refuse = new java.util.concurrent.atomic.AtomicBoolean();
        LocalServer server = LocalServer.shared().reset().answerWhole("/home", "{\"stat\":1,\"data\":{\"list\":[]}}")
                .answer("/usertouch/switchstatus", body -> refuse.get() ? "{\"stat\":0,\"msg\":\"稍后再试\",\"data\":{}}"
                        : "{\"stat\":1,\"msg\":\"\",\"data\":{}}").pointAppAtIt();
        // The student id 1001 is expected to travel as userId=1001 in the switch request checked
        // below.
        com.evrirex.common.entity.MyUserInfoEntity user = new com.evrirex.common.entity.MyUserInfoEntity();
        user.setStuId("1001");
        com.evrirex.common.business.UserBll.getInstance().saveMyUserInfo(user);
        try {
            switchFromTheMessageHome(server, refuse);
        } finally {
            // Runs even if the test fails, so no later test sees user 1001.
            com.evrirex.common.business.UserBll.getInstance().saveMyUserInfo(new com.evrirex.common.entity.MyUserInfoEntity());
        }
    }

    private void switchFromTheMessageHome(LocalServer server, java.util.concurrent.atomic.AtomicBoolean refuse) {
        // Built without an intent; its /home answer is an empty list, so only the settings entry
        // matters here.
        MsgCollectActivity home = track(Robolectric.buildActivity(MsgCollectActivity.class).setup()).get();
        home.findViewById(R.id.tv_personal_msg_setting).performClick();
        Intent setting = shadowOf(home).getNextStartedActivity();
        assertEquals(MsgSettingActivity.class.getName(), setting.getComponent().getClassName());
        MsgSettingActivity screen = track(Robolectric.buildActivity(MsgSettingActivity.class, setting).setup()).get();
        android.widget.CompoundButton turn = screen.findViewById(R.id.sw_personal_msg_notice);
        assertEquals("消息接收提醒", turn.getText().toString());
        assertTrue(turn.isChecked());

        turn.setChecked(false);
        // Both conditions are needed: the body may arrive before the app has handled the reply, so
        // it also waits until the default OkHttp client has no running calls before the screen is
        // reopened.
        waitFor(() -> !server.bodiesTo("/usertouch/switchstatus").isEmpty()
                && com.evrirex.common.http.BaseHttp.getDefaultOkHttpClient().dispatcher().runningCallsCount() == 0);
        String sent = server.bodiesTo("/usertouch/switchstatus").get(0);
        assertTrue(sent, sent.contains("switch=0") && sent.contains("userId=1001"));
        // The server kept it: the screen opened again shows it off.
        MsgSettingActivity again = track(Robolectric.buildActivity(MsgSettingActivity.class, setting).setup()).get();
        android.widget.CompoundButton kept = again.findViewById(R.id.sw_personal_msg_notice);
        assertTrue("the accepted change is shown", !kept.isChecked());

        // A refused change turns the switch back to what the server keeps.
        refuse.set(true);
        kept.setChecked(true);
        // Waits for the second request and for the app to uncheck the switch again after the stat
        // 0 reply.
        waitFor(() -> server.bodiesTo("/usertouch/switchstatus").size() == 2 && !kept.isChecked());
        assertTrue(server.bodiesTo("/usertouch/switchstatus").get(1).contains("switch=1"));
        assertTrue("the refused change is turned back", !kept.isChecked());
        // The refusal's msg from the server is what the toast shows.
        assertEquals("稍后再试", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /**
     * Returns on timeout without failing; the asserts after each call report the failure. On
     * interrupt it restores the flag and returns without the final idle. The final idle runs
     * anything posted after the last check.
     */
    private static void waitFor(BooleanSupplier condition) {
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
