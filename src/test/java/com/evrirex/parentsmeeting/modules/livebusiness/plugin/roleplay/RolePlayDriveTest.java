package com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.evrirex.base.live.framework.http.LiveInterConfig;
import com.evrirex.base.live.framework.live.BaseLiveActivity;
import com.evrirex.base.live.framework.live.LiveActivity;
import com.evrirex.base.live.framework.live.LiveController;
import com.evrirex.base.live.framework.live.LiveRoomServer;
import com.evrirex.common.util.GsonUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.tal100.chatsdk.ChatClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * In a half-body live room in class, the teacher's "rolePlay" message (status 2) opens the role
 * play page, which fetches the test from the module's getCourseWare address with the message's
 * interaction, courseware and pages; without a group the student reads its role with robots, and
 * the page then shows the test's roles.
 */
@RunWith(RobolectricTestRunner.class)
public class RolePlayDriveTest {
    private static final String TEST = "{\"pageList\":[{\"roleplay\":{\"content\":{"
            + "\"roles\":[{\"role\":\"Tom\",\"name\":\"Tom\",\"img\":\"\"},{\"role\":\"Amy\",\"name\":\"Amy\",\"img\":\"\"}],"
            + "\"speeches\":[{\"role\":\"Tom\",\"text\":\"Hello Amy\",\"time\":5,\"audio\":\"a1\"},"
            + "{\"role\":\"Amy\",\"text\":\"Hi Tom\",\"time\":5,\"audio\":\"a2\"}]},\"audio\":{\"stem\":{}}}}]}";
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
    public void rolePlayMessageOpensThePageWithTheFetchedTest() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // In class, with the names and plan category the room's logs carry.
        server.answer(LiveInterConfig.LIVE_ENTER, server.enterData(6, "4601").replaceFirst("\\{", "{\"liveStatus\":{\"streamMode\":1},"
                + "\"counselorInfo\":{\"id\":\"12\"},").replace("\"nickName\"", "\"name\":\"stu\",\"nickName\"")
                .replace("\"pattern\"", "\"planCategory\":\"1\",\"pattern\""));
        server.answer("/initModule", "{\"modules\":[{\"moduleId\":\"roleplay.RolePlayDrive\",\"properties\":{"
                + "\"getCourseWare\":\"" + server.base() + "/rolePlay/test\",\"speechSubmit\":\"" + server.base() + "/rolePlay/submit\"}}]}");
        server.answer("/rolePlay/test", TEST);
        Map<String, Object> params = new HashMap<>();
        params.put("planId", "4601");
        params.put("bizId", "3");
        params.put("pattern", "6");
        params.put("enterTime", String.valueOf(System.currentTimeMillis()));
        Bundle bundle = new Bundle();
        bundle.putString("liveParams", GsonUtils.toJson(params));
        ActivityController<LiveActivity> controller = Robolectric.buildActivity(LiveActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LiveActivity.class).putExtras(bundle)).setup();
        java.lang.reflect.Field field = BaseLiveActivity.class.getDeclaredField("mLiveController");
        field.setAccessible(true);
        LiveController live = (LiveController) field.get(controller.get());
        String name = RolePlayDrive.class.getName();
        waitFor(() -> live.getActivePluginMap().containsKey(name) && ChatClient.getInstance().getUser() != null);
        RolePlayDrive drive = (RolePlayDrive) live.getActivePluginMap().get(name);

        // The page closes when the test is not in 4 s after it opened. Each frame of its running
        // animation would move the clock on (15 ms), faster than real time while the test waits
        // for the answer: the frames wait for the clock that the waits move, as real time goes.
        ShadowChoreographer.setPaused(true);
        ChatClient teacher = new ChatClient();
        teacher.init(RuntimeEnvironment.getApplication(), 2);
        teacher.login("t_9", "key");
        teacher.getPeerManager().sendPeerMessage(Collections.singletonList(ChatClient.getInstance().getUser()),
                "{\"type\":\"rolePlay\",\"rolePlay\":{\"status\":2,\"interactId\":\"rp7\",\"coursewareId\":\"5\","
                        + "\"packageId\":\"6\",\"pageIds\":\"7\",\"role\":\"Amy\",\"time\":60}}", 1, null);
        waitFor(() -> server.asked.contains("/rolePlay/test") && drive.getRoleEntry() != null);
        String asked = server.bodies.get(server.asked.indexOf("/rolePlay/test"));
        assertTrue(asked, asked.contains("\"interactionId\":\"rp7\"") && asked.contains("\"courseWareId\":5"));
        assertNotNull(drive.getRolePlayPager());
        assertTrue(drive.getRolePlayPager().getRootView().isAttachedToWindow());

        // After matching the page lists the test's roles.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        GridView heads = drive.getRolePlayPager().getRootView().findViewById(R.id.gv_live_roleplayer_headshow);
        assertEquals(2, heads.getAdapter().getCount());
        TextView first = heads.getAdapter().getView(1, null, heads).findViewById(R.id.tv_live_roleplayer_item_rolehead_nickname);
        assertEquals("Amy", first.getText().toString());
        teacher.logout("done");
        controller.pause().stop().destroy();
    }

    private static void waitFor(Callable<Boolean> check) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!check.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }
}
