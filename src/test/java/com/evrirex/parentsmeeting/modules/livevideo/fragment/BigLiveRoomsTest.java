package com.evrirex.parentsmeeting.modules.livevideo.fragment;

import static com.evrirex.parentsmeeting.modules.livebusiness.business.OldLiveRoom.findText;
import static com.evrirex.parentsmeeting.modules.livebusiness.business.OldLiveRoom.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrirex.base.live.framework.http.LiveInterConfig;
import com.evrirex.base.live.framework.live.LiveRoomServer;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.entity.MyUserInfoEntity;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.bll.GroupClass1v2ActionProxy;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.bll.IAchievementAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.BusinessRooms;
import com.evrirex.parentsmeeting.modules.livebusiness.business.OldLiveRoom;
import com.evrirex.parentsmeeting.modules.livebusiness.business.countdown.driver.CountdownDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.business.mark.driver.MarkPlayBackDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.business.playthevideo.driver.PlayTheVideoDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.GroupClassAction;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.LiveBusinessBackFragment;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.LiveBusinessNewRecordBackFragment;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.LiveBusinessVideoManyPeopleBackFragment;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.LiveBusinessFragment;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.LiveBusinessHalfBodyFragment;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.LiveBusinessHalfBodyRecordedLiveFragment;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.LiveBusinessRecordedLiveFragment;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.VerticalLiveFragment;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.LiveBusiness1v2BackFragment;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.LiveBusiness1v2Fragment;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.LiveBusiness3V3ThreeFragment;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.LiveBusinessGroupClassFragment;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.LiveBusinessVideoManyPeopleFragment2;
import com.evrirex.parentsmeeting.modules.livebusiness.liveroom.studytogether.LiveBusinesssTogetherFragment;
import com.evrirex.parentsmeeting.modules.livevideo.LiveVideoEnter;
import com.evrirex.parentsmeeting.modules.livevideo.R;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoLivePlayBackEntity;
import com.evrirex.parentsmeeting.module.videoplayer.media.PlayerService;
import com.evrirex.parentsmeeting.module.videoplayer.media.VPlayerCallBack;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.manager.LiveRoomDataManager;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.videochat.business.VPlayerListenerReg;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BasePlayerFragment;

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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Opens the older big-class rooms the way their callers do (BigLiveVideoActivity.intentTo with the
 * bundle SoundWavesTool reads, BigLiveBackVideoActivity.intentTo for a playback), with the enter
 * answers from a server on 127.0.0.1: each room asks its enter request, takes the room's pattern
 * into the intent, saves the room data and builds its page under "liveVideo" in the content view:
 * the business page (livebusiness/enter) that getFragment chooses for the room type and pattern.
 */
