package com.evrirex.parentsmeeting.modules.livebusiness.business.question;

import static com.evrirex.parentsmeeting.modules.livebusiness.business.BusinessRooms.shownRect;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evrirex.base.live.framework.live.LiveRoomServer;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.OldLiveRoom;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The question module of the big-class room (module 3): the teacher's question (notice 110) asks
 * the question at the module's address and shows a choice question's options; the pupil's choice
 * is submitted to the module's submit address. While the question is open, its page disables the
 * room's chat through the chat service (ILiveMsgService), and the submitted answer enables it again.
 * The big question (module 62, notice 113) shows its choices in the same row.
 */
@RunWith(RobolectricTestRunner.class)
public class QuestionRoomTest {
    private static final String PUBLISH = "{\"type\":110,\"pub\":true,\"interactId\":\"q1\","
            + "\"testIds\":[\"55\"],\"gold\":2,\"time\":60}";
    @Rule
    public final OldLiveRoom room = new OldLiveRoom();

    private void enter(String planId) throws Exception {
        room.enter(planId, "{\"moduleId\":3,\"pluginName\":\"question\",\"properties\":{"
                + "\"getQuestion\":\"" + room.server.base() + "/question/get\","
                + "\"submitQuestionV2\":\"" + room.server.base() + "/question/submit\"}}");
        room.business(QuestionLiveModule.class);
    }

    /** Serves the question and the answer to its submit, then enters the room. */
    private void enter(String planId, String question, String submitted) throws Exception {
        room.server.answer("/question/get", question);
        room.server.answer("/question/submit", submitted);
        enter(planId);
    }

    /** Waits for 提交 and this many options to show, 提交 within the window; the window. */
    private Rect questionInTheWindow(int options) throws Exception {
        Rect window = shownRect(room.room.getWindow().getDecorView());
        OldLiveRoom.waitFor(() -> room.shown(R.id.btQuestionPost)
                && ((ViewGroup) room.room.findViewById(R.id.rvQuestionOption)).getChildCount() == options
                && window.contains(shownRect(room.room.findViewById(R.id.btQuestionPost))));
        return window;
    }

    @Test
    public void choiceQuestionIsShownAndTheChoiceSubmitted() throws Exception {
        enter("4541", "{\"testId\":\"55\",\"isAnswered\":0,\"testTitle\":\"1+1\","
                + "\"testType\":1,\"testOption\":[\"A\",\"B\",\"C\"],\"rightAnswer\":{\"1\":\"B\"}}", "{}");
        assertFalse(room.shown(R.id.rvQuestionOption));
        room.notice(PUBLISH);
        OldLiveRoom.waitFor(() -> room.shown(R.id.rvQuestionOption)
                && ((ViewGroup) room.room.findViewById(R.id.rvQuestionOption)).getChildCount() == 3);
        JSONObject asked = new JSONObject(room.body("/question/get"));
        assertEquals("q1", asked.getString("interactionId"));
        assertEquals(55, asked.getInt("testId"));
        // The open question has disabled the chat's input.
        TextView chatInput = room.room.findViewById(R.id.live_business_tv_msg_input);
        OldLiveRoom.waitFor(() -> "作答时禁言".equals(chatInput.getText().toString()));
        assertFalse(chatInput.isEnabled());

        ViewGroup options = room.room.findViewById(R.id.rvQuestionOption);
        OldLiveRoom.findText(options, "B").performClick();
        room.room.findViewById(R.id.btQuestionPost).performClick();
        OldLiveRoom.waitFor(() -> room.server.asked.contains("/question/submit"));
        String submit = room.body("/question/submit");
        assertTrue(submit.contains("\"q1\"") && submit.contains("\"B\""));
        // Answered, the chat's input is open again.
        OldLiveRoom.waitFor(() -> "说点什么".equals(chatInput.getText().toString()));
        assertTrue(chatInput.isEnabled());
    }

