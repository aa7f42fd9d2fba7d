package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage;

import static com.evrirex.parentsmeeting.modules.livebusiness.business.BusinessRooms.chatOpens;
import static com.evrirex.parentsmeeting.modules.livebusiness.business.BusinessRooms.chatsOnPage;
import static com.evrirex.parentsmeeting.modules.livebusiness.business.BusinessRooms.enterLive;
import static com.evrirex.parentsmeeting.modules.livebusiness.business.BusinessRooms.heard;
import static com.evrirex.parentsmeeting.modules.livebusiness.business.BusinessRooms.keywordPictureBesideItsCount;
import static com.evrirex.parentsmeeting.modules.livebusiness.business.BusinessRooms.liveBusiness;
import static com.evrirex.parentsmeeting.modules.livebusiness.business.BusinessRooms.logout;
import static com.evrirex.parentsmeeting.modules.livebusiness.business.BusinessRooms.member;
import static com.evrirex.parentsmeeting.modules.livebusiness.business.BusinessRooms.painted;
import static com.evrirex.parentsmeeting.modules.livebusiness.business.OldLiveRoom.send;
import static com.evrirex.parentsmeeting.modules.livebusiness.business.BusinessRooms.say;
import static com.evrirex.parentsmeeting.modules.livebusiness.business.BusinessRooms.sends;
import static com.evrirex.parentsmeeting.modules.livebusiness.business.BusinessRooms.shownRect;
import static com.evrirex.parentsmeeting.modules.livebusiness.business.BusinessRooms.shows;
import static com.evrirex.parentsmeeting.modules.livebusiness.business.OldLiveRoom.teacher;
import static com.evrirex.parentsmeeting.modules.livebusiness.business.BusinessRooms.topic;
import static com.evrirex.parentsmeeting.modules.livebusiness.business.BusinessRooms.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evrirex.base.live.framework.live.LiveRoomServer;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.BusinessRoomTest;
import com.evrirex.parentsmeeting.modules.livebusiness.business.OldLiveRoom;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.bll.LiveMessageBll;
import com.evrirex.parentsmeeting.modules.livevideo.entity.EmojiBean;
import com.evrirex.parentsmeeting.modules.livevideo.fragment.BigLiveVideoActivity;
import com.evrirex.parentsmeeting.modules.livevideo.fragment.VerticalLiveVideoActivity;
import com.tal100.chatsdk.ChatClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The big class's chat (a base business of the room): once the teacher opens the chat (notice
 * 103), the main teacher's chat (under the name that it carries) and a classmate's chat that come
 * through the room's chat are listed;
 * what the student types goes to the room and is listed as the student's own; a blank message is
 * refused with the list's tip and nothing is sent. The half-body, primary-school and vertical rooms
 * chat on their own pages.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveMessageBllTest extends BusinessRoomTest {
    @Test
    public void chatListsTheRoomsMessagesAndSendsWhatIsTyped() throws Exception {
        BigLiveVideoActivity room = enterLive(server, 1, "4691", "[]");
        waitFor(() -> liveBusiness(room, LiveMessageBll.class) != null
                && room.findViewById(R.id.bt_livevideo_message_send) != null);
        View window = room.getWindow().getDecorView();
        ChatClient teacher = teacher(room);
        ChatClient mainTeacher = member(room, "t_3_4691_9");
        ChatClient classmate = member(room, "s_3_4691_1002");
        List<String> heard = heard(classmate);
        send(teacher, "{\"type\":103,\"open\":true,\"from\":\"t\"}");
        say(mainTeacher, "{\"type\":\"130\",\"name\":\"王老师\",\"msg\":\"同学们好\",\"path\":\"\"}");
        say(classmate, "{\"type\":\"130\",\"name\":\"小红\",\"msg\":\"老师好\"}");
        waitFor(() -> shows(window, "王老师: 同学们好") && shows(window, "小红: 老师好"));

        // The input opens from the list's prompt, which the opened chat enables.
        room.findViewById(R.id.live_business_tv_msg_input).performClick();
        EditText input = room.findViewById(R.id.et_livevideo_message_content);
        View send = room.findViewById(R.id.bt_livevideo_message_send);
        input.setText("   ");
        send.performClick();
        waitFor(() -> shows(window, "请输入有效信息！"));
        input.setText("我懂了");
        send.performClick();
        waitFor(() -> shows(window, "我: 我懂了") && !heard.isEmpty());
        assertEquals(1, heard.size());
        assertTrue(heard.get(0), heard.get(0).contains("\"msg\":\"我懂了\"") && heard.get(0).contains("\"type\":\"130\""));
        teacher.logout("end");
        mainTeacher.logout("end");
        classmate.logout("end");
        room.finish();
    }

    /**
     * On a landscape phone the bar that a finger on the room brings up leaves the chat's prompt at
     * the bottom of the chat column free: a finger on 说点什么 opens the input, and what is typed
     * goes to the room.
     */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void chatsPromptTakesAFingerWhileTheBarShows() throws Exception {
        BigLiveVideoActivity room = enterLive(server, 1, "4697", "[]");
        waitFor(() -> liveBusiness(room, LiveMessageBll.class) != null
                && room.findViewById(R.id.bt_livevideo_message_send) != null);
        List<ChatClient> clients = new ArrayList<>();
        List<String> heard = chatOpens(room, "s_3_4697_1002", "", "老师好", clients);
        View bar = room.findViewById(R.id.live_business_shape_mediactr_bg_rl);
        waitFor(() -> !bar.isShown());
        LiveRoomServer.tap(room, room.getWindow().getDecorView());
        waitFor(bar::isShown);
        LiveRoomServer.tap(room, room.findViewById(R.id.live_business_tv_msg_input));
        waitFor(() -> room.findViewById(R.id.et_livevideo_message_content).isShown());
        sends(room, R.id.et_livevideo_message_content, R.id.bt_livevideo_message_send, heard);
        logout(clients);
        room.finish();
    }

    /**
     * The top bar counts the members of the room's chat: the pupil on entering, then the
     * classmates who join it, less one who leaves.
     */
    @Test
    public void onlineCountFollowsTheRoomsChat() throws Exception {
        BigLiveVideoActivity room = enterLive(server, 1, "4693", "[]");
        waitFor(() -> liveBusiness(room, LiveMessageBll.class) != null && ChatClient.getInstance().getUser() != null);
        TextView count = room.findViewById(R.id.tv_livevideo_message_count);
        waitFor(() -> "[共1人在线]".contentEquals(count.getText()));
        ChatClient first = member(room, "s_3_4693_1002");
        ChatClient second = member(room, "s_3_4693_1003");
        waitFor(() -> "[共3人在线]".contentEquals(count.getText()));
        second.logout("end");
        waitFor(() -> "[共2人在线]".contentEquals(count.getText()));
        first.logout("end");
        room.finish();
    }

    /**
     * While the teacher holds the chat interaction (notice 118), the 连乘 pane counts each
     * classmate who says a run of one character: four 666 and four 888 show the rows 6 ×4 and
     * 8 ×4, one under the other within the pane, each keyword beside its count (on a landscape
     * phone, as the room turns).
     */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void lianChengPaneCountsEachClassmatesKeyword() throws Exception {
        BigLiveVideoActivity room = enterLive(server, 1, "4694", "[{\"moduleId\":68,\"properties\":{}}]");
        waitFor(() -> OldLiveRoom.modulesIn(room));
        ChatClient teacher = teacher(room);
        send(teacher, "{\"type\":118,\"pub\":true,\"interactId\":\"f1\"}");
        List<ChatClient> clients = new ArrayList<>(Collections.singletonList(teacher));
        for (int i = 2; i <= 9; i++) {
            clients.add(member(room, "s_3_4694_100" + i));
            say(clients.get(i - 1), "{\"type\":\"130\",\"name\":\"同学\",\"msg\":\"" + (i <= 5 ? "666" : "888") + "\"}");
        }
        View pane = room.findViewById(R.id.rl_livebusiness_foruminteraction_liancheng);
        waitFor(() -> OldLiveRoom.shows(pane, "8") && OldLiveRoom.shows(pane, "6") && OldLiveRoom.findText(pane, "6").getWidth() > 0);
        Rect six = rowOfFour(pane, "6");
        Rect eight = rowOfFour(pane, "8");
        Rect within = shownRect(pane);
        assertTrue(six + " " + eight + " in " + within, !Rect.intersects(six, eight) && within.contains(six) && within.contains(eight));
        logout(clients);
        room.finish();
    }

    /** Where the 连乘 row of the keyword lies: the keyword stands left of its count ×4, on one line. */
    private static Rect rowOfFour(View pane, String keyword) {
        View word = OldLiveRoom.findText(pane, keyword);
        TextView count = ((View) word.getParent()).findViewById(R.id.tv_numbers);
        assertEquals("×4", count.getText().toString());
        Rect at = shownRect(word);
        Rect countAt = shownRect(count);
        assertTrue(at + " " + countAt, at.right <= countAt.left && at.top < countAt.bottom && countAt.top < at.bottom);
        return shownRect((View) word.getParent());
    }

    /**
     * Classmates' 666 open the chat interaction on their own once as many come as the module asks
     * (2), and the pane counts on each further one: six show 666 at 6, beside its picture.
     */
    @Test
    public void autoTriggeredPaneCountsEachKeyword() throws Exception {
        BigLiveVideoActivity room = enterLive(server, 1, "4695", "[{\"moduleId\":68,\"properties\":"
                + "{\"textLib\":[\"666\"],\"statisticMinNum\":\"2\"}}]");
        waitFor(() -> OldLiveRoom.modulesIn(room));
        List<ChatClient> clients = new ArrayList<>();
        View pane = room.findViewById(R.id.rl_livebusiness_foruminteraction_liancheng);
        for (int i = 2; i <= 7; i++) {
            clients.add(member(room, "s_3_4695_100" + i));
            say(clients.get(i - 2), "{\"type\":\"130\",\"name\":\"同学\",\"msg\":\"666\"}");
            if (i == 3) {
                waitFor(() -> OldLiveRoom.shows(pane, "2"));
            }
        }
        waitFor(() -> OldLiveRoom.shows(pane, "6") && OldLiveRoom.findText(pane, "6").getWidth() > 0);
        keywordPictureBesideItsCount(pane);
        logout(clients);
        room.finish();
    }

    /**
     * The vertical lesson (pattern 50) in its room: the chat is the vertical list, where a
     * classmate's chat shows and what the student types goes to the room.
     */
    @Test
    public void verticalLessonChatsInItsList() throws Exception {
        VerticalLiveVideoActivity room = enterLive(VerticalLiveVideoActivity.class, server, 50, "4692", "[]");
        List<ChatClient> clients = new ArrayList<>();
        List<String> heard = verticalChatOpens(room, "4692", clients);
        sends(room, R.id.et_livebusiness_message_content, R.id.tv_livebusiness_message_send, heard);
        // the send button counts the 5 s to the next message down, then reads 发送 again
        TextView send = room.findViewById(R.id.tv_livebusiness_message_send);
        assertTrue(send.getText().toString(), send.getText().toString().matches("[1-5]s"));
        OldLiveRoom.waitFor(() -> "发送".contentEquals(send.getText()), 500);
        logout(clients);
        room.finish();
    }

    /**
     * On a portrait phone a classmate's flowers (110) show in the vertical lesson's list, and a
     * system notice of the room (its msgContent, UI type 2) in its rotating notice, inside the window.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-port")
    public void verticalLessonListsTheFlowersGivenAndRotatesTheRoomsNotice() throws Exception {
        VerticalLiveVideoActivity room = enterLive(VerticalLiveVideoActivity.class, server, 50, "4696", "[]");
        List<ChatClient> clients = new ArrayList<>();
        verticalChatOpens(room, "4696", clients);
        say(clients.get(1), "{\"type\":110,\"ftype\":2,\"name\":\"小红\"}");
        waitFor(() -> shows(room.getWindow().getDecorView(), "小红送给老师一束鲜花"));
        say(clients.get(1), "{\"type\":\"130\",\"msgType\":4,\"msgUIType\":2,"
                + "\"msgContent\":{\"from\":\"小明\",\"num\":1,\"content\":\"送出了小星星\",\"icon\":\"\"}}");
        View bar = room.findViewById(R.id.rv_livebusiness_vertical_msg_rotation);
        waitFor(() -> shows(bar, "小明 送出了小星星"));
        assertTrue(shownRect(room.findViewById(android.R.id.content)).contains(shownRect(bar)));
        logout(clients);
        room.finish();
    }

    /**
     * The vertical lesson's room on a portrait phone: the main teacher's chat shows inside the
     * window; in the input the page opens (its H5 event 2) the six hot words lie side by side
     * inside the window, the emoji words as pictures, a finger on each adds it to what is typed,
     * and a finger on 发送 sends all.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-port")
    public void verticalLessonsChatTakesAFingerInItsWindow() throws Exception {
        VerticalLiveVideoActivity room = enterLive(VerticalLiveVideoActivity.class, server, 50, "4699", "[]");
        List<ChatClient> clients = new ArrayList<>();
        List<String> heard = verticalChatOpens(room, "4699", clients);
        clients.add(member(room, "t_3_4699_9"));
        say(clients.get(2), "{\"type\":\"130\",\"name\":\"王老师\",\"msg\":\"同学们好\"}");
        View window = room.getWindow().getDecorView();
        waitFor(() -> shows(window, "同学们好"));
        Rect inside = shownRect(window.findViewById(android.R.id.content));
        assertTrue(shows(window, "主讲老师: 同学们好")
                && inside.contains(shownRect(room.findViewById(R.id.rv_livebusiness_vertical_msg))));
        OldLiveRoom.liveBll(room).dispatchH5EventToModule("{\"type\":2}");
        EditText input = room.findViewById(R.id.et_livebusiness_message_content);
        input.setText("我懂了");
        input.setSelection(3);
        ViewGroup words = room.findViewById(R.id.rv_livebusiness_hot_message);
        waitFor(() -> words.isShown() && words.getChildCount() == 6);
        for (int i = 0; i < 6; i++) {
            TextView word = words.getChildAt(i).findViewById(R.id.iv_live_business_halbody_hotword);
            Spanned text = (Spanned) word.getText();
            boolean pictured = text.getSpans(0, text.length(), ImageSpan.class).length > 0;
            assertEquals(text.toString(), text.toString().startsWith("[e]"), pictured);
            assertTrue(text + " " + shownRect(word), inside.contains(shownRect(word)));
            LiveRoomServer.tap(room, word);
        }
        View send = room.findViewById(R.id.tv_livebusiness_message_send);
        assertTrue(inside.contains(shownRect(send)));
        LiveRoomServer.tap(room, send);
        waitFor(() -> shows(window, "我: 我懂了") && !heard.isEmpty());
        assertTrue(heard.get(0), heard.get(0).contains("\"msg\":\"我懂了[e]em_1[e]16662[e]em_16[e][e]em_11[e]\""));
        logout(clients);
        room.finish();
    }

    /** The vertical room's chat list is in and a classmate's chat shows there (as chatOpens): what the room sends. */
    private List<String> verticalChatOpens(VerticalLiveVideoActivity room, String planId, List<ChatClient> clients)
            throws Exception {
        waitFor(() -> liveBusiness(room, LiveMessageBll.class) != null
                && room.findViewById(R.id.tv_livebusiness_message_send) != null);
        return chatOpens(room, "s_3_" + planId + "_1002", ",\"roleType\":2", "小红: 老师好", clients);
    }

    /**
     * The half-body room (pattern 6) in class chats on the half-body page: a classmate's chat shows
     * in its list, the bottom bar's chat button opens the input once the teacher opened the chat,
     * and what the student types goes to the room.
     */
    @Test
    public void halfBodyRoomChatsOnItsPage() throws Exception {
        chatsOnItsPage(6, "4471", R.id.rcl_live_halfbody_msg, R.id.bt_livevideo_message_open);
    }

    /**
     * The half-body room in class at 640x360: a finger on the bar's chat-state button turns the chat
     * to the teacher's messages only, and the button is drawn otherwise than it was.
     */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void halfBodyRoomsChatStateButtonShowsTheTeacherOnlyState() throws Exception {
        BigLiveVideoActivity room = enterLive(server, 6, "4477", "[]");
        View state = room.findViewById(R.id.btn_livevideo_halbody_msg_state);
        waitFor(state::isShown);
        String all = painted(state);
        LiveRoomServer.tap(room, state);
        waitFor(() -> shows(room.getWindow().getDecorView(), "只看老师聊天消息"));
        assertNotEquals(all, painted(state));
        room.finish();
    }

    /**
     * When the half-body room goes from class to training (the topic's mode), its chat leaves the
     * half-body page for the big class's list.
     */
    @Test
    public void halfBodyRoomInTrainingChatsInTheBigClassList() throws Exception {
        BigLiveVideoActivity room = enterLive(server, 6, "4476", "[]");
        waitFor(() -> room.findViewById(R.id.rcl_live_halfbody_msg) != null);
        topic(room, "{\"mode\":\"in-training\"}");
        waitFor(() -> room.findViewById(R.id.lv_livevideo_message_rotation) != null);
        assertEquals(null, room.findViewById(R.id.rcl_live_halfbody_msg));
        room.finish();
    }

    /**
     * The half-body room in training at 640x360: a finger on the hot-word button opens the hot
     * words, and a finger on the first word sends it to the room.
     */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void halfBodyRoomInTrainingSendsTheHotWordAFingerPicks() throws Exception {
        BigLiveVideoActivity room = enterLive(server, 6, "4478", "[]");
        waitFor(() -> room.findViewById(R.id.rcl_live_halfbody_msg) != null);
        // the tutor opens the chat
        topic(room, "{\"mode\":\"in-training\",\"openchat_f\":true}");
        waitFor(() -> room.findViewById(R.id.lv_livevideo_message_rotation) != null
                && room.findViewById(R.id.ll_livevideo_bottom_controller).getVisibility() == View.GONE);
        List<ChatClient> clients = new ArrayList<>();
        List<String> heard = chatOpens(room, "s_3_4478_1002", "", "老师好", clients);
        sendsTheHotWordsAFingerPicks(room, heard);
        logout(clients);
        room.finish();
    }

    /**
     * A primary-school room (skin type 1) at 640x360: a finger on the hot-word button opens the
     * hot words above it, and a finger on the first word sends it to the room.
     */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void primarySchoolRoomSendsTheHotWordAFingerPicks() throws Exception {
        BigLiveVideoActivity room = enterLive(BigLiveVideoActivity.class, server, 1, "4479", "[]", "\"skinType\":1,");
        waitFor(() -> liveBusiness(room, LiveMessageBll.class) != null
                && room.findViewById(R.id.live_business_cb_teachermsg) != null);
        List<ChatClient> clients = new ArrayList<>();
        List<String> heard = chatOpens(room, "s_3_4479_1002", "", "老师好", clients);
        sendsTheHotWordsAFingerPicks(room, heard);
        logout(clients);
        room.finish();
    }

    /**
     * A finger on the room's hot-word button, then on a word of the popup, twice (the first word,
     * then the second): each time the words lie above the button, inside the window, and the room
     * hears the word the finger picks.
     */
    private static void sendsTheHotWordsAFingerPicks(BigLiveVideoActivity room, List<String> heard) throws Exception {
        View hotWord = room.findViewById(R.id.live_business_tv_hot_word);
        waitFor(hotWord::isShown);
        for (int i = 0; i < 2; i++) {
            int pick = i;
            LiveRoomServer.tap(room, hotWord);
            waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            ListView words = popup.getContentView().findViewById(R.id.live_business_lv_hotword);
            waitFor(() -> popup.isShowing() && words.getChildCount() > pick);
            Rect button = shownRect(hotWord);
            View window = room.getWindow().getDecorView();
            View plate = popup.getContentView().getRootView();
            WindowManager.LayoutParams at = (WindowManager.LayoutParams) plate.getLayoutParams();
            // the window manager keeps the popup within the room's width
            int left = Math.max(0, Math.min(at.x, window.getWidth() - plate.getWidth()));
            for (int w = 0; w < words.getChildCount(); w++) {
                Rect row = shownRect(words.getChildAt(w));
                row.offset(left, at.y);
                assertTrue(row + " over " + button, row.bottom <= button.top && row.top >= 0
                        && row.left < button.right && row.right > button.left);
            }
            String word = ((EmojiBean) words.getItemAtPosition(pick)).text;
            LiveRoomServer.tap(plate, words.getChildAt(pick));
            waitFor(() -> heard.size() > pick);
            assertTrue(heard.get(pick), heard.get(pick).contains("\"msg\":\"" + word + "\""));
            // the room takes one message each five seconds of the device's clock
            Thread.sleep(5100);
        }
    }

    /**
     * The 3v3 group class (pattern 11) chats in the group-class list, whose input opens from the
     * bottom bar's chat button.
     */
    @Test
    public void groupClassChatsInItsList() throws Exception {
        chatsOnItsPage(11, "4473", R.id.live_business_groupclass_msgcontianer, R.id.bt_livevideo_message_open);
    }

    /**
     * The many-people video class (pattern 53) chats in its list, whose input opens from the
     * list's prompt.
     */
    @Test
    public void manyPeopleClassChatsInItsList() throws Exception {
        chatsOnItsPage(53, "4475", R.id.multi_video_call_container, R.id.live_business_tv_msg_input);
    }

    /** A room of the pattern chats on its page, whose input the view of the opener id opens. */
    private void chatsOnItsPage(int pattern, String planId, int page, int opener) throws Exception {
        BigLiveVideoActivity room = enterLive(server, pattern, planId, "[]");
        chatsOnPage(room, page, "s_3_" + planId + "_1002", opener);
        room.finish();
    }

    /**
     * A primary-school room (skin type 1) chats in the primary-school list; once the teacher mutes
     * the student (the topic's disable holds the student's chat id) the list says so, the input
     * says "老师已禁言" and nothing typed is sent; unmuted, the student's chat goes out again.
     */
    @Test
    public void primarySchoolRoomChatsAndIsMuted() throws Exception {
        BigLiveVideoActivity room = enterLive(BigLiveVideoActivity.class, server, 1, "4472", "[]", "\"skinType\":1,");
        waitFor(() -> liveBusiness(room, LiveMessageBll.class) != null
                && room.findViewById(R.id.live_business_cb_teachermsg) != null);
        View window = room.getWindow().getDecorView();
        List<ChatClient> clients = new ArrayList<>();
        List<String> heard = chatOpens(room, "s_3_4472_1002", "", "老师好", clients);
        topic(room, "{\"disable\":{\"s_1001\":true}}");
        waitFor(() -> shows(window, "你被老师禁言了"));
        TextView prompt = room.findViewById(R.id.live_business_tv_msg_input);
        assertEquals("老师已禁言", prompt.getText().toString());
        EditText input = room.findViewById(R.id.et_livevideo_message_content);
        input.setText("我懂了");
        room.findViewById(R.id.bt_livevideo_message_send).performClick();
        waitFor(() -> true);
        assertEquals("refused, the typed text stays", "我懂了", input.getText().toString());

        topic(room, "{\"disable\":{}}");
        waitFor(() -> shows(window, "老师解除了你的禁言"));
        prompt.performClick();
        sends(room, R.id.et_livevideo_message_content, R.id.bt_livevideo_message_send, heard);
        assertEquals(1, heard.size());
        logout(clients);
        room.finish();
    }
}
