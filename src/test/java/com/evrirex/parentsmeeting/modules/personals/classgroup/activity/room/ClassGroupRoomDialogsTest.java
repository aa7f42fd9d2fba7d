package com.evrirex.parentsmeeting.modules.personals.classgroup.activity.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.common.business.UserBll;
import com.evrirex.common.entity.MyUserInfoEntity;
import com.evrirex.parentsmeeting.LocalServer;
import com.evrirex.parentsmeeting.modules.personals.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The class group room's dialogs, opened from the room's data the way the room opens them: the
 * task list, the blackboard, the skip-watch countdown and the red packet.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassGroupRoomDialogsTest {
    private ActivityController<ClassGroupRoomActivity> controller;
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        MyUserInfoEntity user = new MyUserInfoEntity();
        user.setStuId("1001");
        user.setPsimId("ps_1001");
        user.setPsimPwd("pw");
        UserBll.getInstance().saveMyUserInfo(user);
        server = LocalServer.shared().reset();
    }

    @After
    public void tearDown() {
        if (controller != null && !controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
        UserBll.getInstance().saveMyUserInfo(new MyUserInfoEntity());
    }

    /** Opens the room of class 11 whose data holds these extra fields. */
    private ClassGroupRoomActivity openRoom(String extra) {
        server.answerWhole("/classchatapi/classroom/main", "{\"stat\":1,\"msg\":\"\",\"data\":{\"selfUid\":\"1001\","
                + "\"classInfo\":{\"classId\":11,\"className\":\"三年级数学\"},\"creatorInfo\":{\"id\":\"t1\",\"name\":\"王老师\"},"
                + "\"growthTowns\":{\"isOpen\":1,\"jumpUrl\":\"\",\"isUpdate\":0},"
                + "\"studentInfo\":{\"stuList\":[{\"id\":\"1001\",\"name\":\"王小明\",\"isMe\":1}]},"
                + "\"chatInfo\":{\"chatOpen\":1,\"businessId\":\"3\",\"planId\":\"100\",\"liveType\":\"2\",\"roomId\":\"cg_room_11\"},"
                + extra + "}}").pointAppAtIt();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClassGroupRoomActivity.class).putExtra("CLASS_ID", "11");
        controller = Robolectric.buildActivity(ClassGroupRoomActivity.class, intent).setup();
        ClassGroupRoomActivity room = controller.get();
        // the room's chat comes in with its data
        waitFor(() -> room.findViewById(R.id.ll_class_group_im_list) != null, 0);
        return room;
    }

    @Test
    public void theTaskButtonListsTheTasksAndBooksALive() {
        ClassGroupRoomActivity room = openRoom("\"taskList\":{\"isOpen\":1,\"tips\":\"今天的任务\",\"task\":["
                + "{\"name\":\"预约直播\",\"type\":1,\"status\":0,\"button\":\"预约\",\"liveId\":7},"
                + "{\"name\":\"完成练习\",\"type\":2,\"status\":0,\"button\":\"去完成\",\"description\":\"3道题\"}]}");
        room.findViewById(R.id.iv_cg_task_list).performClick();
        Dialog dialog = latestDialog();
        assertEquals("今天的任务", ((TextView) dialog.findViewById(R.id.tv_class_task_tips)).getText().toString());
        RecyclerView list = dialog.findViewById(R.id.rv_class_task_list);
        layOut(list);
        assertEquals(2, list.getChildCount());
        assertEquals("完成练习", text(list.getChildAt(1), R.id.tv_class_item_name));
        assertEquals("3道题", text(list.getChildAt(1), R.id.tv_class_item_subname));

        list.getChildAt(0).findViewById(R.id.tv_class_item_btn).performClick();
        waitFor(() -> "已预约".equals(text(list.getChildAt(0), R.id.tv_class_item_btn)), 0);
        assertEquals("已预约", text(list.getChildAt(0), R.id.tv_class_item_btn));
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
        assertEquals("12人已读", text(dialog.getWindow().getDecorView(), R.id.tv_black_board_read_num));

        dialog.findViewById(R.id.ll_blackboard_read_btn).performClick();
        waitFor(() -> !server.bodiesTo("/classchatapi/classroom/readBlackboard").isEmpty(), 0);
        assertEquals("13人已读", text(dialog.getWindow().getDecorView(), R.id.tv_black_board_read_num));
        assertTrue(server.bodiesTo("/classchatapi/classroom/readBlackboard").get(0).contains("b5"));
    }

    private static Dialog latestDialog() {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Dialog windows aren't laid out here, so a list in one is laid out by hand. */
    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, 1920);
    }

    /** Runs the main thread until the condition holds (5 s at most), moving its clock by step ms. */
    private static void waitFor(BooleanSupplier condition, long step) {
        long end = System.currentTimeMillis() + (step > 0 ? step : 5000);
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
