package com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrirex.base.live.framework.live.LiveRoomServer;
import com.evrirex.common.download.business.DownloadFiler;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.BusinessRooms;
import com.evrirex.parentsmeeting.modules.livebusiness.business.OldLiveRoom;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.driver.FutureCourseWareDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.driver.FutureCourseWareLiveBackDriver;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.courseware.question_cache.QuestionManager;
import com.evrirex.parentsmeeting.modules.livevideo.question.web.StaticWeb;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The future courseware of the big-class room (a base business; its addresses in module 59): the
 * teacher's publish (notice 112) asks the courseware and shows its answer board, the pupil's
 * choice is submitted and its result shown; the teacher's stop submits an unanswered courseware;
 * a failed request asks to load again. The playback replays the courseware at its metadata time.
 */
@RunWith(RobolectricTestRunner.class)
public class FutureCourseWareRoomTest {
    private static final String PUBLISH = "{\"type\":112,\"pub\":true,\"packageId\":3,\"pageIds\":\"11\","
            + "\"coursewareId\":7,\"time\":60,\"interactId\":\"f1\",\"loadType\":1}";
    private static final String COURSEWARE = "{\"isAnswer\":0,\"packageId\":3,\"pageList\":[{\"id\":11,"
            + "\"sourceIds\":\"11\",\"previewPath\":\"http://127.0.0.1/f/11.html\",\"interactList\":[{\"id\":1,"
            + "\"type\":1,\"num\":3,\"choiceType\":1,\"answerType\":2}]}]}";
    @Rule
    public final OldLiveRoom room = new OldLiveRoom();

    private String module() {
        return "{\"moduleId\":59,\"pluginName\":\"courseware\",\"properties\":{"
                + "\"getCourseWare\":\"" + room.server.base() + "/future/courseware\","
                + "\"submitCourseWareV2\":\"" + room.server.base() + "/future/submit\"}}";
    }

    private void enter(String planId) throws Exception {
        room.enter(planId, module());
        room.business(FutureCourseWareDriver.class);
    }

    /**
     * On a landscape phone the answer board lies along the room's bottom, its fold handle at its
     * left in reach; the single question's submit lies in the window, grey until a finger picks an
     * answer; a finger on it sends the answer.
     */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void publishedCoursewareIsAnsweredAndItsResultShown() throws Exception {
        room.server.answer("/future/courseware", COURSEWARE);
        room.server.answer("/future/submit", "{\"panelType\":1,\"gold\":2,\"pageResults\":[{\"isRight\":2,"
                + "\"userAnswer\":{\"1\":\"B\"},\"rightAnswer\":{\"1\":\"B\"}}]}");
        enter("4711");
        room.notice(PUBLISH);
        OldLiveRoom.waitFor(() -> room.shown(R.id.rvQuestionOption));
        JSONObject asked = new JSONObject(room.body("/future/courseware"));
        assertEquals("f1", asked.getString("interactionId"));
        ViewGroup options = room.room.findViewById(R.id.rvQuestionOption);
        assertEquals(3, options.getChildCount());
        View window = room.room.getWindow().getDecorView();
        Rect board = new Rect();
        Rect handle = new Rect();
        View main = options;
        while (main.getId() != R.id.rlQuestionMain) {
            main = (View) main.getParent();
        }
        assertTrue(main.getGlobalVisibleRect(board)
                && ((View) main.getParent()).findViewById(R.id.ll_QuestionClip).getGlobalVisibleRect(handle));
        assertTrue(board + " " + handle, board.bottom <= window.getHeight() && board.bottom > window.getHeight() * 3 / 4
                && handle.right == board.left && handle.left == 0 && handle.height() == board.height()
                && handle.width() >= 36 * window.getResources().getDisplayMetrics().density);
        // once the bar that shows as the room opens, over the board, has hidden
        OldLiveRoom.waitFor(() -> !room.shown(R.id.live_business_shape_mediactr_bg_rl));
        // a finger on the handle folds the board away and another unfolds it
        View fold = ((View) main.getParent()).findViewById(R.id.ll_QuestionClip);
        LiveRoomServer.tap(room.room, fold);
        OldLiveRoom.waitFor(() -> fold.findViewById(R.id.ivQuestionClip).isSelected());
        LiveRoomServer.tap(room.room, fold);
        View board1 = main;
        OldLiveRoom.waitFor(() -> !fold.findViewById(R.id.ivQuestionClip).isSelected() && board1.getTranslationX() == 0);
        View post = room.room.findViewById(R.id.bt_live_business_question_answer_submit);
        Rect shown = BusinessRooms.shownRect(post);
        assertTrue(shown.toString(), shown.width() > 80 && shown.height() > 40 && !post.isEnabled()
                && BusinessRooms.shownRect(room.room.getWindow().getDecorView()).contains(shown));
        LiveRoomServer.tap(room.room, OldLiveRoom.findText(options, "B"));
        OldLiveRoom.waitFor(post::isEnabled);
        LiveRoomServer.tap(room.room, post);
        OldLiveRoom.waitFor(() -> room.server.asked.contains("/future/submit"));
        JSONObject submit = new JSONObject(room.body("/future/submit"));
        assertEquals("f1", submit.getString("interactionId"));
        assertEquals("[{\"id\":1,\"pageId\":11,\"userAnswer\":{\"1\":\"B\"}}]", submit.getString("testAnswer"));
        OldLiveRoom.waitFor(() -> room.shown(R.id.tv_live_business_answer_student));
        assertTrue(((TextView) room.room.findViewById(R.id.tv_live_business_answer_right)).getText().toString().contains("B"));
    }

