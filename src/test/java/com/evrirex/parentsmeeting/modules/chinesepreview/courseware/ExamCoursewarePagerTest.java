/*
 * Robolectric tests of the Chinese preview courseware page and its presenter, run against the
 * local server. setUp registers fixed answers for the submit and result paths. It swaps BaseHttp's
 * static OkHttpClient, through reflection, for one that redirects each request to the server, and
 * it stores a user with student id "1001". tearDown puts the saved client back and clears the
 * user. The first test loads the page in a host FragmentActivity, then posts an answer through the
 * web view's bridge and reads what reaches onSubmit. The second calls the presenter directly and
 * counts the results and retry callbacks it receives. waitFor polls both, since the HTTP answers
 * arrive asynchronously.
 */
package com.evrirex.parentsmeeting.modules.chinesepreview.courseware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.evrirex.common.business.UserBll;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.entity.MyUserInfoEntity;
import com.evrirex.common.http.BaseHttp;
import com.evrirex.parentsmeeting.LocalServer;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.contract.ChiPreviewEmptyView;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model.TopicSubmitData;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model.TopicSubmitResult;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.presenter.ChiPreviewMainPresenter;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.view.page.BaseTopicPage;
import com.evrirex.parentsmeeting.share.business.practice.entity.TestInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The Chinese preview's courseware page and its presenter, against the test tree's local server:
 * the page loads its question's H5 address for this platform, the answer that the courseware posts
 * through the page's bridge is graded and handed on for submitting, the presenter submits a topic
 * through the HTTP contract, and a failed result load offers the view a retry.
 */
@RunWith(RobolectricTestRunner.class)
public class ExamCoursewarePagerTest {

