package com.evrirex.parentsmeeting.modules.livebusiness.business.aicourseware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.OldLiveRoom;
import com.evrirex.parentsmeeting.modules.livebusiness.business.aicourseware.driver.AiCourseWareDriver;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The AI courseware (a base business of the big-class room): the teacher's publish (notice 119)
 * asks the courseware at the address module 127 names and shows it over the class; a question
 * the pupil has already answered is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class AiCourseWareRoomTest {
    private static final String PUBLISH = "{\"type\":119,\"pub\":true,\"packageId\":3,\"pageIds\":\"11\","
            + "\"coursewareId\":7,\"time\":60,\"interactId\":\"ai1\"}";
    @Rule
    public final OldLiveRoom room = new OldLiveRoom();

    private void enter(String planId) throws Exception {
        room.enter(planId, "{\"moduleId\":127,\"pluginName\":\"courseware\",\"properties\":"
                + "{\"stuGetCoursewareInfo\":\"" + room.server.base() + "/ai/courseware\"}}");
        room.business(AiCourseWareDriver.class);
    }

    @Test
    public void publishedCoursewareIsShown() throws Exception {
        room.server.answer("/ai/courseware", "{\"isAnswer\":0,\"packageId\":3,\"pageList\":[{\"id\":11,"
                + "\"sourceIds\":\"11\",\"previewPath\":\"" + "http://127.0.0.1/ai/11.html\"}]}");
        enter("4531");
        assertFalse(room.shown(R.id.wv_livevideo_subject_web));
        room.notice(PUBLISH);
        OldLiveRoom.waitFor(() -> room.shown(R.id.wv_livevideo_subject_web));
        JSONObject asked = new JSONObject(room.body("/ai/courseware"));
        assertEquals("ai1", asked.getString("interactionId"));
        assertEquals(7, asked.getInt("courseWareId"));
        assertEquals("11", asked.getString("pageIds"));
        assertEquals(0, asked.getInt("isPlayback"));
    }

    @Test
    public void answeredQuestionIsRefused() throws Exception {
        room.server.answer("/ai/courseware", "{\"isAnswer\":1,\"pageList\":[{\"id\":11}]}");
        enter("4532");
        room.notice(PUBLISH);
        OldLiveRoom.waitFor(() -> "本题已作答".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(room.shown(R.id.wv_livevideo_subject_web));
    }
}
