package com.evrirex.parentsmeeting.modules.livebusiness.business;

import static com.evrirex.parentsmeeting.modules.livebusiness.business.OldLiveRoom.page;
import static com.evrirex.parentsmeeting.modules.livebusiness.business.OldLiveRoom.send;
import static com.evrirex.parentsmeeting.modules.livebusiness.business.OldLiveRoom.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.evrirex.parentsmeeting.modules.livebusiness.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The voice answer of the big question (plugin 62) in the big live room: a voice question (package
 * attribute 8) published with loadType 1 opens the voice answer page and starts the speech
 * evaluation; when the evaluation fails again after its one retry, the page gives way to the same
 * question to answer by hand.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceAnswerRoomTest extends BigLiveRoom {
    @Test
    public void failedEvaluationTurnsToTheHandAnswer() throws Exception {
        server.answer("/bigq/courseware", "{\"packageAttr\":8,\"isAnswer\":0,\"pageList\":[{\"id\":5,"
                + "\"voiceTest\":{\"type\":1,\"assessRef\":\"{\\\"options\\\":[{\\\"option\\\":\\\"A\\\","
                + "\\\"content\\\":[\\\"apple\\\"]},{\\\"option\\\":\\\"B\\\",\\\"content\\\":[\\\"pear\\\"]}],"
                + "\\\"answer\\\":[\\\"A\\\"]}\"},"
                + "\"interactList\":[{\"id\":7,\"type\":2,\"choiceType\":1,\"num\":2}]}]}");
        room = BigLiveRoom.enter(server, 1, "4431", "{\"plugins\":[{\"moduleId\":62,\"properties\":"
                + "{\"getCourseWare\":\"" + server.base() + "/bigq/courseware\",\"disablePaas\":\"0\"}}]}");
        teacher = OldLiveRoom.teacher(room);
        send(teacher, "{\"type\":112,\"pub\":true,\"loadType\":1,\"interactId\":\"v4431\",\"coursewareId\":3,"
                + "\"packageId\":4,\"pageIds\":\"5\",\"dotId\":7,\"time\":60}");
        waitFor(() -> shown(R.id.rl_live_business_voice_answer_control));
        assertTrue(server.bodies.get(server.asked.indexOf("/bigq/courseware")).contains("v4431"));

        waitFor(() -> shown(R.id.rvQuestionOption));
        assertFalse(shown(R.id.rl_live_business_voice_answer_control));
    }

    private boolean shown(int id) {
        View view = room.findViewById(id);
        return view != null && view.isShown();
    }
}
