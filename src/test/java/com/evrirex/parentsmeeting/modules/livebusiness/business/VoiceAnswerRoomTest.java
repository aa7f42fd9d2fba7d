package com.evrirex.parentsmeeting.modules.livebusiness.business;

import static com.evrirex.parentsmeeting.modules.livebusiness.business.OldLiveRoom.page;
import static com.evrirex.parentsmeeting.modules.livebusiness.business.OldLiveRoom.send;
import static com.evrirex.parentsmeeting.modules.livebusiness.business.OldLiveRoom.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.View;

import com.evrirex.base.live.framework.live.LiveRoomServer;

import com.evrirex.parentsmeeting.modules.livebusiness.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The voice answer of the big question (plugin 62) in the big live room: a voice question (package
 * attribute 8) published with loadType 1 opens the voice answer page and starts the speech
 * evaluation; when the evaluation fails again after its one retry, the page gives way to the same
 * question to answer by hand.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceAnswerRoomTest extends BigLiveRoom {
    /** The teacher publishes the voice question (package attribute 8) of the plan. */
    private void publish(String planId) throws Exception {
        server.answer("/bigq/courseware", "{\"packageAttr\":8,\"isAnswer\":0,\"pageList\":[{\"id\":5,"
                + "\"voiceTest\":{\"type\":1,\"assessRef\":\"{\\\"options\\\":[{\\\"option\\\":\\\"A\\\","
                + "\\\"content\\\":[\\\"apple\\\"]},{\\\"option\\\":\\\"B\\\",\\\"content\\\":[\\\"pear\\\"]}],"
                + "\\\"answer\\\":[\\\"A\\\"]}\"},"
                + "\"interactList\":[{\"id\":7,\"type\":2,\"choiceType\":1,\"num\":2}]}]}");
        room = BigLiveRoom.enter(server, 1, planId, "{\"plugins\":[{\"moduleId\":62,\"properties\":"
                + "{\"getCourseWare\":\"" + server.base() + "/bigq/courseware\",\"disablePaas\":\"0\"}}]}");
        teacher = OldLiveRoom.teacher(room);
        send(teacher, "{\"type\":112,\"pub\":true,\"loadType\":1,\"interactId\":\"v" + planId + "\",\"coursewareId\":3,"
                + "\"packageId\":4,\"pageIds\":\"5\",\"dotId\":7,\"time\":60}");
    }

    @Test
    public void failedEvaluationTurnsToTheHandAnswer() throws Exception {
        publish("4431");
        waitFor(() -> shown(R.id.rl_live_business_voice_answer_control));
        assertTrue(server.bodies.get(server.asked.indexOf("/bigq/courseware")).contains("v4431"));

        waitFor(() -> shown(R.id.rvQuestionOption));
        assertFalse(shown(R.id.rl_live_business_voice_answer_control));
    }

    /**
     * On a landscape phone the voice page's hand button lies at the bottom left of the window and
     * the microphone's row along its bottom; a finger on the hand turns to answering by hand.
     */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void fingerOnTheHandTurnsToTheHandAnswer() throws Exception {
        publish("4432");
        // the page spans the room once it is laid out, and the bar that shows as the room opens hides
        waitFor(() -> shown(R.id.rl_live_business_voice_answer_control)
                && room.findViewById(R.id.rl_live_business_voice_answer_control).getHeight() > 200
                && !shown(R.id.live_business_shape_mediactr_bg_rl));
        View window = room.getWindow().getDecorView();
        Rect screen = new Rect(0, 0, window.getWidth(), window.getHeight());
        View hand = room.findViewById(R.id.bt_livebusiness_ques_post);
        Rect shown = BusinessRooms.shownRect(hand);
        Rect row = BusinessRooms.shownRect(room.findViewById(R.id.live_business_rl_live_roleplayer_speech_volumewave_main));
        assertTrue(shown + " " + row, shown.width() > 40 && screen.contains(shown) && shown.left < screen.width() / 4
                && shown.bottom > screen.height() * 3 / 4 && screen.contains(row) && row.bottom > screen.height() * 3 / 4);
        LiveRoomServer.tap(room, hand);
        waitFor(() -> shown(R.id.rvQuestionOption));
    }

    private boolean shown(int id) {
        View view = room.findViewById(id);
        return view != null && view.isShown();
    }
}
