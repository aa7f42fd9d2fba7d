package com.evrirex.base.live.framework.live;

import static com.evrirex.parentsmeeting.modules.livebusiness.business.BusinessRooms.shownRect;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrirex.base.live.framework.http.LiveInterConfig;
import com.evrirex.base.live.framework.irc.IrcController;
import com.evrirex.base.live.framework.playback.LivePlaybackActivity;
import com.evrirex.base.live.framework.plugin.pluginconfige.PluginConfData;
import com.eaydu.omni.RTCEngine;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.entity.MyUserInfoEntity;
import com.evrirex.common.util.GsonUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.BusinessRooms;
import com.evrirex.parentsmeeting.modules.livebusiness.business.OldLiveRoom;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.CoursewareRoom;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.operationh5.pager.OperationH5View;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.operationh5.x5.OperationFunProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.StudyRoomDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.camera.GuideCameraActivity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.LiveStateManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.SimpleStudentStateChangeListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.StudentStateChangeListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.StudentStateManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.common.VideoListSubPluginBase;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.onstage.OnstageView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.videointeract.VideoInteractView;
import com.tal100.chatsdk.ChatClient;
import com.tal100.chatsdk.PMDefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Live rooms (1v6 recorded, Youwang, lecture three-screen, English 1v2, multi-mic, half body) and
 * playback rooms (three-screen recorded, half-body recorded, Youwang, 1v6, English 1v2) read the plugin
 * configuration of their pattern and load, by reflection, the interaction drivers it names:
 * operation pages, red packages, voice barrage, knowledge marks, video plugins, record rewards, the
 * teacher's own question, the team PK, the sign-in, the study room (pattern 54), the role plays
 * (3v3 recorded, pattern 15) and the super speech. Every such
 * driver listed for the room is held by the room after init-module.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomInteractionDriversTest {
    private static final String PLUGIN = "com.evrirex.parentsmeeting.modules.livebusiness.plugin.";
    private static final String[] DRIVERS = {"operationh5.OperationH5IRCDriver", "operationh5.OperationH5IRCDriver1v6",
            "redpackage.driver.RedPackageDriver", "redpackage.driver.RedPackage1v6Driver",
            "redpackage.driver.RedPackage1v2Driver", "redpackage.driver.LecRedPackageDriver",
            "voicebarrage.driver.VoiceBarrageDriver", "voicebarrage.driver.VoiceBarrage1v6Driver",
            "voicebarrage.driver.VoiceBarrageMultiDriver", "ywmark.driver.YwMarkDriver",
            "ywmark.driver.OtherMarkLiveDriver", "videoplugin.driver.VideoPluginDriver",
            "videoplugin.driver.SRVideoPluginDriver", "videoplugin.driver.SignalVideoPluginDriver",
            "selfquestion.driver.QuestionLiveDriver", "teakpk.driver.TeamPKDriver", "teakpk.driver.TeamPKHalfDriver",
            "signin.SignInDriver", "signin.HalfBodySignInDriver", "studyroom.StudyRoomDriver",
            "redpackage.driver.RedPackageBackDriver", "redpackage.driver.RedPackage1v6BackDriver",
            "ywmark.driver.YwMarkBackDriver", "selfquestion.driver.QuestionBackDriver",
            "videoplugin.driver.VideoPluginBackDriver", "videoplugin.driver.SignalVideoPluginBackDriver",
            "recordreward.driver.RecordBackRewardDriver", "recordreward.driver.RecordBackHalfbodyRewardDriver",
            "roleplay.RolePlayDrive", "roleplay.RolePlay1V6Drive", "roleplay.RolePlay3V3Drive", "roleplay.RolePlayRTCDrive",
            "roleplay.RolePlayYouWangDrive", "superspeech.driver.SuperSpeechDriver", "roleplay.RolePlayBackDrive",
            "superspeech.driver.SuperSpeechBackDriver",
            "canvastriplescreen.driver.SRCanvasTripleScreenLiveDriver", "canvastriplescreen.driver.CanvasTripleScreenLiveBackDriver",
            "lecchatinteract.driver.LecChatInteractDriver", "redpackage.driver.HandSpeedRedPackageDriver",
            "redpackage.driver.HandSpeedRedPackageBackDriver", "groupphoto.driver.GroupPhotoDriver",
            "groupphoto.driver.GroupPhotoBackDriver", "groupphoto.driver.GroupPhotoBack1v6Driver"};
    private LiveRoomServer server;
    /** The study room that paidStudyRoom opened. */
    private ActivityController<LiveActivity> opened;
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
    public void roomsLoadTheInteractionDriversTheirPatternsList() throws Exception {
        Set<String> seen = new HashSet<>();
        // Live patterns, then playback patterns (negative).
        for (int room : new int[]{16, 13, 51, 8, 53, 6, 54, 15, -7, -10, -13, -16, -8}) {
            int pattern = Math.abs(room);
            String enter = server.enterData(pattern, "45" + pattern);
            // A playback room also needs its video.
            server.answer(room > 0 ? LiveInterConfig.LIVE_ENTER : LiveInterConfig.LIVE_PLAY_BACK_ENTER, room > 0 ? enter
                    : enter.replace("\"configs\":{", "\"configs\":{\"fileId\":\"f1\",\"videoPath\":[\"" + server.base() + "/v.mp4\"],"));
            // The sign-in reads its module and asks its status at the url module 1 gives; the study
            // room reads its flags from its own module.
            server.answer("/initModule", "{\"modules\":[{\"moduleId\":\"signin.SignInDriver\",\"properties\":{}},"
                    + "{\"moduleId\":\"canvastriplescreen.CanvasTripleScreenDriver\",\"properties\":{}},"
                    + "{\"moduleId\":\"studyroom.StudyRoomDriver\",\"properties\":{\"liveEnergyEnable\":\"1\"}},"
                    + "{\"moduleId\":\"1\",\"properties\":{\"getSignStatus\":\"" + server.base() + "/signStatus\"}}]}");
            server.answer("/metadata", "{\"gotoClassTime\":0,\"event\":[]}");
            Map<String, Object> params = new HashMap<>();
            params.put("planId", "45" + pattern);
            params.put("courseId", "55");
            params.put("stuCouId", "66");
            params.put("bizId", "3");
            params.put("enterTime", String.valueOf(System.currentTimeMillis()));
            params.put("pattern", String.valueOf(pattern));
            params.put("variety", "0");
            params.put("videomode", "1");
            Bundle bundle = new Bundle();
            bundle.putString("liveParams", GsonUtils.toJson(params));
            Class<? extends Activity> screen = room > 0 ? LiveActivity.class : LivePlaybackActivity.class;
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen,
                    new Intent(RuntimeEnvironment.getApplication(), screen).putExtras(bundle)).setup();
            BaseLiveActivity activity = (BaseLiveActivity) controller.get();
            long end = System.currentTimeMillis() + 15000;
            while (activity.mLiveController.getActivePluginMap().isEmpty() && System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }
            ShadowLooper.idleMainLooper();
            Map<String, ?> active = activity.mLiveController.getActivePluginMap();
            for (PluginConfData conf : activity.mLiveController.getPluginConfList()) {
                for (String driver : DRIVERS) {
                    if (conf.getClassName().equals(PLUGIN + driver)) {
                        assertTrue(room + " " + driver, active.containsKey(PLUGIN + driver));
                        seen.add(driver);
                    }
                }
            }
            controller.pause().stop().destroy();
        }
        for (String driver : DRIVERS) {
            assertTrue(driver, seen.contains(driver));
        }
    }

    /**
     * The study room (pattern 54) of a paid plan (operation 11): the pupil, who has no seat yet,
     * sees his own place waiting for a seat.
     */
    @Test
    public void paidStudyRoomShowsThePupilWaitingForASeat() throws Exception {
        paidStudyRoom(window -> { });
    }

    /**
     * On a landscape phone the study room's tiles lay their parts out apart: the pupil's own tile
     * its name under the voice sign, on a row of its own that holds 我 at its size under his
     * five-digit energy count, on one line, whose back lies under the count alone, apart from the voice sign; a
     * place waiting for a seat its picture in its middle; the others' places lie in the panel.
     */
    @Test
    @Config(qualifiers = "w780dp-h360dp-land")
    public void studyRoomTilesLayTheirPartsOutApartOnALandscapePhone() throws Exception {
        paidStudyRoom(window -> {
            TextView name = (TextView) OldLiveRoom.findText(window, RuntimeEnvironment.getApplication().getString(R.string.video_many_people_me));
            ViewGroup tile = (ViewGroup) name.getParent();
            View voice = tile.findViewById(R.id.student_view_voice_state);
            TextView count = tile.findViewById(R.id.student_view_energy_count);
            View back = tile.findViewById(R.id.student_view_energy_container);
            CoursewareRoom.waitFor(() -> "40217".contentEquals(count.getText()) && !tile.isLayoutRequested());
            assertTrue(name + " " + count, CoursewareRoom.liesIn(name, tile) && CoursewareRoom.liesIn(count, tile) && voice.getBottom() <= name.getTop()
                    && (count.getBottom() <= name.getTop() || count.getTop() >= name.getBottom())
                    && name.getWidth() - name.getTotalPaddingLeft() - name.getTotalPaddingRight() >= name.getTextSize() * name.length());
            assertTrue(back.getWidth() == count.getWidth() && back.getHeight() == count.getHeight() && count.getLineCount() == 1);
            // the count as drawn with real digits (each at most 0.6 em wide), back from its end
            android.graphics.Rect drawn = shownRect(count);
            drawn.left = drawn.right - count.getTotalPaddingLeft() - count.getTotalPaddingRight() - (int) Math.ceil(0.6f * count.getTextSize() * count.length());
            assertTrue(drawn + " " + shownRect(voice), drawn.left >= shownRect(tile).left && !android.graphics.Rect.intersects(drawn, shownRect(voice)));
            View seat = seatPicture(window);
            ViewGroup place = (ViewGroup) seat.getParent();
            assertTrue(Math.abs(seat.getLeft() + seat.getRight() - place.getWidth()) <= 1
                    && Math.abs(seat.getTop() + seat.getBottom() - place.getHeight()) <= 1);
            // the others' places, in the grid beside the pupil's own, all lie in the panel
            ViewGroup panel = CoursewareRoom.find(window, VideoInteractView.class);
            ViewGroup grid = panel.findViewById(R.id.student_view_container_root);
            for (int i = 0; i < grid.getChildCount(); i++) {
                assertTrue(grid.getChildAt(i) + " in " + panel, CoursewareRoom.liesIn(grid.getChildAt(i), panel));
            }
        });
    }

    /** The same on a 16:9 phone. */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void studyRoomTilesLayTheirPartsOutApartOnA16To9Phone() throws Exception {
        studyRoomTilesLayTheirPartsOutApartOnALandscapePhone();
    }

    /**
     * With six classmates on the mic (the teacher's link list, video mode 1) each of the others'
     * places in the panel shows its classmate's name, or its first three characters and …, inside
     * the place and wide enough for its characters.
     */
    @Test
    @Config(qualifiers = "w780dp-h360dp-land")
    public void studyRoomShowsEachClassmatesNameInHisPlaceOnALandscapePhone() throws Exception {
        paidStudyRoom(window -> {
            String[] names = {"林", "欧阳明月", "Christopher", "王小明", "Anna", "李四五六七"};
            String[] shown = {"林", "欧阳明月", "Chr…", "王小明", "Anna", "李四五…"};
            StringBuilder linked = new StringBuilder();
            for (int i = 0; i < names.length; i++) {
                linked.append(i == 0 ? "" : ",").append("{\"id\":\"200").append(i).append("\",\"name\":\"").append(names[i]).append("\"}");
            }
            PMDefs.RoomDataElement link = new PMDefs.RoomDataElement();
            link.value = "{\"mutil_video_link\":{\"videoMode\":1,\"linked\":[" + linked + "]}}";
            HashMap<String, PMDefs.RoomDataElement> data = new HashMap<>();
            data.put("mutil_video_link", link);
            ChatClient teacher = new ChatClient();
            teacher.init(RuntimeEnvironment.getApplication(), 2);
            teacher.login("t_9", "key");
            teacher.getRoomManager().joinChatRooms(Collections.singletonList("#room1"));
            try {
                teacher.getRoomManager().setRoomData("#room1", data);
                ViewGroup panel = CoursewareRoom.find(window, VideoInteractView.class);
                ViewGroup grid = panel.findViewById(R.id.student_view_container_root);
                CoursewareRoom.waitFor(() -> OldLiveRoom.shows(grid, shown[5]) && !grid.isLayoutRequested());
                for (int i = 0; i < shown.length; i++) {
                    ViewGroup place = (ViewGroup) grid.getChildAt(i);
                    TextView name = place.findViewById(R.id.student_view_name);
                    assertTrue(name.getText() + " " + name.getWidth() + "x" + name.getHeight() + " in " + place.getWidth() + "x" + place.getHeight(),
                            name.isShown() && shown[i].contentEquals(name.getText()) && CoursewareRoom.liesIn(name, place)
                            && name.getWidth() - name.getTotalPaddingLeft() - name.getTotalPaddingRight() >= name.getTextSize() * name.length());
                }
            } finally {
                teacher.logout("end");
            }
        });
    }

    /** The same on a 16:9 phone. */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void studyRoomShowsEachClassmatesNameInHisPlaceOnA16To9Phone() throws Exception {
        studyRoomShowsEachClassmatesNameInHisPlaceOnALandscapePhone();
    }

    /** On a landscape phone the study room's stage, over the courseware, lays its six places out in it. */
    @Test
    @Config(qualifiers = "w780dp-h360dp-land")
    public void studyRoomStageLaysItsSixPlacesOutInItOnALandscapePhone() throws Exception {
        paidStudyRoom(window -> {
            ViewGroup stage = CoursewareRoom.find(window, OnstageView.class);
            ViewGroup places = stage.findViewById(R.id.student_view_container_root);
            assertTrue(places.getChildCount() == 6);
            for (int i = 0; i < places.getChildCount(); i++) {
                assertTrue(places.getChildAt(i) + " in " + stage, CoursewareRoom.liesIn(places.getChildAt(i), stage));
            }
        });
    }

    /**
     * The paid study room's own bar: once the teacher has the pupil on the mic, a finger on its
     * camera switch turns her camera on and off again, one on its microphone switch her microphone
     * off and on, as the teacher's engine hears through the RTC stand-in; its title counts the
     * pupils in the room.
     */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void studyRoomsBarSwitchesThePupilsCameraAndMicrophone() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        server.enterWithRtcToken(LiveRoomServer.rtcToken("1001"));
        ChatClient classmate = new ChatClient();
        classmate.init(RuntimeEnvironment.getApplication(), 2);
        classmate.login("s_2002", "key");
        classmate.getRoomManager().joinChatRooms(Collections.singletonList("#room1"));
        // what the teacher's engine last heard of the pupil's camera and microphone: muted or not
        Map<String, Boolean> muted = new java.util.concurrent.ConcurrentHashMap<>();
        RTCEngine heard = new RTCEngine(RuntimeEnvironment.getApplication(), new RTCEngine.IRtcEngineEventListener() {
            @Override
            public void didVideoMuted(long uid, boolean mute) {
                muted.put("camera" + uid, mute);
            }

            @Override
            public void didAudioMuted(long uid, boolean mute) {
                muted.put("microphone" + uid, mute);
            }
        });
        heard.initWithToken(LiveRoomServer.rtcToken("9"));
        heard.joinRoom();
        ChatClient teacher = new ChatClient();
        try {
            paidStudyRoom(window -> {
                Activity room = opened.get();
                // the chat room's members, heard as the room joined it, before its bar was up
                CoursewareRoom.waitFor(() -> OldLiveRoom.shows(window, "test lesson [共2人在线]"));
                // the first-use guide over the room takes the fingers until its 知道了
                CoursewareRoom.waitFor(() -> OldLiveRoom.shows(window, "知道了"));
                LiveRoomServer.tap(room, OldLiveRoom.findText(window, "知道了"));
                CoursewareRoom.waitFor(() -> !OldLiveRoom.shows(window, "知道了"));
                PMDefs.RoomDataElement link = new PMDefs.RoomDataElement();
                link.value = "{\"mutil_video_link\":{\"videoMode\":1,\"linked\":[{\"id\":\"1001\",\"name\":\"stu\"}]}}";
                teacher.init(RuntimeEnvironment.getApplication(), 2);
                teacher.login("t_9", "key");
                teacher.getRoomManager().joinChatRooms(Collections.singletonList("#room1"));
                teacher.getRoomManager().setRoomData("#room1", new HashMap<>(Collections.singletonMap("mutil_video_link", link)));
                View camera = window.findViewById(R.id.live_business_video_many_people_video);
                View microphone = window.findViewById(R.id.live_business_video_many_people_voice);
                // on the mic her microphone is heard; her camera stays off while she waits for a seat, as her switch shows
                CoursewareRoom.waitFor(() -> Boolean.FALSE.equals(muted.get("microphone1001")) && camera.isShown() && camera.isEnabled()
                        && microphone.isEnabled() && !camera.findViewById(R.id.iv_video).isSelected());
                for (boolean off : new boolean[]{false, true}) {
                    LiveRoomServer.tap(room, camera);
                    CoursewareRoom.waitFor(() -> Boolean.valueOf(off).equals(muted.get("camera1001")));
                    LiveRoomServer.tap(room, microphone);
                    CoursewareRoom.waitFor(() -> Boolean.valueOf(!off).equals(muted.get("microphone1001")));
                }
            });
        } finally {
            heard.destory();
            teacher.logout("end");
            classmate.logout("end");
        }
    }

    /**
     * The study room (pattern 54) in class on a 16:9 phone: the teacher's operation notice (524)
     * opens the operation page that the room's module names, in the room's window, its web view as
     * large as the page.
     */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void teachersOperationNoticeOpensTheOperationPage() throws Exception {
        withOperationPage("4555", (room, page) -> assertEquals(shownRect(CoursewareRoom.find(room.getWindow().getDecorView(),
                OperationH5View.class)), shownRect(page)));
    }

    /**
     * At 780x360 the operation page's input row (an empty input and 发送) stays hidden until the
     * page asks for the keyboard (its H5 event 6); then it shows within the page.
     */
    @Test
    @Config(qualifiers = "w780dp-h360dp-land")
    public void operationPagesInputRowShowsWhenThePageAsksForTheKeyboard() throws Exception {
        withOperationPage("4557", (room, page) -> {
            View row = room.findViewById(R.id.rl_soft_keyboard);
            assertFalse(row.isShown());
            ((OperationFunProvider) Shadows.shadowOf((android.webkit.WebView) page.getView()).getJavascriptInterface("xesApp"))
                    .dispatchLiveRoomEventToNativeModule("{\"type\":6,\"property\":{\"maxTextLength\":20,\"callback\":\"cb\"}}");
            OldLiveRoom.waitFor(row::isShown);
            assertTrue(CoursewareRoom.liesIn(row, CoursewareRoom.find(room.getWindow().getDecorView(), OperationH5View.class)));
        });
    }

    /**
     * The teacher's mode reaches the operation page once the room has stored it: in training the
     * page closes, back in class it opens again.
     */
    @Test
    public void teachersModeClosesAndOpensTheOperationPage() throws Exception {
        withOperationPage("4557", (room, page) -> {
            View window = room.getWindow().getDecorView();
            ChatClient teacher = OldLiveRoom.teacher(room, "t_8");
            teacher.getRoomManager().sendRoomMessage(Collections.singletonList("#room1"),
                    "{\"type\":\"mode\",\"mode\":\"in-training\"}", IrcController.MessagePriority.MSG_PRIORITY_INFO);
            OldLiveRoom.waitFor(() -> !OldLiveRoom.shown(window, R.id.wv_livebusiness_lec_operation_webview));
            teacher.getRoomManager().sendRoomMessage(Collections.singletonList("#room1"),
                    "{\"type\":\"mode\",\"mode\":\"in-class\"}", IrcController.MessagePriority.MSG_PRIORITY_INFO);
            OldLiveRoom.waitFor(() -> OldLiveRoom.shown(window, R.id.wv_livebusiness_lec_operation_webview));
            teacher.logout("end");
        });
    }

    /**
     * On a landscape phone the study room's operation page asks for the camera (its H5 event 9):
     * the guide camera opens and lays its controls out where they take a finger
     * (BusinessRooms.guideCamera); a finger on 返回 closes it.
     */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void operationPagesGuideCameraTakesFingersOnItsControls() throws Exception {
        withOperationPage("4556", (room, page) -> {
            ((OperationFunProvider) Shadows.shadowOf((android.webkit.WebView) page.getView()).getJavascriptInterface("xesApp"))
                    .dispatchLiveRoomEventToNativeModule("{\"type\":9}");
            ActivityController<GuideCameraActivity> camera = BusinessRooms.guideCamera(GuideCameraActivity.class,
                    Shadows.shadowOf(room).getNextStartedActivity());
            LiveRoomServer.tap(camera.get(), camera.get().findViewById(R.id.iv_back));
            OldLiveRoom.waitFor(camera.get()::isFinishing);
            camera.pause().stop().destroy();
        });
    }

    /**
     * Opens the study room in class with the operation page's module; once the teacher's operation
     * notice (524) has put the page in the room's window, checks the room with the page's web view.
     */
    private void withOperationPage(String planId, PageCheck check) throws Exception {
        server.answer(LiveInterConfig.LIVE_ENTER, server.enterData(54, planId).replaceFirst("\\{", "{\"liveStatus\":{\"streamMode\":1},"));
        server.answer("/initModule", "{\"modules\":[{\"moduleId\":\"studyroom.StudyRoomDriver\",\"properties\":{}},"
                + "{\"moduleId\":\"operationh5.OperationH5IRCDriver\",\"properties\":{\"lightliveTaichiMobile\":\""
                + server.base() + "/operation.html\"}}]}");
        MyUserInfoEntity user = new MyUserInfoEntity();
        user.setStuId("1001");
        UserBll.getInstance().saveMyUserInfo(user);
        ActivityController<LiveActivity> controller = Robolectric.buildActivity(LiveActivity.class, LiveRoomServer.roomIntent(54, planId)).setup();
        ChatClient teacher = null;
        try {
            LiveActivity room = controller.get();
            View window = room.getWindow().getDecorView();
            OldLiveRoom.waitFor(() -> room.mLiveController.getActivePluginMap().containsKey(PLUGIN + "operationh5.OperationH5IRCDriver"));
            teacher = OldLiveRoom.teacher(room, "t_9");
            teacher.getRoomManager().sendRoomMessage(Collections.singletonList("#room1"),
                    "{\"type\":\"524\",\"activityId\":\"a1\"}", IrcController.MessagePriority.MSG_PRIORITY_INFO);
            OldLiveRoom.waitFor(() -> OldLiveRoom.shown(window, R.id.wv_livebusiness_lec_operation_webview));
            check.accept(room, window.findViewById(R.id.wv_livebusiness_lec_operation_webview));
        } finally {
            if (teacher != null) {
                teacher.logout("end");
            }
            controller.pause().stop().destroy();
            UserBll.getInstance().clearMyUserInfo();
        }
    }

    private interface PageCheck {
        void accept(LiveActivity room, com.tencent.smtt.sdk.WebView page) throws Exception;
    }

    /**
     * A video panel of the study room that ends stops hearing the room's study clock and its
     * black screen: it no longer stays among their listeners.
     */
    @Test
    public void studyRoomVideoPanelThatEndsStopsHearingTheClockAndTheBlackScreen() throws Exception {
        paidStudyRoom(window -> {
            try {
                Object driver = opened.get().mLiveController.getActivePluginMap().get(PLUGIN + "studyroom.StudyRoomDriver");
                java.lang.reflect.Field plugins = StudyRoomDriver.class.getDeclaredField("mSubPlugins");
                java.lang.reflect.Field tickers = LiveStateManager.class.getDeclaredField("timeTickReceivers");
                java.lang.reflect.Field blockers = LiveStateManager.class.getDeclaredField("illegalBlockListeners");
                plugins.setAccessible(true);
                tickers.setAccessible(true);
                blockers.setAccessible(true);
                VideoListSubPluginBase panel = (VideoListSubPluginBase) ((List<?>) plugins.get(driver)).stream()
                        .filter(plugin -> plugin instanceof VideoListSubPluginBase).findFirst().get();
                List<?> ticks = (List<?>) tickers.get(LiveStateManager.get());
                List<?> blocks = (List<?>) blockers.get(LiveStateManager.get());
                int ticking = ticks.size();
                int blocked = blocks.size();
                panel.onDestroy();
                assertEquals(ticking - 1, ticks.size());
                assertEquals(blocked - 1, blocks.size());
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
    }

    /**
     * A listener of the study room's pupils that stops listening as it hears a classmate's camera
     * go off leaves the listener after it to hear that camera too.
     */
    @Test
    public void studyRoomListenerThatStopsInItsCallbackLeavesTheNextOneHearing() throws Exception {
        paidStudyRoom(window -> {
            java.util.concurrent.CountDownLatch heard = new java.util.concurrent.CountDownLatch(1);
            StudentStateChangeListener next = new SimpleStudentStateChangeListener() {
                @Override
                public void onMuteVideo(long uid, boolean mute) {
                    heard.countDown();
                }
            };
            StudentStateManager.get().registerStudentStateListener(new SimpleStudentStateChangeListener() {
                @Override
                public void onMuteVideo(long uid, boolean mute) {
                    StudentStateManager.get().unregisterStudentStateListener(this);
                }
            });
            StudentStateManager.get().registerStudentStateListener(next);
            try {
                StudentStateManager.get().onUserMuteVideo(2002, true);
                assertTrue(heard.await(5, java.util.concurrent.TimeUnit.SECONDS));
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            } finally {
                StudentStateManager.get().unregisterStudentStateListener(next);
            }
        });
    }

    /** Opens the study room of a paid plan (operation 11) and, once a place waits for a seat, checks its window. */
    private void paidStudyRoom(java.util.function.Consumer<View> check) throws Exception {
        server.answer(LiveInterConfig.LIVE_ENTER, server.enterData(54, "4554").replace("\"pattern\":54", "\"pattern\":54,\"operation\":11"));
        server.answer("/initModule", "{\"modules\":[{\"moduleId\":\"studyroom.StudyRoomDriver\",\"properties\":{\"liveEnergyEnable\":\"1\","
                + "\"getLiveEnergy\":\"" + server.base() + "/energy\"}}]}");
        // the signed-in pupil's energy
        server.answer("/energy", "{\"list\":[{\"id\":\"1001\",\"totalEnergy\":\"40217\"}]}");
        MyUserInfoEntity user = new MyUserInfoEntity();
        user.setStuId("1001");
        UserBll.getInstance().saveMyUserInfo(user);
        ActivityController<LiveActivity> controller = Robolectric.buildActivity(LiveActivity.class, LiveRoomServer.roomIntent(54, "4554")).setup();
        opened = controller;
        try {
            View window = controller.get().getWindow().getDecorView();
            long end = System.currentTimeMillis() + 15000;
            while (seatPicture(window) == null) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out");
                }
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }
            check.accept(window);
        } finally {
            controller.pause().stop().destroy();
            UserBll.getInstance().clearMyUserInfo();
        }
    }

    /** The wait-for-a-seat picture that a place in the view shows, or none. */
    private static View seatPicture(View view) {
        if (view instanceof ImageView && view.getId() == R.id.student_view_state_icon && view.isShown()
                && ((ImageView) view).getDrawable() != null && Shadows.shadowOf(((ImageView) view).getDrawable())
                .getCreatedFromResId() == R.drawable.live_business_live_video_many_people_state_seat) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = seatPicture(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
