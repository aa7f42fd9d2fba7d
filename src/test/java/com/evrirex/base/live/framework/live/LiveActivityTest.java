package com.evrirex.base.live.framework.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.evrirex.base.live.framework.http.LiveInterConfig;
import com.evrirex.base.live.framework.irc.IrcController;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginconfige.PluginConfData;
import com.evrirex.base.live.framework.plugin.pluginconfige.PluginConfHelp;
import com.evrirex.common.util.GsonUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.roomdata.RoomDataDriver;
import com.tal100.chatsdk.ChatClient;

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
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Opens the new framework's live room the way LiveVideoDispatcher does (an intent to LiveActivity
 * with the room's "liveParams" JSON); the room asks the enter and init-module requests of a server
 * on 127.0.0.1, then reads the plugin configuration of its pattern and loads the plugins in it; an
 * IRC message sent to the room's chat room then reaches the plugin configured for its type.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveActivityTest {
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
    public void liveRoomLoadsThePluginsOfItsPattern() throws Exception {
        // The room's layouts are ConstraintLayouts, whose solver (constraintlayout-solver 1.1.3)
        // must be on the test class path; without it the room cannot inflate and the test is skipped.
        org.junit.Assume.assumeTrue(hasConstraintSolver());
        int pattern = 1;
        server.answer(LiveInterConfig.LIVE_ENTER, server.enterData(pattern, "4321"));
        server.answer("/initModule", "{\"plugins\":[]}");

        Map<String, Object> params = new HashMap<>();
        params.put("planId", "4321");
        params.put("courseId", "55");
        params.put("stuCouId", "66");
        params.put("bizId", "3");
        params.put("enterTime", String.valueOf(System.currentTimeMillis()));
        params.put("pattern", String.valueOf(pattern));
        params.put("variety", "0");
        Bundle bundle = new Bundle();
        bundle.putString("liveParams", GsonUtils.toJson(params));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveActivity.class).putExtras(bundle);

        ActivityController<LiveActivity> controller = Robolectric.buildActivity(LiveActivity.class, intent).setup();
        LiveActivity activity = controller.get();
        waitFor(() -> server.asked.contains("/initModule")
                && activity.mLiveController.getActivePluginMap().containsKey(RoomDataDriver.class.getName()));

        assertTrue(server.asked.contains(LiveInterConfig.LIVE_ENTER));
        assertTrue(server.asked.contains("/initModule"));
        // The room's list is the pattern's own file plus the common entries it does not override.
        List<PluginConfData> own = PluginConfHelp.parsePluginConf(activity, "live/大班三分屏配置.json");
        List<PluginConfData> listed = activity.mLiveController.getPluginConfList();
        assertFalse(own.isEmpty());
        Set<String> listedNames = new HashSet<>();
        for (PluginConfData conf : listed) {
            listedNames.add(conf.getClassName());
        }
        for (PluginConfData conf : own) {
            assertTrue(conf.getClassName(), listedNames.contains(conf.getClassName()));
        }
        // Every plugin the room holds came from that list.
        Map<String, BaseLivePluginDriver> active = activity.mLiveController.getActivePluginMap();
        for (String name : new ArrayList<>(active.keySet())) {
            assertTrue(name, listedNames.contains(name));
        }
        assertEquals(pattern, activity.mLiveController.getPattern());

        // IRC: a teacher in the room's chat room sends a class-status notice; IrcController hands
        // it to IrcDispatch, which gives it to the plugin configured for "classstatus"
        // (RoomDataDriver), and that plugin records it in the room data.
        assertTrue(active.containsKey(RoomDataDriver.class.getName()));
        assertFalse(activity.mLiveController.getDataStorage().getRoomData().isAccompany());
        ChatClient teacher = new ChatClient();
        teacher.init(RuntimeEnvironment.getApplication(), 2);
        teacher.login("t_9", "key");
        teacher.getRoomManager().joinChatRooms(Collections.singletonList("#room1"));
        ShadowLooper.idleMainLooper();
        teacher.getRoomManager().sendRoomMessage(Collections.singletonList("#room1"),
                "{\"type\":\"classstatus\",\"classstatus\":\"1\"}",
                IrcController.MessagePriority.MSG_PRIORITY_INFO);
        waitFor(() -> activity.mLiveController.getDataStorage().getRoomData().isAccompany());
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

    private static boolean hasConstraintSolver() {
        try {
            Class.forName("androidx.constraintlayout.solver.widgets.ConstraintWidget");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
