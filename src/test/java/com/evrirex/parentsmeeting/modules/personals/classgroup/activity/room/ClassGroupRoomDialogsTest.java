/*
 * Opens the class group room under Robolectric against the shared local HTTP stub, whose main
 * answer holds a fixed class 11 plus fields each test adds, then drives one dialog per test and
 * checks its views and the requests it sends. setUp saves a signed-in user and resets the server;
 * each test registers any other answers before openRoom, because openRoom registers the main
 * answer and starts the screen at once. Most waits go through waitFor, which alternates virtual
 * looper time with real sleeps so that background replies can land. tearDown logs out the
 * teacher's chat client, destroys the screen and saves an empty user, so no state carries into
 * later tests.
 */
package com.evrirex.parentsmeeting.modules.personals.classgroup.activity.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.common.business.UserBll;
import com.evrirex.common.entity.MyUserInfoEntity;
import com.evrirex.parentsmeeting.LocalServer;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.classgroup.EnterModuleManager;
import com.evrirex.parentsmeeting.modules.personals.classgroup.activity.list.ClassGroupListActivity;
import com.evrirex.parentsmeeting.modules.personals.classgroup.remp.BigLiveEnterHttp;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.tal100.chatsdk.ChatClient;
import com.tal100.chatsdk.PMDefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

