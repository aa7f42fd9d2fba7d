package com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware;

import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.evrirex.base.live.framework.http.LiveInterConfig;
import com.evrirex.base.live.framework.live.BaseLiveActivity;
import com.evrirex.base.live.framework.live.LiveRoomServer;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.entity.MyUserInfoEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.BusinessRooms;
import com.evrirex.parentsmeeting.modules.livebusiness.business.OldLiveRoom;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.CoursewareRoom;
import com.evrirex.ui.dataload.DataLoadView;
import com.tencent.smtt.sdk.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The courseware question of a live room (FutureCourseWareDriver, in the common plugins): the
 * tutor's publish in training (slide_test_f) makes the room ask the question's pages of the
 * module's courseware address, and the first page loads in the courseware web view (hidden until
 * the page reports it has loaded).
 */
@RunWith(RobolectricTestRunner.class)
public class FutureCourseWareDriverTest {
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
        UserBll.getInstance().clearMyUserInfo();
        server.stop();
    }

    @Test
    public void publishedQuestionOpensItsFirstPage() {
        server.answer("/courseware", "{\"packageAttr\":1,\"pageList\":[{\"id\":11,\"previewPath\":\"" + server.base()
                + "/cw/index.html\",\"interactList\":[{\"answerType\":0,\"answerArea\":0}]}]}");
        ActivityController<? extends BaseLiveActivity> room = CoursewareRoom.open(server, 2, false,
                "{\"moduleId\":\"futurecourseware.FutureCourseWareDriver\",\"properties\":{\"getCourseWare\":\""
                        + server.base() + "/courseware\"}}");
        CoursewareRoom.teacherSays("{\"type\":\"slide_test_f\",\"slide_test_f\":{\"pub\":true,\"interactId\":\"i7\","
                + "\"packageId\":3,\"pageIds\":\"11\",\"coursewareId\":5,\"time\":60}}");
        CoursewareRoom.waitFor(() -> server.asked.contains("/courseware"));
        assertTrue(server.bodies.get(server.asked.indexOf("/courseware")).contains("\"interactionId\":\"i7\""));
        View window = room.get().getWindow().getDecorView();
        CoursewareRoom.waitFor(() -> {
            WebView page = CoursewareRoom.find(window, WebView.class);
            return page != null && String.valueOf(page.getUrl()).startsWith(server.base() + "/cw/index.html");
        });
        room.pause().stop().destroy();
    }

    /** A light choice question (answer type 5): its options lie side by side on the landscape room and a finger answers. */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void lightChoiceOptionsShowAndAFingerAnswers() {
        ActivityController<? extends BaseLiveActivity> room = openLightChoice("l7");
        View window = room.get().getWindow().getDecorView();
        Rect a = BusinessRooms.shownRect(OldLiveRoom.findText(window, "A"));
        Rect b = BusinessRooms.shownRect(OldLiveRoom.findText(window, "B"));
        Rect c = BusinessRooms.shownRect(OldLiveRoom.findText(window, "C"));
        assertTrue(a + " " + b + " " + c, a.right <= b.left && b.right <= c.left && a.top == b.top
                && new Rect(0, 0, window.getWidth(), window.getHeight()).contains(c));
        // the first-use guide over the room takes the fingers until its 知道了
        LiveRoomServer.tap(room.get(), OldLiveRoom.findText(window, "知道了"));
        CoursewareRoom.waitFor(() -> !OldLiveRoom.shows(window, "知道了"));
        LiveRoomServer.tap(room.get(), OldLiveRoom.findText(window, "B"));
        CoursewareRoom.waitFor(() -> server.asked.contains("/submit"));
        assertTrue(server.bodies.get(server.asked.indexOf("/submit")).contains("\\\"0\\\":\\\"2\\\""));
        room.pause().stop().destroy();
    }
    /** A refused answer (the server's stat 0) leaves the options in reach: a finger answers again. */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void aRefusedAnswerLeavesTheOptionsInReach() {
        ActivityController<? extends BaseLiveActivity> room = openLightChoice("l8");
        View window = room.get().getWindow().getDecorView();
        LiveRoomServer.tap(room.get(), OldLiveRoom.findText(window, "知道了"));
        CoursewareRoom.waitFor(() -> !OldLiveRoom.shows(window, "知道了"));
        LiveRoomServer.tap(room.get(), OldLiveRoom.findText(window, "B"));
        CoursewareRoom.waitFor(() -> server.asked.contains("/submit") && OldLiveRoom.findText(window, "B").isClickable());
        LiveRoomServer.tap(room.get(), OldLiveRoom.findText(window, "B"));
        CoursewareRoom.waitFor(() -> server.asked.indexOf("/submit") != server.asked.lastIndexOf("/submit"));
        room.pause().stop().destroy();
    }

    /**
     * The teacher closes an answer board the pupil left: its forced submit, refused, shows the error
     * page over the room; a finger on its 刷新 closes it, and the room takes a finger again.
     */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void aRefusedForcedSubmitsErrorPageClosesUnderAFinger() {
        ActivityController<? extends BaseLiveActivity> room = openQuestion("b1", "\"answerType\":2");
        View window = room.get().getWindow().getDecorView();
        CoursewareRoom.waitFor(() -> OldLiveRoom.shows(window, "第1题"));
        CoursewareRoom.teacherSays("{\"type\":\"light_question_f\",\"light_question_f\":{\"pub\":false,\"interactId\":\"b1\"}}");
        CoursewareRoom.waitFor(() -> errorPage(room.get()) != null && OldLiveRoom.shows(errorPage(room.get()), "网络异常，请检查网络后重试"));
        LiveRoomServer.tap(room.get(), OldLiveRoom.findText(errorPage(room.get()), "刷新"));
        CoursewareRoom.waitFor(() -> errorPage(room.get()) == null);
        // the first-use guide of the room under it takes a finger again
        LiveRoomServer.tap(room.get(), OldLiveRoom.findText(window, "知道了"));
        CoursewareRoom.waitFor(() -> !OldLiveRoom.shows(window, "知道了"));
        room.pause().stop().destroy();
    }

    /** The loading or error page shown over the whole room (the last view of its content), or null. */
    private static View errorPage(BaseLiveActivity room) {
        ViewGroup content = room.findViewById(android.R.id.content);
        View front = content.getChildAt(content.getChildCount() - 1);
        return front instanceof DataLoadView && front.isShown() ? front : null;
    }

    /** Opens the room with the courseware driver, where the teacher asks light choice interactId (options A, B, C). */
    private ActivityController<? extends BaseLiveActivity> openLightChoice(String interactId) {
        ActivityController<? extends BaseLiveActivity> room = openQuestion(interactId, "\"answerType\":5,"
                + "\"answerShowType\":1,\"answerDescribe\":[\"A\",\"B\",\"C\"]");
        View window = room.get().getWindow().getDecorView();
        CoursewareRoom.waitFor(() -> BusinessRooms.shows(window, "C") && OldLiveRoom.findText(window, "B").isClickable());
        return room;
    }

    /** Opens the room with the courseware driver, where the teacher asks the question interactId of the one interaction given. */
    private ActivityController<? extends BaseLiveActivity> openQuestion(String interactId, String interaction) {
        server.answer("/courseware", "{\"pageList\":[{\"id\":11,\"interactList\":[{\"id\":21," + interaction + "}]}]}");
        MyUserInfoEntity pupil = new MyUserInfoEntity();
        pupil.setStuId("1001");
        pupil.setTalToken("token-1001");
        UserBll.getInstance().saveMyUserInfo(pupil);
        ActivityController<? extends BaseLiveActivity> room = CoursewareRoom.open(server, 2, false,
                "{\"moduleId\":\"futurecourseware.FutureCourseWareDriver\",\"properties\":{\"getCourseWare\":\""
                        + server.base() + "/courseware\",\"submitCourseWareV2\":\"" + server.base() + "/submit\"}}");
        CoursewareRoom.teacherSays("{\"type\":\"light_question_f\",\"light_question_f\":{\"pub\":true,\"interactId\":\"" + interactId + "\","
                + "\"packageId\":3,\"pageIds\":\"11\",\"coursewareId\":5,\"dotId\":21,\"time\":60}}");
        return room;
    }
}
