/*
 * The constructor builds the whole page at once. It stores the room's ids, creates a system
 * android.webkit WebView in initView, and loads the exam URL in initData. A subclass's override of
 * examUrl therefore runs from this constructor, before that subclass's own fields are set.
 * onSubmit is the page's way out; onDestroy stops the web view and frees it.
 */
package com.evrirex.parentsmeeting.modules.livevideo.question.page;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evrirex.parentsmeeting.modules.livevideo.core.LivePagerBack;
import com.evrirex.parentsmeeting.modules.livevideo.entity.VideoQuestionLiveEntity;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.parentsmeeting.modules.livevideo.question.business.QuestionOnSubmit;

/**
 * The page of an exam (test paper) shown during playback: a web view with the exam's page. The
 * page reports a submit through {@link QuestionOnSubmit} and closes through OnPagerClose.
 */
public class ExamQuestionX5PlaybackPager extends LiveBasePager {
    private final String liveId;
    private final VideoQuestionLiveEntity questionEntity;
    private final int isArts;
    private final String stuCouId;
    private final LivePagerBack livePagerBack;
    private QuestionOnSubmit questionOnSubmit;
    protected WebView webView;

    public ExamQuestionX5PlaybackPager(Context context, String liveId, VideoQuestionLiveEntity questionEntity,
                                       int isArts, String stuCouId, LivePagerBack livePagerBack) {
        super(context, false);
        this.liveId = liveId;
        this.questionEntity = questionEntity;
        this.isArts = isArts;
        this.stuCouId = stuCouId;
        this.livePagerBack = livePagerBack;
        // mView must come from initView before initData runs, because initData loads into the
        // webView that initView creates.
        mView = initView();
        initData();
    }

    @Override
    public View initView() {
        // Scripts and DOM storage are on so the exam page can run. A plain WebViewClient keeps
        // links inside this view rather than handing them to a browser.
        webView = new WebView(mContext);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        return webView;
    }

    @Override
    public void initData() {
        String url = examUrl();
        // An entity without a URL leaves the view blank, and nothing is loaded.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    /** The exam page with the room's ids appended. */
    protected String examUrl() {
        // A null or empty base URL gives null, which initData skips.
        String base = questionEntity.getUrl();
        if (TextUtils.isEmpty(base)) {
            return null;
        }
        // Uri encodes each value as a query parameter. For example, base exam.html?a=1 with liveId
        // 12, id 34, stuCouId 56 and isArts 0 gives
        // exam.html?a=1&liveId=12&testId=34&stuCouId=56&isArts=0&isPlayBack=1. A null id becomes
        // the text null.
        return Uri.parse(base).buildUpon()
                .appendQueryParameter("liveId", "" + liveId)
                .appendQueryParameter("testId", "" + questionEntity.id)
                .appendQueryParameter("stuCouId", "" + stuCouId)
                .appendQueryParameter("isArts", "" + isArts)
                .appendQueryParameter("isPlayBack", "1")
                .build().toString();
    }

    /** The id of the exam this page shows. */
    public String getNum() {
        // The same value that examUrl sends as testId.
        return questionEntity.id;
    }

    public void setQuestionOnSubmit(QuestionOnSubmit questionOnSubmit) {
        this.questionOnSubmit = questionOnSubmit;
    }

    /** Called when the exam page reports a submit: tells the listener and closes the page. */
    public void onSubmit(int gold, boolean isForce) {
        // The listener is told before the page closes; either step is skipped when its listener is
        // null.
        if (questionOnSubmit != null) {
            questionOnSubmit.onSubmit(gold, isForce);
        }
        if (onPagerClose != null) {
            onPagerClose.onClose(this);
        }
    }

    @Override
    public void onDestroy() {
        // The web view is stopped, then destroyed, after the base pager's own teardown.
        super.onDestroy();
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
        }
    }
}
