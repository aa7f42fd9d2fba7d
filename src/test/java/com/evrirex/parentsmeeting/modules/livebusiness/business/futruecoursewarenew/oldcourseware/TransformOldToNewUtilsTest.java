package com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.oldcourseware;

import static org.junit.Assert.assertEquals;

import com.evrirex.parentsmeeting.modules.livevideo.entity.VideoQuestionLiveEntity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A Chinese AI question's result in the old format becomes the new courseware's result: each
 * answer's detail holds the pupil's answer and the right one under the keys the result page reads.
 */
@RunWith(RobolectricTestRunner.class)
public class TransformOldToNewUtilsTest {
    @Test
    public void chineseAiResultKeepsTheRightAnswer() throws Exception {
        VideoQuestionLiveEntity question = new VideoQuestionLiveEntity();
        question.id = "p1";
        JSONObject result = TransformOldToNewUtils.paresChiAIStuTestResult(new JSONObject("{\"gold\":2,\"isRight\":1,"
                + "\"answerLists\":{\"stuAnswer\":[{\"id\":\"1\",\"answer\":\"春\",\"score\":\"5\"}],\"rightAnswer\":[\"春\"]}}"), question);
        JSONObject detail = result.getJSONArray("list").getJSONObject(0).getJSONArray("detail").getJSONObject(0);
        assertEquals("春", detail.getString("userAnswer"));
        assertEquals("春", detail.getString("rightAnswer"));
    }
}
