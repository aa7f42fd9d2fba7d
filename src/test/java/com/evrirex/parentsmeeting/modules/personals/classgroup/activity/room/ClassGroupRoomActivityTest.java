/*
 * Drives the class group room against the local server, which answers the class list, the room
 * data ROOM and the chat history. Most tests reach the room through the list screen, opening the
 * one group's link, the way openRoom does. A second ChatClient, logged in as a classmate, joins
 * ROOM_ID to send messages or to receive what the room sends. The room's shown messages are read
 * from its chat adapter through messages. setUp saves a pupil whose student id 1001 matches the
 * room's selfUid, and tearDown logs the classmate out and destroys any screens still alive. Other
 * tests cover an id that only begins with 1001, the app returning from the background, an adapter
 * row reused for a nameless message, and a room without growth towns data.
 */
package com.evrirex.parentsmeeting.modules.personals.classgroup.activity.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.common.business.UserBll;
import com.evrirex.common.entity.MyUserInfoEntity;
import com.evrirex.parentsmeeting.LocalServer;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.classgroup.activity.list.ClassGroupListActivity;
import com.evrirex.parentsmeeting.modules.personals.classgroup.adapter.ClassGroupIMAdapter;
import com.evrirex.parentsmeeting.modules.personals.entity.classgroup.ClassGroupMessageEntity;
import com.tal100.chatsdk.ChatClient;
import com.tal100.chatsdk.IRoomChatListener;
import com.tal100.chatsdk.PMDefs;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The class group list opens a single group's room through its link; the room loads from the class
 * chat host, its chat shows the history and a classmate's message, and a message typed and sent
 * reaches the classmate through the chat client and shows in the room's list; with two class lists
 * the room's rank pendant opens the rank dialog listing them.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassGroupRoomActivityTest {
    /**
     * The chat room id that ROOM's chatInfo hands the room and that the classmate client joins and
     * sends to.
     */
    private static final String ROOM_ID = "cg_room_11";
    /**
     * Room data whose selfUid 1001 matches the saved pupil and the isMe student. Its two classList
     * entries are what the rank dialog must list, "班级排行" first. chatInfo names the chat room to
     * join.
     */
    private static final String ROOM = "{\"stat\":1,\"msg\":\"\",\"data\":{"
            + "\"selfUid\":\"1001\","
            + "\"classInfo\":{\"classId\":11,\"className\":\"三年级数学\"},"
            + "\"creatorInfo\":{\"id\":\"t1\",\"name\":\"王老师\",\"avatar\":\"\",\"jumpUrl\":\"\"},"
            + "\"studentInfo\":{\"stuList\":[{\"id\":\"1001\",\"name\":\"王小明\",\"isMe\":1},{\"id\":\"2002\",\"name\":\"李小红\"}]},"
            + "\"growthTowns\":{\"isOpen\":1,\"jumpUrl\":\"\",\"isUpdate\":0},"
            + "\"classList\":[{\"type\":1,\"isUpdate\":1,\"name\":\"班级排行\",\"jumpUrl\":\"\"},"
            + "{\"type\":2,\"isUpdate\":0,\"name\":\"能量排行\",\"jumpUrl\":\"\"}],"
            + "\"chatInfo\":{\"chatOpen\":1,\"businessId\":\"3\",\"planId\":\"100\",\"liveType\":\"2\",\"roomId\":\"" + ROOM_ID + "\"}}}";
    /**
     * One history message with priority 1. Its text is a JSON object escaped inside a string, so
     * the room must parse twice to reach msg "同学们好".
     */
    private static final String HISTORY = "{\"stat\":1,\"msg\":\"\",\"data\":{\"total\":1,\"page\":1,\"pages\":1,\"messages\":["
            + "{\"ts\":1700000000000,\"sender\":\"t_2_100_9\",\"priority\":1,"
            + "\"text\":\"{\\\"type\\\":130,\\\"name\\\":\\\"王老师\\\",\\\"msg\\\":\\\"同学们好\\\"}\"}]}}";

    /**
     * Fields rather than locals, so tearDown can destroy whichever screens and client a test got
     * to.
     */
    private ActivityController<ClassGroupListActivity> listController;
    private ActivityController<ClassGroupRoomActivity> roomController;
    private ChatClient classmate;

    @Before
    public void setUp() throws Exception {
        // Student id 1001 ties the pupil to ROOM's selfUid; the psim id, password and app id are
        // stored with the user info.
        MyUserInfoEntity user = new MyUserInfoEntity();
        user.setStuId("1001");
        user.setRealName("王小明");
        user.setPsimId("ps_1001");
        user.setPsimPwd("pw");
        user.setPsAppId("app1");
        UserBll.getInstance().saveMyUserInfo(user);
    }

    @After
    public void tearDown() {
        // The classmate client is logged out and uninitialized before screens are destroyed, so it
        // does not outlive the test.
        if (classmate != null) {
            classmate.logout("test end");
            classmate.unInit();
        }
        // Room before list; a null controller means the test never built it, a destroyed one was
        // already torn down.
        for (ActivityController<?> controller : new ActivityController<?>[]{roomController, listController}) {
            if (controller != null && !controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        // Saving an empty entity replaces the pupil so the next test starts with no stored user.
        UserBll.getInstance().saveMyUserInfo(new MyUserInfoEntity());
    }

    @Test
    public void theRoomShowsTheChatAndSendsATypedMessageThroughTheChatClient() throws Exception {
        // The link names the room activity in m and carries the class id 11 as URL-encoded JSON in
        // d; the list resolves it to the intent checked below.
        String link = "evrirex://xrsApp?m=" + ClassGroupRoomActivity.class.getName()
                + "&d=" + Uri.encode("{\"classId\":\"11\"}");
        LocalServer server = LocalServer.shared().reset()
                .answerWhole("/classchatapi/home/getClassList", "{\"stat\":1,\"data\":{\"list\":["
                        + "{\"classId\":\"11\",\"className\":\"三年级数学\",\"jumpUrl\":\"" + link.replace("\"", "\\\"") + "\"}]}}")
                .answerWhole("/classchatapi/classroom/main", ROOM)
                .answerWhole("/chat/v4/getRoomHistoryMessage", HISTORY)
                .pointAppAtIt();

        // the list opens the only group's room by its link
        listController = Robolectric.buildActivity(ClassGroupListActivity.class).setup();
        // The list finishes once it has started the single group's link, so finishing means the
        // intent is ready to read.
        waitFor(() -> listController.get().isFinishing());
        Intent opened = shadowOf(listController.get()).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(ClassGroupRoomActivity.class.getName(), opened.getComponent().getClassName());
        // The list is destroyed before the room is built, so only the room is alive while the chat
        // runs.
        listController.pause().stop().destroy();

        roomController = Robolectric.buildActivity(ClassGroupRoomActivity.class, opened).setup();
        ClassGroupRoomActivity room = roomController.get();
        // Waits for the chat list view and the first history message; messages returns an empty
        // list until both exist.
        waitFor(() -> room.findViewById(R.id.ll_class_group_im_list) != null && messages(room).size() >= 1);
        // classId=11 in the room request shows the id travelled from the link's d JSON into the
        // form body.
        assertTrue(server.bodiesTo("/classchatapi/classroom/main").get(0).contains("classId=11"));
        assertEquals("同学们好", messages(room).get(0).getMsg());

        // a classmate in the same room
        final List<PMDefs.RoomChatMessage> received = new CopyOnWriteArrayList<>();
        // A separate client stands in for classmate 2002; its nickname follows the same pattern as
        // HISTORY's sender field.
        classmate = new ChatClient();
        classmate.init(RuntimeEnvironment.getApplication(), 2);
        PMDefs.LiveInfo info = new PMDefs.LiveInfo();
        info.nickname = "s_2_100_2002_1";
        classmate.setLiveInfo(info);
        classmate.login("ps_2002", "pw");
        // The listener runs on the client's own callback path while waitFor reads on the test
        // thread, so a CopyOnWriteArrayList holds the messages.
        classmate.getRoomManager().addListener(new IRoomChatListener() {
            @Override
            public void onRecvRoomMessage(PMDefs.RoomChatMessage message) {
                received.add(message);
            }
        });
        classmate.getRoomManager().joinChatRooms(Collections.singletonList(ROOM_ID));
        // Priority 99 with a type 130 JSON body; the room must append it after the history, making
        // at least two messages.
        classmate.getRoomManager().sendRoomMessage(Collections.singletonList(ROOM_ID),
                "{\"type\":130,\"name\":\"李小红\",\"msg\":\"我来了\"}", 99);
        waitFor(() -> messages(room).size() >= 2);
        assertEquals("我来了", messages(room).get(messages(room).size() - 1).getMsg());

        // typed and sent
        EditText input = room.findViewById(R.id.et_class_group_im);
        // Typing then tapping send goes through the room's own input path, not through the
        // adapter.
        input.setText("老师好");
        room.findViewById(R.id.tv_class_group_im_send).performClick();
        waitFor(() -> !received.isEmpty());
        // Exactly one received message shows the room sent the typed text once; its content is the
        // JSON whose msg is checked next.
        assertEquals(1, received.size());
        JSONObject sent = new JSONObject(received.get(0).content);
        assertEquals("老师好", sent.getString("msg"));
        assertEquals(ROOM_ID, received.get(0).toRoomId);
        assertEquals("老师好", messages(room).get(messages(room).size() - 1).getMsg());
        // After a send the input is empty again.
        assertEquals("", input.getText().toString());
        // The room's single-main panel also previews the latest message, found inside that panel's
        // own content view.
        TextView preview = room.findViewById(R.id.fl_class_group_single_main).findViewById(R.id.tv_class_group_item_content);
        assertTrue(preview.getText().toString().contains("老师好"));

        // with two class lists the rank pendant opens the rank dialog listing them
        room.findViewById(R.id.iv_cg_rank).performClick();
        // The dialog is shown through the main looper, so both a non-null latest dialog and its
        // showing state are awaited.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog rank = ShadowDialog.getLatestDialog();
        assertNotNull(rank);
        assertTrue(rank.isShowing());
        RecyclerView rankList = rank.findViewById(R.id.rv_group_rank);
        assertNotNull(rankList);
        // Two items, one per classList entry in ROOM.
        assertEquals(2, rankList.getAdapter().getItemCount());
        // the full-screen dialog's window isn't laid out here, so its list is laid out by hand
        rankList.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rankList.layout(0, 0, 1080, 1920);
        TextView first = rankList.getChildAt(0).findViewById(R.id.tv_band_energy_name);
        assertEquals("班级排行", first.getText().toString());
        rank.dismiss();
    }

    /** The room still shows a classmate's message after the app was in the background. */
    @Test
    public void theChatGoesOnAfterTheAppComesBackFromTheBackground() throws Exception {
        // Uses the plain history, so the room starts with one message before the lifecycle round
        // trip.
        ClassGroupRoomActivity room = openRoom(HISTORY);
        waitFor(() -> messages(room).size() >= 1);
        // Pause, stop, restart, start and resume are the calls the activity gets when the app goes
        // to the background and back.
        roomController.pause().stop().restart().start().resume();
        // The classmate joins only after the round trip, so its message can reach the room only if
        // the chat is still live.
        classmateSays("s_2_100_2002_1", "我来了");
        waitFor(() -> messages(room).size() >= 2);
        assertEquals("我来了", messages(room).get(messages(room).size() - 1).getMsg());
    }

    /** A classmate whose student id begins with the pupil's own (10011 and 1001) is not the pupil. */
    @Test
    public void aClassmateWhoseIdBeginsWithTheOwnIdIsNotThePupil() throws Exception {
        // The only "}]}}" in HISTORY closes its messages array, so the replacement appends a
        // second message. That message's sender carries student id 10011 before the array closes.
        ClassGroupRoomActivity room = openRoom(HISTORY.replace("}]}}", "},"
                + "{\"ts\":1700000001000,\"sender\":\"s_2_100_10011_1\",\"priority\":99,"
                + "\"text\":\"{\\\"type\\\":130,\\\"name\\\":\\\"李小红\\\",\\\"msg\\\":\\\"我来了\\\"}\"}]}}"));
        waitFor(() -> messages(room).size() >= 2);
        ClassGroupMessageEntity classmates = null;
        // The last match wins; only the appended message says "我来了".
        for (ClassGroupMessageEntity message : messages(room)) {
            if ("我来了".equals(message.getMsg())) {
                classmates = message;
            }
        }
        assertNotNull(classmates);
        // 10011 starts with 1001, yet the message must not be flagged as the pupil's own.
        assertFalse(classmates.getStudentIsOwn());
    }

    /** A message without a name, on a row that showed the teacher's, shows its own avatar, not the teacher's. */
    @Test
    public void aMessageWithoutANameDoesNotKeepTheRowsLastAvatar() {
        // The adapter is driven directly, with no activity, so one holder can be bound to two
        // positions in turn.
        ClassGroupIMAdapter adapter = new ClassGroupIMAdapter(RuntimeEnvironment.getApplication());
        ClassGroupMessageEntity teacher = new ClassGroupMessageEntity();
        teacher.setName("王老师");
        teacher.setPath("http://127.0.0.1/head.png");
        ClassGroupMessageEntity nameless = new ClassGroupMessageEntity();
        nameless.setMsg("大家好");
        adapter.addMessageEntity(teacher);
        adapter.addMessageEntity(nameless);
        // The FrameLayout only serves as the inflation parent; the holder is then rebound as a
        // recycled row would be.
        ClassGroupIMAdapter.ImViewHolder row = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 1);
        Drawable avatar = row.titleImg.getDrawable();
        // The drawable must come from the app icon resource, not the teacher's image left on the
        // reused row.
        assertTrue(avatar != null && shadowOf(avatar).getCreatedFromResId() == R.drawable.ic_app_evrirex_desktop);
    }

    /** Opens the one group's room from the list, as the first test does, with this chat history. */
    private ClassGroupRoomActivity openRoom(String history) throws Exception {
        // The same link and server answers as the first test, with only the history swapped for
        // the caller's.
        String link = "evrirex://xrsApp?m=" + ClassGroupRoomActivity.class.getName()
                + "&d=" + Uri.encode("{\"classId\":\"11\"}");
        LocalServer.shared().reset()
                .answerWhole("/classchatapi/home/getClassList", "{\"stat\":1,\"data\":{\"list\":["
                        + "{\"classId\":\"11\",\"className\":\"三年级数学\",\"jumpUrl\":\"" + link.replace("\"", "\\\"") + "\"}]}}")
                .answerWhole("/classchatapi/classroom/main", ROOM)
                .answerWhole("/chat/v4/getRoomHistoryMessage", history)
                .pointAppAtIt();
        listController = Robolectric.buildActivity(ClassGroupListActivity.class).setup();
        waitFor(() -> listController.get().isFinishing());
        Intent opened = shadowOf(listController.get()).getNextStartedActivity();
        // The list is destroyed once its intent is read; the room is then built from that intent.
        listController.pause().stop().destroy();
        roomController = Robolectric.buildActivity(ClassGroupRoomActivity.class, opened).setup();
        ClassGroupRoomActivity room = roomController.get();
        // Waits only for the chat list view; callers wait for the message count they need.
        waitFor(() -> room.findViewById(R.id.ll_class_group_im_list) != null);
        return room;
    }

    /** A classmate with this nickname joins the room and sends the text. */
    private void classmateSays(String nickname, String text) {
        // The client is stored in the classmate field, so tearDown logs it out; a second call
        // would replace the reference.
        classmate = new ChatClient();
        classmate.init(RuntimeEnvironment.getApplication(), 2);
        PMDefs.LiveInfo info = new PMDefs.LiveInfo();
        info.nickname = nickname;
        classmate.setLiveInfo(info);
        // The login id is "ps_" plus the nickname, with the same password used elsewhere.
        classmate.login("ps_" + nickname, "pw");
        classmate.getRoomManager().joinChatRooms(Collections.singletonList(ROOM_ID));
        classmate.getRoomManager().sendRoomMessage(Collections.singletonList(ROOM_ID),
                "{\"type\":130,\"name\":\"李小红\",\"msg\":\"" + text + "\"}", 99);
    }

    /**
     * A room whose data brings no growth towns entry still builds its window walls and the
     * wall's door to the towns (which then opens nothing).
     */
    @Test
    public void aRoomWithoutGrowthTownsStillBuildsItsWallAndTheTownDoor() throws Exception {
        // Removing the growthTowns entry with its trailing comma keeps ROOM valid JSON; no class
        // list answer is set because the room is opened directly.
        LocalServer.shared().reset()
                .answerWhole("/classchatapi/classroom/main", ROOM.replace("\"growthTowns\":{\"isOpen\":1,\"jumpUrl\":\"\",\"isUpdate\":0},", ""))
                .answerWhole("/chat/v4/getRoomHistoryMessage", HISTORY)
                .pointAppAtIt();
        // Opens the room straight from a CLASS_ID extra, skipping the list screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClassGroupRoomActivity.class).putExtra("CLASS_ID", "11");
        roomController = Robolectric.buildActivity(ClassGroupRoomActivity.class, intent).setup();
        ClassGroupRoomActivity room = roomController.get();
        // the windows are built 200 ms after the room's data is in
        long end = System.currentTimeMillis() + 5000;
        // idleFor advances the paused looper's clock so delayed posts run; a plain idle runs only
        // tasks already due.
        while (townDoor(room) == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        View door = townDoor(room);
        assertNotNull(door);
        // the wall decoration went into the add-view parents; each wall page still holds its
        // window list, filled and laid out, and its back star beside that decoration
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Each row lists a wall's page, its add-view parent, its window list and its back star, in
        // the order the loop indexes them.
        int[][] walls = {
                {R.id.rl_left_window, R.id.rl_left_addview_parent, R.id.rv_left_window, R.id.iv_skin_room_left_back_star},
                {R.id.rl_right_window, R.id.rl_right_addview_parent, R.id.rv_right_window, R.id.iv_skin_room_right_back_star}};
        for (int[] wall : walls) {
            ViewGroup page = room.findViewById(wall[0]);
            RecyclerView windows = room.findViewById(wall[2]);
            assertNotNull("the window list is still on its wall", windows);
            // The window list, the add-view parent and the back star must each sit directly under
            // the wall page.
            assertSame(page, windows.getParent());
            assertSame(page, room.findViewById(wall[1]).getParent());
            assertSame(page, room.findViewById(wall[3]).getParent());
            assertTrue(windows.isShown());
            // At least three windows, with rows actually laid out, shows the list was filled and
            // measured.
            assertTrue(windows.getAdapter().getItemCount() >= 3);
            assertTrue(windows.getChildCount() > 0);
        }
        // canScrollVertically(1) is true only when the room's content extends below the visible
        // area.
        assertTrue("the class room scrolls to its lower rows", room.findViewById(R.id.sv_cg_room).canScrollVertically(1));
        door.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With no growth towns data the door opens nothing, so no activity is started.
        assertEquals(null, shadowOf(room).getNextStartedActivity());
    }

    /** The tap area that the window code adds on the left wall for the growth towns. */
    private static View townDoor(ClassGroupRoomActivity room) {
        // The door is looked for only among the left wall's add-view children; null until that
        // parent exists.
        ViewGroup wall = room.findViewById(R.id.rl_left_addview_parent);
        for (int i = 0; wall != null && i < wall.getChildCount(); i++) {
            View child = wall.getChildAt(i);
            // The exact class ImageView, no id and a click listener single out the added door from
            // the wall's other children.
            if (child.getClass() == ImageView.class && child.getId() == View.NO_ID && child.hasOnClickListeners()) {
                return child;
            }
        }
        return null;
    }

    /**
     * An empty list while the view or adapter is missing lets waitFor conditions call this before
     * the room has laid out.
     */
    private static List<ClassGroupMessageEntity> messages(ClassGroupRoomActivity room) {
        RecyclerView list = room.findViewById(R.id.ll_class_group_im_list);
        if (list == null || list.getAdapter() == null) {
            return Collections.emptyList();
        }
        return ((ClassGroupIMAdapter) list.getAdapter()).getMessageEntities();
    }

    /**
     * Polls up to 5 s, idling the main looper and sleeping 20 ms per round, then idles once more.
     * A timeout returns silently and leaves the following assertion to fail. An interrupt restores
     * the flag and returns at once.
     */
    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