@RunWith(RobolectricTestRunner.class)
public class BigLiveRoomsTest {
    private LiveRoomServer server;
    private String oldHost;
    private ActivityController<Activity> callerController;
    private Activity caller;
    /** What the playbacks' enter answer adds to its configs. */
    private String playbackConfigs = "";
    /** What the study centre's plan adds (its room type). */
    private String studyCentrePlan = "";
    /** The live rooms opened, destroyed after the test as a device destroys a finished room. */
    private final List<ActivityController<?>> rooms = new java.util.ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new LiveRoomServer();
        oldHost = LiveInterConfig.HTTP_HOST;
        LiveInterConfig.HTTP_HOST = server.base();
        MyUserInfoEntity user = new MyUserInfoEntity();
        user.setStuId("1001");
        user.setTalToken("token-1001");
        UserBll.getInstance().saveMyUserInfo(user);
        // Frames come at the vsync cadence as the clock moves: the vertical room's guide hand
        // animates without end, and a choreographer that moves the clock itself would draw it
        // for ever within one step.
        ShadowChoreographer.setPaused(true);
        callerController = Robolectric.buildActivity(Activity.class).setup();
        caller = callerController.get();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> room : rooms) {
            room.pause().stop().destroy();
        }
        callerController.pause().stop().destroy();
        LiveInterConfig.HTTP_HOST = oldHost;
        UserBll.getInstance().clearMyUserInfo();
        server.stop();
    }

    @Test
    public void liveRoomEntersWithTheServersPattern() throws Exception {
        BigLiveVideoActivity room = enterLiveRoom(BigLiveVideoActivity.class, 1, "4321");
        // The enter answer's pattern is written into the intent, where getFragment reads it.
        assertEquals(1, room.getIntent().getIntExtra("pattern", -1));
        assertSame(LiveBusinessFragment.class, room.liveVideoFragmentBase.getClass());
        LiveGetInfo info = LiveRoomDataManager.getInstance().getLiveInfo(3, "1001", "4321");
        assertNotNull(info);
        assertEquals("4321", info.getId());
        assertTrue(info.isInitCmpl());
        // The page sits in the room's content view and the loading view is gone.
        ViewGroup content = room.findViewById(R.id.rl_course_video_contentview);
        assertSame(room.liveVideoFragmentBase.getView().getParent(), content);
        assertEquals(0, ((ViewGroup) room.findViewById(R.id.fl_biglive_enter_loading)).getChildCount());
        assertSame(room.liveVideoFragmentBase, room.getFragmentManager().findFragmentByTag("liveVideo"));
    }

    @Test
    public void halfBodyRoomShowsItsPage() throws Exception {
        BigLiveVideoActivity halfBody = enterLiveRoom(BigLiveVideoActivity.class, 6, "4323");
        assertSame(LiveBusinessHalfBodyFragment.class, halfBody.liveVideoFragmentBase.getClass());
    }

    @Test
    public void verticalRoomShowsItsPage() throws Exception {
        BigLiveVideoActivity vertical = enterLiveRoom(VerticalLiveVideoActivity.class, 1, "4324");
        assertSame(VerticalLiveFragment.class, vertical.liveVideoFragmentBase.getClass());
    }

    @Test
    public void oneToTwoRoomTakesItsGroupActions() throws Exception {
        BigLiveVideoActivity room = enterLiveRoom(BigLiveVideoActivity.class, 8, "4325");
        assertSame(LiveBusiness1v2Fragment.class, room.liveVideoFragmentBase.getClass());
        // The module list holds the 1v2 group class (200): the room's achievements and group
        // actions go to the group class.
        waitFor(() -> ProxUtil.getProxUtil().get(room, IAchievementAction.class) != null);
        assertTrue(ProxUtil.getProxUtil().get(room, IAchievementAction.class) instanceof GroupClass1v2ActionProxy);
        assertTrue(ProxUtil.getProxUtil().get(room, GroupClassAction.class) instanceof GroupClass1v2ActionProxy);
    }

    @Test
    public void groupClassRoomLoadsItsBusinesses() throws Exception {
        assertLoads(enterLiveRoom(BigLiveVideoActivity.class, 11, "4326"), LiveBusinessGroupClassFragment.class);
    }

    @Test
    public void oneToSixRoomLoadsItsBusinesses() throws Exception {
        assertLoads(enterLiveRoom(BigLiveVideoActivity.class, 14, "4327"), LiveBusiness3V3ThreeFragment.class);
    }

    @Test
    public void manyPeopleRoomLoadsItsBusinesses() throws Exception {
        assertLoads(enterLiveRoom(BigLiveVideoActivity.class, 53, "4328"), LiveBusinessVideoManyPeopleFragment2.class);
    }

    @Test
    public void togetherRoomLoadsItsBusinesses() throws Exception {
        assertLoads(enterLiveRoom(BigLiveVideoActivity.class, 54, "4329"), LiveBusinesssTogetherFragment.class);
    }

    /**
     * The room shows its page, which loads the base businesses (the count-down) and those that the
     * server's module list names (235: playing a video to the class).
     */
    private void assertLoads(BigLiveVideoActivity room, Class<?> page) throws Exception {
        assertSame(page, room.liveVideoFragmentBase.getClass());
        List<LiveBaseBll> blls = ((LiveFragmentBase) room.liveVideoFragmentBase).mLiveBll.getBusinessBlls();
        waitFor(() -> blls.stream().anyMatch(b -> b instanceof PlayTheVideoDriver));
        assertTrue(server.asked.contains("/initModule"));
        assertTrue(blls.stream().anyMatch(b -> b instanceof CountdownDriver));
    }

    @Test
    public void teacherPlaysAVideoAndTheLikeButtonShows() throws Exception {
        BigLiveVideoActivity room = enterLiveRoom(BigLiveVideoActivity.class, 1, "2905");
        List<LiveBaseBll> blls = ((LiveFragmentBase) room.liveVideoFragmentBase).mLiveBll.getBusinessBlls();
        waitFor(() -> blls.stream().anyMatch(b -> b instanceof PlayTheVideoDriver));
        com.tal100.chatsdk.ChatClient teacher = OldLiveRoom.teacher(room);
        try {
            OldLiveRoom.send(teacher, "{\"type\":170,\"pub\":true,\"interactId\":\"v1\",\"itemId\":\"9\"}");
            waitFor(() -> OldLiveRoom.shown(room.getWindow().getDecorView(),
                    com.evrirex.parentsmeeting.modules.livebusiness.R.id.iv_live_business_play_the_video_show_icon));
        } finally {
            teacher.logout("end");
            room.finish();
        }
    }

    @Test
    public void streamFailingOfflineShowsTheNetworkTip() throws Exception {
        BigLiveVideoActivity room = enterLiveRoom(BigLiveVideoActivity.class, 1, "4331");
        // The device goes offline and the room's player reports that the stream failed (-100).
        shadowOf((ConnectivityManager) room.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        String url = "http://127.0.0.1/live/4331.flv";
        ShadowMediaPlayer.MediaInfo stream = new ShadowMediaPlayer.MediaInfo(60000, 0);
        stream.scheduleErrorAtOffset(100, -100, 404);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), stream);
        ProxUtil.getProxUtil().get(room, BasePlayerFragment.class).getPlayer().playFile(url, 0);
        TextView state = room.findViewById(R.id.live_business_tv_video_state);
        waitFor(() -> "网络异常，请检查网络".contentEquals(state.getText()));
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void screenShotOnTheBarTakesThePicture() throws Exception {
        BigLiveVideoActivity room = playingWithItsBar(1, "4333");
        android.view.View shot = room.findViewById(
                com.evrirex.parentsmeeting.modules.livebusiness.R.id.live_business_fl_screen_shot_container);
        LiveRoomServer.tap(room, shot);
        // the room's picture goes to the gallery (which under the test host takes no file: Java 17
        // keeps Robolectric from closing its descriptor)
        waitFor(() -> OldLiveRoom.toastShows("截图已保存至相册") || OldLiveRoom.toastShows("截图保存失败"));
    }

    /**
     * A recorded half-high lesson (pattern 19), whose chat plays as danmu, on a landscape phone: in class its
     * bar lies at the bottom with 截屏 and 弹幕 side by side, and a finger on 截屏 takes the picture.
     */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void danmuRoomsBarShowsItsItemsInARow() throws Exception {
        BigLiveVideoActivity room = playingWithItsBar(19, "4335");
        int[] shotAt = new int[2];
        int[] danmuAt = new int[2];
        android.view.View danmu = findText(room.getWindow().getDecorView(), "弹幕");
        android.view.View shot = findText(room.getWindow().getDecorView(), "截屏");
        assertTrue(danmu.isShown());
        shot.getLocationInWindow(shotAt);
        danmu.getLocationInWindow(danmuAt);
        assertEquals(shotAt[1], danmuAt[1]);
        assertTrue(danmuAt[0] > shotAt[0] && shotAt[1] > room.getWindow().getDecorView().getHeight() / 2);
        LiveRoomServer.tap(room, shot);
        waitFor(() -> OldLiveRoom.toastShows("截图已保存至相册") || OldLiveRoom.toastShows("截图保存失败"));
    }

    /**
     * The accompany triple record (pattern 44) in class on a wider phone: its bar shows 弹幕 and the
     * chat's 全部消息 side by side in one row.
     */
    @Test
    @Config(qualifiers = "w780dp-h360dp-land")
    public void accompanyTripleRecordsBarShowsDanmuBesideTheMessageType() throws Exception {
        BigLiveVideoActivity room = playingWithItsBar(44, "4336");
        View window = room.getWindow().getDecorView();
        waitFor(() -> OldLiveRoom.shows(window, "弹幕") && OldLiveRoom.shows(window, "全部消息"));
        Rect danmu = BusinessRooms.shownRect(findText(window, "弹幕"));
        Rect all = BusinessRooms.shownRect(findText(window, "全部消息"));
        assertTrue(danmu + " " + all, danmu.right <= all.left && Math.abs(danmu.centerY() - all.centerY()) <= 1);
    }

    /** The big room on a landscape phone before its stream opens: a finger on the bar's back leaves the room. */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void backLeavesTheRoomBeforeTheStreamOpens() throws Exception {
        BigLiveVideoActivity room = enterLiveRoom(BigLiveVideoActivity.class, 1, "4334");
        waitFor(() -> OldLiveRoom.shown(room.getWindow().getDecorView(), R.id.iv_video_mediacontroller_back));
        LiveRoomServer.tap(room, room.findViewById(R.id.iv_video_mediacontroller_back));
        waitFor(room::isFinishing);
    }

    /** Opens the big room of the pattern, plays its stream and waits until its bar shows 截屏. */
    private BigLiveVideoActivity playingWithItsBar(int pattern, String planId) throws Exception {
        BigLiveVideoActivity room = enterLiveRoom(BigLiveVideoActivity.class, pattern, planId);
        // the bar's buttons of the modules (the list may come after the page)
        waitFor(() -> OldLiveRoom.modulesIn(room));
        String url = "http://127.0.0.1/live/" + planId + ".flv";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        ProxUtil.getProxUtil().get(room, BasePlayerFragment.class).getPlayer().playFile(url, 0);
        // the bar shows as the stream opens
        waitFor(() -> OldLiveRoom.shows(room.getWindow().getDecorView(), "截屏"));
        return room;
    }

    /** Opens the room as its intentTo does, goes on over mobile data and waits for its page. */
    private <T extends BigLiveVideoActivity> T enterLiveRoom(Class<T> type, int pattern, String planId)
            throws Exception {
        // The class is on: the teacher teaches (mode in-class).
        server.answer("/initModule", "{\"plugins\":[{\"moduleId\":200},{\"moduleId\":235}]}");
        server.answer(LiveInterConfig.LIVE_ENTER, server.enterData(pattern, planId)
                .replace("\"subPattern\"", "\"mode\":\"in-class\",\"subPattern\""));
        Bundle bundle = OldLiveRoom.roomBundle(planId);
        // The half-body and common rooms check the camera and microphone before entering.
        shadowOf(caller.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (type == VerticalLiveVideoActivity.class) {
            VerticalLiveVideoActivity.intentTo(caller, bundle);
        } else {
            BigLiveVideoActivity.intentTo(caller, bundle);
        }
        return openRoom(type, shadowOf(caller).getNextStartedActivity(), pattern);
    }

    /** Opens the room of the intent, goes on over mobile data and waits for its page. */
    private <T extends BigLiveVideoActivity> T openRoom(Class<T> type, Intent intent, int pattern) throws Exception {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ShadowDialog.reset();
        server.asked.clear();
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        rooms.add(controller);
        T room = controller.get();
        // The test device is on mobile data: the room asks first and enters once the user goes on.
        // The question shows on the first drawn frame.
        waitFor(() -> {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            return ShadowDialog.getLatestDialog() != null;
        });
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(server.asked.isEmpty());
        findText(ask.getWindow().getDecorView(), "继续").performClick();
        waitFor(() -> room.liveVideoFragmentBase != null && room.liveVideoFragmentBase.isAdded());
        assertTrue(server.asked.contains(LiveInterConfig.LIVE_ENTER));
        assertEquals(pattern, room.getIntent().getIntExtra("pattern", -1));
        return room;
    }

    /**
     * A user opens a recorded half-body lesson (pattern 10, which stays in the older rooms) from
     * LiveVideoEnter: the dispatcher asks the enter request for the pattern and hands the plan to
     * the older rooms' dispatcher, which opens the big live room with its half-body recorded page;
     * the lesson's playback opens the older playback room.
     */
    @Test
    public void oldPatternFromTheEnterOpensTheBigRoom() throws Exception {
        BigLiveVideoActivity room = enterFromTheEnter(10, "4332", "{\"moduleId\":235}");
        assertSame(LiveBusinessHalfBodyRecordedLiveFragment.class, room.liveVideoFragmentBase.getClass());
        assertSame(room.liveVideoFragmentBase.getView().getParent(), room.findViewById(R.id.rl_course_video_contentview));

        server.answer(LiveInterConfig.LIVE_PLAY_BACK_ENTER, server.enterData(10, "4332"));
        while (shadowOf(caller).getNextStartedActivity() != null) {
            ShadowLooper.idleMainLooper();
        }
        LiveVideoEnter.dispatch(caller, "4332", "66", "55", LiveVideoEnter.RSTATUS_PLAYBACK, 0, null, null);
        waitFor(() -> shadowOf(caller).peekNextStartedActivity() != null);
        Intent playback = shadowOf(caller).getNextStartedActivity();
        assertEquals(BigLiveBackVideoActivity.class.getName(), playback.getComponent().getClassName());
        assertEquals("4332", playback.getStringExtra("planId"));
    }

    /** Opens the lesson of this pattern, in class for a minute with these modules, from LiveVideoEnter (rstatus 2) as a user does. */
    private BigLiveVideoActivity enterFromTheEnter(int pattern, String planId, String plugins) throws Exception {
        server.answer(LiveInterConfig.LIVE_ENTER, server.enterData(pattern, planId)
                .replace("\"subPattern\"", "\"mode\":\"in-class\",\"subPattern\"")
                .replace("\"startStampTime\":0", "\"startStampTime\":" + (System.currentTimeMillis() / 1000 - 60)));
        server.answer("/initModule", "{\"plugins\":[" + plugins + "]}");
        shadowOf(caller.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LiveVideoEnter.dispatch(caller, planId, "66", "55", LiveVideoEnter.RSTATUS_LIVING, 0, null, null);
        waitFor(() -> shadowOf(caller).peekNextStartedActivity() != null);
        return openRoom(BigLiveVideoActivity.class, shadowOf(caller).getNextStartedActivity(), pattern);
    }

    /**
     * A recorded triple-screen lesson (pattern 7) from LiveVideoEnter on a landscape phone shows its own
     * page: its bar with the back button and its chat, within the window; the teacher's question and
     * red packet reach the pupil.
     */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void recordedTripleScreenLessonShowsItsPageAndTheTeachersQuestionAndPacket() throws Exception {
        answerTimelineWithAVoteUnderWay();
        BigLiveVideoActivity room = enterRecordedLesson(7, "2964", 198);
        assertSame(LiveBusinessRecordedLiveFragment.class, room.liveVideoFragmentBase.getClass());
        View window = room.getWindow().getDecorView();
        Rect screen = new Rect(0, 0, window.getWidth(), window.getHeight());
        for (int id : new int[]{R.id.iv_video_mediacontroller_back, com.evrirex.parentsmeeting.modules.livebusiness.R.id.live_business_tv_msg_input}) {
            waitFor(() -> OldLiveRoom.shown(window, id));
            assertTrue(screen.contains(BusinessRooms.shownRect(window.findViewById(id))));
        }
        teachersQuestionAndPacketReachThePupil(room);
        // its timeline, at the address of its recorded module, brings the vote under way
        waitFor(() -> OldLiveRoom.shows(window, "B"));
    }

    /** A recorded half-body lesson (pattern 10) from LiveVideoEnter: the teacher's question and red packet reach the pupil. */
    @Test
    public void recordedHalfBodyLessonTakesTheTeachersQuestionAndPacket() throws Exception {
        teachersQuestionAndPacketReachThePupil(enterRecordedLesson(10, "2965", 199));
    }

    /** Enters the recorded lesson with its recorded module, the question (3) and the red packet (2). */
    private BigLiveVideoActivity enterRecordedLesson(int pattern, String planId, int recordedModule) throws Exception {
        server.answer("/question/get", "{\"testId\":\"56\",\"isAnswered\":0,\"testTitle\":\"1+__=3\","
                + "\"testType\":2,\"testOption\":[],\"rightAnswer\":{\"1\":\"2\"}}");
        return enterFromTheEnter(pattern, planId, "{\"moduleId\":" + recordedModule + ",\"properties\":{\"getMetadataUrl\":\""
                + server.base() + "/timeline\"}},{\"moduleId\":3,\"properties\":{"
                + "\"getQuestion\":\"" + server.base() + "/question/get\"}},{\"moduleId\":2,\"properties\":{\"receiveGold\":\"" + planId + "\"}}");
    }

    /** The teacher's fill-in question (notice 110) shows its answer board; the teacher's red packet (105) shows. */
    private void teachersQuestionAndPacketReachThePupil(BigLiveVideoActivity room) throws Exception {
        View window = room.getWindow().getDecorView();
        // the question's and the packet's businesses come with the module list
        waitFor(() -> OldLiveRoom.modulesIn(room));
        com.tal100.chatsdk.ChatClient teacher = OldLiveRoom.teacher(room);
        try {
            OldLiveRoom.send(teacher, "{\"type\":110,\"pub\":true,\"interactId\":\"q" + room.getIntent().getIntExtra("pattern", 0)
                    + "\",\"testIds\":[\"56\"],\"gold\":2,\"time\":60}");
            waitFor(() -> OldLiveRoom.shown(window, com.evrirex.parentsmeeting.modules.livebusiness.R.id.btQuestionPost));
            OldLiveRoom.send(teacher, "{\"type\":105,\"isRob\":0,\"interactId\":\"rp" + room.getIntent().getIntExtra("pattern", 0) + "\"}");
            waitFor(() -> OldLiveRoom.shown(window, com.evrirex.parentsmeeting.modules.livebusiness.R.id.lv_live_busi_red_pack_light));
        } finally {
            teacher.logout("end");
        }
    }

    /**
     * A recorded half-body lesson (pattern 10) opened from LiveVideoEnter asks its timeline at the
     * address of its recorded module (199): the vote under way reaches the pupil with its options.
     */
    @Test
    public void recordedHalfBodyLessonsTimelineShowsTheVoteUnderWay() throws Exception {
        answerTimelineWithAVoteUnderWay();
        BigLiveVideoActivity room = enterFromTheEnter(10, "4337", "{\"moduleId\":199,\"properties\":"
                + "{\"getMetadataUrl\":\"" + server.base() + "/timeline\"}}");
        waitFor(() -> OldLiveRoom.shows(room.getWindow().getDecorView(), "B"));
        assertTrue(server.asked.contains("/timeline"));
    }

    private void answerTimelineWithAVoteUnderWay() {
        server.answer("/timeline", "{\"event\":[{\"category\":116,\"beginTime\":0,\"endTime\":3600,\"properties\":"
                + "{\"interactionId\":\"v1\",\"options\":[{\"option\":\"A\"},{\"option\":\"B\"}]}}]}");
    }

    /**
     * Lessons opened from the study centre, the recorded half-body one (pattern 10, in the big room)
     * and a vertical one (50), play the stream that their enter answer gives: its server's channel.
     */
    @Test
    public void olderRoomsFromTheStudyCentrePlayTheirLessonsStream() throws Exception {
        assertSame(LiveBusinessHalfBodyRecordedLiveFragment.class,
                livingFromTheStudyCentre(BigLiveVideoActivity.class, 10, "4337").liveVideoFragmentBase.getClass());
        assertSame(VerticalLiveFragment.class,
                livingFromTheStudyCentre(VerticalLiveVideoActivity.class, 50, "4338").liveVideoFragmentBase.getClass());
    }

    /**
     * The vertical lesson (pattern 50) in landscape (room type 7) from the study centre: the stream's picture keeps its
     * aspect within the window whatever size the player reports, the whole window at 16:9, centred at 4:3.
     */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void verticalLessonsPictureKeepsItsAspectInTheWindow() throws Exception {
        studyCentrePlan = ",\"liveRoomType\":7";
        VerticalLiveVideoActivity room = livingFromTheStudyCentre(VerticalLiveVideoActivity.class, 50, "4340");
        android.media.MediaPlayer media = ReflectionHelpers.getField(
                ProxUtil.getProxUtil().get(room, BasePlayerFragment.class).getPlayer().getPlayer(), "mPlayer");
        View video = room.findViewById(R.id.vv_course_video_video);
        int[][] sizes = {{1280, 720, 0, 0, 640, 360}, {640, 480, 80, 0, 560, 360}};
        for (int[] size : sizes) {
            ReflectionHelpers.setField(shadowOf(media), "videoWidth", size[0]);
            ReflectionHelpers.setField(shadowOf(media), "videoHeight", size[1]);
            ReflectionHelpers.<android.media.MediaPlayer.OnVideoSizeChangedListener>getField(media,
                    "mOnVideoSizeChangedListener").onVideoSizeChanged(media, size[0], size[1]);
            Rect window = new Rect(size[2], size[3], size[4], size[5]);
            waitFor(() -> BusinessRooms.shownRect(video).equals(window));
        }
    }

    /** The teacher changes the mode: the room opens the stream again and plays it. */
    @Test
    public void olderRoomPlaysTheStreamAgainWhenTheTeacherChangesTheMode() throws Exception {
        BigLiveVideoActivity room = livingFromTheStudyCentre(BigLiveVideoActivity.class, 10, "4339");
        java.util.concurrent.atomic.AtomicInteger opens = new java.util.concurrent.atomic.AtomicInteger();
        ProxUtil.getProxUtil().get(room, VPlayerListenerReg.class).addVPlayerListener(
                new VPlayerCallBack.SimpleVPlayerListener() {
                    @Override
                    public void onOpenStart() {
                        opens.incrementAndGet();
                    }
                });
        BusinessRooms.topic(room, "{\"mode\":\"in-training\"}");
        PlayerService player = ProxUtil.getProxUtil().get(room, BasePlayerFragment.class).getPlayer();
        waitFor(() -> opens.get() > 0 && player.isPlaying());
        // the old stream's stop, which the mode change posts, leaves the new one playing
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(player.isPlaying());
    }

    /**
     * A lesson whose enter answer names two stream servers plays the first; each finger on 切换线路 while
     * it plays opens the lesson's channel on the next server, and round to the first.
     */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void switchingTheLineOpensTheNextServersStream() throws Exception {
        BigLiveVideoActivity room = livingFromTheStudyCentre(BigLiveVideoActivity.class, 10, "4340");
        PlayerService player = ProxUtil.getProxUtil().get(room, BasePlayerFragment.class).getPlayer();
        View window = room.getWindow().getDecorView();
        for (String line : new String[]{"/line2/4340", "/live/4340"}) {
            waitFor(() -> OldLiveRoom.shown(window, R.id.live_business_iv_sw_flow));
            LiveRoomServer.tap(room, window.findViewById(R.id.live_business_iv_sw_flow));
            waitFor(() -> player.isPlaying() && DataSource.toDataSource(server.base() + line).equals(
                    shadowOf((android.media.MediaPlayer) ReflectionHelpers.getField(player.getPlayer(), "mPlayer")).getDataSource()));
        }
    }

    /** A lesson whose enter answer names no stream shows the failure view with its retry, as a stream that fails to open. */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void lessonWithoutAStreamShowsTheFailureAndItsRetry() throws Exception {
        BigLiveVideoActivity room = enterFromTheEnter(10, "4341", "");
        waitFor(() -> OldLiveRoom.shown(room.getWindow().getDecorView(), R.id.btn_livevideo_switch_flow_retry_btn));
        assertEquals("视频播放失败", ((TextView) room.findViewById(R.id.live_business_tv_video_state)).getText().toString());
    }

    /**
     * Opens the living lesson from the study centre's plan, its enter answer giving its stream (two
     * servers here and the lesson's channel), and waits until the stream plays.
     */
    private <T extends BigLiveVideoActivity> T livingFromTheStudyCentre(Class<T> type, int pattern, String planId) throws Exception {
        for (String line : new String[]{"/live/", "/line2/"}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.base() + line + planId),
                    new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
        server.answer(LiveInterConfig.LIVE_ENTER, server.enterData(pattern, planId)
                .replace("\"subPattern\"", "\"mode\":\"in-class\",\"subPattern\"").replace("\"configs\":{",
                        "\"configs\":{\"rtmpUrls\":[\"" + server.base() + "/live\",\"" + server.base() + "/line2\"],"
                                + "\"channelname\":\"" + planId + "\","));
        server.answer("/initModule", "{\"plugins\":[]}");
        shadowOf(caller.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the study centre's plan, with its pattern, to the live dispatcher (as LiveVideoEnter hands it on)
        Bundle plan = new Bundle();
        plan.putString("extrakey_jsonparam", "{\"planId\":\"" + planId + "\",\"stuCouId\":\"66\",\"courseId\":\"55\","
                + "\"rstatus\":" + LiveVideoEnter.RSTATUS_LIVING + ",\"pattern\":" + pattern + ",\"planVersion\":1" + studyCentrePlan + "}");
        EvriRexRouter.startModule(caller, "/livevideo/xrsmodule", plan);
        waitFor(() -> shadowOf(caller).peekNextStartedActivity() != null);
        T room = openRoom(type, shadowOf(caller).getNextStartedActivity(), pattern);
        PlayerService player = ProxUtil.getProxUtil().get(room, BasePlayerFragment.class).getPlayer();
        waitFor(player::isPlaying);
        return room;
    }

    /**
     * The older rooms draw their stream: a recorded half-body room (pattern 10) entered from LiveVideoEnter on a
     * wide phone, and a playback (pattern 1) on a 640 one, each show a video view over the page's whole video
     * area, under the top bar, and once the device makes its surface their stream's media player draws on it; the
     * room's picture keeps to the video area at the stream's size.
     */
    @Test
    @Config(qualifiers = "w780dp-h360dp-land")
    public void olderRoomAndPlaybackDrawTheirStreamUnderTheBar() throws Exception {
        BigLiveVideoActivity room = enterFromTheEnter(10, "4337", "");
        android.view.SurfaceView video = shownUnderTheBar(room);
        String url = server.base() + "/live/4337.flv";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        PlayerService player = ProxUtil.getProxUtil().get(room, BasePlayerFragment.class).getPlayer();
        player.playFile(url, 0);
        assertTrue(drawsOnTheVideoView(room, player));
        // the device decodes the stream's 16:9 picture, which keeps to the video area in the middle of the wide phone
        android.media.MediaPlayer media = ReflectionHelpers.getField(player.getPlayer(), "mPlayer");
        waitFor(media::isPlaying);
        ReflectionHelpers.setField(shadowOf(media), "videoWidth", 1280);
        ReflectionHelpers.setField(shadowOf(media), "videoHeight", 720);
        ReflectionHelpers.<android.media.MediaPlayer.OnVideoSizeChangedListener>getField(media,
                "mOnVideoSizeChangedListener").onVideoSizeChanged(media, 1280, 720);
        LiveVideoPoint point = LiveVideoPoint.getInstance();
        waitFor(() -> BusinessRooms.shownRect(video).equals(new Rect(point.x2, point.y2, point.x4, point.y4))
                && video.getWidth() < room.getWindow().getDecorView().getWidth());

        RuntimeEnvironment.setQualifiers("w640dp-h360dp-land");
        String file = server.base() + "/video/2955.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file), new ShadowMediaPlayer.MediaInfo(60000, 0));
        ActivityController<BigLiveBackVideoActivity> playback = enterPlayback(1, "2955", file);
        rooms.add(playback);
        PlayerService backPlayer = ((LiveBackVideoFragmentBase) playback.get().liveVideoFragmentBase).vPlayer;
        waitFor(() -> ReflectionHelpers.getField(backPlayer.getPlayer(), "mPlayer") != null);
        shownUnderTheBar(playback.get());
        assertTrue(drawsOnTheVideoView(playback.get(), backPlayer));
    }

    /** The room's video view, once its bar shows: shown over the page's whole video area. */
    private static android.view.SurfaceView shownUnderTheBar(Activity room) throws Exception {
        View window = room.getWindow().getDecorView();
        waitFor(() -> OldLiveRoom.shown(window, R.id.iv_video_mediacontroller_back));
        android.view.SurfaceView video = window.findViewById(R.id.vv_course_video_video);
        assertNotNull(video);
        LiveVideoPoint point = LiveVideoPoint.getInstance();
        Rect area = new Rect(point.x2, point.y2, point.x4, point.y4);
        assertTrue(area + " " + BusinessRooms.shownRect(video),
                !area.isEmpty() && BusinessRooms.shownRect(video).contains(area));
        return video;
    }

    /**
     * Whether the player's media player, once the device makes the window's surfaces, draws on the room's
     * video view, shown under the top bar.
     */
    private static boolean drawsOnTheVideoView(Activity room, PlayerService player) {
        android.media.MediaPlayer media = ReflectionHelpers.getField(player.getPlayer(), "mPlayer");
        View window = room.getWindow().getDecorView();
        return LiveRoomServer.drawsOnAShownSurfaceUnder(room, media, window.findViewById(R.id.iv_video_mediacontroller_back))
                && ReflectionHelpers.getField(media, "mSurfaceHolder")
                == ((android.view.SurfaceView) window.findViewById(R.id.vv_course_video_video)).getHolder();
    }

    /**
     * A recorded half-body lesson's playback (pattern 10) opened from LiveVideoEnter plays its video, the
     * playback's toolbar shows its back button and its bottom bar at the bottom, and back leaves the playback.
     */
    @Test
    public void halfBodyPlaybackFromTheEnterShowsItsToolbar() throws Exception {
        String video = server.base() + "/video/2906.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(60000, 0));
        server.answer(LiveInterConfig.LIVE_PLAY_BACK_ENTER, server.enterData(10, "2906").replace("\"configs\":{",
                "\"configs\":{\"fileId\":\"f-2906\",\"videoPath\":[\"" + video + "\"],"));
        server.answer("/initModule", "{\"plugins\":[]}");
        shadowOf(caller.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LiveVideoEnter.dispatch(caller, "2906", "66", "55", LiveVideoEnter.RSTATUS_PLAYBACK, 0, null, null);
        waitFor(() -> shadowOf(caller).peekNextStartedActivity() != null);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(BigLiveBackVideoActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<BigLiveBackVideoActivity> controller =
                Robolectric.buildActivity(BigLiveBackVideoActivity.class, intent).setup();
        try {
            BigLiveBackVideoActivity room = controller.get();
            waitFor(() -> OldLiveRoom.shown(room.getWindow().getDecorView(), R.id.iv_video_mediacontroller_back));
            // the back arrow draws its picture; the bottom bar (play) lies at the bottom of the room
            assertNotNull(((ImageView) room.findViewById(R.id.iv_video_mediacontroller_back)).getDrawable());
            int[] play = new int[2];
            room.findViewById(R.id.iv_video_mediacontroller_controls_play).getLocationInWindow(play);
            assertTrue(play[1] > room.getWindow().getDecorView().getHeight() / 2);
            assertFalse(room.isFinishing());
            room.findViewById(R.id.iv_video_mediacontroller_back).performClick();
            assertTrue(room.isFinishing());
        } finally {
            controller.pause().stop().destroy();
        }
    }

    /**
     * A new recorded lesson's playback (pattern 23) opened from LiveVideoEnter, and a many-people
     * class's (53, opened as the older rooms' dispatcher opens a playback): each shows its own page,
     * which loads the businesses of the module list, the playback's mark (57) among them; the
     * many-people playback's bar shows the mark list's button.
     */
    @Test
    public void newRecordAndManyPeoplePlaybacksLoadTheirBusinesses() throws Exception {
        server.answer("/initModule", "{\"plugins\":[{\"moduleId\":57}]}");
        server.answer(LiveInterConfig.LIVE_PLAY_BACK_ENTER, server.enterData(23, "2908")
                .replace("\"configs\":{", "\"configs\":{\"fileId\":\"f-2908\","));
        shadowOf(caller.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        LiveVideoEnter.dispatch(caller, "2908", "66", "55", LiveVideoEnter.RSTATUS_PLAYBACK, 0, null, null);
        waitFor(() -> shadowOf(caller).peekNextStartedActivity() != null);
        ActivityController<BigLiveBackVideoActivity> newRecord =
                Robolectric.buildActivity(BigLiveBackVideoActivity.class, shadowOf(caller).getNextStartedActivity()).setup();
        rooms.add(newRecord);
        assertLoadsMarks(newRecord.get(), LiveBusinessNewRecordBackFragment.class);

        // a 60-second recording, with a rest in its metadata: the playback attaches its bar again
        // once the metadata is in, after the module list's businesses
        server.answer("/metadata", "{\"event\":[{\"category\":178,\"beginTime\":40,\"endTime\":50}]}");
        String video = server.base() + "/video/2909.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(60000, 0));
        ActivityController<BigLiveBackVideoActivity> manyPeople = enterPlayback(53, "2909", video);
        rooms.add(manyPeople);
        assertLoadsMarks(manyPeople.get(), LiveBusinessVideoManyPeopleBackFragment.class);
        waitFor(() -> OldLiveRoom.shown(manyPeople.get().getWindow().getDecorView(),
                R.id.tv_video_mediacontroller_controls_view_mark));
    }

    /**
     * The 1v6 class's playback (pattern 14) on a phone's landscape screen: in class its page lays the
     * lesson out as the 1v6 class does, the courseware 1.43 times as wide as the video is high.
     */
    @Test
    public void oneToSixPlaybackLaysTheLessonOutAsTheClass() throws Exception {
        String video = server.base() + "/video/2910.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(60000, 0));
        RuntimeEnvironment.setQualifiers("w780dp-h360dp-land");
        rooms.add(enterPlayback(14, "2910", video));
        LiveVideoPoint point = LiveVideoPoint.getInstance();
        waitFor(() -> point.videoHeight > 0 && point.pptWidth == (int) Math.floor(point.videoHeight * 1.4346666f));
    }

    /** The playback shows this page, which loads the playback's mark. */
    private static void assertLoadsMarks(BigLiveBackVideoActivity room, Class<?> page) throws Exception {
        waitFor(() -> room.liveVideoFragmentBase != null && room.liveVideoFragmentBase.isAdded());
        assertSame(page, room.liveVideoFragmentBase.getClass());
        java.lang.reflect.Field field = LiveBusinessBackFragment.class.getDeclaredField("liveBackBll");
        field.setAccessible(true);
        waitFor(() -> field.get(room.liveVideoFragmentBase) != null && OldLiveRoom.loaded(
                ((com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll) field.get(room.liveVideoFragmentBase))
                        .getLiveBackBaseBlls(), MarkPlayBackDriver.class));
    }

    /**
     * The playback's achievements (module 55) ask for the pupil's honour, and on a landscape phone its
     * gold shows beside the gold icon on their plate at the top right, under the playback's top bar.
     */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void playbackAchievementsAskForTheHonour() throws Exception {
        honourAtTheTopRight(honourGold(1, "2907", "2"));
    }

    /** A primary-school class's playback (the bar's skin 1) on a wide landscape phone: the same bar at the top right. */
    @Test
    @Config(qualifiers = "w780dp-h360dp-land")
    public void primarySchoolPlaybackShowsTheHonourAtTheTopRight() throws Exception {
        playbackConfigs = "\"skinType\":1,";
        honourAtTheTopRight(honourGold(1, "2912", "1"));
    }

    /** A lecture's playback (the bar's skin 1, not a primary-school class) on a landscape phone: the same bar at the top right. */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void lecturePlaybackShowsTheHonourAtTheTopRight() throws Exception {
        honourAtTheTopRight(honourGold(1, "2913", "1"));
    }

    /**
     * A new recorded lesson's playback (pattern 23) on a landscape phone: its honour bar spans the
     * video's right column at the top right, the gold icon and the pupil's gold on its plate.
     */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void newRecordPlaybackShowsTheHonourBarAtTheTopRight() throws Exception {
        TextView gold = honourGold(23, "2963", "2");
        View container = gold.getRootView().findViewById(com.evrirex.parentsmeeting.modules.livebusiness.R.id.live_business_rl_achive_container);
        LiveVideoPoint point = LiveVideoPoint.getInstance();
        assertTrue(container.getWidth() + " px, x3=" + point.x3 + " x4=" + point.x4,
                container.getWidth() > 0 && container.getWidth() == point.x4 - point.x3);
        Rect plate = BusinessRooms.shownRect(container);
        Rect icon = BusinessRooms.shownRect(container.findViewById(com.evrirex.parentsmeeting.modules.livebusiness.R.id.live_business_iv_achive_gold));
        Rect count = BusinessRooms.shownRect(gold);
        assertTrue(plate + " " + icon + " " + count, plate.right == gold.getRootView().getWidth() && plate.top >= 48
                && plate.contains(icon) && plate.contains(count) && icon.right <= count.left);
    }

    /** The gold shows beside the gold icon in white on their plate at the top right, under the playback's top bar. */
    private static void honourAtTheTopRight(TextView gold) {
        View container = gold.getRootView().findViewById(com.evrirex.parentsmeeting.modules.livebusiness.R.id.live_business_rl_achive_container);
        Rect plate = BusinessRooms.shownRect(container);
        Rect icon = BusinessRooms.shownRect(container.findViewById(com.evrirex.parentsmeeting.modules.livebusiness.R.id.live_business_iv_achive_gold));
        Rect count = BusinessRooms.shownRect(gold);
        int width = gold.getRootView().getWidth();
        assertTrue(plate + " " + icon + " " + count, plate.right == width && plate.width() < width / 2 && plate.top >= 48
                && plate.contains(icon) && plate.contains(count) && icon.right <= count.left && gold.getCurrentTextColor() == 0xFFFFFFFF);
    }

    /**
     * A half-body class's playback (pattern 6) on a wide landscape phone: its honour column shows the
     * gold icon over the pupil's gold, on a dark plate at the top right under the playback's top bar.
     */
    @Test
    @Config(qualifiers = "w780dp-h360dp-land")
    public void halfBodyPlaybackShowsTheHonourAtTheTopRight() throws Exception {
        TextView gold = honourGold(6, "2911", "2");
        View plate = (View) gold.getParent();
        Rect column = BusinessRooms.shownRect(plate);
        Rect icon = BusinessRooms.shownRect(plate.findViewById(com.evrirex.parentsmeeting.modules.livebusiness.R.id.live_business_iv_achive_gold));
        Rect count = BusinessRooms.shownRect(gold);
        int width = gold.getRootView().getWidth();
        assertTrue(column + " " + icon + " " + count, column.right == width && column.width() < width / 4 && column.top >= 48
                && column.height() < 120 && column.contains(icon) && column.contains(count) && icon.bottom <= count.top
                && gold.getCurrentTextColor() == 0xFFFFFFFF);
    }

    /**
     * A red packet (module 2) in a playback whose honour column shows (module 55), on a landscape
     * phone: a finger on the packet claims it, then a coin flies from it and a burst plays on the
     * honour column.
     */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void playbackRedPacketsGoldFliesToTheHonour() throws Exception {
        playbackRedPacketGoldFlies("2961");
    }

    /** The same on a wide landscape phone. */
    @Test
    @Config(qualifiers = "w780dp-h360dp-land")
    public void playbackRedPacketsGoldFliesToTheHonourOnAWidePhone() throws Exception {
        playbackRedPacketGoldFlies("2962");
    }

    private void playbackRedPacketGoldFlies(String planId) throws Exception {
        server.answer("/initModule", "{\"plugins\":[{\"moduleId\":55,\"properties\":{\"isPlaybackShow\":\"1\",\"playBackSkin\":\"2\","
                + "\"honourGet\":\"" + server.base() + "/honour\"}},{\"moduleId\":2,\"properties\":{\"receiveGold\":\"" + planId + "\"}}]}");
        server.answer("/honour", "{\"gold\":3,\"starCount\":2,\"energy\":5}");
        server.answer("/metadata", "{\"event\":[{\"category\":2,\"beginTime\":1,\"endTime\":300,"
                + "\"properties\":{\"interactionId\":\"rp" + planId + "\",\"isRob\":0}}]}");
        server.answer("/v1/student/redPackage/receiveGold", "{\"value\":38}");
        String video = server.base() + "/video/" + planId + ".mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(600000, 0));
        ActivityController<BigLiveBackVideoActivity> controller = enterPlayback(1, planId, video);
        rooms.add(controller);
        BigLiveBackVideoActivity room = controller.get();
        View window = room.getWindow().getDecorView();
        int packetId = com.evrirex.parentsmeeting.modules.livebusiness.R.id.lv_live_busi_red_pack_light;
        waitFor(() -> OldLiveRoom.shown(window, com.evrirex.parentsmeeting.modules.livebusiness.R.id.live_business_tv_achieve_goldnum)
                && OldLiveRoom.shown(window, packetId) && window.findViewById(packetId).getWidth() > 0);
        // one packet, one page over the room
        assertEquals(1, shownViews(window, packetId).size());
        View packet = window.findViewById(packetId);
        LiveRoomServer.tap(room, packet);
        waitFor(() -> server.asked.contains("/v1/student/redPackage/receiveGold"));
        // the coin flies at its 39 dp within the window, then the burst lies on the honour column
        int flyId = com.evrirex.parentsmeeting.modules.livebusiness.R.id.iv_live_busi_red_pack_gold_fly;
        waitFor(() -> OldLiveRoom.shown(window, flyId));
        Rect coin = BusinessRooms.shownRect(window.findViewById(flyId));
        float density = room.getResources().getDisplayMetrics().density;
        assertTrue(coin.toString(), Math.abs(coin.width() - 39 * density) <= 1
                && new Rect(0, 0, window.getWidth(), window.getHeight()).contains(coin));
        // the burst (the red packet pages hold an empty animation of the same id)
        waitFor(() -> burst(window) != null);
        Rect blast = BusinessRooms.shownRect(burst(window));
        Rect honour = BusinessRooms.shownRect(window.findViewById(
                com.evrirex.parentsmeeting.modules.livebusiness.R.id.live_business_rl_achive_container));
        assertTrue(blast + " on " + honour, blast.width() == (int) (50 * density) && blast.height() == blast.width()
                && honour.contains(blast.centerX(), blast.centerY()));
        // its gold given, the packet goes: no page is left over the room
        waitFor(() -> shownViews(window, packetId).isEmpty());
    }

    /** The burst of the flown gold: the shown blast animation with a size, or null. */
    private static View burst(View window) {
        for (View view : shownViews(window, com.evrirex.parentsmeeting.modules.livebusiness.R.id.lv_live_busi_red_pack_blast)) {
            if (view instanceof com.airbnb.lottie.LottieAnimationView && view.getWidth() > 0) {
                return view;
            }
        }
        return null;
    }

    /** The shown views of this id in the window. */
    private static List<View> shownViews(View window, int id) {
        List<View> found = new java.util.ArrayList<>();
        LiveRoomServer.collect(window, View.class, found);
        found.removeIf(view -> view.getId() != id || !view.isShown());
        return found;
    }

    /**
     * Enters a playback of this pattern whose achievements (module 55, of this skin) ask for the pupil's honour
     * (3 gold) with the plan; returns the gold's count once it shows in their container.
     */
    private TextView honourGold(int pattern, String planId, String skin) throws Exception {
        server.answer("/initModule", "{\"plugins\":[{\"moduleId\":55,\"properties\":{\"isPlaybackShow\":\"1\",\"playBackSkin\":\"" + skin + "\",\"honourGet\":\""
                + server.base() + "/honour\"}}]}");
        server.answer("/honour", "{\"gold\":3,\"starCount\":2,\"energy\":5}");
        ActivityController<BigLiveBackVideoActivity> controller = enterPlayback(pattern, planId);
        rooms.add(controller);
        waitFor(() -> server.asked.contains("/honour"));
        assertTrue(server.bodies.get(server.asked.indexOf("/honour")).contains(planId));
        ViewGroup container = controller.get().findViewById(
                com.evrirex.parentsmeeting.modules.livebusiness.R.id.live_business_rl_achive_container);
        waitFor(() -> container.getChildCount() > 0);
        TextView gold = container.findViewById(com.evrirex.parentsmeeting.modules.livebusiness.R.id.live_business_tv_achieve_goldnum);
        waitFor(() -> "3".contentEquals(gold.getText()) && gold.isShown());
        return gold;
    }

    @Test
    public void playbackRoomEntersWithThePlaybackFile() throws Exception {
        ActivityController<BigLiveBackVideoActivity> controller = enterPlayback(1, "4322");
        BigLiveBackVideoActivity room = controller.get();

        assertTrue(server.asked.contains(LiveInterConfig.LIVE_PLAY_BACK_ENTER));
        assertEquals(1, room.getIntent().getIntExtra("pattern", -1));
        assertSame(LiveBusinessBackFragment.class, room.liveVideoFragmentBase.getClass());
        assertEquals("4322", room.getIntent().getStringExtra("planId"));
        VideoLivePlayBackEntity entity = LiveRoomDataManager.getInstance().getPlayBackInfo("4322", "3", "1001");
        assertNotNull(entity);
        assertEquals("f-4322", entity.getFileId());
        ViewGroup content = room.findViewById(R.id.rl_course_video_contentview);
        assertSame(room.liveVideoFragmentBase.getView().getParent(), content);
        assertFalse(room.isFinishing());
        controller.pause().stop().destroy();
    }

    @Test
    public void oneToTwoPlaybackTakesItsGroupActions() throws Exception {
        server.answer("/initModule", "{\"plugins\":[{\"moduleId\":200}]}");
        BigLiveBackVideoActivity room = enterPlayback(8, "4330").get();
        assertSame(LiveBusiness1v2BackFragment.class, room.liveVideoFragmentBase.getClass());
        // The playback asks the module list named by its enter answer; with the 1v2 group class
        // (200) the achievements go to the group class.
        waitFor(() -> ProxUtil.getProxUtil().get(room, IAchievementAction.class) != null);
        assertTrue(server.asked.contains("/initModule"));
        assertTrue(ProxUtil.getProxUtil().get(room, GroupClassAction.class) instanceof GroupClass1v2ActionProxy);
    }

    @Test
    public void playbackReportsTheWatchTimeAtTheModulesInterval() throws Exception {
        server.answer("/initModule", "{\"plugins\":[{\"moduleId\":11,\"properties\":{\"studentDuration\":\""
                + server.base() + "/duration\",\"studentDurationInterval\":\"2\"}}]}");
        server.answer("/duration", "{}");
        // the recording: a 60-second video that the player plays by itself
        String video = server.base() + "/video/4782.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(60000, 0));
        ActivityController<BigLiveBackVideoActivity> controller = enterPlayback(1, "4782", video);
        try {
            // a report of 2 s of watching every 2 s of play: the third within the first 10 s
            waitFor(() -> durationReports().size() >= 3);
            String third = durationReports().get(2);
            assertTrue(third, third.contains("\"duration\":2"));
            assertTrue(third, Integer.parseInt(third.replaceAll(".*\"playProgress\":\"(\\d+)\".*", "$1")) < 10);
        } finally {
            controller.pause().stop().destroy();
        }
    }

    /** A playback watched to its end and then left opens at its beginning the next time. */
    @Test
    public void aPlaybackWatchedToItsEndOpensAtItsBeginningNextTime() throws Exception {
        // the recording: a 3-second video that the player plays by itself
        String video = server.base() + "/video/4783.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(3000, 0));
        ActivityController<BigLiveBackVideoActivity> controller = enterPlayback(1, "4783", video);
        BigLiveBackVideoActivity room = controller.get();
        View finished = room.findViewById(R.id.live_business_rl_playback_video_finish);
        waitFor(() -> finished.getVisibility() == View.VISIBLE, 100);
        controller.pause().stop().destroy();
        String key = LiveRoomDataManager.getInstance().getPlayBackInfo("4783", "3", "1001").getVideoCacheKey();
        assertEquals(0L, RuntimeEnvironment.getApplication().getSharedPreferences("live_back_position", Context.MODE_PRIVATE)
                .getLong(key, -1L));
    }

    /**
     * A plain big-class playback (pattern 1) on a landscape phone shows none of the group class's
     * pupil tiles; the 1v6 group class's playback (pattern 14), with its businesses (module 0), does.
     */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void onlyTheGroupClassPlaybackShowsThePupilsTiles() throws Exception {
        server.answer("/initModule", "{\"plugins\":[]}");
        ActivityController<BigLiveBackVideoActivity> plain = enterPlayback(1, "2954");
        View window = plain.get().getWindow().getDecorView();
        waitFor(() -> server.asked.contains("/initModule"));
        waitFor(() -> true);
        assertFalse(OldLiveRoom.shown(window, R.id.ll_group3v3_student_me));
        plain.pause().stop().destroy();
        server.answer("/initModule", "{\"plugins\":[{\"moduleId\":0,\"properties\":{}}]}");
        ActivityController<BigLiveBackVideoActivity> group = enterPlayback(14, "2955");
        rooms.add(group);
        View groupWindow = group.get().getWindow().getDecorView();
        waitFor(() -> OldLiveRoom.shown(groupWindow, R.id.ll_group3v3_student_me));
    }

    /** The bodies of the watch-time reports (those that carry watched seconds) sent so far. */
    private List<String> durationReports() {
        List<String> reports = new java.util.ArrayList<>();
        synchronized (server.asked) {
            for (int i = 0; i < server.asked.size(); i++) {
                if ("/duration".equals(server.asked.get(i)) && !server.bodies.get(i).contains("\"duration\":0")) {
                    reports.add(server.bodies.get(i));
                }
            }
        }
        return reports;
    }

    /** Opens a playback as its intentTo does and waits for its page. */
    private ActivityController<BigLiveBackVideoActivity> enterPlayback(int pattern, String planId) throws Exception {
        return enterPlayback(pattern, planId, null);
    }

    /** As {@link #enterPlayback(int, String)}, the playback's video (when not null) at this address. */
    private ActivityController<BigLiveBackVideoActivity> enterPlayback(int pattern, String planId, String video) throws Exception {
        String data = server.enterData(pattern, planId).replace("\"configs\":{", "\"configs\":{" + playbackConfigs + "\"fileId\":\"f-" + planId + "\","
                + (video == null ? "" : "\"videoPath\":[\"" + video + "\"],"));
        server.answer(LiveInterConfig.LIVE_PLAY_BACK_ENTER, data);
        Bundle bundle = new Bundle();
        bundle.putString("planId", planId);
        bundle.putInt("bizId", 3);
        bundle.putString("vStuCourseId", "66");
        bundle.putInt("liveType", 3);
        BigLiveBackVideoActivity.intentTo(caller, bundle, "studycenter", 1);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(BigLiveBackVideoActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<BigLiveBackVideoActivity> controller =
                Robolectric.buildActivity(BigLiveBackVideoActivity.class, intent).setup();
        BigLiveBackVideoActivity room = controller.get();
        waitFor(() -> room.liveVideoFragmentBase != null && room.liveVideoFragmentBase.isAdded());
        return controller;
    }

    /**
     * In a playback on a landscape phone a finger swiping right over the video shows, on a plate in
     * the middle of the room, the time it seeks to; when it lifts, the plate goes and the playback
     * goes on from that time.
     */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void swipeOverThePlaybackShowsTheTimeItSeeksToInTheMiddle() throws Exception {
        String video = server.base() + "/video/2952.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(600000, 0));
        ActivityController<BigLiveBackVideoActivity> controller = enterPlayback(1, "2952", video);
        rooms.add(controller);
        BigLiveBackVideoActivity room = controller.get();
        View window = room.getWindow().getDecorView();
        waitFor(() -> OldLiveRoom.shown(window, R.id.iv_video_mediacontroller_controls_play));
        long now = android.os.SystemClock.uptimeMillis();
        float x = window.getWidth() / 3f, y = window.getHeight() / 2f;
        room.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 5; step++) {
            room.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + step * 20,
                    android.view.MotionEvent.ACTION_MOVE, x + step * 40, y, 0));
        }
        waitFor(() -> true);
        TextView time = room.findViewById(R.id.tv_video_mediacontroller_operation_seek_quick_current_time);
        Rect shown = BusinessRooms.shownRect(time);
        assertTrue(shown + " " + time.getText(), time.getText().toString().endsWith("/10:00")
                && Math.abs(shown.centerX() - window.getWidth() / 2) <= 1 && shown.top > window.getHeight() / 3
                && shown.bottom < window.getHeight() * 2 / 3 && time.getCurrentTextColor() == android.graphics.Color.WHITE);
        String[] target = time.getText().toString().split("/")[0].split(":");
        room.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 200, android.view.MotionEvent.ACTION_UP, x + 200, y, 0));
        waitFor(() -> true);
        assertFalse(time.isShown());
        assertEquals((Integer.parseInt(target[0]) * 60 + Integer.parseInt(target[1])) * 1000, position(room), 1000);
    }

    /**
     * The half-body playback (pattern 10) on a landscape phone shows one seek bar, its bar's, with the
     * recording's rest (at 5:00 of 10:00) as a key point in its middle; a finger on the point opens
     * the tip with the rest's name, and a finger on the tip's play goes on from the rest.
     */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void halfBodyPlaybackShowsTheKeyPointOnItsOneSeekBar() throws Exception {
        String video = server.base() + "/video/2953.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(600000, 0));
        server.answer("/initModule", "{\"plugins\":[]}");
        server.answer("/metadata", "{\"event\":[{\"category\":178,\"beginTime\":300,\"endTime\":320}]}");
        ActivityController<BigLiveBackVideoActivity> controller = enterPlayback(10, "2953", video);
        rooms.add(controller);
        BigLiveBackVideoActivity room = controller.get();
        View window = room.getWindow().getDecorView();
        waitFor(() -> keyPoint(room) != null);
        View seekBar = room.findViewById(R.id.sbar_video_mediacontroller_controls_seekbar);
        List<View> seekBars = new java.util.ArrayList<>();
        LiveRoomServer.collect(window, android.widget.SeekBar.class, seekBars);
        seekBars.removeIf(bar -> !bar.isShown());
        assertEquals(java.util.Collections.singletonList(seekBar), seekBars);
        Rect bar = BusinessRooms.shownRect(seekBar);
        Rect point = BusinessRooms.shownRect(keyPoint(room));
        assertTrue(point + " on " + bar, Rect.intersects(point, bar)
                && Math.abs(point.centerX() - bar.centerX()) < bar.width() / 10);
        LiveRoomServer.tap(room, keyPoint(room));
        waitFor(() -> OldLiveRoom.shows(window, "课间休息"));
        LiveRoomServer.tap(room, ((View) findText(window, "课间休息").getParent()).findViewById(R.id.iv_liveplayback_point_play));
        waitFor(() -> Math.abs(position(room) - 300000) < 1000);
    }

    /** The first key point on the playback bar's seek bar, or null. */
    private static View keyPoint(Activity room) {
        View seekBar = room.findViewById(R.id.sbar_video_mediacontroller_controls_seekbar);
        ViewGroup points = seekBar == null ? null : ((View) seekBar.getParent()).findViewById(R.id.rl_video_mediacontroller_keypoints);
        return points == null || points.getChildCount() == 0 ? null : points.getChildAt(0);
    }

    /** Where the playback's player is, in milliseconds. */
    private static long position(BigLiveBackVideoActivity room) throws Exception {
        java.lang.reflect.Field field = LiveBusinessBackFragment.class.getDeclaredField("liveBackBll");
        field.setAccessible(true);
        return ((com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll) field.get(room.liveVideoFragmentBase))
                .getvPlayer().getCurrentPosition();
    }
}
