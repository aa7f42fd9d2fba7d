/*
 * Submits junior practice answers: it turns the question list into a JSON list of answers, sends
 * it with the request body and status, and reports the result to a view callback. Both success and
 * failure are delivered on the main thread: a result that arrives on another thread is posted to
 * the main looper, and one already on it is delivered at once.
 */
package com.evrirex.parentsmeeting.modules.chinesepreview.mvp.presenter;

import android.os.Handler;
import android.os.Looper;

import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.util.GSONUtil;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.contract.JuniorPaperContract;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.http.ChipvApiManager;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.http.ChipvHttpCallback;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model.JuniorAnswer;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model.JuniorReqBody;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model.QuestionEntity;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model.SubmitResult;

import java.util.ArrayList;
import java.util.List;

public class JuniorPracticePresenter extends BasePresenter {
    /**
     * Set once in the constructor; it may be null, and then results are dropped after the base
     * callback handling.
     */
    private JuniorPaperContract.ViewCallback submitCallback;

    public JuniorPracticePresenter(JuniorPaperContract.ViewCallback callback) {
        this.submitCallback = callback;
    }

    public void submitAnswer(JuniorReqBody reqBody, List<QuestionEntity> questionList, String status) {
        // A null or empty question list leaves this empty string, and the request is still sent
        // with it.
        String answerStr = "";
        if (XesEmptyUtils.isNotEmpty(questionList)) {
            List<JuniorAnswer> answerList = new ArrayList<>();
            for (QuestionEntity question : questionList) {
                // Null entries are skipped, so the answer list can be shorter than the question
                // list.
                if (question == null) {
                    continue;
                }
                JuniorAnswer answer = new JuniorAnswer();
                answer.setTestId(question.getQuestionId());
                answer.setQType(question.getType());
                answer.setStep(question.getStep());
                List<String> userAnswer = question.getUserAnswer();
                // Only the first user answer is sent, e.g. ["A", "B"] gives detail "A"; a question
                // with no answer is still sent, only without a detail.
                if (XesEmptyUtils.isNotEmpty(userAnswer)) {
                    answer.setDetail(userAnswer.get(0));
                }
                answerList.add(answer);
            }
            answerStr = GSONUtil.toJson(answerList);
        }
        realSubmit(reqBody, answerStr, status);
    }

    /**
     * Public so subclasses can send an answer string they built themselves; it performs the
     * request and the thread hand-off for both outcomes.
     */
    public void realSubmit(JuniorReqBody reqBody, String answerStr, String status) {
        ChipvApiManager.getInstance().submitJuniorPreparation(reqBody, answerStr, status, new ChipvHttpCallback<SubmitResult>() {

            @Override
            protected void onPmSuccess(final SubmitResult t) {
                if (submitCallback != null) {
                    // Comparing the current looper with the main looper decides between posting to
                    // a main-thread Handler and calling directly.
                    if (Looper.myLooper() != Looper.getMainLooper()) {
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                submitCallback.onSubmitSuccess(t);
                            }
                        });
                    } else {
                        submitCallback.onSubmitSuccess(t);
                    }
                }
            }

            @Override
            public void onPmFailure(Throwable error, final String msg) {
                super.onPmFailure(error, msg);
                onFailCallback(msg);
            }

            @Override
            public void onPmError(final ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                onFailCallback(responseEntity.getErrorMsg());
            }
        });
    }

    /**
     * Shared by both failure paths; a server error passes its error message, and a network failure
     * passes the message from the failure callback.
     */
    private void onFailCallback(final String msg) {
        if (submitCallback != null) {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        submitCallback.onSubmitFailure(msg);
                    }
                });
            } else {
                submitCallback.onSubmitFailure(msg);
            }
        }
    }
}
