/*
 * Runs the listening-and-reading screens under Robolectric against a LocalServer that returns
 * scripted JSON for each endpoint path. setUp registers those replies, saves a user with stuId
 * 1001, and swaps BaseHttp's static OkHttp client for one whose interceptor sends every request to
 * the server's port. tearDown undoes each of these steps. Each test starts its activities through
 * controllers kept in one shared list, and polls with waitFor until the asynchronous replies reach
 * the views. Tests check what was sent by reading server.getRequests() and server.getBodies() with
 * the same index, and the helpers openList and answerAndSubmit hold the list and answer flows that
 * the tests share.
 */
package com.evrirex.parentsmeeting.modules.listenread.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.common.business.UserBll;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.common.entity.MyUserInfoEntity;
import com.evrirex.common.http.BaseHttp;
import com.evrirex.parentsmeeting.LocalServer;
import com.evrirex.parentsmeeting.modules.listenread.R;
import com.evrirex.parentsmeeting.modules.listenread.entity.BaseParams;
import com.evrirex.parentsmeeting.modules.listenread.utils.HomeKeyEventBroadcastReceiver;
import com.evrirex.parentsmeeting.modules.listenread.vmodel.LisReadChListPageViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Listening and reading, a "listen and choose" paper from its list to its result, against the test
 * tree's local server: the papers are listed with their state, an open paper is answered page by
 * page (the choices picked on its page fragment are what is submitted), and the result screen shows
 * the scores that the server gives.
 */
@RunWith(RobolectricTestRunner.class)
public class LisReadChoListActivityTest {

    /**
     * This is the first-page list reply, with two papers of type 1: pp1 is unfinished and pp2 is
     * finished with score "8", which the list shows as "8分". The value totalCount 2 matches the
     * two rows that openList waits for.
     */
    private static final String LIST = "{\"stat\":1,\"data\":{\"totalCount\":2,\"completedNum\":1,\"isAvailLive\":1,"
            + "\"unlockChances\":\"3\",\"paperList\":["
            + "{\"paperId\":\"pp1\",\"paperName\":\"听后选择一\",\"paperIdx\":\"1\",\"paperType\":1,\"hasUnlock\":1,\"use\":1,\"isFinish\":0},"
            + "{\"paperId\":\"pp2\",\"paperName\":\"听后选择二\",\"paperIdx\":\"2\",\"paperType\":1,\"hasUnlock\":1,\"use\":1,\"isFinish\":1,\"score\":\"8\"}]}}";
    /**
     * This reply has the same counts as LIST but no papers. setUp serves it for any paperList body
     * without "page=1", so further pages add no rows and the adapter stays at two items.
     */
    private static final String EMPTY_PAGE = "{\"stat\":1,\"data\":{\"totalCount\":2,\"completedNum\":1,\"isAvailLive\":1,"
            + "\"unlockChances\":\"3\",\"paperList\":[]}}";
    /**
     * This paper has one material with two questions, and the options array holds one list per
     * question in the same order. answerAndSubmit relies on "B. At school" being the second option
     * of question one and "A. Apples" the first option of question two, which gives the submitted
     * [["B","A"]].
     */
    private static final String PAPER = "{\"stat\":1,\"data\":{\"questionNum\":\"2\",\"totalScore\":\"10\",\"paperList\":["
            + "{\"materialId\":\"m1\",\"ruleContent\":\"听录音，选择正确答案\",\"questionInfo\":["
            + "{\"questionId\":\"q1\",\"testInfo\":\"Where is Tom?\"},{\"questionId\":\"q2\",\"testInfo\":\"What does he like?\"}],"
            + "\"options\":[[\"A. At home\",\"B. At school\"],[\"A. Apples\",\"B. Bananas\"]]}]}}";
    /**
     * The score here is 5 out of 10. The result test waits for these numbers in the score views
     * and expects "5" to be passed on as the stuScore extra.
     */
    private static final String RESULT = "{\"stat\":1,\"data\":{\"stuScore\":\"5\",\"totalScore\":\"10\","
            + "\"answerList\":[{\"questionNum\":\"1\",\"isRight\":1},{\"questionNum\":\"2\",\"isRight\":0}],"
            + "\"detail\":[{\"questionNum\":\"1\",\"testInfo\":\"Where is Tom?\",\"stuAnswer\":\"B\",\"rightAnswer\":\"B\"},"
            + "{\"questionNum\":\"2\",\"testInfo\":\"What does he like?\",\"stuAnswer\":\"A\",\"rightAnswer\":\"B\"}]}}";

