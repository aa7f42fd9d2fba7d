/*
 * Opens LiveActivity under Robolectric against a local LiveRoomServer and checks what the room
 * shows or plays. Each test scripts the server's enter and initModule answers, opens the activity
 * through open() with a liveParams bundle, and then polls the main looper with waitFor until a
 * driver is active or a view appears. Teacher actions come from a second ChatClient that posts
 * canvas_switch_courseware messages, or from a second RTCEngine that joins the RTC room. setUp
 * points the static LiveInterConfig.HTTP_HOST at the server and tearDown restores it, so every
 * test depends on that order.
 */
package com.evrirex.base.live.framework.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.eaydu.omni.RTCEngine;
import com.evrirex.base.live.framework.http.LiveInterConfig;
import com.evrirex.base.live.framework.irc.IrcController;
import com.evrirex.common.util.GsonUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.business.BusinessRooms;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.courseware.view.CourseWareView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.view.RtcLivePlayView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.view.TriLiveLoadingView;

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
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/**
 * A big-class three-screen live room (pattern 1) opened before class loads its three-screen player
 * (not the study room's), which shows its loading view and survives the screen being paused and resumed;
 * a group class in class plays the teacher over RTC.
 */
@RunWith(RobolectricTestRunner.class)
public class LivePlayerRoomTest {
    /**
     * A fresh server for each test; answers are set per path and replace earlier ones, and
     * tearDown stops the server.
     */
    private LiveRoomServer server;
    /**
     * HTTP_HOST is a static field shared by every test, so its earlier value is kept here to be
     * put back afterwards.
     */
    private String oldHost;

    @Before
    public void setUp() throws Exception {
        server = new LiveRoomServer();
        oldHost = LiveInterConfig.HTTP_HOST;
        // This is swapped before open() builds any activity, so requests built from the host
        // during activity setup reach the local server.
        LiveInterConfig.HTTP_HOST = server.base();
    }

    @After
    public void tearDown() {
        // The host is restored first, so it never points at a server that has already stopped.
        LiveInterConfig.HTTP_HOST = oldHost;
        server.stop();
    }

    @Test
    public void roomBeforeClassResumes() throws Exception {
        // Epoch seconds one hour ahead: if now is 1,700,000,000 s, start becomes 1,700,003,600,
        // which puts the class still to come.
        long start = System.currentTimeMillis() / 1000 + 3600;
        // The replace only takes effect if the enter answer holds exactly "startStampTime":0;
        // otherwise the start stays at zero.
        server.answer(LiveInterConfig.LIVE_ENTER, server.enterData(1, "4301")
                .replace("\"startStampTime\":0", "\"startStampTime\":" + start));
        server.answer("/initModule", "{\"modules\":[]}");
        ActivityController<LiveActivity> controller = open(1, "4301");
        LiveActivity activity = controller.get();
        // The active plugin map is keyed by the driver's full class name, so this waits for the
        // three-screen player driver itself.
        waitFor(() -> activity.mLiveController != null && activity.mLiveController.getActivePluginMap()
                .containsKey("com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.driver.LivePlayTriDriver"));
        // Pause then resume stands for the screen going away and coming back; the idle afterwards
        // runs the posted work before the view is searched.
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
        // The three-screen player shows its loading view over the teacher and courseware areas.
        assertTrue(find(activity.getWindow().getDecorView(), TriLiveLoadingView.class) != null);
        controller.pause().stop().destroy();
    }

    @Test
    public void canvasSwitchTurnsThePage() throws Exception {
        ActivityController<LiveActivity> controller = openCanvasRoom("4302", "", "");
        LiveActivity activity = controller.get();
        teacherSwitchesTo("\"pageId\":\"2\",\"blackBoardType\":2,\"imgUrl\":\"" + server.base() + "/page2.png\"");
        // The courseware area shows the teacher's page (a white board) on its white background.
        View root = activity.getWindow().getDecorView();
        // Waiting for a ColorDrawable background before reading it keeps the cast in the assertion
        // below from failing.
        waitFor(() -> find(root, CourseWareView.class) != null
                && ((View) find(root, CourseWareView.class).getParent()).getBackground() instanceof ColorDrawable);
        View page = find(root, CourseWareView.class);
        assertEquals(Color.WHITE, ((ColorDrawable) ((View) page.getParent()).getBackground()).getColor());
        assertEquals(View.VISIBLE, page.getVisibility());
        controller.pause().stop().destroy();
    }

