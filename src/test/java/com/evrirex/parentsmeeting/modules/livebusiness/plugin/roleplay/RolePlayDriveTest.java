package com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay;

import static com.evrirex.parentsmeeting.modules.livebusiness.business.OldLiveRoom.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.eaydu.omni.RTCEngine;
import com.evrirex.base.live.framework.http.LiveInterConfig;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.BaseLiveActivity;
import com.evrirex.base.live.framework.live.LiveActivity;
import com.evrirex.base.live.framework.live.LiveController;
import com.evrirex.base.live.framework.live.LiveRoomServer;
import com.evrirex.common.util.GsonUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.room.BigRTCRoom;
import com.tal100.chatsdk.ChatClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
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

    /**
     * On a landscape phone the page covers the room: the roles' heads and names read white on its
     * plate, then the dialogue's lines under the time left, and a finger on its 返回 asks whether to leave.
     */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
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
        ActivityController<LiveActivity> controller = enterRoom();
        LiveController live = liveOf(controller);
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
        View window = controller.get().getWindow().getDecorView();
        Rect screen = new Rect(0, 0, window.getWidth(), window.getHeight());
        Rect page = new Rect();
        assertTrue(drive.getRolePlayPager().getRootView().getGlobalVisibleRect(page) && page.equals(screen));
        waitFor(() -> heads.getChildCount() == 2);
        for (int i = 0; i < 2; i++) {
            TextView nick = heads.getChildAt(i).findViewById(R.id.tv_live_roleplayer_item_rolehead_nickname);
            assertTrue(inside(nick, screen) && inside(heads.getChildAt(i).findViewById(R.id.civ_roleplayer_item_rolehead_img), screen));
            assertEquals(0xFFFFFF, nick.getCurrentTextColor() & 0xFFFFFF);
        }
        // Then the lines of the dialogue, under the time left and 返回.
        waitFor(() -> findText(window, "Hi Tom") != null && findText(window, "Hi Tom").isShown());
        assertTrue(inside(findText(window, "Hi Tom"), screen));
        View back = controller.get().findViewById(R.id.page_role_three_tv_back);
        assertTrue(inside(back, screen) && inside(controller.get().findViewById(R.id.tv_live_roleplayer_countdown), screen));
        // the first-use guide over the room takes the fingers until its 知道了
        LiveRoomServer.tap(window, findText(window, "知道了"));
        waitFor(() -> findText(window, "知道了") == null || !findText(window, "知道了").isShown());
        // a finger on 返回 asks whether to leave the room, and one on its 确定 leaves it
        LiveRoomServer.tap(window, back);
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing() && findText(ShadowDialog.getLatestDialog().getWindow()
                .getDecorView(), "确定退出直播间吗？") != null && ShadowDialog.getLatestDialog().getWindow().getDecorView().getWidth() > 0);
        View question = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        LiveRoomServer.tap(question, findText(question, "确定"));
        waitFor(() -> controller.get().isFinishing());
        teacher.logout("done");
        controller.pause().stop().destroy();
    }

    /** The same on a wider phone (780x360). */
    @Test
    @Config(qualifiers = "w780dp-h360dp-land")
    public void onAWiderPhoneThePageLaysOutTheSame() throws Exception {
        rolePlayMessageOpensThePageWithTheFetchedTest();
    }

    /**
     * The role play's voice room, left after one question and joined again for the next, hands
     * each piece of sound that the microphone captures to the speech once, not once more for each
     * join before.
     */
    @Test
    public void aVoiceRoomJoinedAgainHandsEachCapturedPieceOnOnce() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        server.answer(LiveInterConfig.LIVE_ENTER, server.enterData(6, "4601"));
        server.answer("/initModule", "{\"modules\":[{\"moduleId\":\"roleplay.RolePlayDrive\",\"properties\":{}}]}");
        ActivityController<LiveActivity> controller = enterRoom();
        LiveController live = liveOf(controller);
        String name = RolePlayDrive.class.getName();
        waitFor(() -> live.getActivePluginMap().containsKey(name));
        ILiveRoomProvider provider = ((RolePlayDrive) live.getActivePluginMap().get(name)).getLiveRoomProvider();

        BigRTCRoom room = new BigRTCRoom(provider);
        room.addRoom("token");
        room.leaveChannel();
        room.addRoom("token");
        RTCEngine.RTCAudioData piece = new RTCEngine.RTCAudioData();
        piece.buffer = new byte[9000];
        piece.bufferLength = piece.buffer.length;
        provider.getRtcBridge().getRTCAudioProcessHandler().didCapturedAuidoData(piece);
        room.leaveChannel();
        // the room keeps what it hands to the speech in its recording of the join
        long handed = 0;
        for (File recording : RuntimeEnvironment.getApplication().getExternalFilesDir("/parentsmeeting/testSpeech").listFiles()) {
            handed += recording.length();
        }
        assertEquals(9000, handed);
        controller.pause().stop().destroy();
    }

    /** Opens the live room of plan 4601 (pattern 6). */
    private static ActivityController<LiveActivity> enterRoom() {
        Map<String, Object> params = new HashMap<>();
        params.put("planId", "4601");
        params.put("bizId", "3");
        params.put("pattern", "6");
        params.put("enterTime", String.valueOf(System.currentTimeMillis()));
        Bundle bundle = new Bundle();
        bundle.putString("liveParams", GsonUtils.toJson(params));
        return Robolectric.buildActivity(LiveActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LiveActivity.class).putExtras(bundle)).setup();
    }

    private static LiveController liveOf(ActivityController<LiveActivity> controller) throws Exception {
        java.lang.reflect.Field field = BaseLiveActivity.class.getDeclaredField("mLiveController");
        field.setAccessible(true);
        return (LiveController) field.get(controller.get());
    }

    /** Whether the view shows whole, with a size, inside the area. */
    private static boolean inside(View view, Rect area) {
        Rect at = new Rect();
        return view.isShown() && view.getGlobalVisibleRect(at) && at.width() == view.getWidth()
                && at.height() == view.getHeight() && at.width() > 0 && at.height() > 0 && area.contains(at);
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
