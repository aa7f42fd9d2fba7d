/*
 * Drives a live room under Robolectric against a local LiveRoomServer to check the super speech
 * plugin. setUp points the static LiveInterConfig.HTTP_HOST at that server, and tearDown restores
 * the host and stops the server. openRecordPage stubs the room's enter and module answers and
 * launches LiveActivity. It waits until the plugin is active and the pupil's chat user exists,
 * then logs in a second chat client that sends the publish message. Each test then checks the page
 * and closes the room. waitFor polls a condition, idling the main looper between checks, for up to
 * 15 s.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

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
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * In a live room, the teacher's published "slide_speaker" message opens the super speech's record
 * page (with its start button) two seconds after the pop-up, and tells the server the camera is
 * shown.
 */
@RunWith(RobolectricTestRunner.class)
public class SuperSpeechDriverTest {
    /**
     * A fresh stub server is made for each test and stopped in tearDown.
     */
    private LiveRoomServer server;
    private String oldHost;
    /**
     * The chat client that plays the teacher. Only openRecordPage sets it, so a test must open the
     * page before it calls logout.
     */
    private ChatClient teacher;

    @Before
    public void setUp() throws Exception {
        server = new LiveRoomServer();
        // Saved so tearDown can put the static host back; otherwise later tests in the same
        // process would still address this test's stopped server.
        oldHost = LiveInterConfig.HTTP_HOST;
        LiveInterConfig.HTTP_HOST = server.base();
    }

    @After
    public void tearDown() {
        LiveInterConfig.HTTP_HOST = oldHost;
        server.stop();
    }

    @Test
    public void slideSpeakerMessageOpensTheRecordPage() throws Exception {
        ActivityController<LiveActivity> controller = openRecordPage("4602", "ss3");
        View decor = controller.get().getWindow().getDecorView();
        assertTrue(decor.findViewById(R.id.iv_livevideo_super_speaker_record_video_start).isShown());
        // openRecordPage gives the module's reportOpenCamera property as server.base() plus
        // /superSpeech/camera, so this waits for a request on that path.
        waitFor(() -> server.asked.contains("/superSpeech/camera"));
        teacher.logout("done");
        controller.pause().stop().destroy();
    }

    /** The recorder fails at once (no camera): the page goes back to its start buttons, not to recording. */
    @Test
    public void recorderErrorTakesThePageBackToStart() throws Exception {
        ActivityController<LiveActivity> controller = openRecordPage("4603", "ss4");
        View decor = controller.get().getWindow().getDecorView();
        decor.findViewById(R.id.iv_livevideo_super_speaker_record_video_start).performClick();
        // Runs the main-looper tasks the click queued, so the visibilities below are read after
        // the page has reacted to the recorder's failure.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, decor.findViewById(R.id.group_livevideo_super_speaker_record_video_start).getVisibility());
        assertEquals(View.GONE, decor.findViewById(R.id.group_livevideo_super_speaker_record_video_stop).getVisibility());
        teacher.logout("done");
        controller.pause().stop().destroy();
    }

    /** Opens a live room that lists the super speech; the teacher publishes its message until the record page shows. */
    private ActivityController<LiveActivity> openRecordPage(String planId, String interactId) throws Exception {
        // Granted up front so checks for these permissions succeed inside the emulated app.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With the names and plan category the room's logs carry.
        server.answer(LiveInterConfig.LIVE_ENTER, server.enterData(6, planId).replaceFirst("\\{", "{\"counselorInfo\":{\"id\":\"12\"},")
                .replace("\"nickName\"", "\"name\":\"stu\",\"nickName\"")
                .replace("\"pattern\"", "\"planCategory\":\"1\",\"pattern\""));
        // The module list names the superspeech driver, with a 60 s maxVideoTime and a
        // camera-report address on the local server.
        server.answer("/initModule", "{\"modules\":[{\"moduleId\":\"superspeech.SuperSpeechDriver\",\"properties\":{"
                + "\"maxVideoTime\":\"60\",\"reportOpenCamera\":\"" + server.base() + "/superSpeech/camera\"}}]}");
        // The activity reads these as one JSON string under the liveParams key; pattern 6 matches
        // the enterData(6, planId) answer above.
        Map<String, Object> params = new HashMap<>();
        params.put("planId", planId);
        params.put("bizId", "3");
        params.put("pattern", "6");
        params.put("enterTime", String.valueOf(System.currentTimeMillis()));
        Bundle bundle = new Bundle();
        bundle.putString("liveParams", GsonUtils.toJson(params));
        ActivityController<LiveActivity> controller = Robolectric.buildActivity(LiveActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LiveActivity.class).putExtras(bundle)).setup();
        // mLiveController is a private field of BaseLiveActivity, so reflection reads it to poll
        // the active plugin map.
        java.lang.reflect.Field field = BaseLiveActivity.class.getDeclaredField("mLiveController");
        field.setAccessible(true);
        LiveController live = (LiveController) field.get(controller.get());
        // Both conditions are needed, because the peer message below is addressed to
        // ChatClient.getInstance().getUser(), which is null until the pupil has logged in.
        waitFor(() -> live.getActivePluginMap().containsKey(SuperSpeechDriver.class.getName())
                && ChatClient.getInstance().getUser() != null);

        teacher = new ChatClient();
        teacher.init(RuntimeEnvironment.getApplication(), 2);
        teacher.login("t_9", "key");
        // The slide_speaker payload carries pub true and the caller's interactId, so each test
        // publishes under its own id ("ss3", "ss4").
        teacher.getPeerManager().sendPeerMessage(Collections.singletonList(ChatClient.getInstance().getUser()),
                "{\"type\":\"slide_speaker\",\"slide_speaker\":{\"pub\":true,\"interactId\":\"" + interactId + "\",\"packageId\":4,"
                        + "\"pageIds\":\"8\",\"coursewareId\":\"9\",\"recordTime\":30,\"time\":40}}", 1, null);
        View decor = controller.get().getWindow().getDecorView();
        waitFor(() -> {
            // Each poll moves the looper clock on by 500 ms, so tasks posted with a delay can come
            // due. For example, a page that opens 2 s after the pop-up shows up within about four
            // polls; a plain idle would not move the clock.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return decor.findViewById(R.id.iv_livevideo_super_speaker_record_video_start) != null;
        });
        return controller;
    }

    /**
     * Calls check every 20 ms of wall time, running the main-looper tasks that are due between
     * calls. It throws AssertionError once 15000 ms have passed. A check that is true on its first
     * call returns at once, without idling.
     */
    private static void waitFor(Callable<Boolean> check) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!check.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Lets callbacks posted to the main looper from background work run, so the next check
            // can see their effects.
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }
}