    /**
     * On a landscape phone the choice question's options and 提交 lie apart in its row at the
     * window's bottom: a finger on option A selects A, and a finger on 提交 sends A; the answer's
     * reward then shows its animation in the middle of the room with the gold and energy won
     * ("+2", "+3") on a plate under it.
     */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void choiceOptionATakesAFingerAndSubmitSendsIt() throws Exception {
        enter("4543", "{\"testId\":\"58\",\"isAnswered\":0,\"testTitle\":\"1+1\","
                + "\"testType\":1,\"testOption\":[\"A\",\"B\",\"C\",\"D\"],\"rightAnswer\":{\"1\":\"A\"}}",
                "{\"isRight\":2,\"gold\":2,\"energy\":3,\"panelType\":2}");
        room.notice(PUBLISH.replace("\"55\"", "\"58\"").replace("\"q1\"", "\"q4\""));
        Rect window = questionInTheWindow(4);
        OldLiveRoom.waitFor(() -> !room.shown(R.id.live_business_shape_mediactr_bg_rl));
        View options = room.room.findViewById(R.id.rvQuestionOption);
        LiveRoomServer.tap(room.room, OldLiveRoom.findText(options, "A"));
        OldLiveRoom.waitFor(() -> OldLiveRoom.findText(options, "A").isSelected());
        LiveRoomServer.tap(room.room, room.room.findViewById(R.id.btQuestionPost));
        OldLiveRoom.waitFor(() -> room.server.asked.contains("/question/submit"));
        assertEquals("{\"1\":\"A\"}", new JSONObject(room.body("/question/submit")).getJSONObject("answer").toString());
        OldLiveRoom.waitFor(() -> room.shown(R.id.tv_live_business_toast_energy_num)
                && room.room.findViewById(R.id.tv_live_business_toast_energy_num).getWidth() > 0);
        Rect reward = shownRect(room.room.findViewById(R.id.lav_live_business_toast_reward_primary));
        TextView gold = room.room.findViewById(R.id.tv_live_business_toast_gold_num);
        TextView energy = room.room.findViewById(R.id.tv_live_business_toast_energy_num);
        Rect won = shownRect((View) gold.getParent());
        assertTrue(reward + " " + won, window.contains(reward) && reward.width() >= 200 && reward.contains(won)
                && won.top > reward.centerY() && shownRect(gold).right <= shownRect(energy).left
                && "+2".contentEquals(gold.getText()) && "+3".contentEquals(energy.getText()));
    }

    /**
     * The big question (module 62) as a multiple choice on a landscape phone: fingers on A and C
     * select both, and 提交 sends them.
     */
    @Test
    @Config(qualifiers = "w780dp-h360dp-land")
    public void bigMultipleChoiceTakesFingersOnItsOptionsAndSubmitSendsThem() throws Exception {
        room.server.answer("/big/courseware", "{\"isAnswer\":0,\"packageId\":3,\"pageList\":[{\"id\":11,"
                + "\"interactList\":[{\"id\":1,\"type\":2,\"num\":4,\"choiceType\":2}]}]}");
        room.server.answer("/big/submit", "{}");
        room.enter("4544", "{\"moduleId\":62,\"pluginName\":\"bigquestion\",\"properties\":{"
                + "\"getCourseWare\":\"" + room.server.base() + "/big/courseware\","
                + "\"submitCourseWareV2\":\"" + room.server.base() + "/big/submit\"}}");
        room.business(BigQuestionLiveModule.class);
        room.notice("{\"type\":113,\"pub\":true,\"interactId\":\"b1\",\"packageId\":3,\"pageIds\":\"11\","
                + "\"coursewareId\":7,\"dotId\":1,\"time\":60}");
        questionInTheWindow(4);
        OldLiveRoom.waitFor(() -> !room.shown(R.id.live_business_shape_mediactr_bg_rl));
        View options = room.room.findViewById(R.id.rvQuestionOption);
        LiveRoomServer.tap(room.room, OldLiveRoom.findText(options, "A"));
        LiveRoomServer.tap(room.room, OldLiveRoom.findText(options, "C"));
        OldLiveRoom.waitFor(() -> OldLiveRoom.findText(options, "A").isSelected()
                && OldLiveRoom.findText(options, "C").isSelected());
        LiveRoomServer.tap(room.room, room.room.findViewById(R.id.btQuestionPost));
        OldLiveRoom.waitFor(() -> room.server.asked.contains("/big/submit"));
        String answer = new JSONArray(new JSONObject(room.body("/big/submit")).getString("testAnswer"))
                .getJSONObject(0).getJSONObject("userAnswer").toString();
        assertEquals("{\"0\":\"A\",\"2\":\"C\"}", answer);
    }

