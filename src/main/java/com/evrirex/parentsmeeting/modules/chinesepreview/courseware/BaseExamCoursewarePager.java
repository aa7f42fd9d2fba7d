package com.evrirex.parentsmeeting.modules.chinesepreview.courseware;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.evrirex.common.base.BasePager;
import com.evrirex.lib.corebrowser.view.XesWebView;
import com.evrirex.parentsmeeting.share.business.practice.entity.StuAnswer;
import com.evrirex.parentsmeeting.share.business.practice.entity.TestInfo;
import com.evrirex.parentsmeeting.share.business.practice.entity.TestRecord;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of a courseware question page: the questions it shows, the student's answer (restored from
 * a record when answers are shown), the web view and the hooks of its life (shown, hidden, page
 * started, progress). Subclasses build the view (initView) and talk to the courseware.
 */
public abstract class BaseExamCoursewarePager extends BasePager<TestInfo> {

    /** JavaScript interface name the courseware calls. */
    public static final String JS_INTERFACE = "xesApp";

    protected final List<TestInfo> mQuestionList;
    protected final boolean isShowAnswer;
    protected final TestRecord mRecordInfo;
    protected ExamAnswerEntity mAnswerEntity;
    protected XesWebView wvSubjectWeb;
    protected OnQuestionOperation mOnQuestionOperation;
    /** Main-thread handler for work the courseware's callbacks post back to the UI. */
    protected final Handler mHandler = new Handler(Looper.getMainLooper());
    /** Whether the page is on screen. */
    protected boolean isVisible;

    public BaseExamCoursewarePager(Context context, List<TestInfo> questionList, boolean showAnswer, TestRecord recordInfo) {
        super(context, false);
        this.mQuestionList = questionList == null ? new ArrayList<TestInfo>() : questionList;
        this.isShowAnswer = showAnswer;
        this.mRecordInfo = recordInfo;
        mView = initView();
    }

    public void setOnQuestionOperation(OnQuestionOperation operation) {
        this.mOnQuestionOperation = operation;
    }

    public ExamAnswerEntity getAnswerEntity() {
        return mAnswerEntity;
    }

    /** Prepares the answer: restored from the record when answers are shown. */
    @Override
    public void initData() {
        if (isShowAnswer && mRecordInfo != null && !mQuestionList.isEmpty()) {
            initAnswer();
            StuAnswer old = mRecordInfo.getAnswer(mQuestionList.get(0).getId());
            if (old != null) {
                mAnswerEntity.setStuAnswer(old);
            }
        }
    }

    /** Makes the answer holder of the first question if there is none yet. */
    protected void initAnswer() {
        if (mAnswerEntity == null) {
            mAnswerEntity = new ExamAnswerEntity();
            if (!mQuestionList.isEmpty()) {
                mAnswerEntity.setTestId(mQuestionList.get(0).getId());
            }
        }
        if (mAnswerEntity.getStuAnswer() == null) {
            mAnswerEntity.setStuAnswer(new StuAnswer());
        }
    }

    /** Lets the courseware call the app (postMessage); subclasses set up the message bridge. */
    protected void addJavascriptInterface() {
        if (wvSubjectWeb != null) {
            wvSubjectWeb.getSettings().setJavaScriptEnabled(true);
            wvSubjectWeb.getSettings().setDomStorageEnabled(true);
        }
    }

    /** The page came on screen. */
    public void onShow() {
        isVisible = true;
    }

    /** The page left the screen. */
    public void onHide() {
        isVisible = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
        isVisible = false;
        mOnQuestionOperation = null;
    }

    protected void onPageStarted(WebView view, String url, Bitmap favicon) {
        logger.d("onPageStarted:" + url);
    }

    protected void onProgressChanged(WebView view, int newProgress) {
        if (newProgress == 100) {
            logger.d("page loaded");
        }
    }

    /** Keeps courseware links inside the web view. */
    protected boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (view != null && url != null && url.startsWith("http")) {
            view.loadUrl(url);
            return true;
        }
        Log.w("BaseExamCourseware", "not loaded: " + url);
        return false;
    }

    /** Answers and submissions of the page. */
    public interface OnQuestionOperation {
        void onAnswer(ExamAnswerEntity answer);

        void onSubmit(ExamAnswerEntity answer);
    }
}
