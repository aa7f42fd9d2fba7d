/*
 * Each test enters a big-class room whose module 127 addresses all point at the room's local
 * server, then loads the courseware business and sends the publish notice. It then checks what the
 * server was asked and which views the room shows. Canned server answers are registered before
 * entering, because the courseware request is only made after the publish. The waitFor polls give
 * the asynchronous fetches, page messages and view updates time to finish.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.aicourseware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.evrirex.common.business.UserBll;
import com.evrirex.common.entity.MyUserInfoEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.OldLiveRoom;
import com.evrirex.parentsmeeting.modules.livebusiness.business.aicourseware.driver.AiCourseWareDriver;
import com.evrirex.parentsmeeting.modules.livevideo.question.web.StaticWeb;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The AI courseware (a base business of the big-class room): the teacher's publish (notice 119)
 * asks the courseware at the address module 127 names and shows it over the class, and the
 * pupil's submit carries the judged answer and the seconds spent on it; a question the pupil has
 * already answered is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class AiCourseWareRoomTest {
    /**
     * One publish notice serves all four tests; its interactId, coursewareId and pageIds come back
     * as the request fields interactionId, courseWareId and pageIds checked in the first test.
     */
    private static final String PUBLISH = "{\"type\":119,\"pub\":true,\"packageId\":3,\"pageIds\":\"11\","
            + "\"coursewareId\":7,\"time\":60,\"interactId\":\"ai1\"}";
    /**
     * As a JUnit rule, the room is set up fresh for each test and torn down after it.
     */
    @Rule
    public final OldLiveRoom room = new OldLiveRoom();

    /**
     * The properties stuGetCoursewareInfo, aiJudge and submit point at /ai/courseware, /ai/judge
     * and /ai/submit under the server base, so the answers a test registers for those paths are
     * what the business receives; each test uses its own plan id.
     */
    private void enter(String planId) throws Exception {
        String base = room.server.base();
        room.enter(planId, "{\"moduleId\":127,\"pluginName\":\"courseware\",\"properties\":"
                + "{\"stuGetCoursewareInfo\":\"" + base + "/ai/courseware\",\"aiJudge\":\"" + base + "/ai/judge\","
                + "\"submit\":\"" + base + "/ai/submit\"}}");
        room.business(AiCourseWareDriver.class);
    }

    @Test
    public void publishedCoursewareIsShown() throws Exception {
        // isAnswer 0 marks the question as not yet answered, which lets the page be shown; the
        // last test answers 1 instead and expects a refusal.
        room.server.answer("/ai/courseware", "{\"isAnswer\":0,\"packageId\":3,\"pageList\":[{\"id\":11,"
                + "\"sourceIds\":\"11\",\"previewPath\":\"" + "http://127.0.0.1/ai/11.html\"}]}");
        enter("4531");
        // Hidden before the notice, so seeing it afterwards proves the publish brought it up.
        assertFalse(room.shown(R.id.wv_livevideo_subject_web));
        room.notice(PUBLISH);
        OldLiveRoom.waitFor(() -> room.shown(R.id.wv_livevideo_subject_web));
        // room.body gives the request body the business sent to that path; isPlayback is 0 because
        // this is the live room, not a playback.
        JSONObject asked = new JSONObject(room.body("/ai/courseware"));
        assertEquals("ai1", asked.getString("interactionId"));
        assertEquals(7, asked.getInt("courseWareId"));
        assertEquals("11", asked.getString("pageIds"));
        assertEquals(0, asked.getInt("isPlayback"));
    }

    @Test
    public void submitCarriesTheJudgedAnswerAndTheSecondsThePupilSpent() throws Exception {
        room.server.answer("/ai/courseware", "{\"isAnswer\":0,\"source\":1,\"packageId\":3,\"pageList\":[{\"id\":11,"
                + "\"sourceIds\":\"11\",\"previewPath\":\"" + "http://127.0.0.1/ai/11.html\"}]}");
        // The judgement is keyed by the page id 11 with isRight 1, which is the value the submit's
        // result must carry.
        room.server.answer("/ai/judge", "{\"11\":{\"isRight\":1}}");
        room.server.answer("/ai/submit", "{}");
        // the pupil's grade, which the judge is told
        MyUserInfoEntity pupil = UserBll.getInstance().getMyUserInfoEntity();
        pupil.setGradeCode("5");
        UserBll.getInstance().saveMyUserInfo(pupil);
        enter("4533");
        // Taken before the publish, so the upper bound computed later covers the whole time from
        // publish to submit.
        long published = System.currentTimeMillis();
        room.notice(PUBLISH);
        OldLiveRoom.waitFor(() -> room.shown(R.id.bt_livevideo_new_course_submit));
        // the pupil answers for two seconds, then submits; the page hands the app its answer
        long shown = System.currentTimeMillis();
        // Waiting at least two seconds before clicking makes 2 the lowest duration the submit may
        // report.
        OldLiveRoom.waitFor(() -> System.currentTimeMillis() >= shown + 2000);
        room.room.findViewById(R.id.bt_livevideo_new_course_submit).performClick();
        WebView web = room.room.findViewById(R.id.wv_livevideo_subject_web);
        // The bridge the page calls as "xesApp"; posting to it plays the page's side, here handing
        // the app the answer the submit click asked for.
        StaticWeb page = (StaticWeb) shadowOf((android.webkit.WebView) web.getView()).getJavascriptInterface("xesApp");
        page.postMessage("{\"type\":\"answer\",\"data\":[{\"userAnswerContent\":[{\"text\":\"4\"}],"
                + "\"rightAnswerContent\":[{\"text\":\"4\"}]}]}", "");
        OldLiveRoom.waitFor(() -> room.server.asked.contains("/ai/submit"));
        JSONObject submit = new JSONObject(room.body("/ai/submit"));
        // the answer as the judge judged it
        assertEquals(1, submit.getJSONObject("result").getInt("isRight"));
        long seconds = submit.getLong("answerTimeDuration");
        // whole seconds, the start and the submit each cut to its second
        long spent = (System.currentTimeMillis() - published) / 1000 + 1;
        assertTrue("answerTimeDuration " + seconds, seconds >= 2 && seconds <= spent);
    }

    @Test
    public void nextButtonOpensTheSecondPage() throws Exception {
        room.server.answer("/ai/courseware", "{\"isAnswer\":0,\"source\":1,\"packageId\":3,\"pageList\":["
                + "{\"id\":11,\"sourceIds\":\"11\",\"previewPath\":\"http://127.0.0.1/ai/11.html\"},"
                + "{\"id\":12,\"sourceIds\":\"12\",\"previewPath\":\"http://127.0.0.1/ai/12.html\"}]}");
        enter("4534");
        room.notice(PUBLISH);
        OldLiveRoom.waitFor(() -> room.shown(R.id.wv_livevideo_subject_web));
        WebView web = room.room.findViewById(R.id.wv_livevideo_subject_web);
        android.webkit.WebView view = (android.webkit.WebView) web.getView();
        StaticWeb page = (StaticWeb) shadowOf(view).getJavascriptInterface("xesApp");
        // Only after the page reports loadComplete does the test expect the next button, so this
        // message is what brings it up.
        page.postMessage("{\"type\":\"loadComplete\"}", "");
        OldLiveRoom.waitFor(() -> room.shown(R.id.bt_livevideo_new_course_next));
        room.room.findViewById(R.id.bt_livevideo_new_course_next).performClick();
        page.postMessage("{\"type\":\"answer\",\"data\":[{\"userAnswerContent\":[{\"text\":\"4\"}],"
                + "\"rightAnswerContent\":[{\"text\":\"4\"}]}]}", "");
        // The second page's previewPath is loaded with cw_platform=android appended.
        OldLiveRoom.waitFor(() -> "http://127.0.0.1/ai/12.html?cw_platform=android".equals(shadowOf(view).getLastLoadedUrl()));
    }

    @Test
    public void answeredQuestionIsRefused() throws Exception {
        // Only the page id is given, since a refused question needs no package or preview path.
        room.server.answer("/ai/courseware", "{\"isAnswer\":1,\"pageList\":[{\"id\":11}]}");
        enter("4532");
        room.notice(PUBLISH);
        // The refusal is a toast, and the web view stays hidden.
        OldLiveRoom.waitFor(() -> "本题已作答".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(room.shown(R.id.wv_livevideo_subject_web));
    }
}