/**
 * The class group room's dialogs, opened from the room's data the way the room opens them: the
 * task list, the blackboard, the skip-watch countdown and the red packet.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassGroupRoomDialogsTest {
    /**
     * Kept so tearDown can destroy the screen that openRoom built.
     */
    private ActivityController<ClassGroupRoomActivity> controller;
    private LocalServer server;
    /**
     * Stays null except in the red packet test; tearDown checks for null before logging out.
     */
    private ChatClient teacher;

    @Before
    public void setUp() throws Exception {
        MyUserInfoEntity user = new MyUserInfoEntity();
        // Id 1001 matches selfUid and the one student marked isMe in openRoom's main answer.
        user.setStuId("1001");
        user.setPsimId("ps_1001");
        user.setPsimPwd("pw");
        user.setPsAppId("app1");
        UserBll.getInstance().saveMyUserInfo(user);
        // Resetting here means every answer and recorded body a test checks comes from that test
        // alone.
        server = LocalServer.shared().reset();
        // The room's animations would run frame after frame, each moving the clock; frames run only
        // when a wait moves it, so the red packet's show animation isn't over before it is seen.
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void tearDown() {
        // logout comes before unInit, so the client leaves while it is still set up.
        if (teacher != null) {
            teacher.logout("test end");
            teacher.unInit();
        }
        // The isDestroyed check skips a screen that has already gone; pause and stop come first to
        // follow the lifecycle order.
        if (controller != null && !controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
        // An empty entity overwrites the test user so that later tests start signed out of it.
        UserBll.getInstance().saveMyUserInfo(new MyUserInfoEntity());
    }

    /** Opens the room of class 11 whose data holds these extra fields. */
    private ClassGroupRoomActivity openRoom(String extra) {
        // The extra text is spliced in after chatInfo's closing brace and comma, so it must be
        // complete "key":value pairs with no leading or trailing comma; for example
        // "blackboardInfo":{...} gives ...,"chatInfo":{...},"blackboardInfo":{...}}}. An empty
        // extra would leave a trailing comma.
        server.answerWhole("/classchatapi/classroom/main", "{\"stat\":1,\"msg\":\"\",\"data\":{\"selfUid\":\"1001\","
                + "\"classInfo\":{\"classId\":11,\"className\":\"三年级数学\"},\"creatorInfo\":{\"id\":\"t1\",\"name\":\"王老师\"},"
                + "\"growthTowns\":{\"isOpen\":1,\"jumpUrl\":\"\",\"isUpdate\":0},"
                + "\"studentInfo\":{\"stuList\":[{\"id\":\"1001\",\"name\":\"王小明\",\"isMe\":1}]},"
                + "\"chatInfo\":{\"chatOpen\":1,\"businessId\":\"3\",\"planId\":\"100\",\"liveType\":\"2\",\"roomId\":\"cg_room_11\"},"
                + extra + "}}").pointAppAtIt();
        // The class id is passed as the string "11", matching classId 11 in the main answer.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClassGroupRoomActivity.class).putExtra("CLASS_ID", "11");
        // setup runs create, start and resume, which is when the room asks for its main data.
        controller = Robolectric.buildActivity(ClassGroupRoomActivity.class, intent).setup();
        ClassGroupRoomActivity room = controller.get();
        // the room's chat comes in with its data
        waitFor(() -> room.findViewById(R.id.ll_class_group_im_list) != null);
        return room;
    }

    @Test
    public void theTaskButtonListsTheTasksAndBooksALive() {
        // The first task (type 1, liveId 7) is the one that is booked; the second (type 2) is the
        // one whose description shows as its subtitle.
        ClassGroupRoomActivity room = openRoom("\"taskList\":{\"isOpen\":1,\"tips\":\"今天的任务\",\"task\":["
                + "{\"name\":\"预约直播\",\"type\":1,\"status\":0,\"button\":\"预约\",\"liveId\":7},"
                + "{\"name\":\"完成练习\",\"type\":2,\"status\":0,\"button\":\"去完成\",\"description\":\"3道题\"}]}");
        room.findViewById(R.id.iv_cg_task_list).performClick();
        Dialog dialog = latestDialog();
        assertEquals("今天的任务", ((TextView) dialog.findViewById(R.id.tv_class_task_tips)).getText().toString());
        RecyclerView list = dialog.findViewById(R.id.rv_class_task_list);
        // Without this manual layout the list in the dialog has no child views, and getChildCount
        // returns 0.
        layOut(list);
        assertEquals(2, list.getChildCount());
        assertEquals("完成练习", text(list.getChildAt(1), R.id.tv_class_item_name));
        assertEquals("3道题", text(list.getChildAt(1), R.id.tv_class_item_subname));

        list.getChildAt(0).findViewById(R.id.tv_class_item_btn).performClick();
        // The wait ends when the first row's button shows its booked text, which happens after the
        // booking request gets its reply.
        waitFor(() -> "已预约".equals(text(list.getChildAt(0), R.id.tv_class_item_btn)));
        assertEquals("已预约", text(list.getChildAt(0), R.id.tv_class_item_btn));
        // This only checks that the order body contains the digit 7, which comes from liveId 7.
        assertTrue(server.bodiesTo("/classchatapi/classroom/orderLive").get(0).contains("7"));
        assertTrue(server.bodiesTo("/classchatapi/classroom/doTask").get(0).contains("classId=11"));
    }

    @Test
    public void theBlackboardOpensAndIsMarkedRead() {
        ClassGroupRoomActivity room = openRoom("\"blackboardInfo\":{\"title\":\"本周通知\",\"content\":\"周五交作业\","
                + "\"isRead\":0,\"blackboardId\":\"b5\",\"readNum\":12}");
        room.findViewById(R.id.ll_black_board_content).performClick();
        Dialog dialog = latestDialog();
        assertEquals("本周通知", text(dialog.getWindow().getDecorView(), R.id.tv_black_board_title));
        assertEquals("周五交作业", text(dialog.getWindow().getDecorView(), R.id.tv_black_board_content));
        // The readNum of 12 from the data is shown as the read count.
        assertEquals("12人已读", text(dialog.getWindow().getDecorView(), R.id.tv_black_board_read_num));

        dialog.findViewById(R.id.ll_blackboard_read_btn).performClick();
        // The wait is on the request rather than the text, and the count is checked only after it:
        // 12 becomes 13.
        waitFor(() -> !server.bodiesTo("/classchatapi/classroom/readBlackboard").isEmpty());
        assertEquals("13人已读", text(dialog.getWindow().getDecorView(), R.id.tv_black_board_read_num));
        assertTrue(server.bodiesTo("/classchatapi/classroom/readBlackboard").get(0).contains("b5"));
    }

    @Test
    public void theSkipWatchNoticeCountsDownAndOpensTheLesson() {
        // The lesson link routes to ClassGroupListActivity by its class name, so the started
        // intent can be matched exactly.
        String lesson = "evrirex://xrsApp?m=" + ClassGroupListActivity.class.getName();
        ClassGroupRoomActivity room = openRoom("\"courseInfo\":{\"category\":12},\"togetherTime\":{\"currentTime\":1000},"
                + "\"latestPlan\":{\"startTime\":1002},\"countdownNotice\":{\"countdownTime\":3,"
                + "\"description\":\"课程开始了，[[time]]后进入\",\"jumpUrl\":\"" + lesson + "\"}");
        // the notice counts the seconds down ([[time]]), then closes and opens the lesson
        Dialog dialog = latestDialog();
        waitFor(() -> !text(dialog.getWindow().getDecorView(), R.id.tv_cr_skip_watch_text).isEmpty());
        String shown = text(dialog.getWindow().getDecorView(), R.id.tv_cr_skip_watch_text);
        // The pattern allows 0 to 4 seconds because the countdown of 3 may already have ticked
        // during the waits.
        assertTrue(shown, shown.matches("课程开始了，[0-4]秒后进入"));
        // Moving the looper clock 5 s runs past countdownTime 3, so the notice finishes, closes
        // and starts the lesson.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(dialog.isShowing());
        Intent opened = shadowOf(room).getNextStartedActivity();
        assertEquals(ClassGroupListActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void aTeachersRedPacketIsOpenedForItsGold() {
        // The host points at the local server's port, so the live host's requests reach the stub.
        String host = "http://127.0.0.1:" + server.getPort();
        // the student live host comes from AppHostInfo's fixed table, not from the app's host domain
        BigLiveEnterHttp.HTTP_HOST = host;
        // The answers chain into each other: enter gives initModuleUrl, which returns plugin
        // moduleId 2, whose properties value is itself an escaped JSON string naming the
        // luckyReceive URL, which answers value 25.
        server.answerWhole("/v1/student/classroom/plan/enter", "{\"stat\":1,\"data\":{\"configs\":{\"urls\":"
                        + "{\"initModuleUrl\":\"" + host + "/plugin/init\"}}}}")
                .answerWhole("/plugin/init", "{\"stat\":1,\"data\":{\"plugins\":[{\"moduleId\":2,"
                        + "\"properties\":\"{\\\"luckyReceive\\\":\\\"" + host + "/lucky/receive\\\"}\"}]}}")
                .answerWhole("/lucky/receive", "{\"stat\":1,\"data\":{\"value\":25}}");
        openRoom("\"afterCourseLiveInfo\":{\"stuCourseId\":5,\"pullStream\":1,\"planId\":100}");
        // The teacher must not send until the room holds the red packet plugin; otherwise there
        // would be nothing to open the dialog.
        waitFor(() -> EnterModuleManager.getInstance().getRedPackPlugin() != null);

        // the teacher puts a red packet in the room's data
        teacher = new ChatClient();
        // The teacher is a second chat client with its own login and joins cg_room_11, the roomId
        // that chatInfo gives the room.
        teacher.init(RuntimeEnvironment.getApplication(), 2);
        teacher.login("ps_t1", "pw");
        teacher.getRoomManager().joinChatRooms(Collections.singletonList("cg_room_11"));
        PMDefs.RoomDataElement packet = new PMDefs.RoomDataElement();
        // interactId i9 is what the receive request body is later checked for.
        packet.value = "{\"type\":105,\"interactId\":\"i9\",\"isRob\":0,\"from\":\"f_t1\"}";
        HashMap<String, PMDefs.RoomDataElement> data = new HashMap<>();
        data.put("redPackage", packet);
        teacher.getRoomManager().setRoomData("cg_room_11", data);
        Dialog dialog = latestDialog();
        View envelope = dialog.findViewById(R.id.lv_red_pack_envelope);
        assertEquals(View.VISIBLE, envelope.getVisibility());

        envelope.performClick();
        // The result becomes visible only after the /lucky/receive reply comes back.
        waitFor(() -> dialog.findViewById(R.id.lv_red_pack_result).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.lv_red_pack_result).getVisibility());
        assertEquals(View.GONE, envelope.getVisibility());
        assertTrue(server.bodiesTo("/lucky/receive").get(0).contains("i9"));

        // the open animation's gold image (img_6.png) is drawn with the answer's digits, 2 then 5
        LottieAnimationView result = dialog.findViewById(R.id.lv_red_pack_result);
        waitFor(() -> result.getComposition() != null);
        // image_0 is read back from the drawable; the shadow's description lists the resources
        // drawn into it, and for value 25 digit 2 must come before digit 5.
        Bitmap gold = ((LottieDrawable) result.getDrawable()).getImageAsset("image_0");
        assertNotNull(gold);
        String drawn = shadowOf(gold).getDescription();
        int two = drawn.indexOf("perosonal_hongbao_primary_2");
        assertTrue(drawn, two >= 0 && drawn.indexOf("perosonal_hongbao_primary_5") > two);
    }

    private static Dialog latestDialog() {
        // The wait covers a dialog that is created but not yet shown; the assert then fails the
        // test if it never showed within the wait.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static String text(View parent, int id) {
        // Throws if the view under that id is missing or is not a TextView.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Dialog windows aren't laid out here, so a list in one is laid out by hand. */
    private static void layOut(View view) {
        // The width is fixed at 1080 px, and the height may grow to at most 1920 px, so every row
        // of a short list is laid out.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, 1920);
    }

    /** Runs the main thread, moving its clock, until the condition holds (5 s at most). */
    private static void waitFor(BooleanSupplier condition) {
        // Real time bounds the wait, and each round moves the looper 20 ms and then sleeps 20 ms
        // so that network and chat threads can reply; if idling takes no real time, that is about
        // 125 rounds and about 2.5 s of looper time.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // The interrupt flag is set again and the method returns without the final idle.
                Thread.currentThread().interrupt();
                return;
            }
        }
        // This last idle also runs after a timeout; waitFor never fails by itself, so the caller's
        // assert reports the failure.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
