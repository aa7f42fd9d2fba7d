/*
 * Shows an experiment courseware page in a WebView inside a live pager, with a title bar and a
 * refresh button. The constructor reads the address and live id from the entity, then initData
 * installs the web clients and the NbCourseCache and fetches test info. Once a token exists, or
 * the presenter's request succeeds, loadNbCourseWare loads the address and logs the attempt.
 * NbWebViewClient serves the first index request and every injected-JS request from the cache. It
 * serves other resources from the cache until three refreshes have been confirmed. The jsInserted
 * flag and the refreshTimes counter are shared by the refresh dialog, reloadUrl, showResult and
 * the interceptor.
 */
package com.evrirex.parentsmeeting.modules.livepublic.nbh5courseware.pager;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.file.XesFileUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livepublic.R;
import com.evrirex.parentsmeeting.modules.livevideo.business.ContextLiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.core.LivePagerBack;
import com.evrirex.parentsmeeting.modules.livepublic.entity.NbCourseWareEntity;
import com.evrirex.parentsmeeting.modules.livepublic.nbh5courseware.business.NbH5PagerAction;
import com.evrirex.parentsmeeting.modules.livepublic.nbh5courseware.business.NbPresenter;
import com.evrirex.parentsmeeting.modules.livepublic.nbh5courseware.web.NbCourseCache.NbCourseCache;
import com.evrirex.parentsmeeting.modules.livepublic.page.BaseWebviewX5Pager;
import com.evrirex.parentsmeeting.modules.livepublic.question.web.OnHttpCode;
import com.evrirex.parentsmeeting.modules.livepublic.question.web.WebInstertJs;
import com.evrirex.parentsmeeting.modules.livepublic.stablelog.NbCourseLog;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveCacheFile;
import com.evrirex.parentsmeeting.modules.livepublic.widget.TimeCountTextView;
import com.evrirex.ui.dialog.VerifyCancelAlertDialog;

import java.io.File;
import java.util.List;

import ren.yale.android.publiccachewebviewlib.CacheWebView;
import ren.yale.android.publiccachewebviewlib.WebViewCache;

public class NbH5FreeX5Pager extends BaseWebviewX5Pager implements NbH5PagerAction, BaseNbH5CoursewarePager {
    /**
     * Marker substring that, along with ".html", identifies the courseware index request in
     * shouldInterceptRequest.
     */
    private static final String NB_COURSE_WARE_URL_KEY_WORD = "sourceid=";

    private String mLiveId = "";
    /**
     * False means the next index request will still be served through NbCourseCache. reloadUrl
     * resets it, while the interceptor and showResult set it.
     */
    private boolean jsInserted = false;
    private NbCourseCache newCourseCache;
    /**
     * Refresh count at which the cache is bypassed. On the third confirmed refresh the
     * CacheWebView switches to NORMAL and clears its cache, and the interceptor stops consulting
     * NbCourseCache for ordinary resources because refreshTimes < 3 no longer holds.
     */
    private static final int LOCAL_RES_LOAD_TRY_TIMES = 3;
    private static final int MODE_EXAM = 1;
    private TimeCountTextView tvTime;
    private TextView tvTitle;
    private Button btnSubmit;
    private RelativeLayout rlCtrContainer;
    private ImageView ivRefresh;
    /**
     * reloadUrl loads only while this equals MODE_EXAM; every assignment here sets MODE_EXAM.
     */
    private int currentMode = MODE_EXAM;
    private View webViewContainer;
    private NbCourseWareEntity mCourseWareEntity;
    private RelativeLayout stepResultContanier;
    private NbPresenter mPresenter;
    private String nbExamUrl;
    private boolean isFresh;
    private Object nbTestInfo;
    /**
     * Set each time the loading view is shown, so it marks when the current load began.
     */
    private long loadingStartTime;
    private int correctNum;
    /**
     * Counts confirmed refreshes made while nbExamUrl is non-empty; it is never decremented or
     * reset.
     */
    private int refreshTimes;

    private String logError = "H5Free Error";
    private String errorLogTAG = "NBFreePager";
    private LiveAndBackDebug liveAndBackDebug;
    private Logger newLogger = LoggerFactory.getLogger(errorLogTAG);

    @Override
    public String getUrl() {
        return nbExamUrl;
    }

    @Override
    public String getTestId() {
        return mCourseWareEntity != null ? mCourseWareEntity.getExperimentId() : "";
    }

