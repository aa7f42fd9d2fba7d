package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business;

import static com.evrirex.parentsmeeting.modules.livebusiness.business.OldLiveRoom.findText;
import static com.evrirex.parentsmeeting.modules.livebusiness.business.OldLiveRoom.liveBll;
import static com.evrirex.parentsmeeting.modules.livebusiness.business.OldLiveRoom.loaded;
import static com.evrirex.parentsmeeting.modules.livebusiness.business.OldLiveRoom.page;
import static com.evrirex.parentsmeeting.modules.livebusiness.business.OldLiveRoom.shown;
import static com.evrirex.parentsmeeting.modules.livebusiness.business.OldLiveRoom.shows;
import static com.evrirex.parentsmeeting.modules.livebusiness.business.OldLiveRoom.toastShows;
import static com.evrirex.parentsmeeting.modules.livebusiness.business.OldLiveRoom.waitFor;
import static com.evrirex.parentsmeeting.modules.livebusiness.business.BusinessRooms.chatOpens;
import static com.evrirex.parentsmeeting.modules.livebusiness.business.BusinessRooms.chatsOnPage;
import static com.evrirex.parentsmeeting.modules.livebusiness.business.BusinessRooms.logout;
import static com.evrirex.parentsmeeting.modules.livebusiness.business.BusinessRooms.sends;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.evrirex.base.live.framework.http.LiveInterConfig;
import com.evrirex.base.live.framework.live.LiveRoomServer;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.driver.AiGestureDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.driver.DivideGroupDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.driver.DivideGroupThreeDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.group1v1.driver.Group1v1Driver;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.group3v3game.driver.Group3v3GameDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupphoto.driver.GroupPhotoDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.driver.GroupAudioDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.bll.GroupSpeechAction;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.driver.GroupSpeechDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.monitor.driver.RtcMonitorDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.teachinteraction.driver.InteractionCourseWareDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.tutorvideomic.driver.TutorVideoMicDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.config.GroupClassConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.RTCControler;
import com.evrirex.parentsmeeting.modules.livebusiness.business.OldLiveRoom;
import com.evrirex.parentsmeeting.modules.livebusiness.business.BusinessRooms;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.CoursewareRoom;
import com.evrirex.parentsmeeting.modules.livebusiness.basepager.web.StaticWeb;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.LiveBusinessBackFragment;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.group1v1.driver.Group1v1BackDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.driver.GroupSpeechBackDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.bll.MainClassAction;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.driver.Group1v6BackDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.weight.StudentInfoView;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.teachinteraction.driver.InteractionCourseWareLiveBackDriver;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.fragment.BigLiveBackVideoActivity;
import com.evrirex.parentsmeeting.modules.livevideo.fragment.BigLiveVideoActivity;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BaseLiveMediaControllerTop;
import com.evrirex.parentsmeeting.modules.livevideo.utils.EmojiHelper;
import com.tal100.chatsdk.ChatClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Opens the 1v6 group class (pattern 14) the way its callers do, with the module list of the
 * group class (0: the 3v3 businesses, 27: AI gesture, 245: RTC monitor): the room loads the
 * 3v3/1v6 businesses of BusinessConfig.get3v3BusinessCfg, and the teacher's notices through the
 * room's chat reach them. Its plan ids (4441-4460, 4474, 4497-4499, 4592) are its own: the older rooms keep a plan's room
 * data for the whole process (LiveRoomDataManager), and a plan that another test entered with
 * another pattern enters as that pattern and asks to be entered again.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupClass3v3RoomTest {
    private LiveRoomServer server;
    private String oldHost;
    private ChatClient teacher;
    /** The lesson's name in the room's information. */
    private String lesson = "test lesson";

    @Before
    public void setUp() throws Exception {
        server = new LiveRoomServer();
        oldHost = OldLiveRoom.signIn(server);
        // Frames come at the vsync cadence as the clock moves: the group speech's looping
        // animations would otherwise draw frames without end within one step of the clock.
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void tearDown() {
        if (teacher != null) {
            teacher.logout("end");
        }
        OldLiveRoom.signOut(server, oldHost);
        ShadowAudioRecord.clearSource();
    }

    /** The pupil speaks: the microphone records his voice until the test ends. */
    private static void speak() {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                Arrays.fill(data, offset, offset + size, (byte) 100);
                return size;
            }
        });
    }

    @Test
    public void oneToSixRoomLoadsTheGroupClassBusinesses() throws Exception {
        BigLiveVideoActivity room = enterRoom("4441");
        LiveBll2 liveBll = liveBll(room);
        waitFor(() -> loaded(liveBll.getBusinessBlls(), TutorVideoMicDriver.class));
        for (Class<?> type : new Class<?>[]{InteractionCourseWareDriver.class, GroupPhotoDriver.class,
                Group1v1Driver.class, AiGestureDriver.class, GroupAudioDriver.class, GroupSpeechDriver.class,
                RtcMonitorDriver.class, DivideGroupDriver.class, DivideGroupThreeDriver.class}) {
            assertTrue(type.getSimpleName(), loaded(liveBll.getBusinessBlls(), type));
        }
        room.finish();
    }

    /**
     * The 1v6 room's chat at 640x360 is its own list, on the class's messages while the pupil has
     * no group: the picker reads 本班消息, a classmate's chat shows there, and what the student
     * types in the input that the list's keyboard icon opens goes to the room.
     */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void oneToSixRoomChatsInItsList() throws Exception {
        BigLiveVideoActivity room = enterRoom("4474");
        chatsOnPage(room, R.id.live_business_cl_msg_input_content, "s_3_4474_1002", R.id.live_business_iv_msg_input);
        TextView picker = room.findViewById(R.id.live_business_tv_select_msg_type);
        assertEquals("本班消息", picker.getText().toString());
        room.finish();
    }

    /**
     * The 1v6 room at 640x360: a finger on the hot-word button opens the hot words and a finger on
     * the first word sends it to the room; a finger on the bar's message-type picker opens the
     * types, readable on their light plate, and a finger on 只看老师 picks it.
     */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void oneToSixRoomSendsTheHotWordAndPicksTheMessageTypeAFingerTaps() throws Exception {
        BigLiveVideoActivity room = enterRoom("4443");
        waitFor(() -> room.findViewById(R.id.live_business_cl_msg_input_content) != null);
        List<ChatClient> clients = new java.util.ArrayList<>();
        List<String> heard = chatOpens(room, "t_3_4443_9", "", "老师好", clients);
        LiveRoomServer.tap(room, room.findViewById(R.id.live_business_iv_hot_word));
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        View words = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.live_business_lv_hotword);
        waitFor(() -> words.isShown() && ((ViewGroup) words).getChildCount() > 0);
        LiveRoomServer.tap(words.getRootView(), ((ViewGroup) words).getChildAt(0));
        waitFor(() -> !heard.isEmpty());
        assertTrue(heard.get(0), heard.get(0).contains("\"msg\":\"" + EmojiHelper.getHotWordList().get(0).text + "\""));

        TextView picker = room.findViewById(R.id.live_business_tv_select_msg_type);
        LiveRoomServer.tap(room, room.getWindow().getDecorView());
        waitFor(picker::isShown);
        LiveRoomServer.tap(room, picker);
        waitFor(() -> popupShows("只看老师"));
        View types = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        TextView teacherOnly = (TextView) findText(types, "只看老师");
        assertTrue("the types lie on a plate", types.getBackground() instanceof ColorDrawable);
        int plate = ((ColorDrawable) types.getBackground()).getColor();
        double contrast = (Color.luminance(plate) + 0.05) / (Color.luminance(teacherOnly.getCurrentTextColor()) + 0.05);
        assertTrue(String.format("#%08X: %.2f", plate, contrast), contrast >= 4.5);
        LiveRoomServer.tap(types.getRootView(), teacherOnly);
        waitFor(() -> "只看老师".contentEquals(picker.getText()));
        logout(clients);
        room.finish();
    }

    /**
     * The team business gives the 1v6 chat the pupil's group through the room's chat service
     * (ILiveMsgService, which the chat business is): once the grouping notice (10139) puts the
     * pupil into team 7 of the PK 12 (in the 1v6 class the chat's group is the PK's id), the chat's
     * picker reads 本组消息, a team-mate's chat (carrying the group, which a chat with no group
     * drops) shows, and what the pupil types goes out with the group.
     */
    @Test
    public void oneToSixChatTakesThePupilsGroupFromTheTeamBusiness() throws Exception {
        BigLiveVideoActivity room = enterRoom("4456", DivideGroupDriver.class);
        waitFor(() -> room.findViewById(R.id.live_business_cl_msg_input_content) != null);
        TextView picker = room.findViewById(R.id.live_business_tv_select_msg_type);
        assertEquals("本班消息", picker.getText().toString());
        notice(room, "{\"type\":10139,\"groupId\":7,\"pkId\":12,\"groups\":["
                + "{\"groupId\":7,\"groupName\":\"星星队\",\"list\":[{\"stuId\":1001},{\"stuId\":1002}]},"
                + "{\"groupId\":8,\"groupName\":\"月亮队\",\"list\":[{\"stuId\":2001}]}]}");
        waitFor(() -> "本组消息".equals(picker.getText().toString()));
        List<ChatClient> clients = new java.util.ArrayList<>();
        List<String> heard = chatOpens(room, "s_3_4456_1002", ",\"groupId\":\"12\"", "老师好", clients);
        room.findViewById(R.id.live_business_iv_msg_input).performClick();
        sends(room, R.id.et_livevideo_message_content, R.id.bt_livevideo_message_send, heard);
        assertTrue(heard.get(0), heard.get(0).contains("\"groupId\":\"12\""));
        logout(clients);
        room.finish();
    }

    /**
     * The older 3v3 class (pattern 11) at 640x360: once the grouping notice puts the pupil into team
     * 7, the bar's chat-state button shows the team's chat, drawn otherwise than the whole class's,
     * its white 消息 readable on it (a contrast of at least 4.5).
     */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void olderClassChatStateButtonShowsThePupilsTeamReadably() throws Exception {
        BigLiveVideoActivity room = enterRoom(11, "4499", "{\"moduleId\":0,\"properties\":{}},"
                + "{\"moduleId\":101,\"properties\":{}},{\"moduleId\":245,\"properties\":{}}");
        waitFor(() -> room.findViewById(R.id.live_business_groupclass_msgcontianer) != null
                && room.findViewById(R.id.btn_livevideo_halbody_msg_state) != null);
        Button state = room.findViewById(R.id.btn_livevideo_halbody_msg_state);
        String wholeClass = BusinessRooms.painted(state);
        notice(room, "{\"type\":10139,\"groupId\":7,\"groups\":[{\"groupId\":7,\"groupName\":\"星星队\","
                + "\"list\":[{\"stuId\":1001},{\"stuId\":1002}]}]}");
        waitFor(() -> !wholeClass.equals(BusinessRooms.painted(state)));
        int plate = ((GradientDrawable) state.getBackground()).getColor().getDefaultColor();
        double contrast = (Color.luminance(state.getCurrentTextColor()) + 0.05) / (Color.luminance(plate) + 0.05);
        assertTrue(String.format("#%08X: %.2f", plate, contrast), contrast >= 4.5);
        room.finish();
    }

    /**
     * On a landscape phone the main class lays the group's and the rival's tiles out at the room's
     * sides and the pupil's own tile between them, each at its size, with its pupil's name readable
     * over its picture.
     */
    @Test
    @Config(qualifiers = "w780dp-h360dp-land")
    public void oneToSixMainClassLaysItsTilesOutOnALandscapePhone() throws Exception {
        tilesLieInTheRoom("4459");
    }

    /** At exactly 16:9 the room is a phone's too: the tiles have their size within the room. */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void oneToSixMainClassLaysItsTilesOutOnASixteenToNinePhone() throws Exception {
        tilesLieInTheRoom("4497");
    }

    private void tilesLieInTheRoom(String planId) throws Exception {
        serveGroupAndToken();
        BigLiveVideoActivity room = enterRoom(planId);
        View window = room.getWindow().getDecorView();
        waitFor(() -> shows(window, "学生乙"));
        ViewGroup content = window.findViewById(android.R.id.content);
        for (int id : new int[]{R.id.ll_group3v3_container_left, R.id.ll_group3v3_container_right}) {
            ViewGroup row = window.findViewById(id);
            for (int i = 0; i < row.getChildCount(); i++) {
                assertTrue(row.getChildAt(i) + " in the room", CoursewareRoom.liesIn(row.getChildAt(i), content)
                        && row.getChildAt(i).getHeight() < content.getHeight() / 3);
            }
        }
        assertTrue(CoursewareRoom.liesIn(window.findViewById(R.id.ll_group3v3_student_me), content));
        for (String name : new String[]{"学生甲", "学生乙", "学生丙"}) {
            TextView shown = (TextView) findText(window, name);
            ViewGroup tile = (ViewGroup) shown.getParent();
            // drawn after (over) the tile's full-size video and head, at its bottom, white on its plate
            List<View> order = new ArrayList<>();
            LiveRoomServer.drawingOrder(tile, order);
            assertTrue(name, CoursewareRoom.liesIn(shown, tile) && shown.getBottom() == tile.getHeight()
                    && order.indexOf(shown) > order.indexOf(tile.findViewById(R.id.iv_item_3v3_three_head))
                    && order.indexOf(shown) > order.indexOf(tile.findViewById(R.id.fl_item_3v3_three_rtc_video_container))
                    && shown.getBackground() instanceof ColorDrawable && ColorUtils.calculateContrast(shown.getCurrentTextColor(),
                    ColorUtils.compositeColors(((ColorDrawable) shown.getBackground()).getColor(), Color.WHITE)) >= 4.5);
        }
        room.finish();
    }

    /**
     * On a 16:9 phone the teacher's roll speech (131) rolls over the class's tiles and stops on the
     * pupil the server picks: his tile opens with his picture over it and his name on its bar.
     */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void oneToSixRollSpeechOpensThePupilsTileOnASixteenToNinePhone() throws Exception {
        serveGroupAndToken();
        server.answer("/speak/select", "{\"stuId\":1001}");
        BigLiveVideoActivity room = enterRoom("4460");
        View window = room.getWindow().getDecorView();
        waitFor(() -> shows(window, "学生乙"));
        notice(room, "{\"type\":131,\"pub\":true,\"interactId\":\"r4460\"}");
        // the request waits for the classmates' states at most 6 s of the room's clock, then the roll runs on it
        waitFor(() -> shown(window, R.id.roll_student_view) && shows(window.findViewById(R.id.roll_student_view), "学生甲"), 200);
        ViewGroup tile = window.findViewById(R.id.roll_student_view);
        View head = tile.findViewById(R.id.iv_item_3v3_three_head);
        View picture = head.isShown() ? head : tile.findViewById(R.id.fl_item_3v3_three_rtc_video_container);
        TextView name = (TextView) findText(tile, "学生甲");
        assertTrue(picture.getWidth() == tile.getWidth() && picture.getHeight() == tile.getHeight()
                && CoursewareRoom.liesIn(name, tile) && name.getCurrentTextColor() == Color.WHITE);
        room.finish();
    }

    /** The same on a wider phone (780x360). */
    @Test
    @Config(qualifiers = "w780dp-h360dp-land")
    public void oneToSixRollSpeechOpensThePupilsTileOnAWiderPhone() throws Exception {
        oneToSixRollSpeechOpensThePupilsTileOnASixteenToNinePhone();
    }

    /**
     * The older 3v3 class at 640x360: once the pupil is grouped in class, the rival team lies at the
     * room's left and the pupil's team at its right, each seat within the room holding its whole card
     * with the pupil's name, the lead readable on its plate; the monitor badge lies off the team's
     * header, and once the teams fold, a finger on it opens the camera switch.
     */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void olderClassLaysBothTeamsAtTheRoomsSidesAndItsMonitorBadgeOpensTheSwitch() throws Exception {
        BigLiveVideoActivity room = enterOlderClass("4460");
        View window = room.getWindow().getDecorView();
        waitFor(() -> shown(window, R.id.ll_group3v3_my_group_layout) && shows(window, "学生乙"));
        ViewGroup content = window.findViewById(android.R.id.content);
        for (int id : new int[]{R.id.fl_group3v3_my_group_student_1, R.id.fl_group3v3_my_group_student_2,
                R.id.fl_group3v3_other_group_student_1}) {
            // each seat holds its whole card, the pupil's name on it
            ViewGroup seat = window.findViewById(id);
            ViewGroup card = seat.findViewById(R.id.fr_group3v3_student_all_root);
            assertTrue(CoursewareRoom.liesIn(seat, content) && CoursewareRoom.liesIn(card, seat)
                    && CoursewareRoom.liesIn(seat.findViewById(R.id.iv_group3v3_student_info_name), card));
        }
        int[] mine = new int[2];
        int[] rival = new int[2];
        window.findViewById(R.id.ll_group3v3_my_group_layout).getLocationInWindow(mine);
        window.findViewById(R.id.ll_group3v3_other_group_layout).getLocationInWindow(rival);
        assertTrue(rival[0] < content.getWidth() / 4 && mine[0] > content.getWidth() / 2);
        TextView lead = window.findViewById(R.id.tv_group3v3_my_group_pk_status);
        int plate = ((GradientDrawable) lead.getBackground()).getColor().getDefaultColor();
        double contrast = (Color.luminance(lead.getCurrentTextColor()) + 0.05) / (Color.luminance(plate) + 0.05);
        assertTrue("领先".contentEquals(lead.getText()) && contrast >= 4.5);
        View badge = window.findViewById(R.id.rl_camera_acknowledge);
        waitFor(badge::isShown);
        // the badge lies off the pupil's team header (its energy and lead)
        assertTrue(CoursewareRoom.liesIn(badge, content) && !Rect.intersects(BusinessRooms.shownRect(badge),
                BusinessRooms.shownRect((View) lead.getParent())));
        LiveRoomServer.tap(room, badge);
        waitFor(() -> popupShows("摄像头已开启"));
        room.finish();
    }

    /**
     * The older 3v3 class in the 1v6 room at 640x360: the room's chat column slides off the pupil's
     * team at the room's right, so each of its cards takes a finger.
     */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void olderClassInTheOneToSixRoomTakesFingersOnItsCards() throws Exception {
        BigLiveVideoActivity room = enterOlderClass("4460");
        View window = room.getWindow().getDecorView();
        waitFor(() -> shows(window, "学生乙"));
        for (int id : new int[]{R.id.fl_group3v3_my_group_student_1, R.id.fl_group3v3_my_group_student_2,
                R.id.fl_group3v3_my_group_student_3}) {
            boolean[] reached = new boolean[1];
            window.findViewById(id).setOnTouchListener((view, event) -> reached[0] = true);
            waitFor(() -> {
                LiveRoomServer.tap(room, window.findViewById(id));
                return reached[0];
            });
        }
        room.finish();
    }

    /**
     * The older 3v3 class in the 1v6 room at 640x360: in class, the room's top bar shows the team
     * toggle, 收起战队, off its other controls, with the tip under it; a finger on it folds the
     * teams off the room and it reads 展开战队, another finger brings them back.
     */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void olderClassFoldsItsTeamsOnTheToggleInTheTopBar() throws Exception {
        BigLiveVideoActivity room = enterOlderClass("4460");
        View window = room.getWindow().getDecorView();
        ViewGroup top = ProxUtil.getProxUtil().get(room, BaseLiveMediaControllerTop.class);
        waitFor(() -> shows(window, "学生乙") && shown(top, R.id.bt_group3v3_toggle_groups)
                && shown(window, R.id.rl_camera_acknowledge));
        TextView toggle = top.findViewById(R.id.bt_group3v3_toggle_groups);
        // its label's line fits the button's text box, so the whole label is drawn
        assertTrue(toggle.getHeight() - toggle.getTotalPaddingTop() - toggle.getTotalPaddingBottom()
                >= toggle.getLayout().getHeight());
        // it lies off the bar's right buttons and the monitor badge under the bar
        Rect at = BusinessRooms.shownRect(toggle);
        assertTrue("收起战队".contentEquals(toggle.getText()) && CoursewareRoom.liesIn(toggle, top)
                && !Rect.intersects(at, BusinessRooms.shownRect(top.findViewById(R.id.rl_top_right_btn)))
                && !Rect.intersects(at, BusinessRooms.shownRect(window.findViewById(R.id.rl_camera_acknowledge))));
        // the tip hangs under it
        assertTrue(popupShows("点这里收起战队"));
        int[] tip = new int[2];
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().getLocationOnScreen(tip);
        int[] toggleAt = new int[2];
        toggle.getLocationOnScreen(toggleAt);
        assertTrue(tip[1] >= toggleAt[1] + toggle.getHeight());
        View rival = window.findViewById(R.id.ll_group3v3_other_group_layout);
        LiveRoomServer.tap(room, toggle);
        waitFor(() -> "展开战队".contentEquals(toggle.getText()) && rival.getX() + rival.getWidth() <= 0);
        assertFalse(popupShows("点这里收起战队"));
        LiveRoomServer.tap(room, toggle);
        waitFor(() -> "收起战队".contentEquals(toggle.getText()) && rival.getTranslationX() == 0);
        room.finish();
    }

    /**
     * On a 16:9 phone and on a wider one, the older class's top bar names the lesson from the
     * room's information: a long name is cut short before the online count, clear of the team
     * toggle and the bar's right buttons.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void olderClassNamesTheLessonInTheTopBar() throws Exception {
        lesson = "三年级数学秋季班第十二讲：分数的初步认识与比较大小";
        for (String phone : new String[]{"w640dp-h360dp-land", "w780dp-h360dp-land"}) {
            RuntimeEnvironment.setQualifiers(phone);
            LiveVideoPoint.getInstance().videoWidth = 0;
            BigLiveVideoActivity room = enterOlderClass("4460");
            ViewGroup top = ProxUtil.getProxUtil().get(room, BaseLiveMediaControllerTop.class);
            waitFor(() -> shown(top, R.id.bt_group3v3_toggle_groups));
            TextView name = top.findViewById(R.id.tv_video_mediacontroller_filename);
            TextView count = top.findViewById(R.id.tv_livevideo_message_count);
            Rect at = BusinessRooms.shownRect(name);
            assertTrue(phone, lesson.contentEquals(name.getText()) && name.getLayout().getEllipsisCount(0) > 0
                    && CoursewareRoom.liesIn(name, top) && name.getRight() <= count.getLeft()
                    && !Rect.intersects(at, BusinessRooms.shownRect(top.findViewById(R.id.bt_group3v3_toggle_groups)))
                    && !Rect.intersects(at, BusinessRooms.shownRect(top.findViewById(R.id.rl_top_right_btn))));
            room.finish();
        }
    }

    @Test
    public void oneToSixMainClassShowsTheGroupOfTheServer() throws Exception {
        serveGroupAndToken();
        BigLiveVideoActivity room = enterRoom("4451");
        View window = room.getWindow().getDecorView();
        // In class, the main class asks for the pupil's group and shows its members' tiles.
        waitFor(() -> shows(window, "学生乙"));
        assertTrue(shows(window, "学生甲"));
        String body = body("/group/honor");
        assertTrue(body, body.contains("\"planId\":4451") && body.contains("\"stuId\":1001"));
        room.finish();
    }

    /**
     * The teacher opens the group speech (129): the speech page shows both teams' tiles and joins
     * the class's RTC room as the pupil; the engine reports the volume of the pupil, who speaks,
     * on which the speech reports the pupil's speaking once (together: speak type 1)
     * and shows the energy that the server gives for it, its picture and its white "+3" on the
     * popup's plate on a 16:9 phone. The teacher ends it and the page closes.
     */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void groupSpeechOpensOnTheTeachersSpeakingRoundAndCloses() throws Exception {
        server.answer("/speak", "{\"energy\":3,\"gold\":2}");
        BigLiveVideoActivity room = enterGrouped("4455", GroupSpeechDriver.class);
        speak();
        notice(room, "{\"type\":129,\"pub\":true,\"interactId\":\"gs1\"}");
        waitFor(() -> speechPage(room) != null && speechPage(room).isShown()
                && shows(speechPage(room).findViewById(R.id.ll_group3v3_container_left), "学生丙"));
        assertTrue(shows(speechPage(room).findViewById(R.id.ll_group3v3_container_right), "学生乙"));
        waitFor(() -> server.asked.contains("/speak"));
        String body = body("/speak");
        assertTrue(body, body.contains("\"interactionId\":\"gs1\"") && body.contains("\"speakType\":1")
                && body.contains("\"stuId\":1001") && body.contains("\"planId\":4455"));
        waitFor(() -> popupShows("+3"));
        ViewGroup plate = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        TextView energy = (TextView) findText(plate, "+3");
        assertTrue(CoursewareRoom.liesIn(plate.findViewById(R.id.dialog_group3v3_energy_image), plate)
                && CoursewareRoom.liesIn(energy, plate) && energy.getCurrentTextColor() == Color.WHITE);
        // One report for the round, however many volume reports come.
        long reports = server.asked.stream().filter("/speak"::equals).count();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(server.asked.stream().filter("/speak"::equals).count() == reports && reports == 1);
        // The teacher ends it: the page closes.
        notice(room, "{\"type\":129,\"pub\":false,\"interactId\":\"gs1\"}");
        waitFor(() -> !speechPage(room).isShown());
        room.finish();
    }

    /**
     * The pupil keeps silent in the group speech (129): the engine reports his volume as 0, and
     * his speaking is not reported.
     */
    @Test
    public void groupSpeechDoesNotReportASilentPupilsSpeaking() throws Exception {
        server.answer("/speak", "{\"energy\":3,\"gold\":2}");
        BigLiveVideoActivity room = enterGrouped("4455", GroupSpeechDriver.class);
        notice(room, "{\"type\":129,\"pub\":true,\"interactId\":\"gs1\"}");
        waitFor(() -> speechPage(room) != null && speechPage(room).isShown());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(server.asked.contains("/speak"));
        room.finish();
    }

    /**
     * At 640x360 the teacher opens the roll speech (131) in the older class and the server chooses
     * the pupil: the speech page shows the tip that she is chosen beside her tile, inside the
     * window, dark on its plate, and the tip closes by itself.
     */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void rollSpeechShowsTheChosenPupilsTipBesideHerTile() throws Exception {
        BigLiveVideoActivity room = enterGrouped("4449", GroupSpeechDriver.class);
        server.answer("/speak/apply", "{\"stuId\":1001}");
        notice(room, "{\"type\":131,\"pub\":true,\"interactId\":\"rs1\"}");
        waitFor(() -> popupShows("你被老师选中发言啦"), 100);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        TextView tip = (TextView) findText(popup.getContentView(), "你被老师选中发言啦");
        // her own tile comes first in her team's column
        View tile = ((ViewGroup) speechPage(room).findViewById(R.id.ll_group3v3_container_right)).getChildAt(0);
        int[] at = new int[2];
        tile.getLocationInWindow(at);
        android.view.WindowManager.LayoutParams place = (android.view.WindowManager.LayoutParams)
                popup.getContentView().getRootView().getLayoutParams();
        View window = room.getWindow().getDecorView();
        assertTrue(shows(tile, "学生甲") && place.x >= 0 && place.x + popup.getWidth() <= at[0] && place.y >= 0
                && place.y + popup.getHeight() <= window.getHeight() && place.y < at[1] + tile.getHeight()
                && place.y + popup.getHeight() > at[1]);
        int plate = ((ColorDrawable) tip.getBackground()).getColor();
        double contrast = (Color.luminance(tip.getCurrentTextColor()) + 0.05) / (Color.luminance(plate) + 0.05);
        assertTrue(tip.getWidth() == popup.getWidth() && tip.getLayout().getLineCount() == 1 && contrast >= 4.5);
        ShadowLooper.idleMainLooper(8, TimeUnit.SECONDS);
        assertFalse(popup.isShowing());
        room.finish();
    }

    /**
     * The teacher opens the group's voice round (148): the group audio joins the class's RTC room
     * and puts the pupil's voice wave up; on the engine's report of his voice it reports the pupil's
     * speaking once (voice: speak type 3) and shows the energy that the server gives. The teacher
     * closes the round and the wave goes.
     */
    @Test
    public void groupAudioReportsThePupilsSpeakingOnItsNotice() throws Exception {
        server.answer("/speak", "{\"energy\":4,\"gold\":1}");
        BigLiveVideoActivity room = enterGrouped("4456", GroupAudioDriver.class);
        View window = room.getWindow().getDecorView();
        speak();
        notice(room, "{\"type\":148,\"pub\":true,\"interactId\":\"ga1\"}");
        waitFor(() -> shown(window, R.id.swv_livevideo_gold_microphone_sound_wave));
        waitFor(() -> server.asked.contains("/speak"));
        String body = body("/speak");
        assertTrue(body, body.contains("\"interactionId\":\"ga1\"") && body.contains("\"speakType\":3")
                && body.contains("\"stuId\":1001"));
        waitFor(() -> popupShows("+4"));
        notice(room, "{\"type\":148,\"pub\":false,\"interactId\":\"ga1\"}");
        waitFor(() -> !shown(window, R.id.swv_livevideo_gold_microphone_sound_wave));
        room.finish();
    }

    /**
     * The teacher starts the AI gesture (160): its start animation plays over the class and its
     * row lays a slot over each of the six heads of the pupils' row (three a team), side by side;
     * the teacher ends it and the row goes.
     */
    @Test
    public void gestureOpensItsRowOverThePupilsOnItsNotice() throws Exception {
        BigLiveVideoActivity room = enterGrouped("4457", AiGestureDriver.class);
        View window = room.getWindow().getDecorView();
        notice(room, "{\"type\":160,\"pub\":true,\"interactId\":\"ag1\"}");
        waitFor(() -> shown(window, R.id.lv_live_business_agora_start));
        waitFor(() -> shown(window, R.id.ll_live_1v6_gesture));
        ViewGroup row = window.findViewById(R.id.ll_live_1v6_gesture);
        waitFor(() -> row.getChildCount() == 6 && row.getChildAt(5).getWidth() > 0);
        for (int i = 1; i < 6; i++) {
            assertEquals(row.getChildAt(i - 1).getRight(), row.getChildAt(i).getLeft());
        }
        notice(room, "{\"type\":160,\"pub\":false,\"interactId\":\"ag1\"}");
        waitFor(() -> !shown(window, R.id.ll_live_1v6_gesture));
        room.finish();
    }

    /**
     * On a 16:9 phone the teacher calls the pupil onto the 1v1 stage (175): his tile there shows
     * his picture over it and his name on its bar, in the window; the teacher ends it.
     */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void teacherOpensAndClosesTheOneToOneStage() throws Exception {
        BigLiveVideoActivity room = enterRoom("4454", Group1v1Driver.class);
        View window = room.getWindow().getDecorView();
        // The teacher calls the pupil onto the 1v1 stage (175) and later ends it.
        notice(room, "{\"type\":175,\"pub\":true,\"interactId\":\"s1\"}");
        waitFor(() -> shown(window, R.id.group3v3_group_1v1));
        ViewGroup tile = window.findViewById(R.id.group3v3_group_1v1).findViewById(R.id.sv_group_photo_video_mine);
        TextView name = tile.findViewById(R.id.fl_item_3v3_three_rtc_name);
        waitFor(() -> name.isShown() && name.length() > 0);
        View head = tile.findViewById(R.id.iv_item_3v3_three_head);
        View picture = head.isShown() ? head : tile.findViewById(R.id.fl_item_3v3_three_rtc_video_container);
        assertTrue(CoursewareRoom.liesIn(tile, window.findViewById(android.R.id.content)) && picture.getWidth() == tile.getWidth()
                && picture.getHeight() == tile.getHeight() && CoursewareRoom.liesIn(name, tile)
                && name.getCurrentTextColor() == Color.WHITE);
        notice(room, "{\"type\":175,\"pub\":false,\"interactId\":\"s1\"}");
        waitFor(() -> !shown(window, R.id.group3v3_group_1v1));
        room.finish();
    }

    /** The same on a wider phone (780x360). */
    @Test
    @Config(qualifiers = "w780dp-h360dp-land")
    public void oneToOneStageShowsThePupilsTileOnAWiderPhone() throws Exception {
        teacherOpensAndClosesTheOneToOneStage();
    }

    /**
     * The older 3v3 class (pattern 11) on a 16:9 phone: the teacher's 1v1 stage (175) covers the room
     * with the pupil's tile at its size in the middle, and goes when the teacher ends it.
     */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void olderClassOneToOneStageCoversTheRoomWithThePupilsTile() throws Exception {
        BigLiveVideoActivity room = enterRoom(11, "4469", "{\"moduleId\":0,\"properties\":{}},"
                + "{\"moduleId\":101,\"properties\":{}},{\"moduleId\":245,\"properties\":{}}");
        waitFor(() -> loaded(liveBll(room).getBusinessBlls(), Group1v1Driver.class));
        View window = room.getWindow().getDecorView();
        notice(room, "{\"type\":175,\"pub\":true,\"interactId\":\"s2\"}");
        waitFor(() -> shown(window, R.id.group3v3_group_1v1));
        ViewGroup content = window.findViewById(android.R.id.content);
        View tile = window.findViewById(R.id.rl_group3v3_1v1_rtc_bg);
        assertTrue(CoursewareRoom.liesIn(window.findViewById(R.id.group3v3_group_1v1), content)
                && CoursewareRoom.liesIn(tile, content) && tile.getHeight() > content.getHeight() / 4);
        notice(room, "{\"type\":175,\"pub\":false,\"interactId\":\"s2\"}");
        waitFor(() -> !shown(window, R.id.group3v3_group_1v1));
        room.finish();
    }

    @Test
    public void groupGameOpensItsCoursewareOnItsPublish() throws Exception {
        server.answer("/game/courseware", "{\"isAnswer\":0,\"source\":1,\"pageList\":[{\"id\":3,"
                + "\"sourceId\":1,\"sourceType\":1,\"version\":1,\"previewPath\":\"\"}]}");
        BigLiveVideoActivity room = enterRoom("4452", Group3v3GameDriver.class);
        View window = room.getWindow().getDecorView();
        // The teacher publishes the group game (143): its pages come from the server and the
        // game's courseware opens over the class, loading its page.
        assertFalse(shown(window, R.id.live_business_rl_webView_loading_container));
        notice(room, "{\"type\":143,\"pub\":true,\"interactId\":\"g1\",\"packageId\":5,"
                + "\"pageIds\":\"3\",\"coursewareId\":9,\"pageType\":\"1\"}");
        waitFor(() -> shown(window, R.id.live_business_rl_webView_loading_container));
        String body = body("/game/courseware");
        assertTrue(body, body.contains("\"interactionId\":\"g1\"") && body.contains("\"courseWareId\":9"));
        room.finish();
    }

    /**
     * On a 16:9 phone the treasure of the class end opens over the room: its shaking box lies in
     * the window with nothing of the PK's result over it, and the pupil's finger on it opens it.
     */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void teamPkResultShowsAtTheEndOfClass() throws Exception {
        server.answer("/studentlive/v1/student/puzzle/getPkResultV2", "{\"winStat\":1,\"pkGold\":6,\"groups\":["
                + "{\"groupId\":7,\"groupName\":\"星星队\",\"energy\":9,\"members\":[{\"stuId\":1001,\"isOwn\":true,"
                + "\"energy\":9,\"gold\":6,\"extra\":{\"CnName\":\"学生甲\"}}]},"
                + "{\"groupId\":8,\"groupName\":\"月亮队\",\"energy\":4,\"members\":[{\"stuId\":2001,\"isOwn\":false,"
                + "\"energy\":4,\"gold\":2,\"extra\":{\"CnName\":\"学生丙\"}}]}]}");
        // The result's URL keeps the host that the first room of the run gave its class: it is
        // pointed at this test's server.
        String resultUrl = GroupClassConfig.GROUP_3V3_GET_PK_RESULT;
        GroupClassConfig.GROUP_3V3_GET_PK_RESULT = server.base() + "/studentlive/v1/student/puzzle/getPkResultV2";
        BigLiveVideoActivity room = enterRoom("4453", DivideGroupDriver.class);
        View window = room.getWindow().getDecorView();
        // The grouping notice (10139) puts the pupil into a team facing another team.
        notice(room, "{\"type\":10139,\"groupId\":7,\"pkId\":12,\"groups\":["
                + "{\"groupId\":7,\"groupName\":\"星星队\",\"list\":[{\"stuId\":1001},{\"stuId\":1002}]},"
                + "{\"groupId\":8,\"groupName\":\"月亮队\",\"list\":[{\"stuId\":2001}]}]}");
        // The teacher opens the treasure of the class end (162): the PK's result of the two teams
        // comes from the server and the end-of-class page opens on the treasure.
        notice(room, "{\"type\":162,\"pub\":true}");
        waitFor(() -> shown(window, R.id.treasure_base_shak_lottie_view)
                && window.findViewById(R.id.treasure_base_shak_lottie_view).getHeight() > 0);
        View box = window.findViewById(R.id.treasure_base_shak_lottie_view);
        assertTrue(CoursewareRoom.liesIn(window.findViewById(R.id.rl_3v3treasure_group), window.findViewById(android.R.id.content))
                && CoursewareRoom.liesIn(box, window.findViewById(R.id.rl_3v3treasure_group))
                && !shown(window, R.id.tdtx_3v3_end_class_countdown) && !shown(window, R.id.tv_count_down));
        LiveRoomServer.tap(room, box);
        waitFor(() -> shown(window, R.id.treasure_base_open_lottie_view));
        String body = body("/studentlive/v1/student/puzzle/getPkResultV2");
        assertTrue(body, body.contains("\"pkId\":12") && body.contains("\"groupId\":7") && body.contains("\"rivalGroupId\":8"));
        room.finish();
        GroupClassConfig.GROUP_3V3_GET_PK_RESULT = resultUrl;
    }

    /**
     * The older 3v3 room with the team business alone (module 245): once the pupil is grouped and
     * the class goes on, the close of a question's result shows the energy strip on a 16:9 phone,
     * both teams' energy on its plate; a finger on its button folds the plate up and leaves the
     * button in reach. Before it, each pupil's seat shows his head, name, gold and energy on its card.
     */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void energyStripShowsBothTeamsEnergyAfterAQuestionAndFoldsUpOnItsButton() throws Exception {
        serveGroupAndToken();
        server.answer("/question/get", "{\"testId\":\"55\",\"isAnswered\":0,\"testTitle\":\"1+1\","
                + "\"testType\":1,\"testOption\":[\"A\",\"B\"],\"rightAnswer\":{\"1\":\"B\"}}");
        server.answer("/question/submit", "{}");
        BigLiveVideoActivity room = enterRoom("4498", "{\"moduleId\":245,\"properties\":{}},{\"moduleId\":3,"
                + "\"properties\":{\"getQuestion\":\"" + server.base() + "/question/get\",\"submitQuestionV2\":\""
                + server.base() + "/question/submit\"}},{\"moduleId\":101,\"properties\":{\"getGroupAchievement\":\""
                + server.base() + "/group/honor\"}}");
        waitFor(() -> loaded(liveBll(room).getBusinessBlls(), DivideGroupDriver.class));
        groupAndStartClass(room);
        waitFor(() -> server.asked.contains("/group/honor"));
        View window = room.getWindow().getDecorView();
        // each pupil's seat of the class: his head, his name and his counters on his card
        waitFor(() -> shows(window, "学生丙"));
        for (String name : new String[]{"学生甲", "学生乙", "学生丙"}) {
            View seat = findText(window, name);
            while (!(seat instanceof StudentInfoView)) {
                seat = (View) seat.getParent();
            }
            ViewGroup card = seat.findViewById(R.id.fr_group3v3_student_all_root);
            // the pupil himself is online: his gold and energy show too
            int[] ids = name.equals("学生甲") ? new int[]{R.id.iv_group3v3_student_info_head, R.id.iv_group3v3_student_info_name,
                    R.id.tv_group3v3_student_info_gold, R.id.tv_group3v3_student_info_energy}
                    : new int[]{R.id.iv_group3v3_student_info_head, R.id.iv_group3v3_student_info_name};
            for (int id : ids) {
                assertTrue(name + " " + id, seat.findViewById(id).isShown() && CoursewareRoom.liesIn(seat.findViewById(id), card));
            }
            assertTrue(name, CoursewareRoom.liesIn(card, window.findViewById(android.R.id.content)));
        }
        notice(room, "{\"type\":110,\"pub\":true,\"interactId\":\"q4498\",\"testIds\":[\"55\"],\"gold\":2,\"time\":60}");
        waitFor(() -> shown(window, R.id.rvQuestionOption) && findText(window.findViewById(R.id.rvQuestionOption), "B") != null);
        LiveRoomServer.tap(room, findText(window.findViewById(R.id.rvQuestionOption), "B"));
        LiveRoomServer.tap(room, window.findViewById(R.id.btQuestionPost));
        waitFor(() -> shows(window, "8本队") && shows(window, "对手0"));
        ViewGroup plate = window.findViewById(R.id.sl_live_business_bg);
        assertTrue(CoursewareRoom.liesIn(findText(plate, "8本队"), plate) && CoursewareRoom.liesIn(findText(plate, "对手0"), plate));
        View button = window.findViewById(R.id.iv_live_business_energy_shrink);
        View strip = (View) plate.getParent().getParent();
        LiveRoomServer.tap(room, button);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        int[] at = new int[2];
        button.getLocationInWindow(at);
        assertTrue(strip.getTranslationY() < 0 && at[1] >= 0 && button.getHeight() >= 20);
        room.finish();
    }

    /**
     * On a 16:9 phone the teacher's group photo opens its frame in the window: the lesson's title,
     * the pupil's statistics, each line's title and value side by side in its list, the teacher's
     * and the pupil's tiles side by side and the shutter, at a size to read; a finger on the pupil's
     * tile opens his switches on a plate of their size above it, whose camera switch takes a finger.
     */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void groupPhotoOpensOnItsNoticeWithTheClassStatistics() throws Exception {
        server.answer("/groupphoto/statistics", "{\"goldNum\":12,\"isShowTip\":0,\"isPublishClassSummary\":true,"
                + "\"summaryDatas\":[{\"dataType\":2,\"title\":\"发言\",\"value\":\"5次\"},{\"dataType\":1,"
                + "\"title\":\"答题\",\"numerator\":\"11\",\"denominator\":\"14\",\"unit\":\"题\"}],\"honorTitles\":[]}");
        BigLiveVideoActivity room = enterRoom("4442", GroupPhotoDriver.class);
        View window = room.getWindow().getDecorView();
        // The teacher starts the group photo (operation 1): the photo frame opens with the
        // lesson's title, and the student's statistics of the lesson come from the server.
        notice(room, "{\"type\":146,\"interactId\":\"p1\",\"operateType\":1}");
        waitFor(() -> shows(window, "+12"));
        assertTrue(findTextEnding(window, "本讲合影") != null);
        View teacherTile = window.findViewById(R.id.sv_group_photo_video_teacher);
        View pupilTile = window.findViewById(R.id.sv_group_photo_video_mine);
        // The frame is drawn at the scale that fits the design to the video: as drawn, each part shows
        // whole in the window, the title's and the gold's letters at least 12dp high, the tiles 100dp wide.
        View frame = window.findViewById(R.id.rl_group_photo_root);
        float scale = frame.getScaleX();
        float density = room.getResources().getDisplayMetrics().density;
        TextView title = (TextView) findTextEnding(window, "本讲合影");
        TextView gold = (TextView) findText(window, "+12");
        for (View each : new View[]{title, gold, window.findViewById(R.id.rl_group_photo_statistics_info),
                teacherTile, pupilTile, window.findViewById(R.id.iv_group_photo_button)}) {
            Rect seen = new Rect();
            assertTrue(each + " in the window", each.isShown() && CoursewareRoom.liesIn(each, (ViewGroup) frame) && each.getGlobalVisibleRect(seen)
                    && seen.width() >= (int) (each.getWidth() * scale) && seen.height() >= (int) (each.getHeight() * scale));
        }
        assertTrue(Math.min(title.getTextSize(), gold.getTextSize()) * scale >= 12 * density && pupilTile.getWidth() * scale >= 100 * density
                && teacherTile.getRight() <= pupilTile.getLeft());
        ViewGroup lines = window.findViewById(R.id.rv_group_photo_statistics_data);
        waitFor(() -> lines.getChildCount() > 0 && !lines.isLayoutRequested());
        for (String text : new String[]{"发言", "5次", "答题", "11/14题"}) {
            View line = findText(lines, text);
            assertTrue(text, line != null && line.isShown() && CoursewareRoom.liesIn(line, lines));
        }
        // A finger on the pupil's own tile opens his switches; a finger on the camera's switch, at
        // its size on their plate, turns the camera, and the switches then offer the other way.
        LiveRoomServer.tap(room, pupilTile);
        waitFor(() -> popupShows("关闭视频") || popupShows("打开视频"));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        TextView camera = (TextView) findText(popup.getContentView(), popupShows("关闭视频") ? "关闭视频" : "打开视频");
        String other = "关闭视频".contentEquals(camera.getText()) ? "打开视频" : "关闭视频";
        assertTrue(camera.getWidth() + "x" + camera.getHeight(), CoursewareRoom.liesIn(camera, (ViewGroup) popup.getContentView()));
        // Their plate is the size of its buttons, with its foot on the tile's top, where the tile placed it.
        View plate = popup.getContentView();
        ViewGroup row = (ViewGroup) camera.getParent();
        int buttons = 0;
        for (int i = 0; i < row.getChildCount(); i++) {
            buttons += row.getChildAt(i).getVisibility() == View.GONE ? 0 : row.getChildAt(i).getWidth();
        }
        int[] plateAt = new int[2];
        int[] tileAt = new int[2];
        plate.getLocationOnScreen(plateAt);
        pupilTile.getLocationOnScreen(tileAt);
        assertTrue(plate.getWidth() + "x" + plate.getHeight() + " at " + plateAt[1] + ", tile at " + tileAt[1],
                plate.getWidth() == buttons && plate.getHeight() == camera.getHeight() && plateAt[1] + plate.getHeight() == tileAt[1]);
        LiveRoomServer.tap(popup.getContentView().getRootView(), camera);
        waitFor(() -> !popup.isShowing());
        LiveRoomServer.tap(room, pupilTile);
        waitFor(() -> popupShows(other));
        String body = body("/groupphoto/statistics");
        assertTrue(body, body.contains("\"interactionId\":\"p1\"") && body.contains("\"planId\":4442"));
        // The teacher closes it (operation 3).
        notice(room, "{\"type\":146,\"interactId\":\"p1\",\"operateType\":3}");
        waitFor(() -> !shows(window, "+12"));
        room.finish();
    }

    /** The same on a wider phone (780x360) of a high density (3x). */
    @Test
    @Config(qualifiers = "w780dp-h360dp-land-xxhdpi")
    public void groupPhotoOpensInTheWindowOfAWiderPhone() throws Exception {
        groupPhotoOpensOnItsNoticeWithTheClassStatistics();
    }

    @Test
    public void interactionCoursewareOpensOnItsPublish() throws Exception {
        server.answer("/teach/courseware", "{\"isAnswer\":0,\"source\":1,\"pageList\":[{\"id\":3,"
                + "\"sourceId\":1,\"sourceType\":1,\"version\":1,\"previewPath\":\"\"}]}");
        BigLiveVideoActivity room = enterRoom("4444", InteractionCourseWareDriver.class);
        View window = room.getWindow().getDecorView();
        assertFalse(shown(window, com.evrirex.parentsmeeting.modules.livevideo.R.id.wv_livevideo_subject_web));
        // The teacher publishes an interaction: its pages come from the server and the
        // courseware page opens over the class.
        notice(room, "{\"type\":127,\"pub\":true,\"interactId\":\"i7\",\"packageId\":5,"
                + "\"pageIds\":\"3\",\"coursewareId\":9,\"pageType\":\"1\"}");
        waitFor(() -> shown(window, com.evrirex.parentsmeeting.modules.livevideo.R.id.wv_livevideo_subject_web));
        String body = body("/teach/courseware");
        assertTrue(body, body.contains("\"interactionId\":\"i7\"") && body.contains("\"pageIds\":\"3\""));
        // The teacher ends it: the student is told, and the courseware is asked for the answer.
        notice(room, "{\"type\":127,\"pub\":false,\"interactId\":\"i7\"}");
        waitFor(() -> "老师已结束作答".equals(ShadowToast.getTextOfLatestToast()));
        // A next interaction replaces the page, and the teacher ending it is heard again.
        View first = window.findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.wv_livevideo_subject_web);
        ShadowToast.reset();
        notice(room, "{\"type\":127,\"pub\":true,\"interactId\":\"i8\",\"packageId\":5,"
                + "\"pageIds\":\"3\",\"coursewareId\":9,\"pageType\":\"1\"}");
        waitFor(() -> shown(window, com.evrirex.parentsmeeting.modules.livevideo.R.id.wv_livevideo_subject_web)
                && window.findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.wv_livevideo_subject_web) != first);
        notice(room, "{\"type\":127,\"pub\":false,\"interactId\":\"i8\"}");
        waitFor(() -> "老师已结束作答".equals(ShadowToast.getTextOfLatestToast()));
        room.finish();
    }

    /**
     * An interaction on a 16:9 phone: the pupil's answer (the courseware's submitAnswer) goes to the
     * server, whose result shows over the room, the gold won (+3) on the card's light plate; a finger
     * on its close button takes it down.
     */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void interactionsResultShowsTheGoldWonAndClosesOnAFinger() throws Exception {
        server.answer("/teach/courseware", "{\"isAnswer\":0,\"source\":1,\"pageList\":[{\"id\":3,"
                + "\"sourceId\":1,\"sourceType\":1,\"version\":1,\"previewPath\":\"\",\"prefetchJson\":\"{}\"}]}");
        server.answer("/teach/submit", "{\"gold\":3,\"finish\":1}");
        BigLiveVideoActivity room = enterRoom("4468", InteractionCourseWareDriver.class);
        View window = room.getWindow().getDecorView();
        notice(room, "{\"type\":127,\"pub\":true,\"interactId\":\"i9\",\"packageId\":5,"
                + "\"pageIds\":\"3\",\"coursewareId\":9,\"pageType\":\"1\"}");
        int web = com.evrirex.parentsmeeting.modules.livevideo.R.id.wv_livevideo_subject_web;
        waitFor(() -> shown(window, web));
        com.tencent.smtt.sdk.WebView page = window.findViewById(web);
        ((StaticWeb) shadowOf((android.webkit.WebView) page.getView()).getJavascriptInterface("xesApp"))
                .postMessage("{\"type\":\"submitAnswer\",\"data\":{\"answer\":\"A\"}}", "");
        waitFor(() -> server.asked.contains("/teach/submit") && shows(window, "+3"));
        ViewGroup content = window.findViewById(android.R.id.content);
        TextView gold = (TextView) findText(window, "+3");
        View close = window.findViewById(R.id.iv_close);
        int plate = ((GradientDrawable) ((View) gold.getParent()).getBackground()).getColor().getDefaultColor();
        double contrast = (Color.luminance(plate) + 0.05) / (Color.luminance(gold.getCurrentTextColor()) + 0.05);
        assertTrue(String.format("%.2f", contrast), CoursewareRoom.liesIn(gold, content) && CoursewareRoom.liesIn(close, content)
                && contrast >= 3);
        LiveRoomServer.tap(room, close);
        waitFor(() -> !shows(window, "+3"));
        room.finish();
    }

    /**
     * A team interaction (the pupil grouped) on a 16:9 phone: when the teacher ends it, the team
     * result that the server gives shows within the room, each team's score above both teams'
     * members, and a finger on its close button takes it down.
     */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void teamInteractionsResultShowsBothTeamsAndClosesOnAFinger() throws Exception {
        server.answer("/teach/courseware", "{\"isAnswer\":0,\"source\":1,\"pageList\":[{\"id\":3,"
                + "\"sourceId\":1,\"sourceType\":1,\"version\":1,\"previewPath\":\"\",\"prefetchJson\":\"{}\"}]}");
        server.answer("/teach/result", "{\"winGroup\":7,\"valueType\":2,\"valueText\":\"答对\",\"groups\":["
                + "{\"groupId\":7,\"energy\":8,\"complete\":true,\"groupValue\":2,\"players\":[{\"stuId\":1001,"
                + "\"gold\":2,\"energy\":3,\"complete\":true,\"stuValue\":2,\"extra\":{\"chineseName\":\"学生甲\"}}]},"
                + "{\"groupId\":8,\"energy\":4,\"complete\":false,\"players\":[{\"stuId\":2001,\"extra\":{\"chineseName\":\"学生丙\"}}]}]}");
        BigLiveVideoActivity room = enterRoom("4470", InteractionCourseWareDriver.class);
        View window = room.getWindow().getDecorView();
        groupAndStartClass(room);
        notice(room, "{\"type\":127,\"pub\":true,\"interactId\":\"i10\",\"packageId\":5,"
                + "\"pageIds\":\"3\",\"coursewareId\":9,\"pageType\":\"1\"}");
        waitFor(() -> shown(window, com.evrirex.parentsmeeting.modules.livevideo.R.id.wv_livevideo_subject_web));
        notice(room, "{\"type\":127,\"pub\":false,\"interactId\":\"i10\"}");
        waitFor(() -> server.asked.contains("/teach/result") && shows(window, "答对：2题") && shows(window, "学生丙"));
        ViewGroup card = window.findViewById(R.id.ll_group3v3_result_top);
        View mine = findText(card, "答对：2题");
        View rival = findText(card, "未完成");
        assertTrue(CoursewareRoom.liesIn(card, (ViewGroup) window.findViewById(android.R.id.content))
                && CoursewareRoom.liesIn(mine, card) && CoursewareRoom.liesIn(rival, card)
                && BusinessRooms.shownRect(rival).right <= BusinessRooms.shownRect(mine).left);
        waitFor(() -> shown(window, R.id.iv_close));
        LiveRoomServer.tap(room, window.findViewById(R.id.iv_close));
        waitFor(() -> !shows(window, "答对：2题"));
        room.finish();
    }

    @Test
    public void interactionWithoutPagesOpensNothing() throws Exception {
        server.answer("/teach/courseware", "{\"isAnswer\":0,\"source\":1,\"pageList\":[]}");
        BigLiveVideoActivity room = enterRoom("4445", InteractionCourseWareDriver.class);
        notice(room, "{\"type\":127,\"pub\":true,\"interactId\":\"i8\",\"packageId\":5,"
                + "\"pageIds\":\"3\",\"coursewareId\":9,\"pageType\":\"1\"}");
        waitFor(() -> "没有获取到互动题".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(shown(room.getWindow().getDecorView(), com.evrirex.parentsmeeting.modules.livevideo.R.id.wv_livevideo_subject_web));
        room.finish();
    }

    /**
     * With the class's RTC room the class goes on and its video joins the room, then the class
     * switches to training before the teacher comes into it: the teacher who comes in later is not
     * put over the training's video.
     */
    @Test
    public void teacherComingIntoTheRtcRoomInTrainingStaysOffTheVideo() throws Exception {
        server.enterWithRtcToken(LiveRoomServer.rtcToken("1001"));
        BigLiveVideoActivity room = enterRoom("4592");
        List<Long> heard = new CopyOnWriteArrayList<>();
        com.eaydu.omni.RTCEngine classmate = new com.eaydu.omni.RTCEngine(RuntimeEnvironment.getApplication(),
                new com.eaydu.omni.RTCEngine.IRtcEngineEventListener() {
                    @Override
                    public void remoteUserJoinWitnUid(long uid) {
                        heard.add(uid);
                    }
                });
        classmate.initWithToken(LiveRoomServer.rtcToken("1002"));
        classmate.joinRoom();
        com.eaydu.omni.RTCEngine teacherRtc = new com.eaydu.omni.RTCEngine(RuntimeEnvironment.getApplication(),
                new com.eaydu.omni.RTCEngine.IRtcEngineEventListener() {
                    @Override
                    public void localUserJoindWithUid(long uid) {
                        heard.add(uid);
                    }
                });
        teacherRtc.initWithToken(LiveRoomServer.rtcToken("9"));
        try {
            BusinessRooms.topic(room, "{\"mode\":\"in-training\"}");
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            BusinessRooms.topic(room, "{\"mode\":\"in-class\"}");
            waitFor(() -> heard.contains(1001L));
            BusinessRooms.topic(room, "{\"mode\":\"in-training\"}");
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            teacherRtc.joinRoom();
            waitFor(() -> heard.contains(9L));
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            List<View> videos = new ArrayList<>();
            LiveRoomServer.collect(room.findViewById(R.id.rl_livebusiness_rtc_video_container), android.view.SurfaceView.class, videos);
            assertTrue(videos.toString(), videos.isEmpty());
        } finally {
            teacherRtc.destory();
            classmate.destory();
            room.finish();
        }
    }

    @Test
    public void tutorInvitesTheStudentToLinkAndHangsUp() throws Exception {
        BigLiveVideoActivity room = enterRoom("4446", TutorVideoMicDriver.class);
        View window = room.getWindow().getDecorView();
        // The tutor asks the student to link the microphone: the waiting page opens with the
        // answers to give.
        notice(room, "{\"type\":167,\"business\":1}");
        waitFor(() -> shown(window, R.id.iv_livebusiness_agree));
        assertTrue(shown(window, R.id.iv_livebusiness_refuse));
        // The tutor hangs up: the student is told and the page closes.
        notice(room, "{\"type\":167,\"business\":2}");
        waitFor(() -> ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast().getView() != null
                && findText(ShadowToast.getLatestToast().getView(), "老师已挂断") != null);
        waitFor(() -> !shown(window, R.id.iv_livebusiness_agree));
        room.finish();
    }

    /**
     * On a 16:9 phone the student's finger on agree opens the tutor's call: the tutor's tile and
     * his each show the picture over the whole tile and the name on its plate, and his the call's
     * time, all in the window.
     */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void studentAgreesAndTheTutorsCallOpens() throws Exception {
        BigLiveVideoActivity room = enterRoom("2903", TutorVideoMicDriver.class);
        View window = room.getWindow().getDecorView();
        notice(room, "{\"type\":167,\"business\":1}");
        waitFor(() -> shown(window, R.id.iv_livebusiness_agree));
        // The student agrees: the invitation gives way to the call's video views.
        LiveRoomServer.tap(room, window.findViewById(R.id.iv_livebusiness_agree));
        waitFor(() -> shown(window, R.id.livebusiness_photo_student_view));
        assertTrue(shown(window, R.id.iv_livebusiness_close_link));
        assertFalse(shown(window, R.id.iv_livebusiness_agree));
        ViewGroup content = window.findViewById(android.R.id.content);
        waitFor(() -> shows(window, "00:00:01"));
        assertTrue(CoursewareRoom.liesIn(findText(window, "00:00:01"), content));
        for (int id : new int[]{R.id.livebusiness_photo_student_view, R.id.livebusiness_photo_teacher_view}) {
            ViewGroup tile = window.findViewById(id);
            View head = tile.findViewById(R.id.iv_item_3v3_three_head);
            View picture = head.isShown() ? head : tile.findViewById(R.id.fl_item_3v3_three_rtc_video_container);
            TextView name = tile.findViewById(R.id.fl_item_3v3_three_rtc_name);
            assertTrue(tile + " in the window", CoursewareRoom.liesIn(tile, content) && picture.isShown()
                    && picture.getWidth() == tile.getWidth() && picture.getHeight() == tile.getHeight()
                    && name.length() > 0 && CoursewareRoom.liesIn(name, tile) && name.getCurrentTextColor() == Color.WHITE);
        }
        room.finish();
    }

    /** The same on a wider phone (780x360). */
    @Test
    @Config(qualifiers = "w780dp-h360dp-land")
    public void tutorsCallOpensInTheWindowOfAWiderPhone() throws Exception {
        studentAgreesAndTheTutorsCallOpens();
    }

    @Test
    public void teacherWatchingTheStudentMarksTheStudentMonitored() throws Exception {
        BigLiveVideoActivity room = enterRoom("4447", RtcMonitorDriver.class);
        RTCControler rtc = RTCControler.getInstance(room);
        assertFalse(rtc.getUserRTCStatus(1001).isMonitor());
        // The teacher watches the students 1001 and 1002 (165): the student knows it is watched.
        notice(room, "{\"type\":165,\"stuids\":[1001,1002]}");
        waitFor(() -> rtc.getUserRTCStatus(1001).isMonitor());
        // The teacher watches only another student: the student is no longer watched.
        notice(room, "{\"type\":165,\"stuids\":[1003]}");
        waitFor(() -> !rtc.getUserRTCStatus(1001).isMonitor());
        rtc.destroy();
        room.finish();
    }

    /**
     * A tap on the pupil's own tile opens its camera and microphone switches: each row says the
     * state and carries its 开关 button; a tap on the camera's turns the camera off, a second on.
     */
    @Test
    public void pupilsOwnTileOpensTheCameraAndMicrophoneSwitches() throws Exception {
        serveGroupAndToken();
        BigLiveVideoActivity room = enterRoom("4458");
        waitFor(() -> shows(room.getWindow().getDecorView(), "学生乙"));
        room.findViewById(R.id.ll_group3v3_student_me).performClick();
        waitFor(() -> popupShows("摄像头已开启") && popupShows("麦克风已开启"));
        View dialog = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        TextView camera = dialog.findViewById(R.id.group3v3_monitor_dialog_camera_open_btn);
        assertEquals("开关", camera.getText().toString());
        assertEquals("开关", ((TextView) dialog.findViewById(R.id.group3v3_monitor_dialog_mic_open_btn)).getText().toString());
        waitFor(() -> camera.getHeight() > 0);
        camera.performClick();
        waitFor(() -> popupShows("摄像头已关闭"));
        camera.performClick();
        waitFor(() -> popupShows("摄像头已开启"));
        room.finish();
    }

    /**
     * A parent audits the pupil, the audit room's request going to her s_ nick: her room answers
     * with her status and the request's nonce, and when she turns her camera off, tells the parent
     * so; its heartbeats follow.
     */
    @Test
    public void auditingParentHearsThePupilsStatus() throws Exception {
        serveGroupAndToken();
        BigLiveVideoActivity room = enterRoom("4591");
        waitFor(() -> shows(room.getWindow().getDecorView(), "学生乙"));
        List<String> heard = new CopyOnWriteArrayList<>();
        ChatClient parent = LiveRoomServer.parentAudits("n7", heard);
        waitFor(() -> heard.stream().anyMatch(m -> m.contains("\"type\":\"171\"") && m.contains("\"nonce\":\"n7\"")));
        room.findViewById(R.id.ll_group3v3_student_me).performClick();
        waitFor(() -> popupShows("摄像头已开启"));
        TextView camera = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.group3v3_monitor_dialog_camera_open_btn);
        waitFor(() -> camera.getHeight() > 0);
        camera.performClick();
        waitFor(() -> heard.stream().anyMatch(m -> m.contains("\"status\":\"cameraclosed\"")));
        waitFor(() -> heard.stream().anyMatch(m -> m.contains("\"type\":\"174\"")), 200);
        parent.logout("end");
        room.finish();
    }

    /**
     * The 1v6 playback replays the interaction at its metadata's time, with the pupil's own camera
     * box on a 16:9 phone, and ends it as the teacher did.
     */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void oneToSixPlaybackReplaysTheInteractionCourseware() throws Exception {
        // The playback's metadata: an interaction published from second 10 to second 100.
        server.answer("/metadata", "{\"event\":[{\"category\":127,\"beginTime\":10,\"endTime\":100,\"pageType\":\"1\","
                + "\"properties\":{\"packageId\":5,\"pageIds\":\"3\",\"coursewareId\":9,\"interactionId\":\"pb1\"}}]}");
        server.answer("/teach/courseware", "{\"isAnswer\":0,\"source\":1,\"pageList\":[{\"id\":3,"
                + "\"sourceId\":1,\"sourceType\":1,\"version\":1,\"previewPath\":\"\"}]}");
        BigLiveBackVideoActivity room = enterPlayback("4448");
        LiveBackBll backBll = backBll(room);
        View window = room.getWindow().getDecorView();
        // The playback clock reaches second 12: the interaction's courseware opens again.
        waitFor(() -> {
            backBll.onPlayerPositionChanged(12000);
            return shown(window, com.evrirex.parentsmeeting.modules.livevideo.R.id.wv_livevideo_subject_web);
        });
        // the pupil's own camera box lies in the window, his name in white on its bar
        View video = window.findViewById(R.id.fl_3v3_playback_video_container);
        ViewGroup box = (ViewGroup) video.getParent();
        TextView name = window.findViewById(R.id.tv_livevideo_primary_team_people_name);
        assertTrue(CoursewareRoom.liesIn(box, window.findViewById(android.R.id.content)) && video.getWidth() == box.getWidth()
                && name.isShown() && BusinessRooms.shownRect(box).contains(BusinessRooms.shownRect(name))
                && name.getCurrentTextColor() == Color.WHITE);
        String body = body("/teach/courseware");
        assertTrue(body, body.contains("\"interactionId\":\"pb1\"") && body.contains("\"isPlayback\":1"));
        backBll.onPlayerPositionChanged(50000);
        assertFalse("老师已结束作答".equals(ShadowToast.getTextOfLatestToast()));
        // The clock passes the interaction's end (second 100): it ends as the teacher ended it.
        backBll.onPlayerPositionChanged(101000);
        waitFor(() -> "老师已结束作答".equals(ShadowToast.getTextOfLatestToast()));
        room.finish();
    }

    @Test
    public void oneToSixPlaybackReplaysTheOneToOneStage() throws Exception {
        // The playback's metadata: the teacher's 1v1 speech from second 20 to second 60.
        server.answer("/metadata", "{\"event\":[{\"category\":163,\"beginTime\":20,\"endTime\":60}]}");
        BigLiveBackVideoActivity room = enterPlayback("4450");
        LiveBackBll backBll = backBll(room);
        View window = room.getWindow().getDecorView();
        waitFor(() -> {
            backBll.onPlayerPositionChanged(21000);
            return shown(window, R.id.group3v3_group_1v1);
        });
        // The clock passes its end: the stage closes.
        backBll.onPlayerPositionChanged(61000);
        waitFor(() -> !shown(window, R.id.group3v3_group_1v1));
        room.finish();
    }

    /**
     * On a tablet (4:3) the 1v6 playback in class builds its chat, from the first entry, as the pad's
     * column of entries, 68dp wide at the right edge of the video area, in the heads row above the
     * 16:9 courseware: its three buttons lie in it, one below the other, each drawn grey (off in the
     * playback) on the column's plate; a tap on one falls through to the column, which says so.
     */
    @Test
    @Config(qualifiers = "w1024dp-h768dp-land")
    public void onATabletTheOneToSixPlaybacksChatIsTheColumnAtTheVideosRightEdge() throws Exception {
        // the pad decision is kept for the process (the points' singleton): this process is the tablet's
        LiveVideoPoint.getInstance().clear();
        BigLiveBackVideoActivity room = enterPlayback("4449");
        View window = room.getWindow().getDecorView();
        waitFor(() -> window.findViewById(R.id.live_business_iv_msg_input) != null);
        View column = (View) window.findViewById(R.id.live_business_iv_msg_input).getParent();
        int[] at = new int[2];
        column.getLocationInWindow(at);
        LiveVideoPoint point = LiveVideoPoint.getInstance();
        int right = point.x4;
        assertTrue(at[0] + "," + at[1] + " " + column.getWidth() + "x" + column.getHeight() + " at " + right + ", courseware from " + point.y2,
                column.getWidth() == XesDensityUtils.dp2px(68) && at[0] + column.getWidth() == right && right <= window.getWidth()
                && at[1] >= 0 && column.getHeight() > 0 && at[1] + column.getHeight() <= point.y2 && point.y4 <= window.getHeight());
        int bottom = 0;
        for (int id : new int[]{R.id.live_business_iv_msg_input, R.id.live_business_iv_hot_word, R.id.live_business_iv_voice_word}) {
            ImageView button = window.findViewById(id);
            String drawn = BusinessRooms.painted(button);
            assertTrue(button.getLeft() + "," + button.getTop() + " " + button.getWidth() + "x" + button.getHeight() + ": " + drawn,
                    button.getWidth() > 0 && button.getHeight() > 0 && button.getTop() >= bottom
                    && button.getLeft() >= 0 && button.getRight() <= column.getWidth() && button.getBottom() <= column.getHeight()
                    && !button.isEnabled()
                    && drawn.startsWith("oval") && !drawn.contains(String.format("#%08X", ((ColorDrawable) column.getBackground()).getColor())));
            bottom = button.getBottom();
        }
        LiveRoomServer.tap(room, window.findViewById(R.id.live_business_iv_hot_word));
        waitFor(() -> toastShows("回放期间禁止发言"));
        room.finish();
    }

    /**
     * Opens the 1v6 playback with the group class's module list (0: the 3v3 businesses, 101: the
     * group class) and waits for its metadata; the 3v3 playback businesses are loaded.
     */
    private BigLiveBackVideoActivity enterPlayback(String planId) throws Exception {
        String data = server.enterData(14, planId).replace("\"configs\":{", "\"configs\":{\"fileId\":\"f-" + planId + "\",");
        server.answer(LiveInterConfig.LIVE_PLAY_BACK_ENTER, data);
        server.answer("/initModule", "{\"plugins\":[{\"moduleId\":0,\"properties\":{}},{\"moduleId\":101,"
                + "\"properties\":{\"get3v3CourseWare\":\"" + server.base() + "/teach/courseware\"}}]}");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putString("planId", planId);
        bundle.putInt("bizId", 3);
        bundle.putString("vStuCourseId", "66");
        bundle.putInt("liveType", 3);
        BigLiveBackVideoActivity.intentTo(caller, bundle, "studycenter", 1);
        BigLiveBackVideoActivity room = Robolectric.buildActivity(BigLiveBackVideoActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        waitFor(() -> {
            if (room.getFragmentManager().findFragmentByTag("liveVideo") == null) {
                return false;
            }
            List<?> blls = backBll(room).getLiveBackBaseBlls();
            return loaded(blls, Group1v6BackDriver.class) && loaded(blls, Group1v1BackDriver.class)
                    && loaded(blls, GroupSpeechBackDriver.class) && loaded(blls, InteractionCourseWareLiveBackDriver.class);
        });
        waitFor(() -> server.asked.contains("/metadata"));
        return room;
    }

    private static LiveBackBll backBll(BigLiveBackVideoActivity room) throws Exception {
        Field field = LiveBusinessBackFragment.class.getDeclaredField("liveBackBll");
        field.setAccessible(true);
        return (LiveBackBll) field.get(room.getFragmentManager().findFragmentByTag("liveVideo"));
    }

    /** Enters the 1v6 room in class and waits until it has loaded the business. */
    private BigLiveVideoActivity enterRoom(String planId, Class<?> business) throws Exception {
        BigLiveVideoActivity room = enterRoom(planId);
        LiveBll2 liveBll = liveBll(room);
        waitFor(() -> loaded(liveBll.getBusinessBlls(), business));
        return room;
    }

    /**
     * Enters the 1v6 room with the business once the main class has the pupil's group and the
     * class's RTC token, which the group speech and audio need.
     */
    private BigLiveVideoActivity enterGrouped(String planId, Class<?> business) throws Exception {
        serveGroupAndToken();
        BigLiveVideoActivity room = enterRoom(planId, business);
        View window = room.getWindow().getDecorView();
        waitFor(() -> shows(window, "学生乙")
                && ProxUtil.getProxUtil().get(room, MainClassAction.class).getRtcToken() != null);
        return room;
    }

    /**
     * The pupil's group (学生甲, 学生乙) facing another team (学生丙), and the class's RTC token (the
     * pupil's), as the main class asks for them.
     */
    private void serveGroupAndToken() {
        server.answer("/group/honor", "{\"self\":{\"groupId\":7,\"groupName\":\"星星队\",\"groupEnergy\":8,"
                + "\"list\":[{\"stuId\":1001,\"stuName\":\"学生甲\",\"energy\":3},"
                + "{\"stuId\":1002,\"stuName\":\"学生乙\",\"energy\":5}]},"
                + "\"rival\":{\"groupId\":8,\"groupName\":\"月亮队\","
                + "\"list\":[{\"stuId\":2001,\"stuName\":\"学生丙\",\"energy\":4}]}}");
        server.answer("/rtc/token", "{\"token\":\"" + LiveRoomServer.rtcToken("1001")
                + "\",\"tokenInPlan\":\"" + LiveRoomServer.rtcToken("1001") + "\"}");
    }

    /** The grouping notice puts the pupil into team 7 facing team 8 (PK 12), and the class goes on. */
    private void groupAndStartClass(BigLiveVideoActivity room) throws Exception {
        notice(room, "{\"type\":10139,\"groupId\":7,\"pkId\":12,\"groups\":["
                + "{\"groupId\":7,\"groupName\":\"星星队\",\"list\":[{\"stuId\":1001},{\"stuId\":1002}]},"
                + "{\"groupId\":8,\"groupName\":\"月亮队\",\"list\":[{\"stuId\":2001}]}]}");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        BusinessRooms.topic(room, "{\"mode\":\"in-training\"}");
        BusinessRooms.topic(room, "{\"mode\":\"in-class\"}");
    }

    /**
     * Enters the 1v6 room with the older 3v3 class (245: the team business, 101: its group honour),
     * the pupil grouped and the class on.
     */
    private BigLiveVideoActivity enterOlderClass(String planId) throws Exception {
        serveGroupAndToken();
        BigLiveVideoActivity room = enterRoom(planId, "{\"moduleId\":245,\"properties\":{}},{\"moduleId\":101,"
                + "\"properties\":{\"getGroupAchievement\":\"" + server.base() + "/group/honor\"}}");
        waitFor(() -> loaded(liveBll(room).getBusinessBlls(), DivideGroupDriver.class));
        groupAndStartClass(room);
        return room;
    }

    /** The body of the first request on the path. */
    private String body(String path) {
        return server.bodies.get(server.asked.indexOf(path));
    }

    /** Enters the 1v6 room in class, with the group class's module list. */
    private BigLiveVideoActivity enterRoom(String planId) throws Exception {
        return enterRoom(planId, "{\"moduleId\":0,\"properties\":{}},"
                + "{\"moduleId\":27,\"properties\":{}},{\"moduleId\":245,\"properties\":{}},"
                + "{\"moduleId\":101,\"properties\":{\"get3v3CourseWare\":\"" + server.base() + "/teach/courseware\","
                + "\"gamePushOnlineURL\":\"" + server.base() + "/teach/online\","
                + "\"game3v3Submit\":\"" + server.base() + "/teach/submit\",\"gameGetResult\":\"" + server.base() + "/teach/result\","
                + "\"speakUrl\":\"" + server.base() + "/speak\",\"speakApplyUrl\":\"" + server.base() + "/speak/apply\"}},"
                + "{\"moduleId\":218,\"properties\":{\"watchStudentVideos\":\"1\","
                + "\"getGroupAchievement\":\"" + server.base() + "/group/honor\","
                + "\"gropuingGetRtcToken\":\"" + server.base() + "/rtc/token\","
                + "\"speakSelect\":\"" + server.base() + "/speak/select\"}},"
                + "{\"moduleId\":520,\"properties\":{\"get3v3CourseWare\":\"" + server.base() + "/game/courseware\"}},"
                + "{\"moduleId\":220,\"properties\":{\"StuStatisticsGet\":\"" + server.base() + "/groupphoto/statistics\"}}");
    }

    /** Enters the 1v6 room in class, with this module list. */
    private BigLiveVideoActivity enterRoom(String planId, String plugins) throws Exception {
        return enterRoom(14, planId, plugins);
    }

    /** Enters the room of the pattern in class, with this module list. */
    private BigLiveVideoActivity enterRoom(int pattern, String planId, String plugins) throws Exception {
        server.answer(LiveInterConfig.LIVE_ENTER, server.enterData(pattern, planId)
                .replace("\"subPattern\"", "\"mode\":\"in-class\",\"subPattern\"")
                .replace("\"teamId\":\"8\"", "\"teamId\":\"8\",\"courseId\":\"55\"").replace("test lesson", lesson));
        server.answer("/initModule", "{\"plugins\":[" + plugins + "]}");
        return OldLiveRoom.openOnMobileData(planId);
    }

    /** A teacher on the room's chat, who sends the class's notices. */
    private void notice(BigLiveVideoActivity room, String json) {
        if (teacher == null) {
            teacher = new ChatClient();
            teacher.init(room, 2);
            teacher.login("t", "");
            teacher.getRoomManager().joinChatRooms(Collections.singletonList("#room1"));
        }
        teacher.getRoomManager().sendRoomMessage(Collections.singletonList("#room1"), json, 1, null);
    }

    /** Whether the latest popup (a speaking report's energy, the pupil's switches) shows the text. */
    private static boolean popupShows(String text) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup != null && popup.isShowing() && findText(popup.getContentView(), text) != null;
    }

    /** The group speech's page, once the group speech has made it. */
    private static View speechPage(BigLiveVideoActivity room) {
        GroupSpeechAction action = ProxUtil.getProxUtil().get(room, GroupSpeechAction.class);
        return action == null || action.getGroupSpeechPager() == null ? null : action.getGroupSpeechPager().getRootView();
    }

    @SuppressWarnings("unchecked")
    private static <T> T business(LiveBll2 liveBll, Class<T> type) {
        for (Object bll : liveBll.getBusinessBlls()) {
            if (bll.getClass() == type) {
                return (T) bll;
            }
        }
        return null;
    }

    private static View findTextEnding(View view, String end) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().endsWith(end)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findTextEnding(((ViewGroup) view).getChildAt(i), end);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