    private LocalServer server;
    private ActivityController<FragmentActivity> controller;
    private Object savedClient;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer().pointAppAtIt();
        // Submit answers succeed; result answers carry stat 0, which the second test relies on to
        // get a failure.
        server.answer("/ChinesePreview/submit", body -> "{\"stat\":1,\"data\":{\"isRight\":1,\"gold\":2}}");
        server.answer("/ChinesePreview/result", body -> "{\"stat\":0,\"msg\":\"no result\",\"data\":{}}");
        final int port = server.getPort();
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    Request request = chain.request();
                    HttpUrl url = request.url().newBuilder().scheme("http").host("127.0.0.1").port(port).build();
                    return chain.proceed(request.newBuilder().url(url).build());
                })
                .build();
        Field field = BaseHttp.class.getDeclaredField("sOkHttpClient");
        field.setAccessible(true);
        // Saved so tearDown can put the app's own client back into the static field.
        savedClient = field.get(null);
        field.set(null, client);
        MyUserInfoEntity user = new MyUserInfoEntity();
        user.setStuId("1001");
        UserBll.getInstance().saveMyUserInfo(user);
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
    }

    @After
    public void tearDown() throws Exception {
        controller.pause().stop().destroy();
        // Runs work posted during destroy before the client and user are reset under it.
        ShadowLooper.idleMainLooper();
        UserBll.getInstance().clearMyUserInfo();
        Field field = BaseHttp.class.getDeclaredField("sOkHttpClient");
        field.setAccessible(true);
        field.set(null, savedClient);
        System.clearProperty(AppConfig.HOST_DOMAIN_PROPERTY);
        AppConfig.applyHostDomain(null);
        server.close();
    }

    @Test
    public void thePageLoadsItsQuestionAndHandsOnTheGradedAnswer() throws Exception {
        FragmentActivity host = controller.get();
        TestInfo question = new TestInfo();
        question.setId("t1");
        question.setType("1");
        question.setH5Url("http://127.0.0.1:" + server.getPort() + "/courseware/index.html");
        ExamCoursewarePager pager = new ExamCoursewarePager(host, Collections.singletonList(question));
        final List<ExamAnswerEntity> submitted = new ArrayList<>();
        pager.setOnQuestionOperation(new BaseExamCoursewarePager.OnQuestionOperation() {
            // Only submitted answers are checked; per-answer events are ignored.
            @Override
            public void onAnswer(ExamAnswerEntity answer) {
            }

            @Override
            public void onSubmit(ExamAnswerEntity answer) {
                submitted.add(answer);
            }
        });
        host.setContentView(pager.getRootView());
        ShadowLooper.idleMainLooper();

        android.webkit.WebView web = findSystemWebView(pager.getRootView());
        assertNotNull("the page holds a web view", web);
        // The page adds cw_platform=android as a query parameter to the question's H5 address.
        assertEquals("http://127.0.0.1:" + server.getPort() + "/courseware/index.html?cw_platform=android",
                shadowOf(web).getLastLoadedUrl());

        // The courseware posts the pupil's answer through the page's bridge.
        ExamStaticWeb bridge = (ExamStaticWeb) shadowOf(web).getJavascriptInterface("xesApp");
        assertNotNull("the courseware can reach the app", bridge);
        // Two answer texts and wrongnum 1. They become the content "A,C", joined by a comma, and
        // the result "1".
        bridge.postMessage("*", "{\"type\":\"answer\",\"data\":[{\"wrongnum\":1,\"userAnswerContent\":"
                + "[{\"text\":\"A\"},{\"text\":\"C\"}]}]}", "*");
        waitFor(() -> !submitted.isEmpty());
        assertEquals(1, submitted.size());
        assertEquals("A,C", submitted.get(0).getStuAnswer().getContent());
        assertEquals("one blank was wrong", "1", submitted.get(0).getResult());
        // Ends the pager's web view, which the activity's teardown does not reach.
        pager.onDestroy();
    }

    @Test
    public void thePresenterSubmitsATopicAndOffersARetryWhenTheResultFails() throws Exception {
        ChiPreviewMainPresenter presenter = new ChiPreviewMainPresenter();
        final List<Runnable> retries = new ArrayList<>();
        // Held here: the presenter keeps its view weakly.
        ChiPreviewEmptyView view = new ChiPreviewEmptyView() {
            @Override
            public void showProgressError(String msg, Runnable runnable) {
                retries.add(runnable);
            }
        };
        presenter.attachView(view);
        // The page's topic as the courseware reports it.
        TopicSubmitData data = new com.google.gson.Gson().fromJson(
                "{\"stuCouId\":\"s1\",\"planId\":\"p1\",\"testId\":\"t1\",\"answer\":\"A,C\"}", TopicSubmitData.class);
        final List<TopicSubmitResult> results = new ArrayList<>();
        presenter.submitTopic(data, new BaseTopicPage.TopicSubmitCallback() {
            @Override
            public void onSuccess(TopicSubmitResult result) {
                results.add(result);
            }

            @Override
            public void onFailure(String msg) {
            }
        });
        waitFor(() -> !results.isEmpty());
        assertEquals(1, results.size());
        // Keeps the last matching index; getBodies() is read at the same index, so both lists must
        // stay in request order.
        int submit = -1;
        for (int i = 0; i < server.getRequests().size(); i++) {
            if (server.getRequests().get(i).contains("/libarts/App/ChinesePreview/submit")) {
                submit = i;
            }
        }
        assertTrue("the topic is sent", submit >= 0);
        // The topic goes out as a form body, so testId appears as "testId=t1".
        assertTrue(server.getBodies().get(submit).contains("testId=t1"));

        // The result path answers stat 0, which makes the presenter call showProgressError with a
        // retry.
        presenter.getStatistics("s1", "p1", "c1", "o1", "3");
        waitFor(() -> !retries.isEmpty());
        assertEquals("a failed result load offers a retry", 1, retries.size());
        // Running the retry repeats the request. The server fails again, so a second retry
        // arrives.
        retries.get(0).run();
        waitFor(() -> retries.size() == 2);
        assertEquals("the retry asks again", 2, retries.size());
        // Using view here keeps it reachable to the end, since the presenter holds it only weakly.
        assertNotNull(view);
    }

    private static android.webkit.WebView findSystemWebView(View view) {
        // Matches the platform class by its full name, and returns the first one found
        // depth-first.
        if (view instanceof android.webkit.WebView) {
            return (android.webkit.WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                android.webkit.WebView found = findSystemWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Waits up to 10 s. A timeout does not throw; the asserts after the call report it
        // instead.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && !condition.getAsBoolean()) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(30);
        }
        // One last idle, so callbacks posted right as the condition became true have run before
        // the asserts.
        ShadowLooper.idleMainLooper();
    }
}