    /**
     * Two questions on a wide landscape phone: the board's row shows previous, "1/2" and next in
     * the window; a finger on next turns to "2/2", where submit shows.
     */
    @Test
    @Config(qualifiers = "w780dp-h360dp-land")
    public void twoQuestionsTurnWithAFinger() throws Exception {
        String page = COURSEWARE.substring(COURSEWARE.indexOf("{\"id\":11"), COURSEWARE.length() - 2)
                .replace("\"answerType\":2", "\"answerType\":2,\"answerArea\":1");
        room.server.answer("/future/courseware", COURSEWARE.replace(page.replace(",\"answerArea\":1", ""),
                page + "," + page.replace("11", "12")));
        enter("4717");
        room.notice(PUBLISH.replace("\"11\"", "\"11,12\""));
        View window = room.room.getWindow().getDecorView();
        OldLiveRoom.waitFor(() -> OldLiveRoom.shows(window, "1/2"));
        OldLiveRoom.waitFor(() -> !room.shown(R.id.live_business_shape_mediactr_bg_rl));
        Rect screen = BusinessRooms.shownRect(window);
        View next = window.findViewById(R.id.bt_live_business_new_answer_next);
        for (int id : new int[]{R.id.bt_live_business_new_answer_pre, R.id.bt_live_business_new_answer_next}) {
            // previous is the next arrow turned about its middle: its drawn place, whole in the window
            Rect shown = new Rect();
            assertTrue(window.findViewById(id).getGlobalVisibleRect(shown));
            assertTrue(shown.toString(), shown.width() > 40 && shown.height() > 40 && screen.contains(shown));
        }
        LiveRoomServer.tap(room.room, next);
        OldLiveRoom.waitFor(() -> OldLiveRoom.shows(window, "2/2") && room.shown(R.id.bt_live_business_question_answer_submit));
    }

    /**
     * The teacher publishes the courseware to be answered in its own page (answer type 0), and the
     * room's web view loads the page; returns the page's bridge, as the page's script calls it.
     */
    private StaticWeb h5PageLoads(String planId, String courseware) throws Exception {
        room.server.answer("/future/courseware", courseware
                .replace("\"answerType\":2", "\"answerType\":0").replace("http://127.0.0.1/f/11.html", room.server.base() + "/f/11.html"));
        enter(planId);
        room.notice(PUBLISH.replace("\"loadType\":1", "\"loadType\":0"));
        OldLiveRoom.waitFor(() -> room.room.findViewById(R.id.wv_livevideo_subject_web) != null
                && String.valueOf(((WebView) room.room.findViewById(R.id.wv_livevideo_subject_web)).getUrl())
                .startsWith(room.server.base() + "/f/11.html"));
        WebView web = room.room.findViewById(R.id.wv_livevideo_subject_web);
        return (StaticWeb) shadowOf((android.webkit.WebView) web.getView()).getJavascriptInterface("xesApp");
    }

