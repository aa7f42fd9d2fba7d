package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2;

import static com.evrirex.parentsmeeting.modules.livebusiness.business.BusinessRooms.chatOpens;
import static com.evrirex.parentsmeeting.modules.livebusiness.business.BusinessRooms.click;
import static com.evrirex.parentsmeeting.modules.livebusiness.business.BusinessRooms.draws;
import static com.evrirex.parentsmeeting.modules.livebusiness.business.BusinessRooms.enterLive;
import static com.evrirex.parentsmeeting.modules.livebusiness.business.BusinessRooms.guideCamera;
import static com.evrirex.parentsmeeting.modules.livebusiness.business.BusinessRooms.liveBusiness;
import static com.evrirex.parentsmeeting.modules.livebusiness.business.BusinessRooms.logout;
import static com.evrirex.parentsmeeting.modules.livebusiness.business.BusinessRooms.member;
import static com.evrirex.parentsmeeting.modules.livebusiness.business.BusinessRooms.say;
import static com.evrirex.parentsmeeting.modules.livebusiness.business.BusinessRooms.shownRect;
import static com.evrirex.parentsmeeting.modules.livebusiness.business.OldLiveRoom.findText;
import static com.evrirex.parentsmeeting.modules.livebusiness.business.OldLiveRoom.send;
import static com.evrirex.parentsmeeting.modules.livebusiness.business.BusinessRooms.shows;
import static com.evrirex.parentsmeeting.modules.livebusiness.business.OldLiveRoom.teacher;
import static com.evrirex.parentsmeeting.modules.livebusiness.business.BusinessRooms.topic;
import static com.evrirex.parentsmeeting.modules.livebusiness.business.BusinessRooms.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eaydu.omni.RTCEngine;
import com.evrirex.base.live.framework.live.LiveRoomServer;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.BusinessRoomTest;
import com.evrirex.parentsmeeting.modules.livebusiness.business.BusinessRooms;
import com.evrirex.parentsmeeting.modules.livebusiness.business.lecoperationh5.web.LiveWebJsProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.camera.GuideCameraActivity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.OldLiveRoom;
import com.evrirex.parentsmeeting.modules.livebusiness.business.enterdynamic.event.EnterDynamicEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.CoursewareRoom;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.controller.VideoManyPeopleStateController;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.driver.MultiVideoCallDriverDelegate;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.pager.VideoModePager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.utils.VideoManyPeopleFirstEnterUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.CoursewareRoom;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.fragment.BigLiveVideoActivity;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.tal100.chatsdk.ChatClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The many-people video room (pattern 53, its plugin 1017), whose driver the multi video call
 * delegate creates: the teacher's call-up notice (528, status 4) puts the classmates' tiles up and
 * the pupil's own tile on the mic, and an empty list takes them down again. The RTC engine is a
 * stand-in, so the tiles show their placeholders.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoManyPeopleDriverTest extends BusinessRoomTest {
    @Test
    public void teachersCallUpPutsTilesUpAndTakesThemDown() throws Exception {
        BigLiveVideoActivity room = enter("4610");
        View window = room.getWindow().getDecorView();
        ImageView myMic = window.findViewById(R.id.rl_my_video_view).findViewById(R.id.iv_onmic_state);
        ChatClient teacher = teacher(room);

        send(teacher, "{\"type\":528,\"status\":4,\"students\":[{\"id\":\"1001\",\"name\":\"stu\"},"
                + "{\"id\":\"2002\",\"name\":\"Lily\"},{\"id\":\"2003\",\"name\":\"Tom\"}]}");
        waitFor(() -> shows(window, "Lily") && shows(window, "Tom") && onMic(myMic));
        send(teacher, "{\"type\":528,\"status\":4,\"students\":[]}");
        waitFor(() -> !shows(window, "Lily") && !shows(window, "Tom") && !onMic(myMic));
        teacher.logout("end");
        room.finish();
    }

    /**
     * The teacher's round-end notice (9) shows the round's energy ranking that the room's server
     * gives, the total ranking (10) replaces it with the totals, and the close notice (14) takes
     * the board down.
     */
    @Test
    public void rankingNoticesShowTheServersRankingsAndCloseThem() throws Exception {
        server.answer("/getRoundEnergy", "{\"list\":[{\"id\":\"2002\",\"name\":\"Lily\",\"roundEnergy\":\"5\",\"rank\":1},"
                + "{\"id\":\"1001\",\"name\":\"stu\",\"roundEnergy\":\"0\",\"rank\":2}]}");
        server.answer("/getLiveEnergy", "{\"list\":[{\"id\":\"2003\",\"name\":\"Tom\",\"totalEnergy\":\"42\",\"rank\":1}]}");
        BigLiveVideoActivity room = enter("4611", "getRoundEnergy", "getLiveEnergy");
        View window = room.getWindow().getDecorView();
        ChatClient teacher = teacher(room);

        send(teacher, "{\"type\":528,\"status\":9,\"interactionId\":\"r7\"}");
        waitFor(() -> shows(window, "Lily") && shows(window, "+5"));
        assertTrue(server.bodies.get(server.asked.lastIndexOf("/getRoundEnergy")).contains("r7"));
        send(teacher, "{\"type\":528,\"status\":10,\"interactionId\":\"r8\"}");
        waitFor(() -> shows(window, "+42") && !shows(window, "+5"));
        send(teacher, "{\"type\":528,\"status\":14}");
        waitFor(() -> !shows(window, "+42"));
        teacher.logout("end");
        room.finish();
    }

    /**
     * The teacher's quick answer (15) shows the answer button (drawn); the pupil's tap asks the room's
     * server for the answer; the result (17) lists the fastest pupils and the close notice (18)
     * takes the quick answer away and gives the pupil's energy the result's total.
     */
    @Test
    public void quickAnswerSendsThePupilsAnswerAndShowsTheResult() throws Exception {
        BigLiveVideoActivity room = enter("4612", "raceanswer");
        View window = room.getWindow().getDecorView();
        ChatClient teacher = teacher(room);

        send(teacher, "{\"type\":528,\"status\":15,\"interactId\":\"q3\",\"energy\":2}");
        waitFor(() -> window.findViewById(R.id.lav_quick_answer) != null && window.findViewById(R.id.lav_quick_answer).isShown()
                && draws(window.findViewById(R.id.lav_quick_answer)));
        window.findViewById(R.id.lav_quick_answer).performClick();
        waitFor(() -> server.asked.contains("/raceanswer"));
        String answer = server.bodies.get(server.asked.indexOf("/raceanswer"));
        assertTrue(answer, answer.contains("\"interactionId\":\"q3\"") && answer.contains("\"stuId\":1001"));
        send(teacher, "{\"type\":528,\"status\":17,\"list\":[{\"id\":\"2002\",\"name\":\"Lily\",\"energy\":2,\"totalEnergy\":15},"
                + "{\"id\":\"1001\",\"name\":\"stu\",\"energy\":2,\"totalEnergy\":21}]}");
        waitFor(() -> window.findViewById(R.id.rc_quick_answer_result) != null
                && shows(window.findViewById(R.id.rc_quick_answer_result), "Lily")
                && shows(window.findViewById(R.id.rc_quick_answer_result), "stu"));
        send(teacher, "{\"type\":528,\"status\":18}");
        waitFor(() -> window.findViewById(R.id.lav_quick_answer) == null);
        // the totals reach the pupil's energy
        waitFor(() -> shows(window.findViewById(R.id.iv_my_left_energy_text), "21"));
        teacher.logout("end");
        room.finish();
    }

    /**
     * A room whose plugin does not switch live energy on still answers the teacher: the quick
     * answer (15) shows its button.
     */
    @Test
    public void roomWithoutLiveEnergyShowsTheQuickAnswer() throws Exception {
        BigLiveVideoActivity room = enterLive(server, 53, "4668", "[{\"moduleId\":1017,\"properties\":{}}]");
        waitFor(() -> liveBusiness(room, MultiVideoCallDriverDelegate.class) != null);
        View window = room.getWindow().getDecorView();
        ChatClient teacher = teacher(room);

        send(teacher, "{\"type\":528,\"status\":15,\"interactId\":\"q4\",\"energy\":2}");
        waitFor(() -> window.findViewById(R.id.lav_quick_answer) != null && window.findViewById(R.id.lav_quick_answer).isShown());
        teacher.logout("end");
        room.finish();
    }

    /**
     * The teacher's treasure (the topic's send_treasure) shows the box when the room's server says
     * it is ready (state 2); the pupil's tap opens it and shows the gold that the server gives.
     */
    @Test
    public void treasureBoxOpensForTheServersGold() throws Exception {
        server.answer("/treasureState", "{\"treasureState\":2}");
        server.answer("/energyToGold", "{\"gold\":30}");
        BigLiveVideoActivity room = enter("4613", "treasureState", "energyToGold");
        View window = room.getWindow().getDecorView();

        topic(room, "{\"classmode\":\"onclass\",\"send_treasure\":1,\"treasure_interaction\":\"b5\"}");
        waitFor(() -> shows(window, "点击宝箱，获取金币"));
        window.findViewById(R.id.video_many_people_lottie_view).performClick();
        waitFor(() -> shows(window, "30"));
        assertTrue(server.bodies.get(server.asked.indexOf("/energyToGold")).contains("4613"));
        room.finish();
    }

    /**
     * On a landscape phone the teacher's sitting reminder (528, status 29, kind 1) shows its card in
     * the middle of the room, the picture, title, words and 我知道了 one under another on it; a
     * finger on 我知道了 closes it and cheers the pupil on.
     */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void sittingReminderShowsItsCardWhoseButtonTakesAFinger() throws Exception {
        BigLiveVideoActivity room = enter("4619");
        View card = shownOnNotice(room, "{\"type\":528,\"status\":29,\"kind\":1,\"interactionid\":\"l1\"}",
                R.id.remind_dlg_card_container);
        // the card grows to its size in 300 ms
        waitFor(() -> card.getScaleX() == 1f);
        Rect plate = shownRect(card);
        assertTrue(plate + "", inTheWindow(room, plate));
        int top = plate.top;
        for (int id : new int[]{R.id.remind_dlg_header_img, R.id.remind_dlg_title, R.id.remind_dlg_msg, R.id.remind_dlg_btn}) {
            Rect at = shownRect(card.findViewById(id));
            assertTrue(at + " in " + plate, plate.contains(at) && at.top >= top);
            top = at.bottom;
        }
        assertTrue(shows(card, "坐姿提醒") && shows(card, "请坐端正"));
        LiveRoomServer.tap(room, card.findViewById(R.id.remind_dlg_btn));
        waitFor(() -> !card.isShown() && OldLiveRoom.toastShows(room.getString(R.string.video_many_people_remind_encourage)));
        room.finish();
    }

    /**
     * On a landscape phone the teacher's private call invitation (528, status 24) shows its card in
     * the middle of the room, the title and words over 拒绝 and 接受 side by side; a finger on 拒绝
     * closes it and tells the pupil so.
     */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void privateCallInvitationShowsItsCardWhoseDenyTakesAFinger() throws Exception {
        BigLiveVideoActivity room = enter("4620");
        View deny = shownOnNotice(room, "{\"type\":528,\"status\":24,\"interactionid\":\"p1\"}", R.id.avatar_dialog_cancel);
        View window = room.getWindow().getDecorView();
        Rect title = shownRect(window.findViewById(R.id.avatar_dialog_title));
        Rect no = shownRect(deny);
        Rect yes = shownRect(window.findViewById(R.id.avatar_dialog_conform));
        assertTrue(title + " " + no + " " + yes, inTheWindow(room, yes)
                && title.bottom <= no.top && no.right <= yes.left && no.top == yes.top);
        assertTrue(shows(window, "老师邀请你私聊连麦") && shows(window, "拒绝") && shows(window, "接受"));
        LiveRoomServer.tap(room, deny);
        waitFor(() -> !deny.isShown() && OldLiveRoom.toastShows(room.getString(R.string.video_many_people_deny_private_call_invite)));
        room.finish();
    }

    /** The teacher's notice to the room; the room's view of the id, once it shows. */
    private static View shownOnNotice(BigLiveVideoActivity room, String notice, int id) throws Exception {
        ChatClient teacher = teacher(room);
        send(teacher, notice);
        waitFor(() -> room.findViewById(id) != null && room.findViewById(id).isShown());
        teacher.logout("end");
        return room.findViewById(id);
    }

    /** Whether the place lies inside the room's window. */
    private static boolean inTheWindow(BigLiveVideoActivity room, Rect place) {
        View window = room.getWindow().getDecorView();
        return new Rect(0, 0, window.getWidth(), window.getHeight()).contains(place);
    }

    /**
     * The topic's video mode (2) tells the pupil and puts the classmates' grid over the
     * courseware in place of the tabs; the courseware mode (1) tells it again and brings the tabs
     * back.
     */
    @Test
    public void videoModeTopicSwitchesTheGridOverTheCourseware() throws Exception {
        BigLiveVideoActivity room = enter("4614");
        View window = room.getWindow().getDecorView();
        ViewGroup videoMode = window.findViewById(R.id.rl_video_mode_layout);

        topic(room, "{\"classmode\":\"onclass\",\"mutil_video_link\":{\"videoMode\":2,"
                + "\"linked\":[{\"id\":\"2002\",\"name\":\"Lily\"}]}}");
        waitFor(() -> shows(window, room.getString(R.string.video_many_people_switch_video_mode_msg))
                && shows(videoMode.getChildAt(videoMode.getChildCount() - 1), "Lily")
                && !window.findViewById(R.id.rl_tab_info).isShown());
        topic(room, "{\"classmode\":\"onclass\",\"mutil_video_link\":{\"videoMode\":1,"
                + "\"linked\":[{\"id\":\"2002\",\"name\":\"Lily\"}]}}");
        waitFor(() -> shows(window, room.getString(R.string.video_many_people_switch_course_mode_msg))
                && !videoMode.getChildAt(videoMode.getChildCount() - 1).isShown()
                && window.findViewById(R.id.rl_tab_info).isShown());
        room.finish();
    }

    /** The video mode's page opens its grid in the room's video-mode layout and closes it again. */
    @Test
    public void videoModePageOpensInTheVideoModeLayoutAndCloses() throws Exception {
        BigLiveVideoActivity room = enter("4669");
        ViewGroup videoMode = room.getWindow().getDecorView().findViewById(R.id.rl_video_mode_layout);
        VideoModePager pager = new VideoModePager(room, liveBusiness(room, MultiVideoCallDriverDelegate.class));
        pager.openVideoMode();
        assertEquals(videoMode, pager.getRootView().getParent());
        pager.closeVideoMode();
        assertNull(pager.getRootView().getParent());
        room.finish();
    }

    /**
     * On a 16:9 phone a classmate whom the teacher puts on the stage over the courseware (the
     * topic's linked member with her seat) shows in her tile there, inside the window, with her
     * name in white on its bar.
     */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void classmateOnTheStageShowsInHerTileOverTheCourseware() throws Exception {
        BigLiveVideoActivity room = enter("4798");
        View window = room.getWindow().getDecorView();
        topic(room, "{\"classmode\":\"onclass\",\"mutil_video_link\":{\"videoMode\":1,\"linked\":[{\"id\":\"2002\","
                + "\"name\":\"Lily\",\"onStage\":{\"slot\":1,\"posX\":0,\"posY\":0,\"width\":0.25,\"height\":0.25}}]}}");
        waitFor(() -> named(window, R.id.tv_student_name, "Lily") != null && named(window, R.id.tv_student_name, "Lily").isShown());
        TextView name = named(window, R.id.tv_student_name, "Lily");
        ViewGroup tile = (ViewGroup) name.getParent().getParent();
        assertTrue(tile.getId() == R.id.rl_video_root && CoursewareRoom.liesIn(tile, window.findViewById(android.R.id.content))
                && CoursewareRoom.liesIn(name, tile) && name.getCurrentTextColor() == Color.WHITE);
        room.finish();
    }

    /**
     * The topic's picture permission asks the pupil with the licence the room's server gives and
     * posts the pupil's yes; the teacher's poster notice (23) shows the pupil's study poster from
     * the server's data.
     */
    @Test
    public void posterAsksForThePictureAndShowsTheStudyPoster() throws Exception {
        server.answer("/authorized", "{\"authState\":0,\"license\":{\"header\":\"Photo\",\"content\":\"May we use your picture?\"}}");
        server.answer("/posterAuthorize", "{}");
        server.answer("/posterStudentInfo", "{\"show\":1,\"liveName\":\"Maths 5\",\"reportName\":\"stu\","
                + "\"duration\":1500,\"count\":12,\"teacherEncouragement\":\"Well done\"}");
        BigLiveVideoActivity room = enter("4615", "authorized", "posterAuthorize", "posterStudentInfo");
        View window = room.getWindow().getDecorView();

        topic(room, "{\"classmode\":\"onclass\",\"get_picture_permission\":1,\"auth_interaction\":\"p2\"}");
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "May we use your picture?"));
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), room.getString(R.string.video_many_people_permission_grant));
        waitFor(() -> server.asked.contains("/posterAuthorize"));
        assertTrue(server.bodies.get(server.asked.indexOf("/posterAuthorize")).contains("\"authState\":1"));

        ChatClient teacher = teacher(room);
        send(teacher, "{\"type\":528,\"status\":23}");
        waitFor(() -> shows(window, "Maths 5") && shows(window, "Well done") && shows(window, "25"));
        teacher.logout("end");
        room.finish();
    }

    /**
     * With the room's ban check (module 1022), the room asks the server for the pupil's ban status
     * on entering; a ban (2) tells the pupil that the camera picture is blocked.
     */
    @Test
    public void bannedPupilIsToldOnEntering() throws Exception {
        server.answer("/studentBanInfo", "{\"ban_status\":2}");
        BigLiveVideoActivity room = enterLive(server, 53, "4616", "[{\"moduleId\":1017,\"properties\":"
                + "{\"liveEnergyEnable\":\"1\"}},{\"moduleId\":1022,\"properties\":{\"studentBanInfo\":\""
                + server.base() + "/studentBanInfo\"}}]");
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                room.getString(R.string.livebusiness_illegal_blocked_tips)));
        String ask = server.bodies.get(server.asked.indexOf("/studentBanInfo"));
        assertTrue(ask, ask.contains("\"user_id\":\"1001\"") && ask.contains("\"live_id\":\"4616\""));
        room.finish();
    }

    /**
     * The room's start of the pupil's entrance goes to the enter effect (plugin 1025), which plays
     * its video in the room and ends it: the barrage (plugin 214) then sends the pupil's entrance
     * to the class. (The video player is a stand-in that plays no frames: the effect ends at once.)
     */
    @Test
    public void enterEffectPlaysEndsAndTheBarrageSendsThePupilsEntrance() throws Exception {
        server.answer("/entrance", "{}");
        try {
            BigLiveVideoActivity room = enterLive(server, 53, "4785", "[{\"moduleId\":1025,\"properties\":"
                    + "{\"switchOn\":\"1\",\"preloadSwitchOn\":\"0\"}},{\"moduleId\":214,\"properties\":{\"switchOn\":\"1\","
                    + "\"barrageSwitchOn\":\"0\",\"sendMessageCall\":\"" + server.base() + "/entrance\"}}]");
            waitFor(() -> server.asked.contains("/entrance"));
            // the effect took the start: its driver keeps the start only when it shows no effect
            assertNull(EventBus.getDefault().getStickyEvent(EnterDynamicEvent.class));
            String entrance = server.bodies.get(server.asked.indexOf("/entrance"));
            assertTrue(entrance, entrance.contains("\"behaviorType\":9") && entrance.contains("4785"));
            room.finish();
        } finally {
            // the entrance's events are sticky: none is left for a later room
            EventBus.getDefault().removeAllStickyEvents();
        }
    }

    /**
     * The mark module's show type 2 (module 57): the many-people class's chat holds no 我有问题, so
     * in class the room's right bar shows it; a tap before the teacher has started tells the pupil so,
     * and once the class is on and the teacher's RTC video plays a tap marks.
     */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void questionShowsOnTheRightBarInClass() throws Exception {
        server.enterWithRtcToken(LiveRoomServer.rtcToken("1001"));
        BigLiveVideoActivity room = enterLive(server, 53, "4787", "[{\"moduleId\":57,\"properties\":{\"showType\":\"2\"}}]");
        waitFor(() -> room.findViewById(R.id.live_business_fl_mark_container_right) != null
                && room.findViewById(R.id.live_business_fl_mark_container_right).isShown()
                && OldLiveRoom.modulesIn(room));
        LiveRoomServer.tap(room, room.findViewById(R.id.live_business_fl_mark_container_right));
        waitFor(() -> OldLiveRoom.toastShows("主讲上课后可标记"));
        topic(room, "{\"classmode\":\"onclass\"}");
        // the teacher's first video frame (the enter answer names no teacher uid: 0), which the RTC
        // stand-in never sends, handed to the room as its engine would
        ((com.eaydu.omni.RTCEngine.IRtcEngineEventListener) OldLiveRoom.page(room)).remotefirstVideoRecvWithUid(0);
        LiveRoomServer.tap(room, room.findViewById(R.id.live_business_fl_mark_container_right));
        waitFor(() -> OldLiveRoom.toastShows("老师收到啦~继续认真听课吧！"));
        room.finish();
    }

    /**
     * In the together room (pattern 54) the same plugin is the multi video call: the teacher's
     * mute notice (528, status 2) for the pupil tells the pupil that the mic is closed. (The enter
     * answer gives no RTC token here, so the call makes no RTC engine and no video area.)
     */
    @Test
    public void togetherRoomsMultiVideoCallTellsThePupilOfTheTeachersMute() throws Exception {
        BigLiveVideoActivity room = enterLive(server, 54, "4617", "[{\"moduleId\":1017,\"properties\":{}}]");
        waitFor(() -> liveBusiness(room, MultiVideoCallDriverDelegate.class) != null);
        ChatClient teacher = teacher(room);
        send(teacher, "{\"type\":528,\"status\":2,\"mutedAudio\":true}");
        waitFor(() -> ShadowToast.getLatestToast() != null && OldLiveRoom.findText(ShadowToast.getLatestToast()
                .getView(), room.getString(R.string.video_many_people_single_open_mic)) != null);
        teacher.logout("end");
        room.finish();
    }

    /**
     * With the class's RTC token (the pupil's) in the enter answer, the together room's multi video
     * call joins the RTC room and puts its video area up; the teacher's call-up (the topic's linked
     * list) puts the pupil's own tile first, named "me" and on the mic, beside the classmate's. The
     * RTC engine is a stand-in, so the tiles show their placeholders (the own tile an empty
     * renderer view, the classmate's the placeholder picture); the pupil's volume, which the
     * engine measures on the microphone, shows on the own tile as the voice waves once the pupil
     * speaks.
     */
    @Test
    public void togetherRoomsCallUpShowsThePupilsOwnTile() throws Exception {
        server.enterWithRtcToken(LiveRoomServer.rtcToken("1001"));
        BigLiveVideoActivity room = enterLive(server, 54, "4618", "[{\"moduleId\":1017,\"properties\":{}}]");
        waitFor(() -> liveBusiness(room, MultiVideoCallDriverDelegate.class) != null);
        View window = room.getWindow().getDecorView();
        // the call puts its video area up once its engine, made on its own thread, is handed to it:
        // a call-up before then lists the pupil with the camera state she had before the engine
        waitFor(() -> window.findViewById(R.id.rv_grid_view) != null);
        RecyclerView grid = window.findViewById(R.id.rv_grid_view);
        topic(room, "{\"classmode\":\"onclass\",\"mutil_video_link\":{\"linked\":["
                + "{\"id\":\"2002\",\"name\":\"Lily\"},{\"id\":\"1001\",\"name\":\"stu\"}]}}");
        String me = room.getString(R.string.video_many_people_me);
        // the tiles change from the placeholders: while that runs the old tiles are children too
        waitFor(() -> shows(window, me) && shows(window, "Lily") && !grid.isAnimating());
        View own = grid.getChildAt(0);
        assertTrue(shows(own, me));
        assertTrue(onMic(own.findViewById(R.id.multi_video_call_onmic_state)));
        // the pupil's own video: the engine's renderer view, which shows nothing (put up once the
        // engine has joined, on its own thread)
        waitFor(() -> {
            View ownVideo = ((ViewGroup) grid.getChildAt(0).findViewById(R.id.multi_video_call_surface_container)).getChildAt(0);
            return ownVideo instanceof SurfaceView && ownVideo.isShown();
        });
        // the classmate's: no video comes, so the placeholder picture stays over it
        View lily = grid.getChildAt(1);
        assertTrue(shows(lily, "Lily") && lily.findViewById(R.id.multi_video_call_placeholder_bg).isShown());
        // On the mic with a silent microphone the engine reports the pupil's volume as 0: the own
        // tile shows the voice icon, not the waves.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(own.findViewById(R.id.multi_video_call_audio_state).isShown()
                && !own.findViewById(R.id.multi_video_call_lav_voice_waves).isShown());
        // The pupil speaks: the engine reports the voice that the microphone records, and the own
        // tile shows the waves.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                Arrays.fill(data, offset, offset + size, (byte) 100);
                return size;
            }
        });
        try {
            waitFor(() -> grid.getChildAt(0).findViewById(R.id.multi_video_call_lav_voice_waves).isShown());
        } finally {
            ShadowAudioRecord.clearSource();
        }
        room.finish();
    }

    /**
     * With the enter answer's preview switch on, the room first shows its preview page: the
     * pupil's own camera picture (the RTC engine's renderer view, which shows nothing) and the
     * start button. The room goes on (joins the class chat) only when the pupil starts, and keeps
     * the plan as entered, so that the next entry goes on without the preview.
     */
    @Test
    public void previewPageShowsThePupilsPictureAndStartingEntersTheRoom() throws Exception {
        server.enterWithRtcToken(LiveRoomServer.rtcToken("1001"));
        BigLiveVideoActivity room = enterLive(BigLiveVideoActivity.class, server, 53, "4786",
                "[{\"moduleId\":1017,\"properties\":{}}]", "\"livePreviewEnable\":1,");
        View window = room.getWindow().getDecorView();
        waitFor(() -> window.findViewById(R.id.bt_enter_class) != null && window.findViewById(R.id.bt_enter_class).isShown());
        ViewGroup picture = window.findViewById(R.id.rl_surface_view_video);
        assertTrue(picture.isShown() && picture.getChildAt(0) instanceof SurfaceView);
        assertFalse(window.findViewById(R.id.rl_no_permission_layout).isShown());
        assertNull(ChatClient.getInstance().getUser());

        window.findViewById(R.id.bt_enter_class).performClick();
        assertNull(window.findViewById(R.id.bt_enter_class));
        teacher(room).logout("end");
        assertTrue(VideoManyPeopleFirstEnterUtils.isExistForFirstEnterLive("4786"));
        room.finish();
    }

    /**
     * On a landscape phone the room lays itself out as its video point puts it, the many-people
     * area at the right: the classmates' tiles that the teacher calls up, the pupil's own tile and
     * its energy badge (the total that the room's server gives) lie inside the window.
     */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void tilesAndEnergyBadgeLieInsideTheWindow() throws Exception {
        tilesAndEnergyBadgeLieInsideTheWindow("4790");
    }

    /** The same on a wider phone (780x360). */
    @Test
    @Config(qualifiers = "w780dp-h360dp-land")
    public void tilesAndEnergyBadgeLieInsideTheWindowOfAWiderPhone() throws Exception {
        tilesAndEnergyBadgeLieInsideTheWindow("4791");
    }

    private void tilesAndEnergyBadgeLieInsideTheWindow(String planId) throws Exception {
        server.answer("/getLiveEnergy", "{\"list\":[{\"id\":\"1001\",\"name\":\"stu\",\"totalEnergy\":\"37\",\"rank\":1}]}");
        BigLiveVideoActivity room = enter(planId, "getLiveEnergy");
        View window = room.getWindow().getDecorView();
        RecyclerView grid = window.findViewById(R.id.rv_grid_view);
        TextView badge = window.findViewById(R.id.iv_my_left_energy_text);
        ChatClient teacher = teacher(room);
        send(teacher, "{\"type\":528,\"status\":4,\"students\":[{\"id\":\"1001\",\"name\":\"stu\"},"
                + "{\"id\":\"2002\",\"name\":\"Lily\"},{\"id\":\"2003\",\"name\":\"Tom\"}]}");
        waitFor(() -> tile(grid, "Lily") != null && tile(grid, "Tom") != null && "37".contentEquals(badge.getText()));
        Rect inside = new Rect(0, 0, window.getWidth(), window.getHeight());
        for (View view : Arrays.asList(tile(grid, "Lily"), tile(grid, "Tom"), window.findViewById(R.id.rl_my_video_view), badge)) {
            Rect at = shownRect(view);
            assertTrue(at + " inside " + inside, inside.contains(at));
        }
        teacher.logout("end");
        room.finish();
    }

    /**
     * On a landscape phone the area's tabs switch it between the classmates' tiles and the room's
     * chat: the tabs, the tiles, the pupil's own tile and its energy badge show; a finger on 聊天
     * shows the chat in their place, where the main teacher's message reads, and a finger on
     * 视频互动 brings the tiles back without the chat.
     */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void areasTabsSwitchBetweenTheTilesAndTheChat() throws Exception {
        server.answer("/getLiveEnergy", "{\"list\":[{\"id\":\"1001\",\"name\":\"stu\",\"totalEnergy\":\"37\",\"rank\":1}]}");
        BigLiveVideoActivity room = enter("4793", "getLiveEnergy");
        View window = room.getWindow().getDecorView();
        RecyclerView grid = window.findViewById(R.id.rv_grid_view);
        TextView badge = window.findViewById(R.id.iv_my_left_energy_text);
        ChatClient teacher = teacher(room);
        ChatClient mainTeacher = member(room, "t_3_4793_9");
        send(teacher, "{\"type\":528,\"status\":4,\"students\":[{\"id\":\"1001\",\"name\":\"stu\"},"
                + "{\"id\":\"2002\",\"name\":\"Lily\"}]}");
        send(teacher, "{\"type\":103,\"open\":true,\"from\":\"t\"}");
        say(mainTeacher, "{\"type\":\"130\",\"name\":\"王老师\",\"msg\":\"同学们好\",\"path\":\"\"}");
        waitFor(() -> tile(grid, "Lily") != null && "37".contentEquals(badge.getText()));
        assertTrue(window.findViewById(R.id.rl_tab_info).isShown() && window.findViewById(R.id.rl_my_video_view).isShown()
                && badge.isShown());

        LiveRoomServer.tap(room, window.findViewById(R.id.iv_video_many_people_video_msg));
        waitFor(() -> shows(window, "同学们好") && !grid.isShown());
        LiveRoomServer.tap(room, window.findViewById(R.id.iv_video_many_people_video_play));
        waitFor(() -> tile(grid, "Lily") != null && tile(grid, "Lily").isShown() && !shows(window, "同学们好"));
        teacher.logout("end");
        mainTeacher.logout("end");
        room.finish();
    }

    /**
     * In the together room (pattern 54) on a landscape phone the area's tabs switch it between the
     * called-up tiles and the room's chat, which is the area's message page: a finger on 聊天 shows
     * the chat there, where the main teacher's message reads, and hides the tiles; a finger on
     * 视频互动 brings the tiles back without the chat.
     */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void togetherRoomsTabsSwitchBetweenTheTilesAndTheChat() throws Exception {
        BigLiveVideoActivity room = enterTogether("4796");
        View window = room.getWindow().getDecorView();
        RecyclerView grid = window.findViewById(R.id.rv_grid_view);
        View msgPage = window.findViewById(R.id.iv_video_many_people_video_bottom_msg);
        ChatClient teacher = teacher(room);
        ChatClient mainTeacher = member(room, "t_3_4796_9");
        send(teacher, "{\"type\":103,\"open\":true,\"from\":\"t\"}");
        say(mainTeacher, "{\"type\":\"130\",\"name\":\"王老师\",\"msg\":\"同学们好\",\"path\":\"\"}");
        waitFor(() -> tile(grid, "Lily") != null && window.findViewById(R.id.rl_tab_info).isShown());

        LiveRoomServer.tap(room, window.findViewById(R.id.iv_video_many_people_video_msg));
        waitFor(() -> shows(msgPage, "同学们好") && !grid.isShown());
        LiveRoomServer.tap(room, window.findViewById(R.id.iv_video_many_people_video_play));
        waitFor(() -> tile(grid, "Lily") != null && tile(grid, "Lily").isShown() && !msgPage.isShown());
        teacher.logout("end");
        mainTeacher.logout("end");
        room.finish();
    }

    /**
     * In the together room (pattern 54) on a landscape phone the bar's camera switch, open once the
     * teacher calls the pupil up, shows the many-people bar's open colour, and the closed one after
     * a finger on it closes the camera.
     */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void togetherRoomsBarShowsTheCameraOpenAndClosedInTheManyPeopleBarsColours() throws Exception {
        BigLiveVideoActivity room = enterTogether("4797");
        View window = room.getWindow().getDecorView();
        ImageView camera = window.findViewById(R.id.iv_video);
        // the many-people bar (pattern 53) shows its switches as its layout names them
        ImageView manyPeoples = LayoutInflater.from(room).inflate(R.layout.live_business_video_many_people_mediactr_bottom2,
                null).findViewById(R.id.iv_video);
        manyPeoples.setSelected(false);
        int open = colour(manyPeoples);
        manyPeoples.setSelected(true);
        int closed = colour(manyPeoples);
        waitFor(() -> camera.isEnabled() && camera.isShown());
        assertEquals(open, colour(camera));

        LiveRoomServer.tap(room, window.findViewById(R.id.live_business_video_many_people_video));
        waitFor(() -> colour(camera) == closed);
        room.finish();
    }

    /**
     * On a landscape phone with the room's bar shown, the chat tab's 说点什么 lies clear of the bar's
     * camera, video and voice switches: a finger on it opens the input row, and a typed message and a
     * finger on 发送 send it to the class, which lists it as the pupil's; a finger on the bar's video
     * switch still reaches it (the pupil's camera state turns).
     */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void chatsPromptBesideTheBarsSwitchesOpensTheInputAndSends() throws Exception {
        BigLiveVideoActivity room = enter("4794");
        View window = room.getWindow().getDecorView();
        waitFor(() -> window.findViewById(R.id.iv_video_many_people_video_msg).isShown());
        LiveRoomServer.tap(room, window.findViewById(R.id.iv_video_many_people_video_msg));
        List<ChatClient> clients = new ArrayList<>();
        List<String> heard = chatOpens(room, "s_3_4794_1002", "", "老师好", clients);
        View video = window.findViewById(R.id.live_business_video_many_people_video);
        waitFor(() -> video.isShown());

        LiveRoomServer.tap(room, window.findViewById(R.id.live_business_tv_msg_input));
        EditText input = window.findViewById(R.id.et_livevideo_message_content);
        waitFor(() -> input.isShown());
        input.setText("我懂了");
        LiveRoomServer.tap(room, window.findViewById(R.id.bt_livevideo_message_send));
        waitFor(() -> shows(window, "我: 我懂了") && !heard.isEmpty());
        assertTrue(heard.get(0), heard.get(0).contains("\"msg\":\"我懂了\""));

        VideoManyPeopleStateController state = ProxUtil.getProvide(room, VideoManyPeopleStateController.class);
        boolean camera = state.getMyCameraState();
        LiveRoomServer.tap(room, video);
        waitFor(() -> state.getMyCameraState() != camera);
        logout(clients);
        room.finish();
    }

    /**
     * A classmate whom the teacher called up joins the class's RTC room and turns her camera off,
     * as a remote engine tells it through the RTC stand-in: the room hears it, and her tile shows
     * the placeholder picture in place of her video.
     */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void classmatesCameraOffShowsOnHerTile() throws Exception {
        server.enterWithRtcToken(LiveRoomServer.rtcToken("1001"));
        BigLiveVideoActivity room = enter("4792");
        RecyclerView grid = room.findViewById(R.id.rv_grid_view);
        ChatClient teacher = teacher(room);
        RTCEngine lily = callUpLily(teacher, grid, R.id.iv_no_people_show_pic_bg);
        try {
            lily.joinRoom();
            lily.muteLocalVideo(true);
            waitFor(() -> tile(grid, "Lily") != null && tile(grid, "Lily").findViewById(R.id.iv_no_people_show_pic_bg).isShown());
        } finally {
            lily.destory();
        }
        teacher.logout("end");
        room.finish();
    }

    /**
     * On entering, the room asks its server for the pupil's total energy (studentEnergy), and the
     * pupil's energy badge shows that total.
     */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void pupilsTotalEnergyShowsOnHerBadge() throws Exception {
        server.answer("/studentEnergy", "{\"energy\":\"58\"}");
        BigLiveVideoActivity room = enter("4794", "studentEnergy");
        TextView badge = room.findViewById(R.id.iv_my_left_energy_text);
        waitFor(() -> "58".contentEquals(badge.getText()) && badge.isShown());
        assertTrue(server.bodies.get(server.asked.indexOf("/studentEnergy")).contains("4794"));
        room.finish();
    }

    /**
     * A classmate whom the teacher called up waits on her tile until she joins the class's RTC
     * room; her join with her camera off, as a remote engine tells it through the RTC stand-in, turns
     * her tile to loading (no first frame of her video comes); when she then turns her camera on, her
     * tile shows neither the loading sign nor her picture.
     */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void classmatesJoinTurnsHerTileToLoading() throws Exception {
        server.enterWithRtcToken(LiveRoomServer.rtcToken("1001"));
        BigLiveVideoActivity room = enter("4795");
        RecyclerView grid = room.findViewById(R.id.rv_grid_view);
        ChatClient teacher = teacher(room);
        RTCEngine lily = callUpLily(teacher, grid, R.id.lav_loading);
        try {
            lily.muteLocalVideo(true);
            lily.joinRoom();
            // loading hides her name bar: her tile is the one that holds her name
            waitFor(() -> {
                for (int i = 0; i < grid.getChildCount(); i++) {
                    View her = grid.getChildAt(i);
                    if (OldLiveRoom.findText(her, "Lily") != null) {
                        return her.findViewById(R.id.lav_loading).isShown();
                    }
                }
                return false;
            });
            lily.muteLocalVideo(false);
            waitFor(() -> tile(grid, "Lily") != null && !tile(grid, "Lily").findViewById(R.id.iv_no_people_show_pic_bg).isShown()
                    && !tile(grid, "Lily").findViewById(R.id.lav_loading).isShown());
        } finally {
            lily.destory();
        }
        teacher.logout("end");
        room.finish();
    }

    /** The teacher calls up Lily and the pupil; once her tile shows (this view not yet), her remote RTC engine. */
    private static RTCEngine callUpLily(ChatClient teacher, RecyclerView grid, int notYetShown) throws Exception {
        send(teacher, "{\"type\":528,\"status\":4,\"students\":[{\"id\":\"1001\",\"name\":\"stu\"},"
                + "{\"id\":\"2002\",\"name\":\"Lily\"}]}");
        waitFor(() -> tile(grid, "Lily") != null);
        assertFalse(tile(grid, "Lily").findViewById(notYetShown).isShown());
        RTCEngine lily = new RTCEngine(RuntimeEnvironment.getApplication(), new RTCEngine.IRtcEngineEventListener() {
        });
        lily.initWithToken(LiveRoomServer.rtcToken("2002"));
        return lily;
    }

    /**
     * On a landscape phone the many-people grid shows two rows of the classmates whom the teacher
     * calls up: the tiles of the first rows lie inside the grid, and a finger's swipe up the grid
     * brings each of the others (the fifth classmate's) into it.
     */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void eachClassmatesTileLiesInTheGridOrASwipeBringsItIn() throws Exception {
        BigLiveVideoActivity room = enter("6631");
        RecyclerView grid = room.findViewById(R.id.rv_grid_view);
        ChatClient teacher = teacher(room);
        send(teacher, "{\"type\":528,\"status\":4,\"students\":[{\"id\":\"1001\",\"name\":\"stu\"},"
                + "{\"id\":\"2002\",\"name\":\"Lily\"},{\"id\":\"2003\",\"name\":\"Tom\"},{\"id\":\"2004\",\"name\":\"Amy\"},"
                + "{\"id\":\"2005\",\"name\":\"Ben\"},{\"id\":\"2006\",\"name\":\"Eva\"}]}");
        waitFor(() -> tile(grid, "Lily") != null && tile(grid, "Tom") != null);
        seenInTheGridOrBySwipe(room, grid, "Lily", "Tom", "Amy", "Ben", "Eva");
        teacher.logout("end");
        room.finish();
    }

    /**
     * In the together room (pattern 54) on a landscape phone the seats of eight called-up pupils
     * need more rows than the grid holds: those of the first rows lie inside the grid, and a finger's
     * swipe up the grid brings the seventh and eighth pupils' seats into it.
     */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void togetherRoomsSwipeBringsTheLastPupilsSeatsIntoTheGrid() throws Exception {
        BigLiveVideoActivity room = enterTogetherRoom("6641");
        RecyclerView grid = room.findViewById(R.id.rv_grid_view);
        String[] pupils = {"Lily", "Tom", "Amy", "Ben", "Eva", "Max", "Zoe"};
        StringBuilder linked = new StringBuilder("{\"id\":\"1001\",\"name\":\"stu\"}");
        for (int i = 0; i < pupils.length; i++) {
            linked.append(",{\"id\":\"").append(2002 + i).append("\",\"name\":\"").append(pupils[i]).append("\"}");
        }
        topic(room, "{\"classmode\":\"onclass\",\"mutil_video_link\":{\"linked\":[" + linked + "]}}");
        waitFor(() -> tile(grid, "Lily") != null && !grid.isAnimating());
        seenInTheGridOrBySwipe(room, grid, pupils);
        room.finish();
    }

    /**
     * A classmate's private call with the teacher (the topic's solo_link_list) on a 16:9 phone: the
     * tip that the teacher talks with him lies within the room, readable on its plate; the call's
     * end takes it down.
     */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void classmatesPrivateCallShowsItsTipWithinTheRoom() throws Exception {
        server.enterWithRtcToken(LiveRoomServer.rtcToken("1001"));
        BigLiveVideoActivity room = enter("4619");
        View window = room.getWindow().getDecorView();
        topic(room, "{\"classmode\":\"onclass\",\"solo_link_list\":{\"tea\":{\"id\":\"9\",\"name\":\"王老师\"},"
                + "\"stu\":[{\"id\":\"2002\",\"name\":\"Lily\"}]}}");
        String tip = room.getString(R.string.video_many_people_private_call_with_student, "Lily");
        waitFor(() -> shows(window, tip));
        TextView shown = (TextView) OldLiveRoom.findText(window, tip);
        int plate = ((ColorDrawable) shown.getBackground()).getColor();
        assertTrue(CoursewareRoom.liesIn(shown, (ViewGroup) window.findViewById(android.R.id.content))
                && (Color.luminance(shown.getCurrentTextColor()) + 0.05) / (Color.luminance(plate | 0xFF000000) + 0.05) >= 4.5);
        topic(room, "{\"classmode\":\"onclass\"}");
        waitFor(() -> !shows(window, tip));
        room.finish();
    }

    /**
     * The teacher's energy for the pupil (528, status 55) on a 16:9 phone: the energy's animation,
     * its tip and the energy added (+3 beside the energy ball) lie within the room, white on their
     * dark plate.
     */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void teachersEnergyForThePupilShowsWithinTheRoom() throws Exception {
        BigLiveVideoActivity room = enter("4663");
        View window = room.getWindow().getDecorView();
        ChatClient teacher = teacher(room);
        send(teacher, "{\"type\":528,\"status\":55,\"id\":\"1001\",\"increment\":3}");
        waitFor(() -> shows(window, "+3") && shows(window, "恭喜获得"));
        ViewGroup content = window.findViewById(android.R.id.content);
        TextView added = (TextView) OldLiveRoom.findText(window, "+3");
        int plate = ((GradientDrawable) ((View) added.getParent().getParent()).getBackground()).getColor().getDefaultColor();
        assertTrue(CoursewareRoom.liesIn(added, content) && CoursewareRoom.liesIn(window.findViewById(R.id.iv_energy_pic), content)
                && CoursewareRoom.liesIn(window.findViewById(R.id.lav_add_energy), content)
                && (Color.luminance(added.getCurrentTextColor()) + 0.05) / (Color.luminance(plate | 0xFF000000) + 0.05) >= 4.5);
        teacher.logout("end");
        room.finish();
    }

    /**
     * On a landscape phone the operation page that the teacher opens (524) over the room, its web
     * view as large as the page, asks for the keyboard (its H5 event 6): the input row shows at the
     * page's bottom; then it asks for the camera (its H5 event 9): the guide camera opens and
     * lays its controls out where they take a finger (BusinessRooms.guideCamera); a finger on 拍照
     * takes the picture, which the stand-in camera fails (拍摄失败，请重新拍摄), and the camera closes.
     */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void operationPagesGuideCameraTakesFingersOnItsControls() throws Exception {
        BigLiveVideoActivity room = enterWithOperationPage("4664", "");
        View window = room.getWindow().getDecorView();
        ChatClient teacher = teacher(room);
        com.tencent.smtt.sdk.WebView page = operationPageAsksForTheKeyboard(window);
        assertEquals(shownRect((View) page.getParent()), shownRect(page));
        assertEquals(shownRect((View) page.getParent()).bottom, shownRect(window.findViewById(R.id.rl_soft_keyboard)).bottom);
        LiveWebJsProvider bridge = (LiveWebJsProvider) shadowOf((android.webkit.WebView) page.getView()).getJavascriptInterface("xesApp");
        bridge.dispatchLiveRoomEventToNativeModule("{\"type\":9}");
        ActivityController<GuideCameraActivity> camera = guideCamera(GuideCameraActivity.class,
                shadowOf(room).getNextStartedActivity());
        LiveRoomServer.tap(camera.get(), camera.get().findViewById(R.id.iv_take_photo));
        waitFor(() -> camera.get().isFinishing() && OldLiveRoom.toastShows("拍摄失败，请重新拍摄"));
        camera.pause().stop().destroy();
        teacher.logout("end");
        room.finish();
    }

    /**
     * On a 16:9 phone and on a wider one (780x360, the video in the middle), with a classmate up in
     * the video column over the operation page's right, the page asks for the keyboard (its H5 event
     * 6) with its limit and callback under property: the input row counts to the page's limit; a
     * finger on the input gives it the typing, and one on 发送 sends the text to the page's callback
     * and folds the row, rather than reaching a classmate's tile.
     */
    @Test
    public void operationPagesKeyboardTakesFingersBesideTheVideoColumnAndSendsTheTextToThePage() throws Exception {
        for (String phone : new String[]{"w640dp-h360dp-land", "w780dp-h360dp-land"}) {
            RuntimeEnvironment.setQualifiers(phone);
            // the video points' singleton would keep the first room's 16:9 video as laid out: each
            // phone lays it out anew, as a fresh process does
            LiveVideoPoint.getInstance().videoWidth = 0;
            BigLiveVideoActivity room = enterWithOperationPage("4666", "");
            View window = room.getWindow().getDecorView();
            ChatClient teacher = teacher(room);
            send(teacher, "{\"type\":528,\"status\":4,\"students\":[{\"id\":\"2002\",\"name\":\"Lily\"}]}");
            waitFor(() -> shows(window, "Lily"));
            operationPageAsksForTheKeyboard(window);
            View row = window.findViewById(R.id.rl_soft_keyboard);
            assertEquals("(00/20)", ((TextView) row.findViewById(R.id.tv_input_words_count)).getText().toString());
            EditText input = row.findViewById(R.id.et_message_content);
            input.clearFocus();
            LiveRoomServer.tap(room, input);
            assertTrue(phone, input.isFocused());
            input.setText("你好");
            LiveRoomServer.tap(room, row.findViewById(R.id.bt_message_send));
            waitFor(() -> !row.isShown() && input.length() == 0
                    && "javascript:cb({\"inputText\":\"你好\"})".equals(shadowOf(operationPage(window)).getLastLoadedUrl()));
            teacher.logout("end");
            room.finish();
        }
    }

    /** The operation page's energy event (its H5 event 7) sets the pupil's badge to its total. */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void operationPagesEnergyShowsOnThePupilsBadge() throws Exception {
        BigLiveVideoActivity room = enterWithOperationPage("4667", "\"liveEnergyEnable\":\"1\"");
        View window = room.getWindow().getDecorView();
        ((LiveWebJsProvider) shadowOf(operationPage(window)).getJavascriptInterface("xesApp"))
                .dispatchLiveRoomEventToNativeModule("{\"type\":7,\"property\":{\"totalEnergy\":25}}");
        TextView badge = window.findViewById(R.id.iv_my_left_energy_text);
        waitFor(() -> "25".contentEquals(badge.getText()));
        assertTrue(badge.isShown());
        teacher(room).logout("end");
        room.finish();
    }

    /**
     * The operation page asks for the keyboard (its H5 event 6): its input row, hidden until then,
     * shows. Gives the page's web view.
     */
    private static com.tencent.smtt.sdk.WebView operationPageAsksForTheKeyboard(View window) throws Exception {
        View row = window.findViewById(R.id.rl_soft_keyboard);
        assertFalse(row.isShown());
        ((LiveWebJsProvider) shadowOf(operationPage(window)).getJavascriptInterface("xesApp"))
                .dispatchLiveRoomEventToNativeModule("{\"type\":6,\"property\":{\"maxTextLength\":20,\"callback\":\"cb\"}}");
        waitFor(row::isShown);
        return window.findViewById(R.id.wv_livebusiness_lec_operation_webview);
    }

    /**
     * The room plays over RTC and makes no stream player: taken to the background (a page over it)
     * and brought back, it replays and goes on, the teacher's call-up putting the tiles up.
     */
    @Test
    public void roomComesBackWholeAfterAPageOverIt() throws Exception {
        BigLiveVideoActivity room = enter("4665");
        View window = room.getWindow().getDecorView();
        ChatClient teacher = teacher(room);
        BusinessRooms.controller(room).pause().stop().restart().resume();
        send(teacher, "{\"type\":528,\"status\":4,\"students\":[{\"id\":\"2002\",\"name\":\"Lily\"}]}");
        waitFor(() -> shows(window, "Lily"));
        teacher.logout("end");
        room.finish();
    }

    /**
     * Each named tile lies inside the grid's shown area (within the window), at once or after a
     * finger's swipe up the grid, and a swipe was needed for some.
     */
    private static void seenInTheGridOrBySwipe(BigLiveVideoActivity room, RecyclerView grid, String... names) throws Exception {
        View window = room.getWindow().getDecorView();
        Rect area = shownRect(grid);
        assertTrue(area.intersect(0, 0, window.getWidth(), window.getHeight()));
        List<String> hidden = new ArrayList<>();
        for (String name : names) {
            if (!inside(area, tile(grid, name))) {
                hidden.add(name);
            }
        }
        assertFalse(hidden.isEmpty());
        long now = SystemClock.uptimeMillis();
        float x = area.centerX();
        room.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, area.bottom - 2, 0));
        for (int step = 1; step <= 10; step++) {
            room.dispatchTouchEvent(MotionEvent.obtain(now, now + step * 20, MotionEvent.ACTION_MOVE,
                    x, area.bottom - 2 - (area.height() - 4) * step / 10f, 0));
        }
        room.dispatchTouchEvent(MotionEvent.obtain(now, now + 400, MotionEvent.ACTION_UP, x, area.top + 2, 0));
        waitFor(() -> {
            for (String name : hidden) {
                if (!inside(area, tile(grid, name))) {
                    return false;
                }
            }
            return true;
        });
    }

    private static boolean inside(Rect area, View tile) {
        if (tile == null || !tile.isShown()) {
            return false;
        }
        int[] at = new int[2];
        tile.getLocationInWindow(at);
        return area.contains(new Rect(at[0], at[1], at[0] + tile.getWidth(), at[1] + tile.getHeight()));
    }

    /** The grid's tile that shows the pupil's name, else null. */
    /** The text view of this id under the view that reads the text. */
    private static TextView named(View view, int id, String text) {
        if (view.getId() == id && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = named(((ViewGroup) view).getChildAt(i), id, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View tile(RecyclerView grid, String name) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (shows(grid.getChildAt(i), name)) {
                return grid.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Enters the room with the energy on, each named request of the plugin at the same path of the
     * room's server, once the plugin is loaded.
     */
    private BigLiveVideoActivity enter(String planId, String... requests) throws Exception {
        StringBuilder properties = new StringBuilder("\"liveEnergyEnable\":\"1\"");
        for (String request : requests) {
            properties.append(",\"").append(request).append("\":\"").append(server.base()).append('/')
                    .append(request).append('"');
        }
        BigLiveVideoActivity room = enterLive(server, 53, planId,
                "[{\"moduleId\":1017,\"properties\":{" + properties + "}}]");
        waitFor(() -> liveBusiness(room, MultiVideoCallDriverDelegate.class) != null);
        return room;
    }

    /** Enters the room with its plugin of these properties and the operation page that the teacher opens (524). */
    private BigLiveVideoActivity enterWithOperationPage(String planId, String properties) throws Exception {
        BigLiveVideoActivity room = enterLive(server, 53, planId, "[{\"moduleId\":1017,\"properties\":{" + properties + "}},"
                + "{\"moduleId\":1005,\"pluginName\":\"operation\",\"properties\":"
                + "{\"big_live_h5_activity_key\":\"" + server.base() + "/operation.html\"}}]");
        send(teacher(room), "{\"type\":524,\"activityId\":\"a1\"}");
        waitFor(() -> OldLiveRoom.shown(room.getWindow().getDecorView(), R.id.wv_livebusiness_lec_operation_webview));
        return room;
    }

    /** The operation page's web view. */
    private static android.webkit.WebView operationPage(View window) {
        return (android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) window.findViewById(R.id.wv_livebusiness_lec_operation_webview)).getView();
    }

    /** Enters the together room (pattern 54) with the class's RTC token, once its video area is up. */
    private BigLiveVideoActivity enterTogetherRoom(String planId) throws Exception {
        server.enterWithRtcToken(LiveRoomServer.rtcToken("1001"));
        BigLiveVideoActivity room = enterLive(server, 54, planId, "[{\"moduleId\":1017,\"properties\":{}}]");
        waitFor(() -> room.findViewById(R.id.rv_grid_view) != null);
        return room;
    }

    /** Enters the together room and has the teacher call up Lily and the pupil. */
    private BigLiveVideoActivity enterTogether(String planId) throws Exception {
        BigLiveVideoActivity room = enterTogetherRoom(planId);
        topic(room, "{\"classmode\":\"onclass\",\"mutil_video_link\":{\"linked\":["
                + "{\"id\":\"2002\",\"name\":\"Lily\"},{\"id\":\"1001\",\"name\":\"stu\"}]}}");
        return room;
    }

    /** The colour that the switch's placeholder shape shows in its current state. */
    private static int colour(ImageView view) {
        return ((GradientDrawable) view.getDrawable().getCurrent()).getColor().getDefaultColor();
    }

    private static boolean onMic(ImageView mic) {
        return mic.getDrawable() != null && shadowOf(mic.getDrawable()).getCreatedFromResId()
                == R.drawable.livebusiness_video_many_people_onmic;
    }
}