    /**
     * The entity must be non-null, because getUrl and getLiveId are called on it directly.
     * initWebView runs before initData because initData configures wvSubjectWeb.
     */
    public NbH5FreeX5Pager(Context context, NbCourseWareEntity NbCourseWareEntity, LivePagerBack livePagerBack,
                           NbPresenter mPresenter) {
        super(context);
        liveAndBackDebug = new ContextLiveAndBackDebug(context);
        mCourseWareEntity = NbCourseWareEntity;
        nbExamUrl = NbCourseWareEntity.getUrl();
        mLiveId = NbCourseWareEntity.getLiveId();
        this.mPresenter = mPresenter;
        initWebView();
        setErrorTip("实验加载失败，请重试");
        setLoadTip("实验正在加载，请稍候");
        setLivePagerBack(livePagerBack);
        // Loading starts here, during construction, since initData calls getNbTestInfo.
        initData();
    }


    @Override
    public View initView() {
        // The control layout is inflated into rlCtrContainer, and the timer and submit button
        // start hidden.
        View view = View.inflate(mContext, R.layout.page_livepublic_nb_courseware_x5, null);
        rlCtrContainer = (RelativeLayout) view.findViewById(R.id.rl_livepublic_nb_course_control);
        LayoutInflater.from(mContext).inflate(R.layout.page_livepublic_nb_courseware_control, rlCtrContainer);
        tvTime = (TimeCountTextView) view.findViewById(R.id.tv_livepublic_nb_course_time);
        tvTime.setVisibility(View.GONE);
        tvTitle = (TextView) view.findViewById(R.id.tv_livepublic_nb_course_title);
        btnSubmit = (Button) view.findViewById(R.id.bt_livepublic_new_course_submit);
        btnSubmit.setVisibility(View.GONE);
        ivRefresh = (ImageView) view.findViewById(R.id.iv_livepublic_subject_refresh);
        ivRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set as soon as the refresh icon is tapped, before the user confirms.
                isFresh = true;
                VerifyCancelAlertDialog mVerifyCancelAlertDialog = new VerifyCancelAlertDialog(mContext,
                        (ContextManager.getApplication()), false, 1);
                mVerifyCancelAlertDialog.setVerifyBtnListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Example: the first and second confirmations raise refreshTimes to 1 and
                        // 2 and keep cache use unchanged. The third makes it 3, which switches a
                        // CacheWebView to network loading and clears its cache. A fourth makes it
                        // 4, so the equality check does not repeat the switch.
                        if (!TextUtils.isEmpty(nbExamUrl)) {
                            refreshTimes++;

                            if (refreshTimes == LOCAL_RES_LOAD_TRY_TIMES) {
                                if (wvSubjectWeb instanceof CacheWebView) {
                                    CacheWebView cacheWebView = ((CacheWebView) wvSubjectWeb);
                                    cacheWebView.setCacheStrategy(WebViewCache.CacheStrategy.NORMAL);//设置成使用网络
                                    cacheWebView.clearCache();
                                }
                            }
                        }
                        // Runs even when nbExamUrl is empty, in which case reloadUrl fetches test
                        // info again instead of loading an address.
                        reloadUrl();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                mVerifyCancelAlertDialog.setCancelShowText("取消").setVerifyShowText("确定").initInfo
                        ("确定重新加载实验吗？", 2).showDialog();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        stepResultContanier = (RelativeLayout) view.findViewById(R.id.rl_livepublic_nb_step_result);

        webViewContainer = view.findViewById(R.id.rl_livepublic_subject_web);
        return view;
    }


    /**
     * Asks for confirmation and, only on confirm, switches to MODE_EXAM and hides the controls
     * through showResult.
     */
    private void endTestMode() {
        VerifyCancelAlertDialog mVerifyCancelAlertDialog = new VerifyCancelAlertDialog(mContext,
                (ContextManager.getApplication()), false, 1);
        mVerifyCancelAlertDialog.setVerifyBtnListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                currentMode = MODE_EXAM;
                showResult();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mVerifyCancelAlertDialog.setCancelShowText("取消").setVerifyShowText("确定").initInfo("只有一次练习机会," +
                "确定结束吗？", 100).showDialog();
    }

    private void showResult() {
        rlCtrContainer.setVisibility(View.GONE);
        // Marking JS as inserted stops later index requests from being served out of NbCourseCache
        // until reloadUrl resets the flag.
        jsInserted = true;
    }