    /**
     * On a landscape phone the stage of the teacher's photo pages (PhotoUpStageDriver, which lays a
     * photo out by its share of this stage) covers the courseware area, within the window; in class
     * (where the courseware area shows and loads the page) the teacher's photo page shows its photo there.
     */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void photoStageCoversTheCoursewareArea() throws Exception {
        // The enter prefix puts liveStatus with streamMode 1 at the head of the enter JSON, and
        // the leading comma in the modules text appends the photo stage driver after the canvas
        // driver.
        ActivityController<LiveActivity> controller = openCanvasRoom("4306", "\"liveStatus\":{\"streamMode\":1},", ",{\"moduleId\":\"photoupstage.PhotoUpStageDriver\",\"properties\":{}}");
        View root = controller.get().getWindow().getDecorView();
        int stageId = com.evrirex.parentsmeeting.modules.livebusiness.R.id.fl_photoupstage_container;
        // Width must be above zero, because a view that has not been laid out yet would give an
        // empty shown rectangle.
        waitFor(() -> root.findViewById(stageId) != null && root.findViewById(stageId).isShown() && root.findViewById(stageId).getWidth() > 0);
        Rect stage = BusinessRooms.shownRect(root.findViewById(stageId));
        // The stage must fit inside the window and exceed half of it on each side; for a 640 by
        // 360 root, that means wider than 320 and taller than 180.
        assertTrue(stage.toString(), new Rect(0, 0, root.getWidth(), root.getHeight()).contains(stage)
                && stage.width() > root.getWidth() / 2 && stage.height() > root.getHeight() / 2);
        // the teacher switches to a photo page: the photo shows on the stage, over its given share of it
        server.answerFile("/cw/p5.png", png(160, 90));
        server.answerFile("/cw/photo5.png", png(90, 120));
        // subImgLocation gives the photo's corners as fractions of the stage: x from 0.25 to 0.75
        // and y from 0.1 to 0.9, which is half the width and four fifths of the height.
        teacherSwitchesTo("\"pageId\":\"5\",\"blackBoardType\":3,\"imgUrl\":\"" + server.base() + "/cw/p5.png\","
                + "\"subImgUrl\":\"" + server.base() + "/cw/photo5.png\",\"subImgLocation\":[[0.25,0.1],[0.75,0.9]]");
        int photoId = com.evrirex.parentsmeeting.modules.livebusiness.R.id.pv_photo_up_stage;
        waitFor(() -> root.findViewById(photoId) != null && root.findViewById(photoId).isShown()
                && ((ImageView) root.findViewById(photoId)).getDrawable() != null && root.findViewById(photoId).getWidth() > 0);
        Rect photo = BusinessRooms.shownRect(root.findViewById(photoId));
        // The checks are looser than the share: for a 600x300 stage, the photo must lie inside it
        // and be wider than 200 and taller than 150.
        assertTrue(photo + " on " + stage, stage.contains(photo) && photo.width() > stage.width() / 3
                && photo.height() > stage.height() / 2);
        controller.pause().stop().destroy();
    }

    /** The teacher turns the canvas to courseware 7's page with these fields. */
    private void teacherSwitchesTo(String page) {
        // Logs a separate chat client in as t_9 in #room1, so the room receives the switch as a
        // room message.
        ChatClient teacher = new ChatClient();
        teacher.init(RuntimeEnvironment.getApplication(), 2);
        teacher.login("t_9", "key");
        teacher.getRoomManager().joinChatRooms(Collections.singletonList("#room1"));
        // page is spliced in after the timestamp's comma, so it must be bare JSON fields with no
        // braces, such as "pageId":"2",...
        teacher.getRoomManager().sendRoomMessage(Collections.singletonList("#room1"), "{\"type\":\"canvas_switch_courseware\","
                + "\"canvas_switch_courseware\":{\"currentCourseWare\":{\"courseWareId\":\"7\",\"timestamp\":1700000000000,"
                + page + "}}}", IrcController.MessagePriority.MSG_PRIORITY_INFO);
    }

    private static byte[] png(int width, int height) throws Exception {
        // ImageIO encodes a new RGB image, whose pixels are all unset, into PNG bytes that the
        // server can return.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", png);
        return png.toByteArray();
    }

    /** Opens the big-class three-screen room (its enter answer led by this JSON) with the canvas driver (and these modules' JSON after it). */
    private ActivityController<LiveActivity> openCanvasRoom(String planId, String enter, String modules) throws Exception {
        // replaceFirst takes a regex, hence the escaped brace; enter goes just after the first
        // brace, so any non-empty enter must end with a comma, while an empty one leaves the
        // answer unchanged.
        server.answer(LiveInterConfig.LIVE_ENTER, server.enterData(1, planId).replaceFirst("\\{", "{" + enter));
        server.answer("/initModule", "{\"modules\":[{\"moduleId\":\"canvastriplescreen.CanvasTripleScreenDriver\","
                + "\"properties\":{\"perPageSize\":\"20\"}}" + modules + "]}");
        ActivityController<LiveActivity> controller = open(1, planId);
        LiveActivity activity = controller.get();
        // The module id names CanvasTripleScreenDriver, but the room is ready once the SR
        // variant's class is active.
        waitFor(() -> activity.mLiveController != null && activity.mLiveController.getActivePluginMap().containsKey(
                "com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.driver.SRCanvasTripleScreenLiveDriver"));
        return controller;
    }