    @Test
    @Config(qualifiers = "w780dp-h360dp-land")
    public void h5CoursewareLoadsItsPage() throws Exception {
        // An answer in the courseware's own page (answer type 0): the room's web view loads the page.
        h5PageLoads("4716", COURSEWARE);
        // the page, shown once the courseware says it has loaded, fills the courseware's area of the room
        View web = room.room.findViewById(R.id.wv_livevideo_subject_web);
        View area = room.room.findViewById(R.id.rl_livevideo_subject_web);
        OldLiveRoom.waitFor(() -> area.getWidth() > 0);
        Rect page = new Rect();
        area.getGlobalVisibleRect(page);
        assertTrue(page + " " + web, web.getWidth() == area.getWidth() && web.getHeight() == area.getHeight()
                && page.height() == room.room.getWindow().getDecorView().getHeight());
    }

    /**
     * A speech courseware's page (attribute 44) on a landscape phone: its control area shows over
     * the page, with the microphone's row (which scales in when the page asks for the wave) laid
     * out at the page's bottom middle, within the window.
     */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void speechPageLaysTheMicrophonesRowAtItsBottom() throws Exception {
        h5PageLoads("4718", COURSEWARE.replace("{\"isAnswer\"", "{\"packageAttr\":44,\"isAnswer\""));
        OldLiveRoom.waitFor(() -> room.shown(R.id.rl_livevideo_new_course_control));
        Rect page = BusinessRooms.shownRect(room.room.findViewById(R.id.rl_livevideo_subject_web));
        View row = room.room.findViewById(R.id.live_business_rl_live_roleplayer_speech_volumewave_main);
        int[] at = new int[2];
        row.getLocationInWindow(at);
        Rect wave = new Rect(at[0], at[1], at[0] + row.getWidth(), at[1] + row.getHeight());
        assertTrue(page + " " + wave, page.width() > 400 && page.contains(wave) && wave.width() > 200
                && wave.bottom > page.bottom - 80 && Math.abs(wave.centerX() - page.centerX()) < 4
                && BusinessRooms.shownRect(room.room.getWindow().getDecorView()).contains(page));
    }

    /**
     * A 4:3 page, once it tells it has loaded, plays the start animation in the middle of the page
     * within the window of a landscape phone, and the animation hides itself when it ends.
     */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void loadedPagePlaysTheStartAnimationInItsMiddle() throws Exception {
        h5PageLoads("4719", COURSEWARE.replace("\"id\":11,", "\"id\":11,\"ratio\":\"1\","))
                .postMessage("{\"type\":\"loadComplete\"}", "");
        OldLiveRoom.waitFor(() -> room.shown(R.id.lav_start_do));
        Rect page = BusinessRooms.shownRect(room.room.findViewById(R.id.rl_livevideo_subject_web));
        Rect start = BusinessRooms.shownRect(room.room.findViewById(R.id.lav_start_do));
        assertTrue(page + " " + start, start.width() >= 150 && page.contains(start)
                && Math.abs(start.centerX() - page.centerX()) < 4 && Math.abs(start.centerY() - page.centerY()) < 4
                && BusinessRooms.shownRect(room.room.getWindow().getDecorView()).contains(page));
        OldLiveRoom.waitFor(() -> !room.shown(R.id.rl_start_lottie));
    }

    /**
     * A light choice (answer type 5) on a landscape phone: its options read side by side at the
     * bottom middle of the room, and a finger answers while the bar a finger brought up shows.
     */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void lightChoiceOptionsTakeAFinger() throws Exception {
        room.server.answer("/future/courseware", COURSEWARE.replace("\"answerType\":2",
                "\"answerType\":5,\"answerShowType\":1,\"answerDescribe\":[\"A\",\"B\",\"C\"]"));
        room.server.answer("/future/submit", "{\"gold\":1}");
        enter("4720");
        room.notice(PUBLISH.replace("\"loadType\":1", "\"loadType\":1,\"dotId\":1"));
        View window = room.room.getWindow().getDecorView();
        OldLiveRoom.waitFor(() -> OldLiveRoom.shows(window, "C") && OldLiveRoom.findText(window, "B").isClickable());
        Rect a = new Rect();
        Rect b = new Rect();
        Rect c = new Rect();
        assertTrue(OldLiveRoom.findText(window, "A").getGlobalVisibleRect(a) && OldLiveRoom.findText(window, "B").getGlobalVisibleRect(b)
                && OldLiveRoom.findText(window, "C").getGlobalVisibleRect(c));
        assertTrue(a + " " + b + " " + c, a.right <= b.left && b.right <= c.left && a.top == b.top
                && a.height() >= 40 * window.getResources().getDisplayMetrics().density && new Rect(0, 0, window.getWidth(), window.getHeight()).contains(c)
                && a.top > window.getHeight() / 2 && Math.abs(b.centerX() - window.getWidth() / 2) < b.width() / 2);
        OldLiveRoom.waitFor(() -> !room.shown(R.id.live_business_shape_mediactr_bg_rl));
        // the choice hid the bars as it came: a first finger on the room hides the bar, a second brings it back
        for (int i = 0; i < 2; i++) {
            LiveRoomServer.tap(room.room, window);
            ShadowLooper.idleMainLooper(ViewConfiguration.getDoubleTapTimeout() + 100, TimeUnit.MILLISECONDS);
        }
        OldLiveRoom.waitFor(() -> room.shown(R.id.live_business_shape_mediactr_bg_rl));
        LiveRoomServer.tap(room.room, OldLiveRoom.findText(window, "A"));
        OldLiveRoom.waitFor(() -> room.server.asked.contains("/future/submit"));
        assertTrue(new JSONObject(room.body("/future/submit")).getString("testAnswer").contains("{\"0\":\"1\"}"));
    }