    @Override
    protected void showLoadingView() {
        super.showLoadingView();
        // Timestamp taken after the base class shows the view, so every caller of showLoadingView
        // restarts the timing.
        loadingStartTime = System.currentTimeMillis();
    }

    @Override
    public void reloadUrl() {
        showLoadingView();
        rlCtrContainer.setVisibility(View.GONE);
        // Reset so the next index request goes through NbCourseCache again for this reload.
        jsInserted = false;
        if (currentMode == MODE_EXAM) {
            if (TextUtils.isEmpty(nbExamUrl)) {
                getNbTestInfo();
            } else {
                loadUrl(nbExamUrl);
            }
        }
    }

    @Override
    public void initData() {
        // The base setup runs first. The clients and newCourseCache must exist before
        // getNbTestInfo, because a token already present loads the page immediately and the
        // interceptor dereferences newCourseCache.
        super.initData();
        registJsProvider();
        NbWebViewClient nbWebViewClient = new NbWebViewClient();
        wvSubjectWeb.setWebViewClient(nbWebViewClient);
        wvSubjectWeb.setWebChromeClient(new NbWebChromClient());
        newCourseCache = new NbCourseCache(mContext, mCourseWareEntity);
        getNbTestInfo();
        // Called after getNbTestInfo, so when the load starts synchronously the loading view and
        // loadingStartTime still follow it.
        showLoadingView();
    }


    @Override
    public void submitData() {

    }

    private void registJsProvider() {
        // Enables JavaScript, which the courseware page needs, and built-in zoom controls.
        WebSettings s = wvSubjectWeb.getSettings();
        s.setBuiltInZoomControls(true);
        s.setJavaScriptEnabled(true);
    }