    /**
     * A 3v3 group class entered in class plays the teacher over RTC with the class's token: the
     * teacher who joins the class's RTC room is put up in the room's video.
     */
    @Test
    public void teacherWhoJoinsTheClassRtcRoomIsPutUp() throws Exception {
        // The enter answer carries the RTC token for uid 1001, the pupil's side of the room.
        server.enterWithRtcToken(LiveRoomServer.rtcToken("1001"));
        server.answer(LiveInterConfig.LIVE_ENTER, server.enterData(11, "4303")
                .replace("\"planInfo\"", "\"liveStatus\":{\"streamMode\":1},\"planInfo\""));
        server.answer("/initModule", "{\"modules\":[]}");
        ActivityController<LiveActivity> controller = open(11, "4303");
        View root = controller.get().getWindow().getDecorView();
        // The empty listener ignores every event; this engine only has to appear in the room.
        RTCEngine teacher = new RTCEngine(RuntimeEnvironment.getApplication(), new RTCEngine.IRtcEngineEventListener() {
        });
        teacher.initWithToken(LiveRoomServer.rtcToken("9"));
        try {
            waitFor(() -> find(root, RtcLivePlayView.class) != null);
            // Before the teacher joins, the play view holds no SurfaceView, so the SurfaceView
            // that appears later comes from the join.
            assertNull(find(find(root, RtcLivePlayView.class), SurfaceView.class));
            teacher.joinRoom();
            waitFor(() -> find(find(root, RtcLivePlayView.class), SurfaceView.class) != null);
        } finally {
            // Runs in finally, so the engine and activity are released even when a wait times out.
            teacher.destory();
            controller.pause().stop().destroy();
        }
    }

    /**
     * The yw room (pattern 13) entered in class joins the teacher's RTC room with the enter
     * answer's token: the teacher there hears the pupil come in.
     */
    @Test
    public void ywRoomInClassJoinsTheTeachersRtcRoom() throws Exception {
        server.enterWithRtcToken(LiveRoomServer.rtcToken("1001"));
        server.answer(LiveInterConfig.LIVE_ENTER, server.enterData(13, "4304")
                .replace("\"planInfo\"", "\"liveStatus\":{\"streamMode\":1},\"planInfo\""));
        server.answer("/initModule", "{\"modules\":[]}");
        // Synchronized so that the listener's adds and the test's contains checks go through one
        // lock.
        java.util.Set<Long> joined = java.util.Collections.synchronizedSet(new java.util.HashSet<>());
        RTCEngine teacher = new RTCEngine(RuntimeEnvironment.getApplication(), new RTCEngine.IRtcEngineEventListener() {
            @Override
            public void remoteUserJoinWitnUid(long uid) {
                joined.add(uid);
            }
        });
        teacher.initWithToken(LiveRoomServer.rtcToken("9"));
        // The teacher is in the room before the pupil's activity opens, so the join callback
        // reports the pupil coming in.
        teacher.joinRoom();
        ActivityController<LiveActivity> controller = open(13, "4304");
        try {
            // The long literal matters: a Set<Long> never contains the boxed Integer 1001.
            waitFor(() -> joined.contains(1001L));
        } finally {
            teacher.destory();
            controller.pause().stop().destroy();
        }
    }

    /**
     * Every liveParams value is a string, the pattern included; setup() drives the activity
     * through create, start and resume before returning.
     */
    private static ActivityController<LiveActivity> open(int pattern, String planId) {
        Map<String, Object> params = new HashMap<>();
        params.put("planId", planId);
        params.put("courseId", "55");
        params.put("stuCouId", "66");
        params.put("bizId", "3");
        params.put("pattern", String.valueOf(pattern));
        params.put("variety", "0");
        Bundle bundle = new Bundle();
        bundle.putString("liveParams", GsonUtils.toJson(params));
        return Robolectric.buildActivity(LiveActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LiveActivity.class).putExtras(bundle)).setup();
    }

    /**
     * Depth-first, in child order: returns the view itself if it matches, otherwise the first
     * match below it, and null if there is none. A null view also gives null, which makes chained
     * calls like find(find(...)) safe to write.
     */
    static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void waitFor(BooleanSupplier check) throws InterruptedException {
        // The deadline is 15 s of wall time; each round advances the main looper by 50 ms and
        // sleeps 10 ms so background threads can deliver, and on timeout it throws an
        // AssertionError.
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
