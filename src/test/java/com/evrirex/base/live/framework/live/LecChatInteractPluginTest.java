package com.evrirex.base.live.framework.live;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.evrirex.base.live.framework.http.LiveInterConfig;
import com.evrirex.base.live.framework.irc.IrcController;
import com.evrirex.common.util.GsonUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.message.MessageActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.lecchatinteract.driver.LecChatInteractDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.lecchatinteract.pager.ChatInteractPraisePager;
import com.tal100.chatsdk.ChatClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * In a lecture, the teacher opens a chat discussion (IRC 520, status 1); the student's chat answer
 * is submitted to the module's url, and when the teacher praises that answer (status 3) the praise
 * animation plays over the video and closes when it ends.
 */
@RunWith(RobolectricTestRunner.class)
public class LecChatInteractPluginTest {

    @Test
    public void praisedChatAnswerPlaysThePraise() throws Exception {
        ShadowChoreographer.setPaused(true);
        LiveRoomServer server = new LiveRoomServer();
        String oldHost = LiveInterConfig.HTTP_HOST;
        LiveInterConfig.HTTP_HOST = server.base();
        server.answer(LiveInterConfig.LIVE_ENTER, server.enterData(51, "4551"));
        server.answer("/initModule", "{\"modules\":[{\"moduleId\":\"lecchatinteract.ChatInteractDriver\",\"properties\":"
                + "{\"putInteractUrl\":\"" + server.base() + "/chat/interact\"}}]}");
        Map<String, Object> params = new HashMap<>();
        params.put("planId", "4551");
        params.put("courseId", "55");
        params.put("stuCouId", "66");
        params.put("bizId", "3");
        params.put("pattern", "51");
        params.put("variety", "0");
        Bundle bundle = new Bundle();
        bundle.putString("liveParams", GsonUtils.toJson(params));
        ActivityController<LiveActivity> controller = Robolectric.buildActivity(LiveActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LiveActivity.class).putExtras(bundle)).setup();
        LiveActivity activity = controller.get();
        try {
            waitFor(() -> activity.mLiveController != null && activity.mLiveController.getActivePluginMap()
                    .containsKey(LecChatInteractDriver.class.getName()));
            ChatClient teacher = new ChatClient();
            teacher.init(RuntimeEnvironment.getApplication(), 2);
            teacher.login("t_9", "key");
            teacher.getRoomManager().joinChatRooms(Collections.singletonList("#room1"));
            teacher.getRoomManager().sendRoomMessage(Collections.singletonList("#room1"),
                    "{\"type\":\"520\",\"status\":1,\"interactionId\":\"c1\"}", IrcController.MessagePriority.MSG_PRIORITY_INFO);
            idle();
            MessageActionBridge.sendMessage(LecChatInteractPluginTest.class, "{\"msg\":\"b\"}");
            waitFor(() -> server.asked.contains("/chat/interact"));
            assertTrue(server.bodies.get(server.asked.indexOf("/chat/interact")).contains("\"inter_answer\":\"B\""));

            teacher.getRoomManager().sendRoomMessage(Collections.singletonList("#room1"),
                    "{\"type\":\"520\",\"status\":3,\"interactionId\":\"c1\",\"answer\":\"b\"}",
                    IrcController.MessagePriority.MSG_PRIORITY_INFO);
            View root = activity.getWindow().getDecorView();
            waitFor(() -> find(root) != null && find(root).isShown());
            // The praise (two seconds) ends and takes itself away.
            waitFor(() -> find(root) == null);
            assertNull(find(root));
        } finally {
            ShadowChoreographer.setPaused(false);
            controller.pause().stop().destroy();
            LiveInterConfig.HTTP_HOST = oldHost;
            server.stop();
        }
    }

    private static ChatInteractPraisePager find(View view) {
        if (view instanceof ChatInteractPraisePager) {
            return (ChatInteractPraisePager) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ChatInteractPraisePager found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }

    private static void waitFor(BooleanSupplier check) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!check.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }
}