    private LocalServer server;
    /**
     * Every activity a test starts is added here, so that tearDown can pause, stop and destroy all
     * of them.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    /**
     * This holds BaseHttp's static client from before setUp, which tearDown puts back so that
     * later tests do not keep a client bound to this test's server port.
     */
    private Object savedClient;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer().pointAppAtIt();
        // The reply depends on the request form body: only a body containing "page=1" gets the two
        // papers.
        server.answer("/science/ListenRead/paperList", body -> body.contains("page=1") ? LIST : EMPTY_PAGE);
        server.answer("/science/ListenRead/paperDetail", body -> PAPER);
        server.answer("/science/ListenRead/submit", body -> "{\"stat\":1,\"data\":\"ok\"}");
        server.answer("/science/ListenRead/answerResult", body -> RESULT);
        // This gives advice text and two courses, and the result test expects its ViewPager
        // adapter to report 2.
        server.answer("/science/ListenRead/improveMore", body -> "{\"stat\":1,\"data\":{\"improvementText\":\"多听多练\","
                + "\"courses\":[{\"img\":\"\",\"url\":\"https://example.invalid/c1\"},{\"img\":\"\",\"url\":\"https://example.invalid/c2\"}]}}");
        // The port is copied to a final local so the interceptor lambda can capture it.
        final int port = server.getPort();
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    Request request = chain.request();
                    // Only the scheme, host and port are replaced, and path and query are kept, so
                    // the server still matches each request by its path whatever host the app
                    // built.
                    HttpUrl url = request.url().newBuilder().scheme("http").host("127.0.0.1").port(port).build();
                    return chain.proceed(request.newBuilder().url(url).build());
                })
                .build();
        // The field is read by reflection because it is not public: getDeclaredField finds it and
        // setAccessible allows access to it.
        Field field = BaseHttp.class.getDeclaredField("sOkHttpClient");
        field.setAccessible(true);
        savedClient = field.get(null);
        field.set(null, client);
        // The list test checks that this stuId appears as stuId=1001 in the paperList request
        // body.
        MyUserInfoEntity user = new MyUserInfoEntity();
        user.setStuId("1001");
        UserBll.getInstance().saveMyUserInfo(user);
    }

    @After
    public void tearDown() throws Exception {
        // Controllers are closed newest first, so pages opened later go before the list that
        // opened them. A controller whose activity has already finished can throw here, and it is
        // skipped so the rest of the teardown still runs.
        for (int i = controllers.size() - 1; i >= 0; i--) {
            try {
                controllers.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished
            }
        }
        // This runs callbacks posted during destroy while the test client and user are still in
        // place.
        ShadowLooper.idleMainLooper();
        UserBll.getInstance().clearMyUserInfo();
        Field field = BaseHttp.class.getDeclaredField("sOkHttpClient");
        field.setAccessible(true);
        field.set(null, savedClient);
        // The host domain system property and the applied host domain are both cleared before the
        // server closes.
        System.clearProperty(AppConfig.HOST_DOMAIN_PROPERTY);
        AppConfig.applyHostDomain(null);
        server.close();
    }

    @Test
    public void aPaperIsListedAnsweredAndItsResultShown() throws Exception {
        LisReadChoListActivity list = openList(1);
        RecyclerView papers = list.findViewById(R.id.nrcy_list);
        assertEquals(2, papers.getAdapter().getItemCount());
        // Without a measured layout the RecyclerView binds no rows, and findText only walks
        // attached child views.
        layout(papers);
        assertNotNull(findText(papers, "听后选择一"));
        assertNotNull("a finished paper shows its score", findText(papers, "8分"));
        assertEquals("01", ((TextView) list.findViewById(R.id.tv_cur_chance_time_list_page)).getText().toString());
        // This is the last paperList request, and its form body sits at the same index in
        // getBodies().
        int listed = indexOf(server.getRequests(), "/science/ListenRead/paperList");
        assertTrue(server.getBodies().get(listed).contains("stuId=1001"));

        // The open paper is answered on its page.
        ((View) findText(papers, "听后选择一").getParent()).performClick();
        // Robolectric records started activities rather than launching them, and
        // getNextStartedActivity removes the intent it returns.
        Intent answerIntent = shadowOf(list).getNextStartedActivity();
        assertNotNull("a paper opens its answer page", answerIntent);
        assertEquals(LisChoAnsPageActivity.class.getName(), answerIntent.getComponent().getClassName());
        assertEquals("pp1", answerIntent.getStringExtra("paperId"));

        LisChoAnsPageActivity answer = answerAndSubmit(LisChoAnsPageActivity.class, answerIntent);
        // After a successful submit, the choose-type answer page finishes instead of starting
        // another page.
        assertTrue(answer.isFinishing());
    }

    /** A paper unlocked with one of the chances shows the chances left. */
    @Test
    public void anUnlockedPaperShowsTheChancesLeft() throws Exception {
        // Only this test registers unlockPaper, with a reply that leaves 2 chances.
        server.answer("/science/ListenRead/unlockPaper", body -> "{\"stat\":1,\"data\":{\"paperId\":\"pp1\",\"hasUnlock\":1,\"use\":1,\"unlockChances\":\"2\"}}");
        LisReadChoListActivity list = openList(1);
        BaseParams params = new BaseParams();
        params.setPaperId("pp1");
        // The unlock request goes straight through the list's view model, so no dialog or click is
        // involved.
        ViewModelProviders.of(list).get(LisReadChListPageViewModel.class).startRequestLockInfo(params);
        TextView chances = list.findViewById(R.id.tv_get_more_chance);
        waitFor(() -> chances.getText().length() > 0);
        assertEquals("剩余解锁次数：2", chances.getText().toString());
    }

    @Test
    public void aListenAndAnswerPaperShowsItsQuestionsAndSubmitsThePickedOptions() throws Exception {
        // Both listed papers become type 2, and answerState says isRetry 0 for them.
        server.answer("/science/ListenRead/paperList", body -> body.contains("page=1") ? LIST.replace("\"paperType\":1", "\"paperType\":2") : EMPTY_PAGE);
        server.answer("/science/ListenRead/answerState", body -> "{\"stat\":1,\"data\":{\"isRetry\":0}}");
        LisReadChoListActivity list = openList(2);
        RecyclerView papers = list.findViewById(R.id.nrcy_list);
        layout(papers);
        ((View) findText(papers, "听后选择一").getParent()).performClick();
        // The answer page is started only after an asynchronous step, so the test polls
        // peekNextStartedActivity, which leaves the intent in place for the next line to take.
        waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
        Intent answerIntent = shadowOf(list).getNextStartedActivity();
        assertNotNull("a paper that can be answered opens its answer page", answerIntent);
        assertEquals(LisAnswerPageActivity.class.getName(), answerIntent.getComponent().getClassName());

        LisAnswerPageActivity answer = answerAndSubmit(LisAnswerPageActivity.class, answerIntent);
        // Unlike the choose-type page, this page opens its result page after submitting.
        assertEquals(LisAnswerResPageActivity.class.getName(), shadowOf(answer).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theResultShowsTheScoresAndLeadsToMorePractice() throws Exception {
        // The result page is built directly with the extras it needs, without going through the
        // list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LisChoAnsResPageActivity.class);
        intent.putExtra("stuId", "1001");
        intent.putExtra("paperId", "pp1");
        intent.putExtra("paperType", 1);
        intent.putExtra("paperName", "听后选择一");
        ActivityController<LisChoAnsResPageActivity> controller = Robolectric.buildActivity(LisChoAnsResPageActivity.class, intent).setup();
        controllers.add(controller);
        LisChoAnsResPageActivity result = controller.get();
        TextView stuScore = result.findViewById(R.id.tv_stu_score_lis_read);
        waitFor(() -> stuScore.getText().toString().contains("5"));
        assertTrue(stuScore.getText().toString(), stuScore.getText().toString().contains("5"));
        assertTrue(((TextView) result.findViewById(R.id.tv_total_score_lis_read)).getText().toString().contains("10"));
        // The scores shown must come from an answerResult request, not from the intent.
        assertTrue(server.getRequests().stream().anyMatch(r -> r.contains("/science/ListenRead/answerResult")));

        // "提升更多" opens the suggestions for this score.
        result.findViewById(R.id.tv_impro_more_par_rec_result_page).performClick();
        Intent moreIntent = shadowOf(result).getNextStartedActivity();
        assertNotNull("the result leads to more practice", moreIntent);
        assertEquals(ImProveMoreActivity.class.getName(), moreIntent.getComponent().getClassName());
        // The score from RESULT is passed on to the more-practice page as a string extra.
        assertEquals("5", moreIntent.getStringExtra("stuScore"));
        ActivityController<ImProveMoreActivity> moreController = Robolectric.buildActivity(ImProveMoreActivity.class, moreIntent).setup();
        controllers.add(moreController);
        ImProveMoreActivity more = moreController.get();
        TextView advice = more.findViewById(R.id.tv_impr_text);
        waitFor(() -> "多听多练".contentEquals(advice.getText()));
        assertEquals("多听多练", advice.getText().toString());
        androidx.viewpager.widget.ViewPager courses = more.findViewById(R.id.vp_impro_page);
        assertEquals(2, courses.getAdapter().getCount());
    }

    @Test
    public void aPracticePaperShowsItsRulesThenTheTextToRead() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PraRecPagerActivity.class);
        intent.putExtra("stuId", "1001");
        intent.putExtra("paperId", "pp4");
        intent.putExtra("paperType", 4);
        intent.putExtra("paperIdx", "1");
        intent.putExtra("paperName", "朗读练习");
        // This paper adds a questionRuleContent, which the rules overlay shows in its second rule
        // line.
        server.answer("/science/ListenRead/paperDetail", body -> "{\"stat\":1,\"data\":{\"questionNum\":\"1\","
                + "\"totalScore\":\"10\",\"questionRuleContent\":\"读准每个字\",\"paperList\":[{\"materialId\":\"m4\","
                + "\"ruleContent\":\"请朗读下面的短文\",\"questionInfo\":[{\"questionId\":\"q4\",\"testInfo\":\"The sun is up.\"}]}]}}");
        ActivityController<PraRecPagerActivity> controller = Robolectric.buildActivity(PraRecPagerActivity.class, intent).setup();
        controllers.add(controller);
        PraRecPagerActivity practice = controller.get();
        TextView text = practice.findViewById(R.id.tv_content_pra_rec_page);
        waitFor(() -> "The sun is up.".contentEquals(text.getText()));
        assertEquals("The sun is up.", text.getText().toString());
        View rules = practice.findViewById(R.id.view_page_pra_record_rule);
        assertEquals("the rules come first", View.VISIBLE, rules.getVisibility());
        assertEquals("读准每个字", ((TextView) practice.findViewById(R.id.tv_page_pra_per_rule2)).getText().toString());
        practice.findViewById(R.id.tv_page_pra_per_rule_skip).performClick();
        // Idling runs any work the skip click posted before the visibility is read.
        ShadowLooper.idleMainLooper();
        assertEquals("skipping the rules shows the text to read", View.GONE, rules.getVisibility());
    }

    /** A practice answer sent again after a failed submit opens its result once. */
    @Test
    public void aPracticeAnswerSentAgainOpensItsResultOnce() throws Exception {
        // The counter sits in a one-element array so the reply lambda can change it: the first
        // submit gets stat 0 with "busy", and every later submit gets stat 1.
        int[] submits = {0};
        server.answer("/science/ListenRead/submit", body -> ++submits[0] == 1 ? "{\"stat\":0,\"msg\":\"busy\"}" : "{\"stat\":1,\"data\":\"ok\"}");
        server.answer("/science/ListenRead/paperDetail", body -> "{\"stat\":1,\"data\":{\"questionNum\":\"1\",\"totalScore\":\"10\","
                + "\"paperList\":[{\"materialId\":\"m4\",\"questionInfo\":[{\"questionId\":\"q4\",\"testInfo\":\"The sun is up.\"}]}]}}");
        // This shared-data entry is stored before the activity is built, so it is already there
        // when the page starts.
        ShareDataManager.getInstance().put("pra_rec_record_audio_status1001pp44", 5, 1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PraRecPagerActivity.class);
        intent.putExtra("stuId", "1001");
        intent.putExtra("paperId", "pp4");
        intent.putExtra("paperType", 4);
        intent.putExtra("h5Url", "https://example.invalid/result");
        ActivityController<PraRecPagerActivity> controller = Robolectric.buildActivity(PraRecPagerActivity.class, intent).setup();
        controllers.add(controller);
        PraRecPagerActivity practice = controller.get();
        TextView text = practice.findViewById(R.id.tv_content_pra_rec_page);
        waitFor(() -> "The sun is up.".contentEquals(text.getText()));
        View submit = practice.findViewById(R.id.tv_item_pra_rec_page_lis_audio);
        submit.performClick();
        waitFor(() -> server.getRequests().stream().anyMatch(r -> r.contains("/science/ListenRead/submit")));
        // The second click comes more than a second after the first failed submit was sent.
        Thread.sleep(1100);
        submit.performClick();
        waitFor(practice::isFinishing);
        // Exactly two submits reached the server: the failed one and the one sent again.
        assertEquals(2, submits[0]);
        assertNotNull("the result opens", shadowOf(practice).getNextStartedActivity());
        // A second call returns null, because the first call already took the only recorded start.
        assertNull("and only once", shadowOf(practice).getNextStartedActivity());
    }

    /** A practice paper opened and closed no longer listens for the home key. */
    @Test
    public void aClosedPracticePaperNoLongerListensForTheHomeKey() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PraRecPagerActivity.class);
        intent.putExtra("stuId", "1001");
        intent.putExtra("paperId", "pp4");
        intent.putExtra("paperType", 4);
        // The activity is created and torn down in one chain, and only afterwards are the
        // application's registered receivers checked.
        Robolectric.buildActivity(PraRecPagerActivity.class, intent).setup().pause().stop().destroy();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .noneMatch(r -> r.broadcastReceiver instanceof HomeKeyEventBroadcastReceiver));
    }

    /** The papers of a type, listed from the server's first page. */
    private LisReadChoListActivity openList(int paperType) throws Exception {
        Intent listIntent = new Intent(RuntimeEnvironment.getApplication(), LisReadChoListActivity.class);
        listIntent.putExtra("paperType", paperType);
        ActivityController<LisReadChoListActivity> listController = Robolectric.buildActivity(LisReadChoListActivity.class, listIntent).setup();
        controllers.add(listController);
        LisReadChoListActivity list = listController.get();
        RecyclerView papers = list.findViewById(R.id.nrcy_list);
        // Two items is LIST's paper count. waitFor gives up silently after 10 seconds, so a
        // missing list shows up as a failed assertion in the caller.
        waitFor(() -> papers.getAdapter() != null && papers.getAdapter().getItemCount() == 2);
        return list;
    }

    /**
     * Opens the answer page of the paper served as PAPER, which shows each question's title and
     * options, picks "B" for the first question and "A" for the second, and submits: the picked
     * options are what the server receives.
     */
    private <T extends LisPaperAnswerActivity> T answerAndSubmit(Class<T> page, Intent intent) throws Exception {
        // The bound T extends LisPaperAnswerActivity lets the same flow drive both the choose page
        // and the listen-and-answer page.
        ActivityController<T> controller = Robolectric.buildActivity(page, intent).setup();
        controllers.add(controller);
        T answer = controller.get();
        // The questions sit in the page fragment, so the search starts from the whole decor view
        // rather than the content view.
        View answerRoot = answer.getWindow().getDecorView();
        waitFor(() -> findText(answerRoot, "B. At school") != null);
        // The shown title is the question's number, a dot and a space, then its testInfo.
        assertNotNull("the page fragment shows the questions", findText(answerRoot, "1. Where is Tom?"));
        findText(answerRoot, "B. At school").performClick();
        // The window is laid out again after the first pick, so that views changed by that click
        // are measured and attached before the second search.
        layout(answerRoot);
        findText(answerRoot, "A. Apples").performClick();
        answer.findViewById(R.id.bt_lis_paper_submit).performClick();
        // Depending on its type, a page either starts its result page or finishes.
        waitFor(() -> shadowOf(answer).peekNextStartedActivity() != null || answer.isFinishing());
        int submitted = indexOf(server.getRequests(), "/science/ListenRead/submit");
        assertTrue("the answers are submitted", submitted >= 0);
        // The body is form-encoded, so it is decoded before the JSON text of the answers is
        // searched.
        String body = URLDecoder.decode(server.getBodies().get(submitted), "UTF-8");
        // There is one inner list for the single material, holding the picks in question order:
        // "B" for question one and "A" for question two.
        assertTrue(body, body.contains("[[\"B\",\"A\"]]"));
        return answer;
    }

    /**
     * The search runs from the end, so the index is that of the most recent matching request, or
     * -1 if no request matches.
     */
    private static int indexOf(List<String> requests, String path) {
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (requests.get(i).contains(path)) {
                return i;
            }
        }
        return -1;
    }

    private static void layout(View view) {
        // The exact 1080 by 1920 measure gives views a size under Robolectric, so a RecyclerView
        // creates and attaches its rows.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        // Idling runs any work posted during layout, such as binding queued by the adapter.
        ShadowLooper.idleMainLooper();
    }

    /**
     * This is a depth-first pre-order search that returns the first TextView whose full text
     * equals the given string, or null if none does.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The loop polls for up to 10 seconds. Each pass idles the main looper so that main-thread
        // callbacks for network replies can run, then sleeps 30 ms.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && !condition.getAsBoolean()) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(30);
        }
        // There is no error on timeout, so callers assert afterwards. This last idle runs pending
        // main-thread work even when the condition held on the first check.
        ShadowLooper.idleMainLooper();
    }
}
