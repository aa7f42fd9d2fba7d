package com.evrirex.parentsmeeting.modules.chinesepreview.mvp.view.page;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model.TopicSubmitData;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model.TopicSubmitResult;

/**
 * Base of a question page of the Chinese preview: shows one question and hands the answer to a
 * submitter, which reports back through {@link TopicSubmitCallback}.
 */
public abstract class BaseTopicPage extends FrameLayout {

    private TopicSubmitter mSubmitter;

    public BaseTopicPage(Context context) {
        super(context);
    }

    public BaseTopicPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSubmitter(TopicSubmitter submitter) {
        this.mSubmitter = submitter;
    }

    /** Sends the page's answer; the result arrives in {@link #onSubmitted} or {@link #onSubmitFailed}. */
    protected void submit(TopicSubmitData data) {
        if (mSubmitter == null) {
            onSubmitFailed("未连接提交服务");
            return;
        }
        mSubmitter.submitTopic(data, new TopicSubmitCallback() {
            @Override
            public void onSuccess(TopicSubmitResult result) {
                onSubmitted(result);
            }

            @Override
            public void onFailure(String msg) {
                onSubmitFailed(msg);
            }
        });
    }

    /** The answer was accepted. */
    protected abstract void onSubmitted(TopicSubmitResult result);

    /** The answer could not be sent. */
    protected abstract void onSubmitFailed(String msg);

    /** Result of submitting a question's answer. */
    public interface TopicSubmitCallback {
        void onSuccess(TopicSubmitResult result);

        void onFailure(String msg);
    }

    /** Sends answers for the page (the screen's presenter). */
    public interface TopicSubmitter {
        void submitTopic(TopicSubmitData data, TopicSubmitCallback callback);
    }
}
