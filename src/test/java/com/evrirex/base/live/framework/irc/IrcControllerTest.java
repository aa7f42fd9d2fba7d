package com.evrirex.base.live.framework.irc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.evrirex.base.live.framework.http.LiveInterConfig;
import com.evrirex.base.live.framework.live.LiveActivity;
import com.evrirex.base.live.framework.live.LiveController;
import com.evrirex.base.live.framework.live.LiveRoomServer;
import com.evrirex.base.live.framework.live.BaseLiveActivity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.roomdata.RoomDataDriver;
import com.tal100.chatsdk.ChatClient;
import com.tal100.chatsdk.IRoomChatListener;
import com.tal100.chatsdk.PMDefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The live room's IrcController logs in and joins the rooms of the enter answer when the room
 * opens: what the student sends to the room reaches a teacher in it through the chat stand-in, and
 * a teacher's private message is dispatched by its type to the plugin that listens for it (the
 * "mode" message switches the room data of RoomDataDriver); a message of a type that no plugin
 * listens for changes nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class IrcControllerTest {
    private LiveRoomServer server;
    private String oldHost;

    @Before
    public void setUp() throws Exception {
        server = new LiveRoomServer();
        oldHost = LiveInterConfig.HTTP_HOST;
        LiveInterConfig.HTTP_HOST = server.base();
    }

    @After
    public void tearDown() {
        LiveInterConfig.HTTP_HOST = oldHost;
        server.stop();
    }

    @Test
    public void roomJoinedOnEnteringAndMessagesReachTheirPlugins() throws Exception {
        int pattern = 1;
        // The room enters in class (stream mode 1, the main teacher's stream).
        server.answer(LiveInterConfig.LIVE_ENTER, server.enterData(pattern, "4321")
                .replaceFirst("\\{", "{\"liveStatus\":{\"streamMode\":1},"));
        server.answer("/initModule", "{\"plugins\":[]}");
        Intent intent = LiveRoomServer.roomIntent(pattern, "4321");

        ActivityController<LiveActivity> controller = Robolectric.buildActivity(LiveActivity.class, intent).setup();
        LiveActivity activity = controller.get();
        java.lang.reflect.Field field = BaseLiveActivity.class.getDeclaredField("mLiveController");
        field.setAccessible(true);
        final LiveController live = (LiveController) field.get(activity);
        waitFor(() -> live.getActivePluginMap().containsKey(RoomDataDriver.class.getName())
                && live.getIrcControllerProvider() != null && ChatClient.getInstance().getUser() != null);
        PMDefs.PsIdEntity student = ChatClient.getInstance().getUser();
        assertNotNull(student);

        // A teacher joins the room; what the student's IrcController sends to it arrives there.
        ChatClient teacher = new ChatClient();
        teacher.init(RuntimeEnvironment.getApplication(), 2);
        teacher.login("t_9", "key");
        final List<String> teacherGot = new CopyOnWriteArrayList<>();
        teacher.getRoomManager().addListener(new IRoomChatListener() {
            @Override
            public void onRecvRoomMessage(PMDefs.RoomChatMessage message) {
                teacherGot.add(message.content);
            }
        });
        teacher.getRoomManager().joinChatRooms(Collections.singletonList("#room1"));
        ShadowLooper.idleMainLooper();
        assertTrue(live.getIrcControllerProvider().sendMessage("#room1", "{\"type\":\"130\",\"msg\":\"hello\"}"));
        waitFor(() -> !teacherGot.isEmpty());
        assertTrue(teacherGot.get(0), teacherGot.get(0).contains("hello"));

        // A private "mode" message goes to RoomDataDriver, which switches the room's mode.
        String before = live.getDataStorage().getRoomData().getMode();
        assertEquals("in-class", before);
        teacher.getPeerManager().sendPeerMessage(Collections.singletonList(student),
                "{\"type\":\"unknown_kind\",\"mode\":\"in-training\"}", IrcController.MessagePriority.MSG_PRIORITY_PRI, null);
        ShadowLooper.idleMainLooper();
        assertEquals(before, live.getDataStorage().getRoomData().getMode());
        teacher.getPeerManager().sendPeerMessage(Collections.singletonList(student),
                "{\"type\":\"mode\",\"mode\":\"in-training\",\"classstatus\":\"1\"}",
                IrcController.MessagePriority.MSG_PRIORITY_PRI, null);
        waitFor(() -> "in-training".equals(live.getDataStorage().getRoomData().getMode()));
        assertTrue(live.getDataStorage().getRoomData().isAccompany());

        teacher.logout("done");
        controller.pause().stop().destroy();
    }

    private static void waitFor(Check check) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!check.done()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }

    interface Check {
        boolean done() throws Exception;
    }
}