    private void showLoadError() {
        hideLoadingView();
        // errorView belongs to the base pager and may not exist, so it is checked before being
        // shown.
        if (errorView != null) {
            errorView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Loads straight from the entity and skips the token check that getNbTestInfo performs.
     */
    @Override
    public void loadUrl() {
        // 加载试验H5
        loadNbCourseWare(mCourseWareEntity);
    }

    @Override
    public boolean onBack() {
        // Only hides the loading view and always returns false.
        hideLoadingView();
        return false;
    }



    private void getNbTestInfo() {
        // With a token already present the courseware loads at once. Otherwise it loads only in
        // onPmSuccess, so no load is started here when the presenter request fails.
        if (mCourseWareEntity.getNbToken() != null) {
            loadNbCourseWare(mCourseWareEntity);
        } else {
            mPresenter.getNBTestInfo(mCourseWareEntity, new HttpCallBack() {
                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                    loadNbCourseWare(mCourseWareEntity);
                }
            });
        }
    }

    /**
     * 加载实验
     *
     * @param testInfo
     */
    private void loadNbCourseWare(NbCourseWareEntity testInfo) {
        tvTitle.setText(mCourseWareEntity.getExperimentName());
        // Re-read from the entity so that a later reloadUrl loads this same address instead of
        // fetching test info again.
        nbExamUrl = mCourseWareEntity.getUrl();
        wvSubjectWeb.loadUrl(nbExamUrl);
        /**
         * 记录尝试加载
         */
        NbCourseLog.sno3(liveAndBackDebug, mCourseWareEntity.getExperimentId(),
                nbExamUrl, mCourseWareEntity.isPlayBack(), isPreLaod());
        NbCourseLog.loadNbCourseWare(liveAndBackDebug, mCourseWareEntity.getExperimentId(),
                "1", "load_start_url=" + nbExamUrl);

    }

    /**
     * Returns true only if the stored directory name is non-empty, the "nbCourseCache2" cache
     * folder and its subfolder exist, and the subfolder lists at least one file. Any exception
     * yields false.
     */
    private boolean isPreLaod() {
        boolean isPreLoad = false;
        try {
            String nbResDir = ShareDataManager.getInstance().getString("nbResDir", "", 2);
            File nbCourseCacheFile = LiveCacheFile.geCacheFile(mContext, "nbCourseCache2");
            if (nbCourseCacheFile.exists() && !TextUtils.isEmpty(nbResDir)) {
                File nbResCacheFile = new File(nbCourseCacheFile, nbResDir);
                if (nbResCacheFile.exists()) {
                    List<File> fileList = XesFileUtils.listFilesInDir(nbResCacheFile);
                    if (fileList != null && fileList.size() > 0) {
                        isPreLoad = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isPreLoad;
    }

    /**
     * Also implements OnHttpCode, so HTTP status codes reported that way reach the same error
     * logging as the WebView callbacks.
     */
    private class NbWebViewClient extends MyWebViewClient implements OnHttpCode {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            hideLoadingView();
        }

        /**
         * Checks run in three stages: the index request, the injected-JS request, then the general
         * cache. The stopLoading calls are posted to mainHandler so they run on the handler's
         * thread rather than the thread calling this method.
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest webResourceRequest) {
            String url = webResourceRequest.getUrl() + "";
            if (url.contains(NB_COURSE_WARE_URL_KEY_WORD) || url.contains(".html")) {
                logger.e("======>X5Pager_InterceptRequest_new:" + url);
                // Example: the first ".html" request after reloadUrl sets the flag and asks the
                // cache for the index. A second ".html" request skips this block and continues to
                // the later checks.
                if (!jsInserted) {
                    jsInserted = true;
                    WebResourceResponse response = newCourseCache.interceptIndexRequest(view, url);
                    logger.d("shouldInterceptRequest:index:url=" + url + ",response=null?" + (response == null));
                    if (response != null) {
                        return response;
                    }
                    // When the cache has no index, loading is stopped and a toast is shown. The
                    // request still falls through to the JS and general-cache checks below.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            wvSubjectWeb.stopLoading();
                        }
                    });
                    XesToastUtils.showToast("主文件加载失败，请刷新");
                }
            }
            // Unlike the index, the injected-JS request is not gated by a flag, so every matching
            // request goes to interceptJsRequest.
            if (url.contains(WebInstertJs.indexStr())) {
                logger.e("======>X5Pager_InterceptRequest_new_insertJs called:");
                WebResourceResponse response = newCourseCache.interceptJsRequest(view, url);
                logger.d("shouldInterceptRequest:js:url=" + url + ",response=null?" + (response == null));
                if (response != null) {
                    return response;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        wvSubjectWeb.stopLoading();
                    }
                });
                XesToastUtils.showToast("通信文件加载失败，请刷新");
            }
            // Example: with refreshTimes at 2 a cache hit is returned, while at 3 or more every
            // remaining request goes to the base client.
            if (refreshTimes < LOCAL_RES_LOAD_TRY_TIMES) {
                WebResourceResponse response = newCourseCache.shouldInterceptRequest(view, url);
                if (response != null) {
                    logger.d("shouldInterceptRequest:url=" + url);
                    return response;
                }
            }
            return super.shouldInterceptRequest(view, webResourceRequest);
        }

        @Override
        public void onHttpCode(String url, int code) {
            // Forwards to the four-argument error callback with an empty description, so it is
            // logged like the other HTTP errors.
            onReceivedHttpError(wvSubjectWeb, url, code, "");
        }


        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            // Each error callback keeps the base handling by calling super first, then only adds a
            // log line.
            super.onReceivedHttpError(view, request, errorResponse);
            newLogger.e("onReceivedHttpError error");
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            newLogger.e(logError + "onReceivedError error");
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError rerror) {
            super.onReceivedError(view, request, rerror);
            newLogger.e(logError + "onReceivedError error");
        }

        @Override
        public void onReceivedHttpError(WebView view, String url, int errorCode, String description) {
            super.onReceivedHttpError(view, url, errorCode, description);
            newLogger.e(logError + "onReceivedHttpError error");
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            // Base SSL handling still decides whether to proceed; this override only logs.
            super.onReceivedSslError(webView, sslErrorHandler, sslError);
            newLogger.e(logError + "onReceivedHttpError error");
        }
    }

    @Override
    protected void onPageFinished(WebView view, String url) {
        // The pager-level callback also hides the loading view, alongside the same step in
        // NbWebViewClient.
        super.onPageFinished(view, url);
        hideLoadingView();
    }

    private class NbWebChromClient extends MyWebChromeClient {
        /**
         * The override is empty, so progress updates change nothing and the base client's handling
         * of them does not run.
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
        }
    }

    @Override
    public void destroy() {
        // The WebView is destroyed before the base onDestroy runs, and the null check covers a
        // pager whose WebView was never created.
        if (wvSubjectWeb != null) {
            wvSubjectWeb.destroy();
        }
        onDestroy();
    }
}
