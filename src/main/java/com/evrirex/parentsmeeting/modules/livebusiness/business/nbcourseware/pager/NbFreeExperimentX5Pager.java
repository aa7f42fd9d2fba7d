/*
 * Shows an experiment web page inside an X5 web view and manages its loading, refreshing and
 * logging. Construction sets up the web view and then initData, which installs NbWebViewClient,
 * builds an NbCacheManager from the shared entity and asks the presenter for test info. A
 * successful response copies the server values into mCourseWareEntity and loads their URL. An
 * error, a failure or an empty URL shows the error view instead. While fewer than two refreshes
 * have been confirmed, NbCacheManager first tries to answer each resource request from a local
 * file. onPageFinished logs the load time and whether the latest request was served locally.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.nbcourseware.pager;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.nbcourseware.NbExperimentLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.nbcourseware.bll.INbCourseWarePresenter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.nbcourseware.entity.NbExperimentEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.nbcourseware.http.NbHttpParser;
import com.evrirex.parentsmeeting.modules.livebusiness.business.nbcourseware.preload.NbCacheManager;
import com.evrirex.parentsmeeting.modules.livevideo.business.ContextLiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.core.LivePagerBack;
import com.evrirex.parentsmeeting.modules.livevideo.page.BaseWebviewX5Pager;
import com.evrirex.parentsmeeting.modules.livevideo.question.web.OnHttpCode;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import ren.yale.android.cachewebviewlib.CacheWebView;
import ren.yale.android.cachewebviewlib.WebViewCache;

public class NbFreeExperimentX5Pager extends BaseWebviewX5Pager implements INbExperimentView, View.OnClickListener {
    private static final String NB_COURSE_WARE_URL_KEY_WORD = "sourceid=";
    /**
     * Number of confirmed refreshes before local files stop being served: at 0 or 1 the
     * interceptor tries NbCacheManager first. The second refresh raises the count to 2 and clears
     * the CacheWebView cache. From then on the check refreshTimes < 2 fails.
     */
    private static final int LOCAL_RES_LOAD_TRY_TIMES = 2;

    protected NbExperimentEntity mCourseWareEntity;
    private INbCourseWarePresenter mPresenter;
    private NbCacheManager newCourseCache;
    /**
     * Set by NbWebViewClient on every intercepted request, and true when that request was answered
     * from a local file. onPageFinished logs whatever value the most recent request left here.
     */
    private boolean ispreload;
    /**
     * Counts confirmed refreshes made while nbUrl was known. Nothing in this class resets it.
     */
    private int refreshTimes;
    private ImageView ivRefresh;
    private ImageView ivBack;

    private LiveAndBackDebug liveAndBackDebug;
    /**
     * Experiment page address taken from the test info response. While it is empty, reloadUrl
     * requests the test info again instead of loading a page.
     */
    private String nbUrl;
    private long startLoadTime;

    /**
     * The fields are assigned before initData runs, because initData hands mCourseWareEntity to
     * NbCacheManager and requests test info through mPresenter.
     */
    public NbFreeExperimentX5Pager(Context context, NbExperimentEntity courseWareEntity, LivePagerBack livePagerBack,
                                   INbCourseWarePresenter presenter) {
        super(context);
        liveAndBackDebug = new ContextLiveAndBackDebug(context);
        mCourseWareEntity = courseWareEntity;
        mPresenter = presenter;
        initWebView();
        setLivePagerBack(livePagerBack);
        initData();
    }

    @Override
    public String getUrl() {
        return nbUrl;
    }

    @Override
    public View initView() {
        View contentView;
        contentView = View.inflate(mContext, R.layout.live_business_nb_free_experiment, null);
        ivRefresh = (ImageView) contentView.findViewById(R.id.iv_livevideo_subject_refresh);
        ivRefresh.setOnClickListener(this);
        ivBack = (ImageView) contentView.findViewById(R.id.live_business_nb_iv_livevideo_subject_back);
        ivBack.setOnClickListener(this);
        return contentView;
    }

    /** 重新加载 */
    private void doRefresh() {
        ConfirmAlertDialog alertDialog = new ConfirmAlertDialog(mContext, ContextManager.getApplication(), false,
                1);
        alertDialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty nbUrl means no usable test info has arrived yet. The counter is left
                // alone, and reloadUrl below requests the info again.
                if (!TextUtils.isEmpty(nbUrl)) {
                    refreshTimes++;
                    // Testing for equality makes the cache reset happen once: the second confirmed
                    // refresh clears the cache, and the third and later ones only reload.
                    if (refreshTimes == LOCAL_RES_LOAD_TRY_TIMES) {
                        if (wvSubjectWeb instanceof CacheWebView) {
                            CacheWebView cacheWebView = (CacheWebView) wvSubjectWeb;
                            // Only a CacheWebView has this cache strategy to reset; any other web
                            // view is simply reloaded.
                            cacheWebView.setCacheStrategy(WebViewCache.CacheStrategy.NORMAL);
                            cacheWebView.clearCache();
                        }
                    }
                }
                reloadUrl();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        alertDialog.setDarkStyle();
        alertDialog.setCancelShowText("取消").setVerifyShowText("确定").initInfo("确定重新加载吗？",
                2).showDialog();
    }

    @Override
    public void reloadUrl() {
        showLoadingView();
        if (TextUtils.isEmpty(nbUrl)) {
            getNbTestInfo();
        } else {
            loadUrl(nbUrl);
        }
    }

    @Override
    public void initData() {
        super.initData();

        NbWebViewClient subjectWebViewClient = new NbWebViewClient();
        // The custom client routes resource requests through the local courseware lookup and
        // reports HTTP codes to onReceivedHttpError.
        wvSubjectWeb.setWebViewClient(subjectWebViewClient);

        newCourseCache = new NbCacheManager(mContext, mCourseWareEntity);

        getNbTestInfo();
        showLoadingView();
    }

    private void showLoadError() {
        hideLoadingView();
        if (errorView != null) {
            errorView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void showLoadingView() {
        super.showLoadingView();
    }

    protected void getNbTestInfo() {
        // On error or failure a log entry is written and the error view is shown. nbUrl keeps its
        // previous value.
        mPresenter.getTestInfo(new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // onPmSuccess is declared to throw, so a parse failure leaves the method before
                // the log and load below run.
                NbExperimentEntity testInfo = NbHttpParser.parseNbTestInfo(responseEntity);
                NbExperimentLog.nbExpriSno_2_1(mContext, mCourseWareEntity.isPlayback(), mCourseWareEntity.getInteractId(), true, mCourseWareEntity.isLocal(), true, "");
                loadNbCourseWare(testInfo);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                NbExperimentLog.nbExpriSno_2_1(mContext, mCourseWareEntity.isPlayback(), mCourseWareEntity.getInteractId(), true, mCourseWareEntity.isLocal(), false, responseEntity.getErrorMsg());
                showLoadError();
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                NbExperimentLog.nbExpriSno_2_1(mContext, mCourseWareEntity.isPlayback(), mCourseWareEntity.getInteractId(), true, mCourseWareEntity.isLocal(), false, msg);
                showLoadError();
            }
        });
    }

    protected void loadNbCourseWare(NbExperimentEntity testInfo) {
        // Copies the answer state, name, URL and id into the shared entity, so later reads of
        // mCourseWareEntity see the server values.
        mCourseWareEntity.setIsAnswer(testInfo.getIsAnswer());
        mCourseWareEntity.setExperimentName(testInfo.getExperimentName());
        mCourseWareEntity.setExperimentUrl(testInfo.getExperimentUrl());
        mCourseWareEntity.setExperimentId(testInfo.getExperimentId());

        nbUrl = mCourseWareEntity.getExperimentUrl();
        // A response without a URL is handled like a failed request: the error view is shown and
        // nbUrl stays null or empty.
        if (!TextUtils.isEmpty(nbUrl)) {
            // Start time for the load duration that onPageFinished logs.
            startLoadTime = System.currentTimeMillis();
            NbExperimentLog.nbExpriSno_2_2(mContext, mCourseWareEntity.isPlayback(), mCourseWareEntity.getInteractId(), true);
            wvSubjectWeb.loadUrl(nbUrl);
        } else {
            showLoadError();
        }
    }

    @Override
    public boolean onBack() {
        hideLoadingView();
        return false;
    }

    /**
     * 加载完毕
     */
    @Override
    protected void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (mCourseWareEntity != null) {
            NbExperimentLog.nbExpriShow(mContext, mCourseWareEntity.isPlayback(), mCourseWareEntity.getInteractId(), ispreload, true);
            // startLoadTime is set only in loadNbCourseWare, so a reload through reloadUrl is
            // timed from the first load. For example, a start at 10000 ms and a finish at 12500 ms
            // logs 2500.
            long loadTime = System.currentTimeMillis() - startLoadTime;
            NbExperimentLog.nbExpriSno_2_3(mContext, mCourseWareEntity.isPlayback(), mCourseWareEntity.getInteractId(), true, ispreload, loadTime, "");
            NbExperimentLog.nbOnLoad(mContext, "NbFreeExperiment_onPageFinished",mCourseWareEntity.getInteractId(),url);
        }
        hideLoadingView();
    }

    @Override
    public void onClick(View v) {
        // The back button hands this pager to the presenter; the refresh button asks for
        // confirmation first.
        if (v.getId() == R.id.live_business_nb_iv_livevideo_subject_back) {
            mPresenter.onBack(this);
        } else if (v.getId() == R.id.iv_livevideo_subject_refresh) {
            doRefresh();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void destroy() {
        // The close event is logged before the web view is destroyed, and the base onDestroy runs
        // last.
        if (mCourseWareEntity != null) {
            NbExperimentLog.nbExperiUIClose(mContext, mCourseWareEntity.isPlayback(), mCourseWareEntity.getInteractId(), true);
        }
        if (wvSubjectWeb != null) {
            wvSubjectWeb.destroy();
        }
        onDestroy();
    }

    @Override
    public void submitData() {

    }

    /**
     * Answers page resource requests from local courseware files first and forwards HTTP status
     * codes to the pager's error handling.
     */
    private class NbWebViewClient extends MyWebViewClient implements OnHttpCode {

        private NbWebViewClient() {
            super();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            hideLoadingView();
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // The string concatenation turns the request Uri into its text form for the file
            // lookup.
            String url = request.getUrl() + "";
            if (refreshTimes < LOCAL_RES_LOAD_TRY_TIMES) {
                WebResourceResponse replaceWebResourceResponse = newCourseCache.shouldInterceptRequest(view, url);

                // A null result means no non-empty local file matched, so the request falls
                // through to the base client.
                if (replaceWebResourceResponse != null) {
                    logger.d("shouldInterceptRequest:url=" + url);
                    ispreload = true;
                    return replaceWebResourceResponse;
                }
            }
            ispreload = false;
            return super.shouldInterceptRequest(view, request);
        }
        @Override
        public void onHttpCode(String url, int httpCode) {
            // Passes the status code on to the pager's error path with an empty description.
            onReceivedHttpError(wvSubjectWeb, url, httpCode, "");
        }
    }
}
