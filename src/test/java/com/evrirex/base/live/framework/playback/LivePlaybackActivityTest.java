package com.evrirex.base.live.framework.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.graphics.Rect;
import android.view.View;

import com.evrirex.base.live.framework.http.LiveInterConfig;
import com.evrirex.base.live.framework.plugin.pluginconfige.PluginConfData;
import com.evrirex.base.live.framework.plugin.pluginconfige.PluginConfHelp;
import com.evrirex.common.util.GsonUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.BusinessRooms;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.CoursewareRoom;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonbox.pager.SmallBoxView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.group3v3game.pager.Group3v3GamePager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.view.BaseLiveBackMediaControlView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.pager.EntityClassPkBoxPager;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Opens the new framework's playback room with the "liveParams" bundle that LiveVideoDispatcher
 * builds for it; the room asks enter, init-module and metadata of a server on 127.0.0.1, lists the
 * playback plugin configuration of its pattern and loads those plugins, and keeps the metadata
 * events for dispatch.
 */
@RunWith(RobolectricTestRunner.class)
public class LivePlaybackActivityTest {
    private HttpServer server;
    private final List<String> asked = Collections.synchronizedList(new ArrayList<String>());
    private final Map<String, String> answers = new HashMap<>();
    /** The body of the last request to each path. */
    private final Map<String, String> bodies = new java.util.concurrent.ConcurrentHashMap<>();
    private String oldHost;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            bodies.put(path, new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            asked.add(path);
            String data = answers.get(path);
            byte[] body = ("{\"stat\":" + (data != null ? 1 : 0) + ",\"msg\":\"\",\"data\":"
                    + (data != null ? data : "{}") + "}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        oldHost = LiveInterConfig.HTTP_HOST;
        LiveInterConfig.HTTP_HOST = base();
    }

    @After
    public void tearDown() {
        LiveInterConfig.HTTP_HOST = oldHost;
        server.stop(0);
    }

    private String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @Test
    public void playbackRoomLoadsItsPluginsAndMetadata() throws Exception {
        // The room's layouts are ConstraintLayouts, whose solver (constraintlayout-solver 1.1.3)
        // must be on the test class path; without it the room cannot inflate and the test is skipped.
        org.junit.Assume.assumeTrue(hasConstraintSolver());
        ActivityController<LivePlaybackActivity> controller = open();
        LivePlaybackActivity activity = controller.get();
        LivePlayBackController playback = controller(activity);

        assertTrue(asked.toString(), asked.contains(LiveInterConfig.LIVE_PLAY_BACK_ENTER));
        assertTrue(asked.toString(), asked.contains("/initModule"));
        assertTrue(asked.toString(), asked.contains("/metadata"));
        List<PluginConfData> own = PluginConfHelp.parsePluginConf(activity, "playback/大班三分屏配置.json");
        assertFalse(own.isEmpty());
        Set<String> listed = new HashSet<>();
        for (PluginConfData conf : playback.getPluginConfList()) {
            listed.add(conf.getClassName());
        }
        for (PluginConfData conf : own) {
            assertTrue(conf.getClassName(), listed.contains(conf.getClassName()));
        }
        for (String name : playback.getActivePluginMap().keySet()) {
            assertTrue(name, listed.contains(name));
        }
        assertTrue(playback.getMetaDataList().size() == 1);
        assertTrue(playback.getMetaDataList().get(0).getBeginTime() == 5);
        controller.pause().stop().destroy();
    }

    @Test
    public void controllerTopBarShowsItsBackWhichClosesThePlayback() throws Exception {
        org.junit.Assume.assumeTrue(hasConstraintSolver());
        ActivityController<LivePlaybackActivity> controller = open();
        LivePlaybackActivity activity = controller.get();
        View back = activity.findViewById(R.id.iv_video_mediacontroller_back);
        ShadowLooper.idleMainLooper();
        assertTrue("the top bar and its back show", back.getWidth() > 0 && back.getHeight() > 0
                && ((View) back.getParent()).getHeight() > 0);
        back.performClick();
        // The back first asks the course status (MediaControlLiveBackDriver) and leaves on its
        // answer, which comes from the request's thread.
        idleUntil(activity::isFinishing);
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
    }

    /**
     * The half-body playback in class holds the chat input of the class (hidden until the pupil
     * opens it): a touch on the top bar's back reaches the back, which closes the playback.
     */
    @Test
    public void halfBodyPlaybacksBackTakesATouchWithTheChatInputThere() throws Exception {
        org.junit.Assume.assumeTrue(hasConstraintSolver());
        ActivityController<LivePlaybackActivity> controller = openHalfBody();
        LivePlaybackActivity activity = controller.get();
        try {
            ShadowLooper.idleMainLooper();
            android.widget.Button send = activity.findViewById(R.id.bt_live_business_message_send);
            assertEquals("发送", send.getText().toString());
            assertFalse(send.isShown());
            closeGuide(activity);
            com.evrirex.base.live.framework.live.LiveRoomServer.tap(activity, activity.findViewById(R.id.iv_video_mediacontroller_back));
            idleUntil(activity::isFinishing);
            assertTrue(activity.isFinishing());
        } finally {
            controller.pause().stop().destroy();
        }
    }

    /**
     * The half-body playback's chat in class: as the video plays, the class's messages are fetched
     * (the playback chat from the position, the chat record from the class time), and what the
     * pupil says is sent, each with the plan's id and bizId.
     */
    @Test
    public void halfBodyPlaybackChatIsFetchedAndSentWithThePlansIds() throws Exception {
        org.junit.Assume.assumeTrue(hasConstraintSolver());
        ActivityController<LivePlaybackActivity> controller = openHalfBody();
        LivePlaybackActivity activity = controller.get();
        try {
            controller(activity).doPlaying(3000, 60000);
            idleUntil(() -> bodies.containsKey("/chatGet") && bodies.containsKey("/chatRecord"));
            String fetch = bodies.get("/chatGet");
            assertTrue(fetch, fetch.contains("\"bizId\":3") && fetch.contains("\"planId\":4321")
                    && fetch.contains("\"classId\":77") && fetch.contains("\"videoTimeStart\":3"));
            String record = bodies.get("/chatRecord");
            assertTrue(record, record.contains("\"bizId\":3") && record.contains("\"planId\":4321")
                    && record.contains("\"startTime\":103000"));

            // the pupil opens the chat input from the control bar, writes and sends
            activity.findViewById(R.id.bt_livevideo_message_open).performClick();
            ShadowLooper.idleMainLooper();
            android.widget.EditText input = activity.findViewById(R.id.et_live_business_message_content);
            assertTrue(input.isShown());
            input.setText("老师好");
            ((View) input.getParent()).findViewById(R.id.bt_live_business_message_send).performClick();
            idleUntil(() -> bodies.containsKey("/chatSend"));
            String sent = bodies.get("/chatSend");
            assertTrue(sent, sent.contains("\"bizId\":3") && sent.contains("\"planId\":4321")
                    && sent.contains("老师好"));
        } finally {
            controller.pause().stop().destroy();
        }
    }

    /**
     * 更多 of the half-body playback (with the direction lock offered to the installation) lists
     * 方向锁 and 投屏指南: the lock's row turns the lock on, the guide's row opens the guide.
     */
    @Test
    public void halfBodyPlaybacksMoreListsItsSettingsAndEachWorks() throws Exception {
        org.junit.Assume.assumeTrue(hasConstraintSolver());
        com.evrirex.common.sharedata.ShareDataManager.getInstance().put("directionLock", "true", 2);
        ActivityController<LivePlaybackActivity> controller = openHalfBody();
        LivePlaybackActivity activity = controller.get();
        try {
            activity.findViewById(R.id.live_business_more).performClick();
            ShadowLooper.idleMainLooper();
            View lock = shownText(activity.getWindow().getDecorView(), "方向锁");
            assertTrue(lock != null && shownText(activity.getWindow().getDecorView(), "投屏指南") != null);
            ((View) lock.getParent()).performClick();
            ShadowLooper.idleMainLooper();
            assertTrue(com.evrirex.common.config.AppConfig.DIRECTION_LOCK_SWITCH);
            assertEquals("方向锁已开启，课堂屏幕将锁定在当前方向", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            ((View) shownText(activity.getWindow().getDecorView(), "投屏指南").getParent()).performClick();
            ShadowLooper.idleMainLooper();
            assertTrue(activity.findViewById(R.id.guideWebView).isShown());
        } finally {
            com.evrirex.common.config.AppConfig.DIRECTION_LOCK_SWITCH = false;
            controller.pause().stop().destroy();
        }
    }

    /** The shown text view of the view that reads text, or null. */
    private static View shownText(View view, String text) {
        return shownText(view, text, false);
    }

    /** The shown text view of the view that reads text (or, for a part, holds it), or null. */
    private static View shownText(View view, String text, boolean part) {
        if (view instanceof android.widget.TextView && view.isShown() && (part ? ((android.widget.TextView) view).getText().toString().contains(text)
                : text.contentEquals(((android.widget.TextView) view).getText()))) {
            return view;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            View found = shownText(((android.view.ViewGroup) view).getChildAt(i), text, part);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Each media controller of the playback lays its buttons in a top and a bottom bar (play and
     * both times at the bottom) and puts none over the video between them but its right column.
     */
    @Test
    public void controllerBarsShowPlayAndTimesAndLeaveTheVideoFree() throws Exception {
        org.junit.Assume.assumeTrue(hasConstraintSolver());
        ActivityController<LivePlaybackActivity> controller = open();
        View window = controller.get().getWindow().getDecorView();
        ShadowLooper.idleMainLooper();
        List<View> bars = new ArrayList<>();
        com.evrirex.base.live.framework.live.LiveRoomServer.collect(window, BaseLiveBackMediaControlView.class, bars);
        assertFalse(bars.isEmpty());
        for (View bar : bars) {
            View top = bar.findViewById(R.id.rl_media_controller_root_top);
            View bottom = bar.findViewById(R.id.live_business_shape_mediactr_bg_rl);
            for (int id : new int[]{R.id.iv_video_mediacontroller_controls_playpause,
                    R.id.tv_video_mediacontroller_controls_timecurrent, R.id.tv_video_mediacontroller_controls_timetotal}) {
                View view = bar.findViewById(id);
                assertTrue(bar + " shows " + view, view.isShown() && view.getWidth() > 0 && within(view, bottom));
            }
            assertTrue(bottom.getTop() > bar.getHeight() / 2);
            List<View> shown = new ArrayList<>();
            com.evrirex.base.live.framework.live.LiveRoomServer.collect(bar, View.class, shown);
            for (View view : shown) {
                boolean leaf = !(view instanceof android.view.ViewGroup) || ((android.view.ViewGroup) view).getChildCount() == 0;
                if (leaf && view.isShown() && view.getWidth() > 0) {
                    View right = bar.findViewById(R.id.live_business_mediactr_right_rl);
                    assertTrue(view + " covers the video", within(view, top) || within(view, bottom)
                            || (right != null && within(view, right)));
                }
            }
        }
        controller.pause().stop().destroy();
    }

    /**
     * The big class's playback (its own controller and the common list's) and the recorded
     * three-screen class's (whose list names the recorded controllers) each show one media
     * controller.
     */
    @Test
    public void playbacksShowOneMediaController() throws Exception {
        org.junit.Assume.assumeTrue(hasConstraintSolver());
        for (int pattern : new int[]{1, 7}) {
            ActivityController<LivePlaybackActivity> controller = open(pattern, "", "{\"plugins\":[]}", "{\"gotoClassTime\":0,\"event\":[]}");
            try {
                ShadowLooper.idleMainLooper();
                List<View> bars = new ArrayList<>();
                com.evrirex.base.live.framework.live.LiveRoomServer.collect(controller.get().getWindow().getDecorView(), BaseLiveBackMediaControlView.class, bars);
                assertEquals("pattern " + pattern + ": " + bars, 1, bars.size());
            } finally {
                controller.pause().stop().destroy();
            }
        }
    }

    /**
     * The big class's playback on a landscape phone: the bar lies over the chat column, so a finger
     * on its 倍速 opens the speeds.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w640dp-h360dp-land")
    public void playbacksSpeedTakesAFingerOverTheChat() throws Exception {
        org.junit.Assume.assumeTrue(hasConstraintSolver());
        ActivityController<LivePlaybackActivity> controller = open();
        try {
            LivePlaybackActivity activity = controller.get();
            ShadowLooper.idleMainLooper();
            closeGuide(activity);
            com.evrirex.base.live.framework.live.LiveRoomServer.tap(activity, activity.findViewById(R.id.tv_video_mediacontroller_controls_speed));
            ShadowLooper.idleMainLooper();
            android.widget.PopupWindow speeds = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(speeds != null && speeds.isShowing() && speeds.getContentView().findViewById(R.id.live_business_lv_playspeed) != null);
        } finally {
            controller.pause().stop().destroy();
        }
    }

    /** The big class's playback: back closes the help dialog, and a finger on 帮助 then opens it again. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w640dp-h360dp-land")
    public void playbacksHelpOpensAgainAfterBackClosedIt() throws Exception {
        ActivityController<LivePlaybackActivity> controller = open();
        LivePlaybackActivity activity = controller.get();
        java.util.function.BooleanSupplier shown = () -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing();
        try {
            closeGuide(activity);
            for (int round = 0; round < 2; round++) {
                idleUntil(() -> {
                    if (!shown.getAsBoolean()) {
                        com.evrirex.base.live.framework.live.LiveRoomServer.tap(activity, activity.findViewById(R.id.live_business_iv_help));
                    }
                    return shown.getAsBoolean();
                });
                android.app.Dialog help = org.robolectric.shadows.ShadowDialog.getLatestDialog();
                assertTrue(shown.getAsBoolean() && help.findViewById(R.id.cl_help) != null);
                help.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
                help.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
                ShadowLooper.idleMainLooper();
                assertFalse(help.isShowing());
            }
        } finally {
            controller.pause().stop().destroy();
        }
    }

    /**
     * The big class's and the yw class's playbacks on a landscape phone show one chat in their chat
     * region (their lists named two or three chat drivers, each with its own view), and a finger on
     * its 说点什么 opens the chat input.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w640dp-h360dp-land")
    public void playbacksShowOneChatThatTakesAFinger() throws Exception {
        org.junit.Assume.assumeTrue(hasConstraintSolver());
        for (int pattern : new int[]{1, 13}) {
            ActivityController<LivePlaybackActivity> controller = open(pattern, "", "{\"plugins\":[]}", "{\"gotoClassTime\":0,\"event\":[]}");
            try {
                LivePlaybackActivity activity = controller.get();
                ShadowLooper.idleMainLooper();
                List<View> chats = new ArrayList<>();
                com.evrirex.base.live.framework.live.LiveRoomServer.collect(activity.getWindow().getDecorView(),
                        com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view.BaseLiveMessageView.class, chats);
                com.evrirex.base.live.framework.live.LiveRoomServer.collect(activity.getWindow().getDecorView(),
                        com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.backview.BaseLiveBackMessageView.class, chats);
                assertEquals("pattern " + pattern + ": " + chats, 1, chats.size());
                closeGuide(activity);
                // once the bar, which lies over the chat column while it shows, has hidden
                ShadowLooper.idleMainLooper(6, java.util.concurrent.TimeUnit.SECONDS);
                View window = activity.getWindow().getDecorView();
                View input = chats.get(0).findViewById(R.id.live_business_tv_msg_input);
                assertFalse(activity.findViewById(R.id.et_live_business_message_content).isShown());
                if (pattern == 13) {
                    // the yw mark list, open since the first play over the chat, closes under a finger beside it
                    com.evrirex.base.live.framework.live.LiveRoomServer.tap(activity, window.findViewById(R.id.fl_live_busines_ywmark_list_container));
                    idleUntil(() -> !com.evrirex.parentsmeeting.modules.livebusiness.business.OldLiveRoom.shows(window, "知识标记"));
                }
                com.evrirex.base.live.framework.live.LiveRoomServer.tap(activity, input);
                ShadowLooper.idleMainLooper();
                assertTrue("pattern " + pattern, activity.findViewById(R.id.et_live_business_message_content).isShown());
            } finally {
                controller.pause().stop().destroy();
            }
        }
    }

    /**
     * The yw class's playback on a landscape phone: the first-use guide lies over the yw mark list
     * that opens on the first play, and a finger on 知道了 closes it.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w640dp-h360dp-land")
    public void ywPlaybacksGuideClosesUnderAFingerOverTheMarkList() throws Exception {
        org.junit.Assume.assumeTrue(hasConstraintSolver());
        ActivityController<LivePlaybackActivity> controller = open(13, "", "{\"plugins\":[]}", "{\"gotoClassTime\":0,\"event\":[]}");
        try {
            LivePlaybackActivity activity = controller.get();
            idleUntil(() -> shownText(activity.getWindow().getDecorView(), "知识标记") != null);
            closeGuide(activity);
        } finally {
            controller.pause().stop().destroy();
        }
    }

    /**
     * The big class's playback opens with the video free of the mark list; the controller's mark
     * list button slides it in with its 知识标记 tab.
     */
    @Test
    public void playbackMarkListShowsWhenAsked() throws Exception {
        org.junit.Assume.assumeTrue(hasConstraintSolver());
        ActivityController<LivePlaybackActivity> controller = open();
        try {
            View window = controller.get().getWindow().getDecorView();
            ShadowLooper.idleMainLooper();
            assertTrue(shownText(window, "知识标记") == null);
            controller.get().findViewById(R.id.iv_liveback_halfbody_mark_list).performClick();
            ShadowLooper.idleMainLooper();
            assertTrue(shownText(window, "知识标记") != null);
        } finally {
            controller.pause().stop().destroy();
        }
    }

    /**
     * The half-body class's playback (pattern 6) whose marks the server does not give: the mark
     * list, asked for again as its button opens it, shows its error and retry, no longer loading.
     */
    @Test
    public void playbackMarkListShowsItsRetryWhenTheMarksAreNotGiven() throws Exception {
        org.junit.Assume.assumeTrue(hasConstraintSolver());
        ActivityController<LivePlaybackActivity> controller = open(6, "", "{\"modules\":[{\"moduleId\":\"mark.MarkDriver\","
                + "\"properties\":{\"getUrl\":\"" + base() + "/marks\"}}]}", "{\"gotoClassTime\":0,\"event\":[]}");
        try {
            LivePlaybackActivity activity = controller.get();
            idleUntil(() -> asked.contains("/marks"));
            activity.findViewById(R.id.iv_liveback_halfbody_mark_list).performClick();
            idleUntil(() -> Collections.frequency(asked, "/marks") == 2
                    && activity.findViewById(R.id.live_business_mark_list_error_retry_btn) != null
                    && activity.findViewById(R.id.live_business_mark_list_error_retry_btn).isShown());
            assertTrue(activity.findViewById(R.id.live_business_mark_list_error_retry_btn).isShown());
            assertFalse(activity.findViewById(R.id.live_business_mark_list_loading_layout).isShown());
        } finally {
            controller.pause().stop().destroy();
        }
    }

    /**
     * The playbacks on a landscape phone (where, on a device, a drawn
     * SurfaceView clears what lies under it): the video lies under the bars, so the back shows in
     * the big class's, the half-body class's, the recorded half-body class's and the new recorded
     * class's playback.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w640dp-h360dp-land")
    public void videoLiesUnderThePlaybacksViews() throws Exception {
        org.junit.Assume.assumeTrue(hasConstraintSolver());
        for (int pattern : new int[]{1, 6, 10, 19}) {
            ActivityController<LivePlaybackActivity> controller = open(pattern, "", "{\"plugins\":[]}", "{\"gotoClassTime\":0,\"event\":[]}");
            try {
                LivePlaybackActivity playback = controller.get();
                idleUntil(() -> com.evrirex.parentsmeeting.modules.livebusiness.plugin.CoursewareRoom.find(
                        playback.getWindow().getDecorView(), android.view.SurfaceView.class) != null);
                assertTrue("pattern " + pattern, com.evrirex.base.live.framework.live.LiveRoomServer.drawnOverTheVideo(playback,
                        playback.findViewById(R.id.iv_video_mediacontroller_back)));
            } finally {
                controller.pause().stop().destroy();
            }
        }
    }

    /**
     * The big class's playback on a wider phone: the player of the recording draws on the playback's
     * shown video surface, under the top bar.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w780dp-h360dp-land")
    public void playbacksVideoDrawsOnAShownSurfaceUnderTheBar() throws Exception {
        ActivityController<LivePlaybackActivity> controller = open(60000);
        try {
            Map<String, ?> plugins = controller(controller.get()).getActivePluginMap();
            idleUntil(() -> com.evrirex.base.live.framework.live.LiveRoomServer.streamPlayer(plugins) != null);
            assertTrue(com.evrirex.base.live.framework.live.LiveRoomServer.drawsOnAShownSurfaceUnder(controller.get(),
                    com.evrirex.base.live.framework.live.LiveRoomServer.streamPlayer(plugins),
                    controller.get().findViewById(R.id.iv_video_mediacontroller_back)));
        } finally {
            controller.pause().stop().destroy();
        }
    }

    /**
     * A 20-minute playback on a landscape phone: a finger on 帮助 and, a few seconds in, one on its
     * 画面卡住了？点击刷新 play the video on from where it stood, not from its end under 重新播放.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w640dp-h360dp-land")
    public void playbacksRefreshGoesOnWhereItStood() throws Exception {
        ActivityController<LivePlaybackActivity> controller = open(1200000);
        try {
            LivePlaybackActivity activity = controller.get();
            closeGuide(activity);
            com.evrirex.base.live.framework.live.LiveRoomServer.tap(activity, activity.findViewById(R.id.live_business_iv_help));
            idleUntil(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null);
            android.app.Dialog help = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
            android.widget.TextView time = activity.findViewById(R.id.tv_video_mediacontroller_controls_timecurrent);
            String stood = time.getText().toString();
            com.evrirex.base.live.framework.live.LiveRoomServer.tap(help, shownText(help.getWindow().getDecorView(), "画面卡住了？点击刷新"));
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
            List<View> completes = new ArrayList<>();
            com.evrirex.base.live.framework.live.LiveRoomServer.collect(activity.getWindow().getDecorView(),
                    com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.view.PlayCompleteView.class, completes);
            String now = time.getText().toString();
            assertTrue(completes + " " + stood + " " + now, completes.isEmpty() && !"00:00:00".equals(stood)
                    && now.compareTo(stood) >= 0 && now.compareTo("00:00:10") < 0);
        } finally {
            controller.pause().stop().destroy();
        }
    }

    /**
     * A 20-second playback on a landscape phone played to its end: the room shows 重新播放, and a
     * finger on it takes the cover away and plays the video again from its start.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w640dp-h360dp-land")
    public void playbacksEndShowsReplayThatPlaysAgain() throws Exception {
        ActivityController<LivePlaybackActivity> controller = open(20000);
        LivePlaybackActivity activity = controller.get();
        View window = activity.getWindow().getDecorView();
        try {
            closeGuide(activity);
            ShadowLooper.idleMainLooper(21, java.util.concurrent.TimeUnit.SECONDS);
            idleUntil(() -> shownText(window, "重新播放") != null);
            assertTrue(shownText(window, "重新播放") != null);
            com.evrirex.base.live.framework.live.LiveRoomServer.tap(activity, shownText(window, "重新播放"));
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
            List<View> completes = new ArrayList<>();
            com.evrirex.base.live.framework.live.LiveRoomServer.collect(window,
                    com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.view.PlayCompleteView.class, completes);
            String now = ((android.widget.TextView) activity.findViewById(R.id.tv_video_mediacontroller_controls_timecurrent)).getText().toString();
            assertTrue(completes + " " + now, completes.isEmpty() && now.compareTo("00:00:05") < 0);
        } finally {
            controller.pause().stop().destroy();
        }
    }

    private static boolean within(View view, View parent) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v == parent) {
                return true;
            }
        }
        return false;
    }

    /**
     * The teacher's own question in the playback (metadata category 1, from 5 s): its options show
     * once the player is there, and the pupil's choice goes to the module's submit address as a
     * playback answer.
     */
    @Test
    public void playbackQuestionIsSubmittedAsAPlaybackAnswer() throws Exception {
        org.junit.Assume.assumeTrue(hasConstraintSolver());
        answers.put("/testInfo", "{\"testId\":\"11\",\"isAnswered\":0,\"testType\":1,\"testOption\":[\"A\",\"B\"],"
                + "\"rightAnswer\":{\"1\":\"B\"}}");
        answers.put("/submit", "{}");
        com.evrirex.common.entity.MyUserInfoEntity user = new com.evrirex.common.entity.MyUserInfoEntity();
        user.setStuId("1001");
        com.evrirex.common.business.UserBll.getInstance().saveMyUserInfo(user);
        ActivityController<LivePlaybackActivity> controller = open(1, "", "{\"modules\":[{\"moduleId\":\"selfquestion.QuestionDriver\","
                + "\"properties\":{\"suQuestionGetTestInfoURL\":\"" + base() + "/testInfo\",\"suQuestionSubmitURLV2\":\""
                + base() + "/submit\"}}]}", "{\"gotoClassTime\":0,\"event\":[{\"category\":1,\"ActionTs\":5,\"beginTime\":5,"
                + "\"endTime\":30,\"properties\":{\"time\":60,\"bizId\":3,\"planId\":\"4321\",\"testIds\":[\"11\"],"
                + "\"interactionId\":\"q9\"}}]}");
        try {
            LivePlaybackActivity activity = controller.get();
            controller(activity).doPlaying(5000, 60000);
            View window = activity.getWindow().getDecorView();
            closeGuide(activity);
            idleUntil(() -> com.evrirex.parentsmeeting.modules.livebusiness.business.OldLiveRoom.findText(window, "B") != null);
            com.evrirex.base.live.framework.live.LiveRoomServer.tap(activity,
                    com.evrirex.parentsmeeting.modules.livebusiness.business.OldLiveRoom.findText(window, "B"));
            com.evrirex.base.live.framework.live.LiveRoomServer.tap(activity, window.findViewById(R.id.btn_live_business_native_answer_submit));
            idleUntil(() -> asked.contains("/submit"));
            assertTrue(bodies.get("/submit"), bodies.get("/submit").contains("\"isPlayback\":1"));
        } finally {
            com.evrirex.common.business.UserBll.getInstance().clearMyUserInfo();
            controller.pause().stop().destroy();
        }
    }

    /**
     * The recorded playbacks with rewards (half-body, pattern 22, and the primary school's, 18) of a
     * lesson not finished yet ask the reward points at the module's address and show them on the
     * control bar's strip: each point's picture at a size of its own, told apart by its type, with
     * the received sign (the orange ring and its own badge) exactly on the points the server says
     * were received, a lock badge on the others.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w640dp-h360dp-land")
    public void recordedPlaybacksRewardStripShowsEachPointAndItsReceivedSign() throws Exception {
        org.junit.Assume.assumeTrue(hasConstraintSolver());
        answers.put("/points", "{\"gold\":3,\"card\":{\"cardNum\":1},\"points\":["
                + "{\"interactionId\":\"i1\",\"pointType\":1,\"pointStatus\":1,\"beginTime\":10},"
                + "{\"interactionId\":\"i2\",\"pointType\":2,\"pointStatus\":0,\"beginTime\":60},"
                + "{\"interactionId\":\"i3\",\"pointType\":4,\"pointStatus\":1,\"beginTime\":120},"
                + "{\"interactionId\":\"i4\",\"pointType\":5,\"pointStatus\":0,\"beginTime\":180}]}");
        boolean[] received = {true, false, true, false};
        for (int pattern : new int[]{22, 18}) {
            ActivityController<LivePlaybackActivity> controller = openWithRewards(pattern);
            LivePlaybackActivity activity = controller.get();
            try {
                android.view.ViewGroup strip = activity.findViewById(R.id.rl_livebusiness_reward_list);
                idleUntil(() -> strip.getChildCount() > 0);
                // a good answer is taken, not asked again once the retries' waits have passed
                ShadowLooper.idleMainLooper(7, java.util.concurrent.TimeUnit.SECONDS);
                synchronized (asked) {
                    assertEquals(asked.toString(), pattern == 22 ? 1 : 2, Collections.frequency(asked, "/points"));
                }
                assertEquals("pattern " + pattern, 2 * received.length, strip.getChildCount());
                float density = activity.getResources().getDisplayMetrics().density;
                Set<String> pictures = new HashSet<>();
                Set<String> receivedSigns = new HashSet<>();
                Set<String> otherSigns = new HashSet<>();
                for (int i = 0; i < received.length; i++) {
                    View icon = strip.getChildAt(2 * i);
                    View badge = strip.getChildAt(2 * i + 1);
                    Rect iconAt = BusinessRooms.shownRect(icon);
                    Rect badgeAt = BusinessRooms.shownRect(badge);
                    assertTrue("pattern " + pattern + " point " + i + ": " + iconAt + " " + badgeAt,
                            iconAt.width() >= 24 * density && iconAt.height() >= 24 * density
                                    && badgeAt.width() >= 12 * density && Rect.intersects(iconAt, badgeAt));
                    String painted = BusinessRooms.painted(icon);
                    assertEquals("pattern " + pattern + " point " + i + ": " + painted, received[i],
                            painted.contains("oval #FFFFA61C"));
                    pictures.add(painted.replace("oval #FFFFA61C", "").trim());
                    (received[i] ? receivedSigns : otherSigns).add(BusinessRooms.painted(badge));
                }
                assertEquals("pattern " + pattern + ": " + pictures, received.length, pictures.size());
                assertTrue(receivedSigns + " " + otherSigns, receivedSigns.size() == 1 && otherSigns.size() == 1
                        && !receivedSigns.equals(otherSigns));
            } finally {
                controller.pause().stop().destroy();
            }
        }
    }

    /**
     * The recorded playbacks with rewards (pattern 22, 18 and 23): the reward bar fills between the
     * points by the seconds played, the player giving its position in milliseconds. At 50 s, 40 s
     * into the 50 s from the point at 10 s to the next one to receive at 60 s, the bar of four
     * points (three gaps of 200 in 600) stands at 160.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w640dp-h360dp-land")
    public void recordedPlaybacksRewardBarFollowsTheSecondsPlayed() throws Exception {
        org.junit.Assume.assumeTrue(hasConstraintSolver());
        answers.put("/points", "{\"gold\":3,\"points\":["
                + "{\"interactionId\":\"i1\",\"pointType\":1,\"pointStatus\":1,\"beginTime\":10},"
                + "{\"interactionId\":\"i2\",\"pointType\":2,\"pointStatus\":0,\"beginTime\":60},"
                + "{\"interactionId\":\"i3\",\"pointType\":4,\"pointStatus\":0,\"beginTime\":120},"
                + "{\"interactionId\":\"i4\",\"pointType\":5,\"pointStatus\":0,\"beginTime\":180}]}");
        for (int pattern : new int[]{22, 18, 23}) {
            ActivityController<LivePlaybackActivity> controller = openWithRewards(pattern);
            LivePlaybackActivity activity = controller.get();
            try {
                android.view.ViewGroup strip = activity.findViewById(R.id.rl_livebusiness_reward_list);
                android.widget.SeekBar bar = activity.findViewById(R.id.sb_livebusiness_reward);
                idleUntil(() -> strip.getChildCount() > 0);
                controller(activity).doPlaying(50000, 600000);
                idleUntil(() -> bar.getProgress() == 160);
                assertEquals("pattern " + pattern, 160, bar.getProgress());
            } finally {
                controller.pause().stop().destroy();
            }
        }
    }

    /**
     * A recorded three-split playback (pattern 23) on a landscape phone: its rewards lie on a dark
     * plate in the chat's place, inside the window: the current reward's icon with its title in
     * white beside it, and under them a marker for each reward point along the study bar, from left
     * to right, the current one larger.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w640dp-h360dp-land")
    public void recordedThreeSplitPlaybacksRewardPlateShowsTheCurrentRewardAndEachPoint() throws Exception {
        org.junit.Assume.assumeTrue(hasConstraintSolver());
        answers.put("/points", "{\"gold\":3,\"points\":["
                + "{\"interactionId\":\"i1\",\"pointType\":1,\"pointStatus\":1,\"beginTime\":10,\"title\":\"答题卡片\"},"
                + "{\"interactionId\":\"i2\",\"pointType\":2,\"pointStatus\":0,\"beginTime\":60,\"title\":\"学习红包\"},"
                + "{\"interactionId\":\"i3\",\"pointType\":3,\"pointStatus\":0,\"beginTime\":120,\"title\":\"坚持卡片\"}]}");
        ActivityController<LivePlaybackActivity> controller = openWithRewards(23);
        LivePlaybackActivity activity = controller.get();
        try {
            android.view.ViewGroup strip = activity.findViewById(R.id.rl_livebusiness_reward_list);
            android.widget.TextView name = activity.findViewById(R.id.tv_live_business_reward_name);
            idleUntil(() -> strip.getChildCount() == 3 && name.length() > 0 && strip.getChildAt(2).getWidth() > 0);
            Rect window = BusinessRooms.shownRect(activity.getWindow().getDecorView());
            Rect plate = BusinessRooms.shownRect(activity.findViewById(R.id.live_business_record_cl_container));
            Rect icon = BusinessRooms.shownRect(activity.findViewById(R.id.iv_live_business_reward_icon));
            Rect title = BusinessRooms.shownRect(name);
            StringBuilder markers = new StringBuilder();
            int left = plate.left;
            int largest = 0;
            for (int i = 0; i < 3; i++) {
                Rect marker = BusinessRooms.shownRect(strip.getChildAt(i));
                markers.append(marker);
                assertTrue(plate + " " + markers, plate.contains(marker) && marker.left >= left && marker.top >= title.bottom
                        && marker.width() >= 14 * activity.getResources().getDisplayMetrics().density);
                left = marker.right;
                largest = Math.max(largest, marker.width());
            }
            assertTrue(window + " " + plate + " " + icon + " " + title, window.contains(plate) && plate.contains(icon)
                    && plate.contains(title) && icon.right <= title.left && name.getCurrentTextColor() == 0xFFFFFFFF
                    && largest > BusinessRooms.shownRect(strip.getChildAt(0)).width());
        } finally {
            controller.pause().stop().destroy();
        }
    }

    /**
     * The big class's and the 1v6 group class's playbacks on a landscape phone, in class with a
     * tutor's video too: a finger on the video switch, then on 课前辅导, turns the room to the tutor's
     * video, and the pages of the class go with it: the big class's courseware, the 1v6 class's
     * pupil card and full-view button.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w640dp-h360dp-land")
    public void playbacksVideoSwitchToTheTutorTakesTheClassPagesAway() throws Exception {
        org.junit.Assume.assumeTrue(hasConstraintSolver());
        for (int pattern : new int[]{1, 14}) {
            ActivityController<LivePlaybackActivity> controller = open(pattern, "", "\"beforeClassFileId\":\"f2\",",
                    "{\"modules\":[{\"moduleId\":\"canvastriplescreen.CanvasTripleScreenDriver\",\"properties\":{}},"
                    + "{\"moduleId\":\"newgroupclass.GroupDriver\",\"properties\":{\"hasPk\":\"0\"}}]}",
                    "{\"gotoClassTime\":0,\"event\":[]}");
            LivePlaybackActivity activity = controller.get();
            try {
                closeGuide(activity);
                List<View> pages = new ArrayList<>();
                com.evrirex.base.live.framework.live.LiveRoomServer.collect(activity.getWindow().getDecorView(), pattern == 1
                        ? com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.pager.CanvasTripleScreenBottomView.class
                        : com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.videospeech.pager.VideoSpeechBackPager.class, pages);
                if (pattern == 14) {
                    pages.add(activity.findViewById(R.id.live_business_iv_full));
                }
                assertTrue("pattern " + pattern + ": " + pages, pages.size() == (pattern == 1 ? 1 : 2) && pages.stream().allMatch(View::isShown));
                android.widget.TextView videoSwitch = activity.findViewById(R.id.tv_video_mediacontroller_controls_main_or_tutor);
                com.evrirex.base.live.framework.live.LiveRoomServer.tap(activity, videoSwitch);
                ShadowLooper.idleMainLooper();
                android.widget.PopupWindow files = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
                com.evrirex.base.live.framework.live.LiveRoomServer.tap(files.getContentView().getRootView(), (View) shownText(files.getContentView(), "课前辅导").getParent());
                BusinessRooms.waitFor(() -> "课前辅导".contentEquals(videoSwitch.getText()));
                assertTrue("pattern " + pattern + ": " + pages, pages.stream().noneMatch(View::isShown));
            } finally {
                controller.pause().stop().destroy();
            }
        }
    }

    /**
     * The 3v3 group class's playbacks (pattern 11, and the recorded one, 15) in class at 640x360:
     * as the video plays, the class's lines are fetched (the playback chat from the position, the
     * chat record from the class time), and the classmates' lines, then the teacher's line once the
     * chat is full, show in the room's chat area.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w640dp-h360dp-land")
    public void threeToThreePlaybacksShowTheClassesChat() throws Exception {
        org.junit.Assume.assumeTrue(hasConstraintSolver());
        StringBuilder classmates = new StringBuilder("{\"stuMessageList\":[");
        for (String line : new String[]{"1003,小红,老师好", "1003,小红,好的", "1004,小刚,明白", "1002,小明,我懂了"}) {
            String[] said = line.split(",");
            classmates.append("{\"stuId\":\"").append(said[0]).append("\",\"stuName\":\"").append(said[1])
                    .append("\",\"message\":\"").append(said[2]).append("\",\"videoTime\":3,\"userType\":1},");
        }
        answers.put("/chatGet", classmates.substring(0, classmates.length() - 1) + "]}");
        for (int pattern : new int[]{11, 15}) {
            bodies.clear();
            answers.put("/chatRecord", "{\"list\":[{\"id\":104000,\"sender\":\"t_9ab\",\"text\":{\"type\":\"130\","
                    + "\"name\":\"王老师\",\"msg\":\"同学们好\"}}]}");
            ActivityController<LivePlaybackActivity> controller = open(pattern, "\"liveStatus\":{\"streamMode\":1},",
                    "{\"modules\":[{\"moduleId\":\"534\",\"properties\":{\"getMessage\":\"" + base() + "/chatGet\"}}]}",
                    "{\"gotoClassTime\":100,\"event\":[]}");
            LivePlaybackActivity activity = controller.get();
            LivePlayBackController playback = controller(activity);
            View window = activity.getWindow().getDecorView();
            try {
                playback.doPlaying(3000, 60000);
                idleUntil(() -> bodies.containsKey("/chatGet") && bodies.containsKey("/chatRecord"));
                String fetch = bodies.get("/chatGet");
                String record = bodies.get("/chatRecord");
                assertTrue("pattern " + pattern + ": " + fetch + " " + record, fetch != null && fetch.contains("\"planId\":4321")
                        && fetch.contains("\"videoTimeStart\":3") && record != null && record.contains("\"startTime\":103000"));
                idleUntil(() -> {
                    playback.doPlaying(3000, 60000);
                    return shownText(window, "我懂了", true) != null;
                });
                lineShowsInTheChatArea(activity, pattern, "小明", "我懂了");
                // the record holds no line after the teacher's of 4 s
                answers.put("/chatRecord", "{\"list\":[]}");
                playback.doPlaying(4000, 60000);
                idleUntil(() -> shownText(window, "同学们好", true) != null);
                lineShowsInTheChatArea(activity, pattern, "王老师:同学们好");
            } finally {
                controller.pause().stop().destroy();
            }
        }
    }

    /**
     * The recorded 3v3 playback (pattern 15) of a lesson not finished, in class at 640x360, its
     * recording played by its player: while the reward plate shows the current reward in the chat
     * column, a classmate's line at 3 s shows there over the plate, not dimmed under it.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w640dp-h360dp-land")
    public void recordedThreeToThreePlaybacksChatLinesShowOverTheRewardPlate() throws Exception {
        org.junit.Assume.assumeTrue(hasConstraintSolver());
        answers.put("/points", "{\"gold\":3,\"points\":[{\"interactionId\":\"i1\",\"pointType\":1,\"pointStatus\":1,"
                + "\"beginTime\":10,\"title\":\"答题卡片\"},{\"interactionId\":\"i2\",\"pointType\":2,\"pointStatus\":0,"
                + "\"beginTime\":60,\"title\":\"学习红包\"}]}");
        answers.put("/chatGet", "{\"stuMessageList\":[{\"stuId\":\"1002\",\"stuName\":\"小明\",\"message\":\"我懂了\","
                + "\"videoTime\":3,\"userType\":1}]}");
        answers.put("/chatRecord", "{\"list\":[]}");
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource("f1"),
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(60000, 0));
        ActivityController<LivePlaybackActivity> controller = open(15, "\"liveStatus\":{\"streamMode\":1},", "\"isFinishCourse\":false,",
                "{\"modules\":[{\"moduleId\":\"534\",\"properties\":{\"getMessage\":\"" + base() + "/chatGet\"}},"
                + "{\"moduleId\":\"recordreward.Driver\",\"properties\":{\"pointsGetURL\":\"" + base() + "/points\"}}]}",
                "{\"gotoClassTime\":100,\"event\":[]}");
        LivePlaybackActivity activity = controller.get();
        View window = activity.getWindow().getDecorView();
        try {
            android.widget.TextView name = activity.findViewById(R.id.tv_live_business_reward_name);
            // the recording plays on to the line at 3 s
            idleUntil(() -> {
                ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
                return shownText(window, "我懂了", true) != null && name != null && name.isShown() && name.length() > 0;
            });
            View plate = activity.findViewById(R.id.live_business_record_cl_container);
            View line = shownText(window, "我懂了", true);
            // the window's views in drawing order
            List<View> order = new ArrayList<>();
            com.evrirex.base.live.framework.live.LiveRoomServer.collect(window, View.class, order);
            lineShowsInTheChatArea(activity, 15, "小明", "我懂了");
            assertFalse(BusinessRooms.shownRect(plate) + " " + BusinessRooms.shownRect(line),
                    Rect.intersects(BusinessRooms.shownRect(plate), BusinessRooms.shownRect(line)) && order.indexOf(plate) > order.indexOf(line));
        } finally {
            controller.pause().stop().destroy();
        }
    }

    /**
     * Each text shows in a line of the chat list, which lies within the room's chat area; the
     * line's row is as tall as the line (the row's other, hidden text takes no room).
     */
    private static void lineShowsInTheChatArea(LivePlaybackActivity activity, int pattern, String... texts) {
        Rect area = BusinessRooms.shownRect(activity.findViewById(R.id.live_chat_message_anchor_point));
        Rect list = BusinessRooms.shownRect(activity.findViewById(R.id.rcl_live_business_halfbody_msg));
        for (String text : texts) {
            View line = shownText(activity.getWindow().getDecorView(), text, true);
            assertNotNull("pattern " + pattern + ": " + text, line);
            Rect at = BusinessRooms.shownRect(line);
            View row = (View) line.getParent();
            assertTrue("pattern " + pattern + ": " + text + " at " + at + " in " + list + " in " + area + ", row " + row.getHeight(),
                    list.contains(at) && area.contains(list) && row.getHeight() == at.height() + row.getPaddingTop() + row.getPaddingBottom());
        }
    }

    /**
     * The game of the 3v3 (pattern 11) and the 1v6 (pattern 14) playbacks (metadata 146 at 3 s)
     * opens its page, which is told the pattern of its class when it asks its configuration.
     */
    @Test
    public void groupPlaybacksGameTellsItsPageItsPattern() throws Exception {
        org.junit.Assume.assumeTrue(hasConstraintSolver());
        answers.put("/game", "{\"pageList\":[{\"id\":3,\"version\":1,\"previewPath\":\"\"}]}");
        for (int pattern : new int[]{11, 14}) {
            ActivityController<LivePlaybackActivity> controller = open(pattern, "", "{\"modules\":[{\"moduleId\":"
                    + "\"group3v3game.GroupGameDriver\",\"properties\":{\"get3v3CourseWare\":\"" + base() + "/game\"}}]}",
                    "{\"gotoClassTime\":0,\"event\":[{\"category\":146,\"beginTime\":3,\"endTime\":30,\"properties\":"
                    + "{\"packageId\":5,\"pageIds\":\"3\",\"coursewareId\":9,\"interactionId\":\"g1\",\"packageAttr\":\"1\"}}]}");
            LivePlaybackActivity activity = controller.get();
            try {
                controller(activity).doPlaying(3000, 60000);
                View window = activity.getWindow().getDecorView();
                idleUntil(() -> CoursewareRoom.find(window, Group3v3GamePager.class) != null);
                Group3v3GamePager page = CoursewareRoom.find(window, Group3v3GamePager.class);
                assertNotNull("pattern " + pattern, page);
                page.getStaticWeb().postMessage("{\"type\":\"getConfigData\"}", "*");
                android.webkit.WebView web = CoursewareRoom.find(page, android.webkit.WebView.class);
                idleUntil(() -> String.valueOf(org.robolectric.Shadows.shadowOf(web).getLastEvaluatedJavascript()).contains("postConfigData"));
                String sent = org.robolectric.Shadows.shadowOf(web).getLastEvaluatedJavascript();
                assertTrue("pattern " + pattern + ": " + sent, sent.contains("\"pattern\":" + pattern + ","));
            } finally {
                controller.pause().stop().destroy();
            }
        }
    }

    /**
     * The gesture interaction of the 3v3 (pattern 11) and the 1v6 (pattern 14) playbacks in class
     * (metadata 211 at 3 s) ends by itself once its autoStopSec has passed: the camera tip it shows
     * goes while the video is still within the interaction's time.
     */
    @Test
    public void groupPlaybacksGestureEndsAtItsAutoStop() throws Exception {
        org.junit.Assume.assumeTrue(hasConstraintSolver());
        for (int pattern : new int[]{11, 14}) {
            ActivityController<LivePlaybackActivity> controller = open(pattern, "\"liveStatus\":{\"streamMode\":1},",
                    "{\"modules\":[{\"moduleId\":\"gesture.AiGestureDriver\",\"properties\":{\"autoStopSec\":2}}]}",
                    "{\"gotoClassTime\":0,\"event\":[{\"category\":211,\"beginTime\":3,\"endTime\":30,\"properties\":"
                    + "{\"interactionId\":\"h1\"}}]}");
            LivePlaybackActivity activity = controller.get();
            try {
                controller(activity).doPlaying(3000, 60000);
                idleUntil(() -> activity.findViewById(R.id.tv_swift_flow_tip_change) != null);
                assertNotNull("pattern " + pattern, activity.findViewById(R.id.tv_swift_flow_tip_change));
                ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
                idleUntil(() -> activity.findViewById(R.id.tv_swift_flow_tip_change) == null);
                assertEquals("pattern " + pattern, null, activity.findViewById(R.id.tv_swift_flow_tip_change));
            } finally {
                controller.pause().stop().destroy();
            }
        }
    }

    /**
     * A playback whose class PK names the box's address but no result's: at the PK's box
     * (metadata 303) at 3 s the box is asked, as a won PK, and its chest shows; left unopened, after
     * its 5 s it shrinks to a small box at the room's right, which shows the chest's picture, and a
     * finger on it opens the chest.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w640dp-h360dp-land")
    public void playbacksClassPkBoxShowsWithoutAResultAddress() throws Exception {
        org.junit.Assume.assumeTrue(hasConstraintSolver());
        answers.put("/pk/box", "{\"gold\":15,\"message\":\"再接再厉\",\"title\":[]}");
        ActivityController<LivePlaybackActivity> controller = open(1, "", "{\"modules\":[{\"moduleId\":"
                + "\"classpk.ClassPKDriver\",\"properties\":{\"getPkBox\":\"" + base() + "/pk/box\"}}]}",
                "{\"gotoClassTime\":0,\"event\":[{\"category\":303,\"beginTime\":3,\"endTime\":30,\"properties\":"
                + "{\"interactionId\":\"k1\"}}]}");
        LivePlaybackActivity activity = controller.get();
        closeGuide(activity);
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        try {
            controller(activity).doPlaying(3000, 60000);
            View window = activity.getWindow().getDecorView();
            idleUntil(() -> {
                ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
                return CoursewareRoom.find(window, EntityClassPkBoxPager.class) != null;
            });
            EntityClassPkBoxPager chest = CoursewareRoom.find(window, EntityClassPkBoxPager.class);
            assertNotNull(asked.toString(), chest);
            assertEquals(1, new org.json.JSONObject(bodies.get("/pk/box")).getInt("winStat"));
            // past the chest's 5 s and its 1 s shrink
            idleUntil(() -> {
                ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
                return CoursewareRoom.find(window, SmallBoxView.class) != null;
            });
            SmallBoxView small = CoursewareRoom.find(window, SmallBoxView.class);
            assertNotNull(small);
            android.widget.ImageView box = small.findViewById(R.id.iv_small_box);
            assertTrue(box.isShown() && box.getDrawable() != null && box.getWidth() > 0);
            com.evrirex.base.live.framework.live.LiveRoomServer.tap(activity, box);
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            assertEquals(null, CoursewareRoom.find(window, SmallBoxView.class));
            assertTrue(chest.findViewById(R.id.treasure_base_open_lottie_view).isShown());
        } finally {
            controller.pause().stop().destroy();
            org.robolectric.shadows.ShadowChoreographer.setPaused(false);
        }
    }

    /**
     * A playback with a courseware question (metadata 106) at 3 s and another (152) at 6 s: as the
     * video reaches each, the courseware of that question is asked at the module's address.
     */
    @Test
    public void playbacksOpenTheirCoursewareQuestions() throws Exception {
        org.junit.Assume.assumeTrue(hasConstraintSolver());
        ActivityController<LivePlaybackActivity> controller = open(1, "", "{\"modules\":[{\"moduleId\":"
                + "\"futurecourseware.FutureCourseWareDriver\",\"properties\":{\"getCourseWare\":\"" + base() + "/courseware\"}}]}",
                "{\"gotoClassTime\":0,\"event\":[{\"category\":106,\"beginTime\":3,\"endTime\":5,\"properties\":"
                + "{\"packageId\":5,\"pageIds\":\"3\",\"coursewareId\":9,\"interactionId\":\"c1\"}},"
                + "{\"category\":152,\"beginTime\":6,\"endTime\":9,\"properties\":"
                + "{\"packageId\":6,\"pageIds\":\"4\",\"coursewareId\":10,\"interactionId\":\"c2\"}}]}");
        LivePlaybackActivity activity = controller.get();
        try {
            controller(activity).doPlaying(3000, 60000);
            idleUntil(() -> asked.contains("/courseware"));
            assertTrue(asked.toString(), asked.contains("/courseware") && bodies.get("/courseware").contains("c1"));
            controller(activity).doPlaying(6000, 60000);
            idleUntil(() -> bodies.get("/courseware").contains("c2"));
            assertTrue(bodies.get("/courseware"), bodies.get("/courseware").contains("c2"));
        } finally {
            controller.pause().stop().destroy();
        }
    }

    /**
     * The 3v3 group class's (11), the many-mic (53), the watch-together (54) and the old small-class
     * trial (9) playbacks entered from LiveVideoEnter on a 60-second recording: the playback's player
     * plays it by itself, its clock moves and, at 3 s, the courseware question (106) is asked.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w640dp-h360dp-land")
    public void newerPlaybacksPlayTheirRecordingAndItsEvents() throws Exception {
        org.junit.Assume.assumeTrue(hasConstraintSolver());
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource("f1"),
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(60000, 0));
        android.app.Activity caller = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        org.robolectric.Shadows.shadowOf(caller.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the app's newLiveConfig, as read at its start, sends these patterns to the new rooms (without it, 54 and 9 go to the old ones)
        Map<String, Object> configs = org.robolectric.util.ReflectionHelpers.getField(com.evrirex.common.business.PzcenterBll.getInstance(), "mCacheMap");
        configs.put("newLiveConfig", com.evrirex.lib.framework.utils.JsonUtil.jsonToObject("{\"isNewLive\":true,\"userNewLivePatterns\":"
                + "[\"11\",\"53\",\"54\",\"9\"]}", com.evrirex.parentsmeeting.modules.livebusiness.dispatch.NewLiveAbTestInfo.class));
        try {
            for (int pattern : new int[]{11, 53, 54, 9}) {
                asked.clear();
                // a pupil who has not watched it yet (the playback goes on where the last one left it)
                com.evrirex.common.sharedata.ShareDataManager.getInstance().put("f1_4321_LiveBack.last", 0L, 1);
                answer(pattern, "", "", "{\"modules\":[{\"moduleId\":\"futurecourseware.FutureCourseWareDriver\",\"properties\":"
                        + "{\"getCourseWare\":\"" + base() + "/courseware\"}}]}", "{\"gotoClassTime\":0,\"event\":[{\"category\":106,"
                        + "\"beginTime\":3,\"endTime\":5,\"properties\":{\"packageId\":5,\"pageIds\":\"3\",\"coursewareId\":9,\"interactionId\":\"c1\"}}]}");
                com.evrirex.parentsmeeting.modules.livevideo.LiveVideoEnter.dispatch(caller, "4321", "66", "55",
                        com.evrirex.parentsmeeting.modules.livevideo.LiveVideoEnter.RSTATUS_PLAYBACK, 0, null, null);
                idleUntil(() -> org.robolectric.Shadows.shadowOf(caller).peekNextStartedActivity() != null);
                ActivityController<LivePlaybackActivity> controller = open(org.robolectric.Shadows.shadowOf(caller).getNextStartedActivity());
                try {
                    idleUntil(() -> {
                        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
                        return asked.contains("/courseware");
                    });
                    android.widget.TextView time = controller.get().findViewById(R.id.tv_video_mediacontroller_controls_timecurrent);
                    assertTrue("pattern " + pattern + ": " + time.getText() + " " + asked, asked.contains("/courseware")
                            && !"00:00:00".contentEquals(time.getText()));
                } finally {
                    controller.pause().stop().destroy();
                }
            }
        } finally {
            configs.remove("newLiveConfig");
        }
    }

    /** Opens the recorded playback of the pattern, of a lesson not finished, whose rewards' points are asked at /points. */
    private ActivityController<LivePlaybackActivity> openWithRewards(int pattern) throws Exception {
        return open(pattern, "", "\"isFinishCourse\":false,", "{\"modules\":[{\"moduleId\":\"recordreward.Driver\",\"properties\":{"
                + "\"pointsGetURL\":\"" + base() + "/points\"}}]}", "{\"gotoClassTime\":0,\"event\":[]}");
    }

    /** Opens the playback room (pattern 1) as LiveVideoDispatcher does and waits for its metadata. */
    private ActivityController<LivePlaybackActivity> open() throws Exception {
        return open(1, "", "{\"plugins\":[]}", "{\"gotoClassTime\":0,\"event\":[{\"category\":1,\"ActionTs\":5,"
                + "\"beginTime\":5,\"endTime\":8,\"properties\":{}}]}");
    }

    /** As open above, on a recording of the duration (in milliseconds); skipped without the constraint solver. */
    private ActivityController<LivePlaybackActivity> open(int durationMs) throws Exception {
        org.junit.Assume.assumeTrue(hasConstraintSolver());
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource("f1"),
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(durationMs, 0));
        return open();
    }

    /**
     * Opens the playback of the half-body class (pattern 6) as a lesson in class, whose playback
     * chat (module 534) is fetched and sent at /chatGet and /chatSend and whose chat record is at
     * /chatRecord, from the class start at 100 s on.
     */
    private ActivityController<LivePlaybackActivity> openHalfBody() throws Exception {
        return open(6, "\"liveStatus\":{\"streamMode\":1},", "{\"modules\":[{\"moduleId\":\"534\",\"properties\":{"
                + "\"getMessage\":\"" + base() + "/chatGet\",\"sendMassage\":\"" + base() + "/chatSend\"}}]}",
                "{\"gotoClassTime\":100,\"event\":[]}");
    }

    /**
     * Opens the playback room of the pattern as LiveVideoDispatcher does (its enter answer starting
     * with enterStart) and waits for its metadata.
     */
    private ActivityController<LivePlaybackActivity> open(int pattern, String enterStart, String initModule, String metadata) throws Exception {
        return open(pattern, enterStart, "", initModule, metadata);
    }

    /** As open above, the enter answer's configs starting with configsStart. */
    private ActivityController<LivePlaybackActivity> open(int pattern, String enterStart, String configsStart, String initModule,
            String metadata) throws Exception {
        answer(pattern, enterStart, configsStart, initModule, metadata);

        Map<String, Object> params = new HashMap<>();
        params.put("planId", "4321");
        params.put("courseId", "55");
        params.put("stuCouId", "66");
        params.put("bizId", "3");
        params.put("videomode", "1");
        params.put("enterTime", String.valueOf(System.currentTimeMillis()));
        params.put("liveRoomType", "0");
        params.put("offset", "0");
        params.put("supportZeroSeek", "0");
        Bundle bundle = new Bundle();
        bundle.putString("liveParams", GsonUtils.toJson(params));
        return open(new Intent(RuntimeEnvironment.getApplication(), LivePlaybackActivity.class).putExtras(bundle));
    }

    /** Opens the playback room with the intent and waits for its metadata. */
    private ActivityController<LivePlaybackActivity> open(Intent intent) throws Exception {
        ActivityController<LivePlaybackActivity> controller = Robolectric.buildActivity(LivePlaybackActivity.class, intent).setup();
        LivePlayBackController playback = controller(controller.get());
        idleUntil(() -> playback.getMetaDataList() != null);
        return controller;
    }

    /** The server's answers for the playback of the pattern: enter (its answer and configs starting with these), modules, metadata. */
    private void answer(int pattern, String enterStart, String configsStart, String initModule, String metadata) {
        answers.put(LiveInterConfig.LIVE_PLAY_BACK_ENTER, "{" + enterStart + "\"planInfo\":{\"id\":\"4321\",\"bizId\":3,\"pattern\":"
                + pattern + ",\"liveTypeId\":\"3\",\"subjectIds\":[\"2\"],\"gradeIds\":[\"5\"]},"
                + "\"stuInfo\":{\"id\":\"1001\",\"psim\":{\"psId\":\"ps_1001\",\"psPwd\":\"pw\"}},\"courseInfo\":{\"classId\":\"77\",\"teamId\":\"8\"},"
                + "\"configs\":{" + configsStart + "\"appId\":\"app\",\"appKey\":\"key\",\"stuIrcId\":\"s_1001\","
                + "\"stuPlaybackIrcId\":\"p_1001\",\"ircRooms\":[\"#room1\"],\"fileId\":\"f1\","
                + "\"videoPath\":[\"" + base() + "/video.mp4\"]},"
                + "\"urls\":{\"initModuleUrl\":\"" + base() + "/initModule\",\"getMetadataUrl\":\""
                + base() + "/metadata\",\"getChatRecordUrl\":\"" + base() + "/chatRecord\"}}");
        answers.put("/initModule", initModule);
        answers.put("/metadata", metadata);
    }

    /** A new pupil's first finger in the playback: on the first-use guide's 知道了, which closes the guide. */
    private static void closeGuide(LivePlaybackActivity activity) throws InterruptedException {
        View window = activity.getWindow().getDecorView();
        idleUntil(() -> shownText(window, "知道了") != null);
        com.evrirex.base.live.framework.live.LiveRoomServer.tap(activity, shownText(window, "知道了"));
        idleUntil(() -> shownText(window, "知道了") == null);
        assertTrue(shownText(window, "知道了") == null);
    }

    /** Runs the main looper until done holds (answers come from other threads), 15 s at most. */
    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }

    private static LivePlayBackController controller(LivePlaybackActivity activity) throws Exception {
        java.lang.reflect.Field field = com.evrirex.base.live.framework.live.BaseLiveActivity.class.getDeclaredField("mLiveController");
        field.setAccessible(true);
        return (LivePlayBackController) field.get(activity);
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
