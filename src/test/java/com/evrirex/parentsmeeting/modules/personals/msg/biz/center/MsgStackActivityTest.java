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

    private <T extends ActivityController<?>> T track(T controller) {
        started.add(controller);
        return controller;
    }

    @After
    public void finishScreens() {
        for (ActivityController<?> controller : started) {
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
            ActivityController<MsgStackActivity> stack = track(Robolectric.buildActivity(MsgStackActivity.class).setup());
            Intent forwarded = shadowOf(stack.get()).getNextStartedActivity();
            assertNotNull(forwarded);
            assertEquals(MsgCollectActivity.class.getName(), forwarded.getComponent().getClassName());
            assertTrue(stack.get().isFinishing());

            ActivityController<MsgCollectActivity> home = track(Robolectric.buildActivity(MsgCollectActivity.class, forwarded).setup());
            MsgCollectActivity activity = home.get();
            RecyclerView list = activity.findViewById(R.id.rv_personal_msg_collect);
            waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
            assertEquals(2, list.getAdapter().getItemCount());
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            View first = list.getChildAt(0);
            assertNotNull(first);
            TextView title = first.findViewById(R.id.tv_personal_conversation_title);
            assertEquals("通知", title.getText().toString());
            TextView unread = first.findViewById(R.id.tv_personal_conversation_unread);
            assertEquals("2", unread.getText().toString());

            first.performClick();
            Intent opened = shadowOf(activity).getNextStartedActivity();
            assertNotNull(opened);
            assertEquals("msgdetail://notice/1", String.valueOf(opened.getData()));
            home.pause().stop().destroy();
        }
    }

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