    /**
     * The room's topic carries an unpublished big test without a dot and a published native test
     * (slide_test, loadType 1): the big question module asks for that test's courseware.
     */
    @Test
    public void nativeTestPublishedInTheTopicIsAsked() throws Exception {
        room.server.answer("/big/courseware", "{}");
        room.enter("4545", "{\"moduleId\":62,\"pluginName\":\"bigquestion\",\"properties\":{"
                + "\"getCourseWare\":\"" + room.server.base() + "/big/courseware\"}}");
        room.business(BigQuestionLiveModule.class);
        room.topic("{\"slide_bigtest\":{\"pub\":false},\"slide_test\":{\"pub\":true,\"loadType\":1,"
                + "\"interactId\":\"n1\",\"packageId\":4,\"pageIds\":\"12\",\"coursewareId\":8,\"time\":60}}");
        OldLiveRoom.waitFor(() -> room.server.asked.contains("/big/courseware"));
        assertTrue(room.body("/big/courseware").contains("n1"));
    }

    @Test
    public void fillInQuestionIsShownAndClosedByTheTeacher() throws Exception {
        enter("2901", "{\"testId\":\"56\",\"isAnswered\":0,\"testTitle\":\"1+__=3\","
                + "\"testType\":2,\"testOption\":[],\"rightAnswer\":{\"1\":\"2\"}}", "{}");
        // Its own interaction id: answers handed in are kept per interaction id for the process.
        room.notice(PUBLISH.replace("\"55\"", "\"56\"").replace("\"q1\"", "\"q2\""));
        OldLiveRoom.waitFor(() -> room.shown(R.id.btQuestionPost));
        assertTrue("the answer board holds the keyboard panel",
                room.room.findViewById(R.id.v_livevideo_question_content_bord)
                        instanceof cn.dreamtobe.kpswitch.widget.KPSwitchFSPanelLinearLayout);
        // The teacher's close hands in the open answer.
        room.notice("{\"type\":110,\"pub\":false,\"interactId\":\"q2\"}");
        OldLiveRoom.waitFor(() -> room.server.asked.contains("/question/submit"));
        assertTrue(room.body("/question/submit").contains("\"q2\""));
    }

    /**
     * On a landscape phone the fill-in question's blank and 提交 lie apart in the window, the blank
     * on a light plate its hint and text read on; a finger on the blank lets the pupil type, and a
     * finger on 提交 submits the answer.
     */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void fillInBlankTakesAFingerAndSubmitTakesTheAnswer() throws Exception {
        enter("2902", "{\"testId\":\"57\",\"isAnswered\":0,\"testTitle\":\"1+__=3\","
                + "\"testType\":2,\"testOption\":[],\"rightAnswer\":{\"1\":\"2\"}}", "{}");
        room.notice(PUBLISH.replace("\"55\"", "\"57\"").replace("\"q1\"", "\"q3\""));
        // the question slides in from below the window
        Rect window = questionInTheWindow(1);
        View post = room.room.findViewById(R.id.btQuestionPost);
        EditText blank = (EditText) ((ViewGroup) room.room.findViewById(R.id.rvQuestionOption)).getChildAt(0);
        assertTrue(window.contains(shownRect(blank)) && !Rect.intersects(shownRect(blank), shownRect(post)));
        assertTrue(blank.getBackground() instanceof ColorDrawable);
        float plate = Color.luminance(((ColorDrawable) blank.getBackground()).getColor());
        assertTrue(Math.abs(plate - Color.luminance(blank.getCurrentHintTextColor())) > 0.3f
                && Math.abs(plate - Color.luminance(blank.getCurrentTextColor())) > 0.3f);

        // once the bar that shows as the room opens, over the question's row, has hidden
        OldLiveRoom.waitFor(() -> !room.shown(R.id.live_business_shape_mediactr_bg_rl));
        LiveRoomServer.tap(room.room, blank);
        assertTrue(blank.isFocused());
        room.room.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_2));
        room.room.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_2));
        assertEquals("2", blank.getText().toString());
        LiveRoomServer.tap(room.room, post);
        OldLiveRoom.waitFor(() -> room.server.asked.contains("/question/submit"));
        String submit = room.body("/question/submit");
        assertTrue(submit, submit.contains("\"q3\"") && submit.contains("\"2\""));
    }

    @Test
    public void failedQuestionRequestAsksToReenter() throws Exception {
        enter("4542");
        room.notice(PUBLISH);
        OldLiveRoom.waitFor(() -> "获取试题信息错误，请重进直播间".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(room.shown(R.id.rvQuestionOption));
    }
}