    @Test
    public void teachersStopSubmitsTheUnansweredCourseware() throws Exception {
        room.server.answer("/future/courseware", COURSEWARE);
        room.server.answer("/future/submit", "{\"gold\":0}");
        enter("4715");
        room.notice(PUBLISH);
        OldLiveRoom.waitFor(() -> room.shown(R.id.rvQuestionOption));
        room.notice("{\"type\":112,\"pub\":false,\"interactId\":\"f1\"}");
        OldLiveRoom.waitFor(() -> room.server.asked.contains("/future/submit"));
        JSONObject submit = new JSONObject(room.body("/future/submit"));
        assertEquals(1, submit.getInt("isForce"));
        OldLiveRoom.waitFor(() -> !room.shown(R.id.rvQuestionOption));
    }

    @Test
    public void failedCoursewareRequestAsksToLoadAgain() throws Exception {
        enter("4712");
        room.notice(PUBLISH);
        OldLiveRoom.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && OldLiveRoom.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                "加载失败，是否确认再次加载试题，取消将退出答题") != null);
        assertFalse(room.shown(R.id.rvQuestionOption));
        // The courseware can be had now: loading again shows it.
        room.server.answer("/future/courseware", COURSEWARE);
        OldLiveRoom.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认").performClick();
        OldLiveRoom.waitFor(() -> room.shown(R.id.rvQuestionOption));
    }

    /**
     * The next courseware, preloaded out of sight as the teacher ends one (module 98's preload on,
     * its question fetched as the course is switched just after class starts, its page downloaded
     * ahead): its page, not loaded within the courseware's time, is loaded again.
     */
    @Test
    public void preloadedPageNotLoadedInTimeLoadsAgain() throws Exception {
        room.server.answer(QuestionManager.PATH_COURSEWARE_GET, "{\"list\":[" + COURSEWARE.replace("{\"isAnswer\"",
                "{\"coursewareId\":7,\"preload\":true,\"isAnswer\"").replace("\"answerType\":2", "\"answerType\":0")
                .replace("http://127.0.0.1", room.server.base()) + "]}");
        room.enterChange("\"startStampTime\":0", "\"startStampTime\":" + (System.currentTimeMillis() / 1000 - 60));
        room.enter("4719", module()
                + ",{\"moduleId\":98,\"properties\":{\"preGetCourseware\":\"1\",\"androidPreRender\":\"1\"}}");
        room.business(FutureCourseWareDriver.class);
        room.notice("{\"type\":10157,\"versionString\":\"v2\"}");
        ShadowLooper.idleMainLooper(5, TimeUnit.MINUTES);
        OldLiveRoom.waitFor(() -> QuestionManager.getInstance().getProLoadQuestion() != null);
        // the courseware's page downloaded ahead of class
        java.io.File page = new java.io.File(DownloadFiler.getCourseDir(0, 4719), "f/11.html");
        page.getParentFile().mkdirs();
        java.nio.file.Files.write(page.toPath(), "<html></html>".getBytes());
        room.notice("{\"type\":112,\"pub\":false,\"coursewareId\":7,\"packageId\":3,\"interactId\":\"f0\",\"loadType\":1}");
        java.util.List<android.webkit.WebView> pages = new java.util.ArrayList<>();
        OldLiveRoom.waitFor(() -> {
            pages.clear();
            loadedPages(room.room.getWindow().getDecorView(), pages);
            return pages.stream().anyMatch(web -> shadowOf(web).getReloadInvocations() > 0);
        }, 1000);
    }

    /**
     * The room is left (its page destroyed) while the next courseware waits its 3 s to preload:
     * the preload does not start for the room gone.
     */
    @Test
    public void roomLeftBeforeThePreloadStartsPreloadsNothing() throws Exception {
        room.server.answer(QuestionManager.PATH_COURSEWARE_GET, "{\"list\":[" + COURSEWARE.replace("{\"isAnswer\"",
                "{\"coursewareId\":7,\"preload\":true,\"isAnswer\"").replace("\"answerType\":2", "\"answerType\":0")
                .replace("http://127.0.0.1", room.server.base()) + "]}");
        room.enterChange("\"startStampTime\":0", "\"startStampTime\":" + (System.currentTimeMillis() / 1000 - 60));
        room.enter("4720", module()
                + ",{\"moduleId\":98,\"properties\":{\"preGetCourseware\":\"1\",\"androidPreRender\":\"1\"}}");
        room.business(FutureCourseWareDriver.class);
        room.notice("{\"type\":10157,\"versionString\":\"v2\"}");
        ShadowLooper.idleMainLooper(5, TimeUnit.MINUTES);
        OldLiveRoom.waitFor(() -> QuestionManager.getInstance().getProLoadQuestion() != null);
        room.notice("{\"type\":112,\"pub\":false,\"coursewareId\":7,\"packageId\":3,\"interactId\":\"f0\",\"loadType\":1}");
        java.lang.reflect.Field loading = PreWebViewManager.class.getDeclaredField("isLoading");
        loading.setAccessible(true);
        OldLiveRoom.waitFor(() -> loading.getBoolean(PreWebViewManager.getInstance()));
        // as the room's page does when it is destroyed
        PreWebViewManager.getInstance().onDesory();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals(null, PreWebViewManager.getInstance().getH5CoursewarePager());
    }

    /** The web views under the view that have loaded the courseware's page. */
    private void loadedPages(View view, java.util.List<android.webkit.WebView> pages) {
        if (view instanceof WebView && String.valueOf(((WebView) view).getUrl()).startsWith(room.server.base() + "/f/11.html")) {
            pages.add((android.webkit.WebView) ((WebView) view).getView());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                loadedPages(((ViewGroup) view).getChildAt(i), pages);
            }
        }
    }

    @Test
    public void playbackReplaysTheCoursewareAtItsMetadataTime() throws Exception {
        // The playback's metadata: the courseware published from second 10 to second 100.
        room.server.answer("/metadata", "{\"event\":[{\"category\":106,\"beginTime\":10,\"endTime\":100,"
                + "\"loadType\":1,\"properties\":{\"packageId\":3,\"pageIds\":\"11\",\"coursewareId\":7,"
                + "\"timeLimit\":60,\"interactionId\":\"pf1\"}}]}");
        room.server.answer("/future/courseware", COURSEWARE);
        room.enterPlayback("4713", module());
        room.playbackLoads(FutureCourseWareLiveBackDriver.class);
        OldLiveRoom.waitFor(() -> room.server.asked.contains("/metadata"));
        LiveBackBll clock = room.playbackBll();
        clock.onPlayerPositionChanged(5000);
        assertFalse(room.server.asked.contains("/future/courseware"));
        OldLiveRoom.waitFor(() -> {
            clock.onPlayerPositionChanged(12000);
            return room.playbackShown(R.id.rvQuestionOption);
        });
        JSONObject asked = new JSONObject(room.body("/future/courseware"));
        assertEquals("pf1", asked.getString("interactionId"));
        assertEquals(1, asked.getInt("isPlayback"));
        // The clock passes the courseware's end: it closes.
        clock.onPlayerPositionChanged(101000);
        OldLiveRoom.waitFor(() -> !room.playbackShown(R.id.rvQuestionOption));
        // The pupil seeks back into the courseware's time: it shows again.
        clock.onPlayerPositionChanged(20000);
        OldLiveRoom.waitFor(() -> room.playbackShown(R.id.rvQuestionOption));
    }
}
