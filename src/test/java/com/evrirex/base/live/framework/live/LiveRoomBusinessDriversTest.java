package com.evrirex.base.live.framework.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evrirex.base.live.framework.http.LiveInterConfig;
import com.evrirex.base.live.framework.live.controller.BaseLiveController;
import com.evrirex.base.live.framework.playback.LivePlaybackActivity;
import com.evrirex.base.live.framework.plugin.pluginconfige.PluginConfData;
import com.evrirex.base.live.framework.plugin.pluginconfige.PluginConfHelp;
import com.evrirex.base.live.framework.irc.IrcController;
import com.evrirex.base.live.framework.utils.PluginConfFactory;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.entity.MyUserInfoEntity;
import com.evrirex.common.util.GsonUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.BusinessRooms;
import com.evrirex.parentsmeeting.modules.livebusiness.business.OldLiveRoom;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.CoursewareRoom;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.danmu.BarrageView;
import com.evrirex.parentsmeeting.modules.livevideo.LiveVideoEnter;
import com.tal100.chatsdk.ChatClient;
import com.tal100.chatsdk.PMDefs;

import androidx.recyclerview.widget.RecyclerView;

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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Live rooms of several patterns (1v6 recorded, full body, lecture, 3v3 recorded, multi-mic) and
 * playback rooms (1v6 and 3v3 recorded, full body, lecture, half body recorded, Youwang, multi-mic,
 * three-screen recorded, big class)
 * read their plugin configuration and load, by reflection, the business drivers it names: chat
 * interaction, gesture, group game, continue play, directional red package, audio call, big
 * question, votes, the common H5, the eye-distance check, marks and the playback media
 * controllers. Every such driver listed for the room is held by the room after init-module.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomBusinessDriversTest {
    private static final String PLUGIN = "com.evrirex.parentsmeeting.modules.livebusiness.plugin.";
    private static final String[] DRIVERS = {"audiocall.AudioCallDriver", "bigquestion.driver.BigQuestionLiveDriver",
            "bigquestion.driver.BigQuestionBackDriver", "commonh5.LiveNewCommonH5Driver",
            "commonh5.LiveNewCommonH5BackDriver", "continue_play.driver.ContinuePlayDriver",
            "continue_play_record.driver.ContinuePlayRecordDriver",
            "directional_redpackage.driver.DirectionalRedPackageDriver", "distance.FaceLandMarkDriver",
            "distance.FaceLandMark3V3Driver", "forumInteraction.ForumInteraction1v6Driver",
            "forumInteraction.ForumInteraction3v3Driver", "forumInteraction.ForumInteractionHalfDriver",
            "forumInteraction.ForumInteractionTriDriver", "gesture.AiGesture1v6Driver", "gesture.AiGesture1v6BackDriver",
            "gesture.AiGestureHalfDriver", "group3v3game.driver.Group1v6GameDriver", "group3v3game.driver.Group3v3GameDriver",
            "group3v3game.driver.Group3v3GameBackDriver", "group3v3game.driver.Group1v6GameBackDriver", "livevote.driver.LecVoteIrcDriver",
            "livevote.driver.LiveRecordVoteIrcDriver", "livevote.driver.LiveVoteIrcDriver",
            "livevote.driver.LiveVoteIrcBackDriver", "mark.driver.LiveMarkV2Driver", "mark.driver.LiveMarkBackV2Driver",
            "mediacontroller.Group1v6MediaControlLiveBackDriver", "mediacontroller.Group3v3MediaControlLiveBackDriver",
            "mediacontroller.HalfBodyMediaControlLiveBackDriver", "mediacontroller.LecMediaControlLiveBackDriver",
            "mediacontroller.LiveRecordMediaControlLiveBackDanmuDriver",
            "mediacontroller.MediaControlLiveBackDriver", "mediacontroller.RecordRewardHalfBodyMediaControlLiveBackDriver",
            "mediacontroller.TripleMediaControlLiveBackDriver", "mediacontroller.YWMediaControlLiveBackDriver",
            "futurecourseware.driver.FutureCourseWareDriver", "futurecourseware.driver.FutureCourseWare3v3Driver",
            "gamecourseware.GameCourseWareDriver", "teachinteraction.driver.InteractionCourseWareDriver",
            "teachinteraction.driver.InteractionCourseWareLiveBackDriver", "operationh5.OperationH5BackDriver",
            "nbcourseware.dirver.NbCourseWareLiveDriver", "nbcourseware.dirver.NbCourseWareBackDriver"};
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
    public void roomsLoadTheBusinessDriversTheirPatternsList() throws Exception {
        Map<String, Boolean> seen = new HashMap<>();
        // Live rooms first, then the playbacks.
        int[] patterns = {16, 2, 51, 15, 53, 16, 15, 2, 51, 10, 13, 53, 7, 1};
        for (int room = 0; room < patterns.length; room++) {
            boolean playback = room >= 5;
            int pattern = patterns[room];
            String enter = server.enterData(pattern, "43" + room);
            // A playback room goes on only when its recording exists.
            server.answer(playback ? LiveInterConfig.LIVE_PLAY_BACK_ENTER : LiveInterConfig.LIVE_ENTER, !playback ? enter
                    : enter.replace("\"ircRooms\":[", "\"fileId\":\"f1\",\"ircRooms\":["));
            // As the room's server does, the chat interaction's module gives its phrase library, the
            // vote's module its commit address and the mark's module its kinds of marks.
            server.answer("/initModule", "{\"modules\":[{\"moduleId\":\"forumInteraction.ForumInteractionDriver\","
                    + "\"properties\":{\"textLib\":[\"666\",\"1\"]}},{\"moduleId\":\"livevote.VoteIrcDriver\","
                    + "\"properties\":{\"commitVote\":\"" + server.base() + "/vote/commit\"}},"
                    + "{\"moduleId\":\"mark.MarkDriver\",\"properties\":{\"canInputContentConfig\":"
                    + "[{\"name\":\"重点\",\"type\":0,\"icon\":\"\"}]}}]}");
            Map<String, Object> params = new HashMap<>();
            params.put("planId", "43" + room);
            params.put("courseId", "55");
            params.put("stuCouId", "66");
            params.put("bizId", "3");
            params.put("enterTime", String.valueOf(System.currentTimeMillis()));
            params.put("pattern", String.valueOf(pattern));
            params.put("variety", "0");
            params.put("videomode", "1");
            Bundle bundle = new Bundle();
            bundle.putString("liveParams", GsonUtils.toJson(params));
            Class<? extends BaseLiveActivity> screen = playback ? LivePlaybackActivity.class : LiveActivity.class;
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtras(bundle);
            ActivityController<? extends BaseLiveActivity> controller = Robolectric.buildActivity(screen, intent).setup();
            BaseLiveController live = controller.get().mLiveController;
            long end = System.currentTimeMillis() + 15000;
            while (live.getActivePluginMap().isEmpty() && System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }
            ShadowLooper.idleMainLooper();
            for (PluginConfData conf : live.getPluginConfList()) {
                for (String driver : DRIVERS) {
                    if (conf.getClassName().equals(PLUGIN + driver)) {
                        assertTrue(pattern + " " + driver, live.getActivePluginMap().containsKey(PLUGIN + driver));
                        seen.put(driver, true);
                    }
                }
            }
            controller.pause().stop().destroy();
        }
        for (String driver : DRIVERS) {
            assertTrue(driver, seen.containsKey(driver));
        }
    }

    /**
     * A user opens a half-body live room (pattern 6), a 3v3 group class (11) and a half-body
     * playback (6) from LiveVideoEnter: the dispatcher asks the enter request for the pattern and
     * opens the room, whose server gives a module for each of its drivers. Every driver that the
     * room's configuration names loads and the lesson's creator shows; the half-body room offers its
     * hot words and a teacher's barrage shows on the screen.
     */
    @Test
    public void roomsOpenedFromTheEnterLoadEveryDriver() throws Exception {
        signInPupil();
        ActivityController<Activity> callerController = Robolectric.buildActivity(Activity.class).setup();
        Activity caller = callerController.get();
        shadowOf(caller.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        try {
            for (int room : new int[]{6, 11, -6}) {
                int pattern = Math.abs(room);
                String planId = "47" + pattern;
                String enter = server.enterData(pattern, planId).replace("\"pattern\"", "\"creatorId\":9,\"pattern\"");
                server.answer(room > 0 ? LiveInterConfig.LIVE_ENTER : LiveInterConfig.LIVE_PLAY_BACK_ENTER,
                        room > 0 ? enter : enter.replace("\"configs\":{", "\"configs\":{\"fileId\":\"f1\","));
                // The room's modules: the barrage and enter effects switched on, the chat phrases,
                // the vote's commit address, where the lesson's creator is described and where the
                // sign-in asks its status.
                Set<String> modules = new LinkedHashSet<>();
                List<PluginConfData> confs = PluginConfFactory.createPluginConfData(caller, pattern, room > 0 ? "live/" : "playback/");
                confs.addAll(PluginConfHelp.parsePluginConf(caller, room > 0 ? "live/公共插件配置.json" : "playback/回放公共插件配置.json"));
                for (PluginConfData conf : confs) {
                    modules.add("{\"moduleId\":\"" + conf.getModuleId() + "\",\"properties\":{\"switchOn\":\"1\","
                            + "\"barrageSwitchOn\":\"1\",\"preloadSwitchOn\":\"1\",\"textLib\":[\"666\"],"
                            + "\"commitVote\":\"" + server.base() + "/vote/commit\",\"creatorInfoUrl\":\"" + server.base() + "/creator\"}}");
                }
                modules.add("{\"moduleId\":\"1\",\"properties\":{\"getSignStatus\":\"" + server.base() + "/signStatus\"}}");
                server.answer("/initModule", "{\"modules\":[" + String.join(",", modules) + "]}");
                server.answer("/creator", "{\"creatorId\":\"9\",\"creatorName\":\"王老师\",\"fansNum\":\"12\"}");
                // (The dispatcher may have opened the last room twice: its permission check both
                // answers at once and reports the permission held.)
                while (shadowOf(caller).getNextStartedActivity() != null) {
                    ShadowLooper.idleMainLooper();
                }
                LiveVideoEnter.dispatch(caller, planId, "66", "55", room > 0 ? LiveVideoEnter.RSTATUS_LIVING
                        : LiveVideoEnter.RSTATUS_PLAYBACK, 0, null, null);
                Intent intent = waitFor(() -> shadowOf(caller).getNextStartedActivity());
                Class<? extends BaseLiveActivity> screen = room > 0 ? LiveActivity.class : LivePlaybackActivity.class;
                assertEquals(screen.getName(), intent.getComponent().getClassName());
                ActivityController<? extends BaseLiveActivity> controller = Robolectric.buildActivity(screen, intent).setup();
                BaseLiveController live = controller.get().mLiveController;
                waitFor(() -> live.getActivePluginMap().isEmpty() ? null : live);
                ShadowLooper.idleMainLooper();
                for (PluginConfData conf : live.getPluginConfList()) {
                    assertTrue(room + " " + conf.getClassName(), live.getActivePluginMap().containsKey(conf.getClassName()));
                }
                // The creator's head shows over the video.
                waitFor(() -> findText(controller.get().getWindow().getDecorView(), "王老师"));
                if (room == 6) {
                    // The hot-word bar under the video offers the room's hot words (the expression map's).
                    RecyclerView hotWords = controller.get().findViewById(R.id.rl_livevideo_halbody_hotword);
                    assertEquals(2, hotWords.getAdapter().getItemCount());
                    // The barrage row shows the teacher's words as they fly in.
                    ViewGroup barrage = (ViewGroup) LivePlayerRoomTest.find(controller.get().getWindow().getDecorView(), BarrageView.class);
                    List<View> shown = new ArrayList<>();
                    barrage.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                        @Override
                        public void onChildViewAdded(View parent, View child) {
                            shown.add(child);
                        }

                        @Override
                        public void onChildViewRemoved(View parent, View child) {
                        }
                    });
                    ChatClient teacher = new ChatClient();
                    teacher.init(RuntimeEnvironment.getApplication(), 2);
                    teacher.login("t_9", "key");
                    teacher.getRoomManager().joinChatRooms(Collections.singletonList("#room1"));
                    teacher.getRoomManager().sendRoomMessage(Collections.singletonList("#room1"),
                            "{\"type\":\"10117\",\"message\":\"大家好\",\"stuId\":0}",
                            IrcController.MessagePriority.MSG_PRIORITY_INFO);
                    waitFor(() -> shown.isEmpty() ? null : shown);
                    assertTrue(findText(shown.get(0), "大家好") != null);
                }
                controller.pause().stop().destroy();
            }
        } finally {
            closeAndSignOut(callerController);
        }
    }

    /**
     * The big class (pattern 1) in class on a wide landscape phone (780x360), its bar up: the
     * teacher's vote of six options lays them at the courseware's bottom, option A where the bar's
     * camera and video switches lie; a finger on A sends it, and when the teacher ends the vote the
     * result's numbers read light on its dark plate.
     */
    @Test
    @Config(qualifiers = "w780dp-h360dp-land")
    public void voteOptionOverTheBarTakesAFingerAndItsResultReads() throws Exception {
        ActivityController<LiveActivity> controller = openVoteRoom(1, "4364", "", "{\"option\":\"A\",\"gold\":11,\"energy\":5,"
                + "\"answerStat\":1,\"panel\":{\"pageStyle\":4,\"isComplete\":1,\"resultItems\":[{\"id\":1,\"name\":\"金币\","
                + "\"num\":11},{\"id\":2,\"name\":\"能量\",\"num\":5}]}}");
        try {
            LiveActivity room = controller.get();
            View window = room.getWindow().getDecorView();
            ChatClient teacher = teacherPastTheGuide(room);
            String vote = "{\"type\":\"vote\",\"vote\":{\"pub\":%s,\"interactId\":\"v1\",\"options\":{\"1\":{\"option\":\"A\"},"
                    + "\"2\":{\"option\":\"B\"},\"3\":{\"option\":\"C\"},\"4\":{\"option\":\"D\"},\"5\":{\"option\":\"E\"},"
                    + "\"6\":{\"option\":\"F\"}}}}";
            teacher.getRoomManager().sendRoomMessage(Collections.singletonList("#room1"), String.format(vote, "true"),
                    IrcController.MessagePriority.MSG_PRIORITY_INFO);
            OldLiveRoom.waitFor(() -> OldLiveRoom.shows(window, "A")
                    && OldLiveRoom.shown(window, R.id.live_business_shape_mediactr_bg_rl));
            LiveRoomServer.tap(room, OldLiveRoom.findText(window, "A"));
            OldLiveRoom.waitFor(() -> server.asked.contains("/vote/commit"));
            assertTrue(server.bodies.get(server.asked.indexOf("/vote/commit")).contains("\"option\":\"A\""));
            // the teacher ends the vote: the result shows the gold and energy won
            teacher.getRoomManager().sendRoomMessage(Collections.singletonList("#room1"), String.format(vote, "false"),
                    IrcController.MessagePriority.MSG_PRIORITY_INFO);
            OldLiveRoom.waitFor(() -> OldLiveRoom.shows(window, "+11") && OldLiveRoom.shows(window, "能量 +5"));
            for (String number : new String[]{"+11", "能量 +5"}) {
                int colour = ((TextView) OldLiveRoom.findText(window, number)).getCurrentTextColor();
                assertTrue(number, Color.red(colour) > 0xC0 && Color.green(colour) > 0xC0 && Color.blue(colour) > 0xC0);
            }
            teacher.logout("done");
        } finally {
            closeAndSignOut(controller);
        }
    }

    /**
     * The big class (pattern 1) on a landscape phone (640x360): the teacher's video lies in its own
     * frame over the whole courseware; when it cannot play, its words read light on the frame's dark
     * plate, and a finger on 重试 opens it again, 视频加载中 on the plate.
     */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void teachersVideoCoversTheCoursewareAndItsRetryTakesAFinger() throws Exception {
        server.answer(LiveInterConfig.LIVE_ENTER, server.enterData(1, "4366"));
        server.answer("/initModule", "{\"modules\":[]}");
        ActivityController<LiveActivity> controller = Robolectric.buildActivity(LiveActivity.class,
                LiveRoomServer.roomIntent(1, "4366")).setup();
        try {
            LiveActivity room = controller.get();
            View window = room.getWindow().getDecorView();
            ChatClient teacher = teacherPastTheGuide(room);
            String url = server.base() + "/v.mp4";
            teacher.getRoomManager().sendRoomMessage(Collections.singletonList("#room1"), "{\"type\":\"media_video\","
                    + "\"media_video\":{\"pub\":1,\"videoUrl\":\"" + url + "\"}}", IrcController.MessagePriority.MSG_PRIORITY_INFO);
            OldLiveRoom.waitFor(() -> OldLiveRoom.shows(window, "视频播放错误"));
            Rect courseware = new Rect();
            Rect video = new Rect();
            window.findViewById(R.id.fl_live_business_canvas_triple_screen_container).getGlobalVisibleRect(courseware);
            window.findViewById(R.id.fl_live_business_video_plugin_root).getGlobalVisibleRect(video);
            assertEquals(courseware, video);
            int colour = ((TextView) OldLiveRoom.findText(window, "视频播放错误")).getCurrentTextColor();
            assertTrue(Color.red(colour) > 0xC0 && Color.green(colour) > 0xC0 && Color.blue(colour) > 0xC0);
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
            LiveRoomServer.tap(room, window.findViewById(R.id.btn_live_business_video_plugin_retry));
            OldLiveRoom.waitFor(() -> OldLiveRoom.shows(window, "视频加载中") && !OldLiveRoom.shows(window, "视频播放错误"));
            teacher.logout("done");
        } finally {
            controller.pause().stop().destroy();
        }
    }

    /**
     * The three-screen recorded room (pattern 7) in class at 640x360, its module list naming no
     * statistics address: a finger on option A sends the vote, and the statistics asked for after
     * it, which cannot be asked, fail later, so the room's retry does not recurse and the room
     * stays with its options.
     */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void recordedRoomsVoteWithoutAStatisticsAddressKeepsTheRoom() throws Exception {
        ActivityController<LiveActivity> controller = openVoteRoom(7, "4365", "",
                "{\"option\":\"A\",\"gold\":11,\"energy\":5,\"answerStat\":1}");
        try {
            LiveActivity room = controller.get();
            View window = room.getWindow().getDecorView();
            ChatClient teacher = teacherPastTheGuide(room);
            teacher.getRoomManager().sendRoomMessage(Collections.singletonList("#room1"), "{\"type\":\"vote\",\"vote\":"
                    + "{\"pub\":true,\"interactId\":\"v1\",\"options\":{\"1\":{\"option\":\"A\"},\"2\":{\"option\":\"B\"}}}}",
                    IrcController.MessagePriority.MSG_PRIORITY_INFO);
            OldLiveRoom.waitFor(() -> OldLiveRoom.shows(window, "A"));
            LiveRoomServer.tap(room, OldLiveRoom.findText(window, "A"));
            OldLiveRoom.waitFor(() -> server.asked.contains("/vote/commit"));
            // the statistics are asked for 500 ms after the answer, and again on each failure
            long answered = android.os.SystemClock.uptimeMillis();
            OldLiveRoom.waitFor(() -> android.os.SystemClock.uptimeMillis() > answered + 2000, 100);
            assertTrue(!room.isFinishing() && OldLiveRoom.shows(window, "A") && OldLiveRoom.shows(window, "B"));
            teacher.logout("done");
        } finally {
            closeAndSignOut(controller);
        }
    }

    /**
     * The half-body room (pattern 6) on a landscape phone (640x360): a finger on the lesson
     * creator's head opens the creator's card in the middle of the room, its name, fans,
     * introduction and 关注 dark on the white card; a finger on 关注 asks to follow, and a finger
     * beside the card closes it.
     */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void creatorsHeadOpensTheCardWhoseFollowTakesAFinger() throws Exception {
        signInPupil();
        server.answer(LiveInterConfig.LIVE_ENTER, server.enterData(6, "4367").replace("\"pattern\"", "\"creatorId\":9,\"pattern\""));
        server.answer("/initModule", "{\"modules\":[{\"moduleId\":\"follow.FollowDriver\",\"properties\":{\"creatorInfoUrl\":\""
                + server.base() + "/creator\",\"creatorFollowUrl\":\"" + server.base() + "/follow\"}}]}");
        server.answer("/creator", "{\"creatorId\":\"9\",\"creatorName\":\"王老师\",\"fansNum\":\"12\",\"creatorIntroduction\":\"教了十年数学\"}");
        ActivityController<LiveActivity> controller = Robolectric.buildActivity(LiveActivity.class,
                LiveRoomServer.roomIntent(6, "4367")).setup();
        try {
            LiveActivity room = controller.get();
            View window = room.getWindow().getDecorView();
            ChatClient teacher = teacherPastTheGuide(room);
            OldLiveRoom.waitFor(() -> OldLiveRoom.shows(window, "王老师"));
            LiveRoomServer.tap(room, OldLiveRoom.findText(window, "王老师"));
            OldLiveRoom.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
            android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            OldLiveRoom.waitFor(() -> popup.isShowing() && OldLiveRoom.shows(popup.getContentView(), "教了十年数学"));
            View card = popup.getContentView().getRootView();
            Rect room640 = new Rect(0, 0, window.getWidth(), window.getHeight());
            for (String text : new String[]{"王老师", "12", "教了十年数学", "关注"}) {
                TextView shown = (TextView) OldLiveRoom.findText(card, text);
                Rect at = BusinessRooms.shownRect(shown);
                int colour = shown.getCurrentTextColor();
                assertTrue(text + " " + at, room640.contains(at) && (text.equals("关注")
                        ? Color.luminance(colour) > 0.9 : Color.luminance(colour) < 0.5));
            }
            assertTrue(BusinessRooms.shownRect(card.findViewById(R.id.iv_pop_creator_avatar_land)).width() > 0);
            LiveRoomServer.tap(card, OldLiveRoom.findText(card, "关注"));
            OldLiveRoom.waitFor(() -> server.asked.contains("/follow"));
            long now = android.os.SystemClock.uptimeMillis();
            card.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
            card.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, 10, 10, 0));
            OldLiveRoom.waitFor(() -> !popup.isShowing());
            teacher.logout("done");
        } finally {
            closeAndSignOut(controller);
        }
    }

    /**
     * The half-body room (pattern 6, in training) on a landscape phone: the tutor's danmu topic
     * without voice opens the barrage's keyboard input at the foot of the room; the signed-in
     * pupil types in it, and a finger on 发送 sends the words to the module's upload address.
     */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void voiceBarrageTakesTypedWordsAndSendsThemUnderAFinger() throws Exception {
        signInPupil();
        server.answer(LiveInterConfig.LIVE_ENTER, server.enterData(6, "4368"));
        server.answer("/initModule", "{\"modules\":[{\"moduleId\":\"voicebarrage.VoiceBarrageDriver\",\"properties\":"
                + "{\"barrageUpload\":\"" + server.base() + "/barrage/upload\"}}]}");
        server.answer("/barrage/upload", "{\"energy\":1}");
        ActivityController<LiveActivity> controller = Robolectric.buildActivity(LiveActivity.class,
                LiveRoomServer.roomIntent(6, "4368")).setup();
        try {
            LiveActivity room = controller.get();
            ChatClient teacher = teacherPastTheGuide(room);
            PMDefs.RoomDataElement topic = new PMDefs.RoomDataElement();
            topic.value = "{\"danmu_f\":{\"status\":\"1\",\"interactId\":\"v3\",\"unSupportVoice\":1}}";
            teacher.getRoomManager().setRoomData("#room1", new HashMap<>(Collections.singletonMap("danmu_f", topic)));
            View send = waitFor(() -> room.findViewById(R.id.tv_livebusiness_voicebarrage_send) != null
                    && room.findViewById(R.id.tv_livebusiness_voicebarrage_send).isShown()
                    ? room.findViewById(R.id.tv_livebusiness_voicebarrage_send) : null);
            EditText input = room.findViewById(R.id.et_livebusiness_voicebarrage_input);
            LiveRoomServer.tap(room, input);
            input.setText("加油");
            ShadowLooper.idleMainLooper();
            View window = room.getWindow().getDecorView();
            Rect text = BusinessRooms.shownRect(input);
            Rect word = BusinessRooms.shownRect(send);
            assertTrue(text + " " + word, new Rect(0, 0, window.getWidth(), window.getHeight()).contains(word)
                    && text.right <= word.left && text.top > window.getHeight() / 2);
            LiveRoomServer.tap(room, send);
            waitFor(() -> server.asked.contains("/barrage/upload") ? true : null);
            String sent = java.net.URLDecoder.decode(server.bodies.get(server.asked.indexOf("/barrage/upload")), "UTF-8");
            assertTrue(sent, sent.contains("加油"));
            teacher.logout("done");
        } finally {
            closeAndSignOut(controller);
        }
    }

    /**
     * The multi-mic room (pattern 53, in training) at 640x360: the tutor opens the audio call and
     * puts two pupils on the mic; the call's bar lays their rows side by side in the room, each with
     * the pupil's name and his voice's wave.
     */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void audioCallRowsShowThePupilsOnTheMicByNameAndWave() throws Exception {
        signInPupil();
        server.answer(LiveInterConfig.LIVE_ENTER, server.enterData(53, "4372"));
        server.answer("/initModule", "{\"modules\":[]}");
        ActivityController<LiveActivity> controller = Robolectric.buildActivity(LiveActivity.class,
                LiveRoomServer.roomIntent(53, "4372")).setup();
        try {
            LiveActivity room = controller.get();
            View window = room.getWindow().getDecorView();
            ChatClient tutor = OldLiveRoom.teacher(room, "t_9");
            for (String notice : new String[]{"\"status\":1", "\"status\":4,\"data\":[{\"id\":2001,\"name\":\"学生乙\","
                    + "\"isOnMic\":true},{\"id\":2002,\"name\":\"学生丙\",\"isOnMic\":true}]"}) {
                tutor.getRoomManager().sendRoomMessage(Collections.singletonList("#room1"), "{\"type\":\"link_mic_notice\","
                        + "\"from\":\"f\",\"interactId\":\"a1\"," + notice + "}", IrcController.MessagePriority.MSG_PRIORITY_INFO);
            }
            OldLiveRoom.waitFor(() -> OldLiveRoom.shows(window, "学生乙") && OldLiveRoom.shows(window, "学生丙"));
            ViewGroup rows = window.findViewById(R.id.rv_livebusiness_agora_chat_users);
            Rect inWindow = new Rect(0, 0, window.getWidth(), window.getHeight());
            int right = 0;
            for (String name : new String[]{"学生乙", "学生丙"}) {
                View row = OldLiveRoom.findText(rows, name);
                while (row.getParent() != rows) {
                    row = (View) row.getParent();
                }
                View wave = row.findViewById(R.id.swv_livebusiness_agora_chat_sound_wave);
                Rect at = BusinessRooms.shownRect(row);
                assertTrue(name + " " + at, inWindow.contains(at) && at.left >= right && wave.isShown()
                        && CoursewareRoom.liesIn(wave, (ViewGroup) row) && CoursewareRoom.liesIn(OldLiveRoom.findText(row, name), (ViewGroup) row));
                right = at.right;
            }
            tutor.logout("done");
        } finally {
            closeAndSignOut(controller);
        }
    }

    /**
     * The room of the pattern, in class, for pupil 1001, its module list naming the vote's commit
     * address, which answers commit, and the further properties; opened.
     */
    private ActivityController<LiveActivity> openVoteRoom(int pattern, String planId, String properties, String commit)
            throws Exception {
        signInPupil();
        server.answer(LiveInterConfig.LIVE_ENTER, server.enterData(pattern, planId).replaceFirst("\\{", "{\"liveStatus\":{\"streamMode\":1},"));
        server.answer("/initModule", "{\"modules\":[{\"moduleId\":\"livevote.VoteIrcDriver\","
                + "\"properties\":{\"commitVote\":\"" + server.base() + "/vote/commit\"" + properties + "}}]}");
        server.answer("/vote/commit", commit);
        // the teacher's stream plays, as in a class (a failed one puts the player's 重试 in the room's middle)
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(60000, 0));
        return Robolectric.buildActivity(LiveActivity.class, LiveRoomServer.roomIntent(pattern, planId)).setup();
    }

    /**
     * The newer vote in the big class (1), the half-body room (6), the recorded three-screen room (7)
     * at 640x360 and the new recorded room (19) at 780x360, in class: while the vote is open, and in
     * the recorded rooms while its statistics show, no opaque plate lies over the courseware; at 780
     * the bar's danmaku switch shows through the statistics and takes a finger; and when the teacher
     * ends the vote the result's numbers show with nothing drawn over them.
     */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void voteLeavesTheCoursewareInSightAndItsResultOnTop() throws Exception {
        String commit = "{\"option\":\"A\",\"gold\":11,\"energy\":5,\"answerStat\":1,\"panel\":{\"pageStyle\":4,"
                + "\"isComplete\":1,\"resultItems\":[{\"id\":1,\"name\":\"金币\",\"num\":11},{\"id\":2,\"name\":\"能量\",\"num\":5}]}}";
        server.answer("/vote/statistics", "{\"statistics\":[{\"option\":\"A\",\"percent\":100}]}");
        // Frames come only as the clock moves: the vote's running bars would move a self-driving
        // choreographer's clock past the result's stay within one step.
        ShadowChoreographer.setPaused(true);
        try {
            for (int pattern : new int[]{1, 6, 7, 19}) {
                server.asked.clear();
                RuntimeEnvironment.setQualifiers(pattern == 19 ? "w780dp-h360dp-land" : "w640dp-h360dp-land");
                ActivityController<LiveActivity> controller = openVoteRoom(pattern, "438" + pattern,
                        ",\"getVoteStatistics\":\"" + server.base() + "/vote/statistics\"", commit);
                try {
                    LiveActivity room = controller.get();
                    View window = room.getWindow().getDecorView();
                    ChatClient teacher = teacherPastTheGuide(room);
                    String vote = "{\"type\":\"vote\",\"vote\":{\"pub\":%s,\"interactId\":\"v" + pattern
                            + "\",\"options\":{\"1\":{\"option\":\"A\"},\"2\":{\"option\":\"B\"}}}}";
                    teacher.getRoomManager().sendRoomMessage(Collections.singletonList("#room1"), String.format(vote, "true"),
                            IrcController.MessagePriority.MSG_PRIORITY_INFO);
                    OldLiveRoom.waitFor(() -> OldLiveRoom.shows(window, "A"));
                    assertInSight(room, window.findViewById(R.id.live_ppt_canvas_anchor_point), pattern);
                    LiveRoomServer.tap(room, OldLiveRoom.findText(window, "A"));
                    OldLiveRoom.waitFor(() -> server.asked.contains("/vote/commit"));
                    // the recorded rooms ask for the statistics once the answer's gold is in, and
                    // show them on their plate: the teacher ends the vote after that, as a class does
                    OldLiveRoom.waitFor(() -> pattern < 7 || OldLiveRoom.shows(window, "100%"));
                    assertInSight(room, window.findViewById(R.id.live_ppt_canvas_anchor_point), pattern);
                    if (pattern == 19) {
                        // at 780 the plate reaches under the bar: once the bar has slid away, a finger
                        // on the plate brings it up, its danmaku switch shows through and takes a finger
                        View danmaku = window.findViewById(R.id.iv_livebusiness_bottom_danmuopen);
                        Rect seen = new Rect();
                        OldLiveRoom.waitFor(() -> !danmaku.getGlobalVisibleRect(seen), 100);
                        LiveRoomServer.tap(room, window.findViewById(R.id.live_ppt_canvas_anchor_point));
                        OldLiveRoom.waitFor(() -> danmaku.getGlobalVisibleRect(seen) && seen.height() == danmaku.getHeight());
                        assertInSight(room, danmaku, pattern);
                        LiveRoomServer.tap(room, danmaku);
                        OldLiveRoom.waitFor(() -> OldLiveRoom.shows(window, "发弹幕"));
                    }
                    teacher.getRoomManager().sendRoomMessage(Collections.singletonList("#room1"), String.format(vote, "false"),
                            IrcController.MessagePriority.MSG_PRIORITY_INFO);
                    // once the result has grown to its size, nothing that shows is drawn over its numbers
                    OldLiveRoom.waitFor(() -> OldLiveRoom.shows(window, "+11") && OldLiveRoom.shows(window, "能量 +5")
                            && window.findViewById(R.id.rl_result_view).getScaleX() == 1f);
                    for (String number : new String[]{"+11", "能量 +5"}) {
                        Rect at = new Rect();
                        OldLiveRoom.findText(window, number).getGlobalVisibleRect(at);
                        for (View over : drawnOver(room, OldLiveRoom.findText(window, number))) {
                            Rect drawn = new Rect();
                            assertTrue(pattern + " " + number + " " + over, !over.getGlobalVisibleRect(drawn) || !Rect.intersects(at, drawn)
                                    || !draws(over));
                        }
                    }
                    teacher.logout("done");
                } finally {
                    controller.pause().stop().destroy();
                }
            }
        } finally {
            ShadowChoreographer.setPaused(false);
            UserBll.getInstance().clearMyUserInfo();
        }
    }

    /** The view's middle: no shown view drawn over it paints an opaque plate. */
    private static void assertInSight(LiveActivity room, View view, int pattern) {
        Rect shown = new Rect();
        view.getGlobalVisibleRect(shown);
        for (View over : drawnOver(room, view)) {
            Rect at = new Rect();
            assertTrue(pattern + " " + over, !over.getGlobalVisibleRect(at) || !at.contains(shown.centerX(), shown.centerY())
                    || over.getBackground() == null || over.getBackground().getOpacity() != PixelFormat.OPAQUE);
        }
    }

    /** Signs pupil 1001 in as the app's user. */
    private static void signInPupil() {
        MyUserInfoEntity user = new MyUserInfoEntity();
        user.setStuId("1001");
        UserBll.getInstance().saveMyUserInfo(user);
    }

    /** Closes the activity and signs the pupil out again. */
    private static void closeAndSignOut(ActivityController<?> controller) {
        controller.pause().stop().destroy();
        UserBll.getInstance().clearMyUserInfo();
    }

    /** Closes the room's first-use guide with a finger on 知道了; the teacher t_9, in the room's chat. */
    private static ChatClient teacherPastTheGuide(LiveActivity room) throws Exception {
        View window = room.getWindow().getDecorView();
        OldLiveRoom.waitFor(() -> OldLiveRoom.shows(window, "知道了"));
        LiveRoomServer.tap(room, OldLiveRoom.findText(window, "知道了"));
        OldLiveRoom.waitFor(() -> !OldLiveRoom.shows(window, "知道了"));
        return OldLiveRoom.teacher(room, "t_9");
    }

    /** Whether the view paints anything of its own: a background, a text, a picture, or what a custom view draws. */
    private static boolean draws(View view) {
        if (view.getBackground() != null && view.getBackground().getOpacity() != PixelFormat.TRANSPARENT) {
            return true;
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText().length() > 0;
        }
        if (view instanceof android.widget.ImageView) {
            return ((android.widget.ImageView) view).getDrawable() != null;
        }
        return !(view instanceof ViewGroup) && view.getClass() != View.class;
    }

    /** The shown views of the room's window drawn after the view. */
    private static List<View> drawnOver(Activity room, View view) {
        List<View> order = new ArrayList<>();
        LiveRoomServer.drawingOrder(room.getWindow().getDecorView(), order);
        return order.subList(order.indexOf(view) + 1, order.size());
    }

    /** The text view under view whose text holds text, or null. */
    private static View findText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static <T> T waitFor(java.util.concurrent.Callable<T> check) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        T found;
        while ((found = check.call()) == null) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        return found;
    }
}
