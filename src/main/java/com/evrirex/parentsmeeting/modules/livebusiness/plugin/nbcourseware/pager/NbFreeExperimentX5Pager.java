/*
 * Shows one courseware experiment in a web view. Construction fetches the experiment info through
 * the presenter, parses it with NbHttpParser, copies the URL into the shared entity and loads it,
 * or shows the error view when the request fails or yields no URL. While refreshTimes is below
 * LOCAL_RES_LOAD_TRY_TIMES, the inner web client answers resource requests from NbCacheManager and
 * sets ispreload, which the page-finished logs report along with the load time. The refresh icon
 * reloads after a confirmation dialog, and the back icon defers to the presenter.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.nbcourseware.pager;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.basepager.web.OnHttpCode;
import com.evrirex.parentsmeeting.modules.livebusiness.cachewebviewlib.CacheWebView;
import com.evrirex.parentsmeeting.modules.livebusiness.cachewebviewlib.WebViewCache;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.nbcourseware.NbExperimentLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.nbcourseware.bll.INbCourseWarePresenter;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.nbcourseware.entity.NbExperimentEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.nbcourseware.http.NbHttpParser;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.nbcourseware.preload.NbCacheManager;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

public class NbFreeExperimentX5Pager extends BaseWebviewX5Pager implements INbExperimentView, View.OnClickListener {

    private ILiveRoomProvider mILiveRoomProvider;
    private DLLogger iLiveLogger;
    protected NbExperimentEntity mCourseWareEntity;
    private ImageView ivBack;
    private ImageView ivRefresh;
    private String nbUrl;
    /**
     * Counts confirmed refreshes. Below LOCAL_RES_LOAD_TRY_TIMES, requests may be served from the
     * local cache; once the count reaches that value, interception stops for the rest of this
     * pager's life, because the count is never reset.
     */
    private int refreshTimes;
    /**
     * Records whether the most recent intercepted request was answered from the local cache; it is
     * read only by the page-finished logs.
     */
    private boolean ispreload;
    private Context context;
    private NbCacheManager newCourseCache;
    private INbCourseWarePresenter mPresenter;
    /**
     * With the value 2, the first page load and the first confirmed refresh may use local
     * resources. The second confirmed refresh switches the cache strategy and ends local
     * interception.
     */
    private static final int LOCAL_RES_LOAD_TRY_TIMES = 2;
    private static final String NB_COURSE_WARE_URL_KEY_WORD = "sourceid=";
    /**
     * Set just before the web view starts loading a fetched URL, and subtracted in onPageFinished
     * to report the load duration.
     */
    private long startLoadTime;

    public NbFreeExperimentX5Pager(ILiveRoomProvider iLiveRoomProvider, NbExperimentEntity courseWareEntity, INbCourseWarePresenter presenter) {
        super(iLiveRoomProvider.getWeakRefContext().get());
        this.mILiveRoomProvider = iLiveRoomProvider;
        this.iLiveLogger = mILiveRoomProvider.getDLLogger();
        this.mCourseWareEntity = courseWareEntity;
        this.mPresenter = presenter;
        // initNbData installs the client on wvSubjectWeb and starts the info request, so it must
        // run after initWebView.
        initWebView();
        initNbData();

    }

    @Override
    public String getUrl() {
        return nbUrl;
    }

    @Override
    public int getLayoutId() {
        return R.layout.new_live_business_nb_free_experiment;
    }


    @Override
    public void initViews() {
        super.initViews();
        ivRefresh = (ImageView) findViewById(R.id.iv_livevideo_subject_refresh);
        ivRefresh.setOnClickListener(this);
        ivBack = (ImageView) findViewById(R.id.live_business_nb_iv_livevideo_subject_back);
        ivBack.setOnClickListener(this);

    }

    /**
     * Nothing reloads until the verify button's listener runs. The refresh count only grows when a
     * URL is already known.
     */
    private void doRefresh() {
        ConfirmAlertDialog confirmAlertDialog = new ConfirmAlertDialog(mContext, ContextManager.getApplication(),
                false, 1);
        confirmAlertDialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(nbUrl)) {
                    refreshTimes++;
                    // Equality fires on exactly one refresh: the second confirm takes refreshTimes
                    // from 1 to 2. Later confirms push the count past 2 and skip this block, while
                    // shouldInterceptRequest stays off the local cache from then on.
                    if (refreshTimes == LOCAL_RES_LOAD_TRY_TIMES) {
                        if (wvSubjectWeb instanceof CacheWebView) {
                            CacheWebView cacheWeb = (CacheWebView) wvSubjectWeb;
                            cacheWeb.setCacheStrategy(WebViewCache.CacheStrategy.NORMAL);
                            cacheWeb.clearCache();
                        }
                    }
                }
                // Runs even when nbUrl is empty; in that case, reloadUrl fetches the experiment
                // info again instead of loading a page.
                reloadUrl();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);

            }
        });
        confirmAlertDialog.setDarkStyle();
        confirmAlertDialog.setCancelShowText("取消").setVerifyShowText("确定").initInfo("确定重新加载吗？", 2).showDialog();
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
    public void initNbData() {
        super.initNbData();
        NbWebViewClient nbWebViewClient = new NbWebViewClient();
        wvSubjectWeb.setWebViewClient(nbWebViewClient);
        // Created before getNbTestInfo, so the cache manager exists by the time the web client
        // intercepts the first page request.
        newCourseCache = new NbCacheManager(mILiveRoomProvider.getWeakRefContext().get(), mCourseWareEntity, iLiveLogger);
        getNbTestInfo();
        showLoadingView();
    }


    /**
     * The error view is shown only if the layout provided one; the loading view is hidden either
     * way.
     */
    private void showLoadError() {
        hideLoadingView();
        if (null != errorView) {
            errorView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void showLoadingView() {
        super.showLoadingView();
    }

    /**
     * Asks the presenter for the experiment info and passes the parsed entity to loadNbCourseWare
     * on success. Every outcome logs whether the request succeeded, including the error text on
     * failure.
     */
    protected void getNbTestInfo() {
        mPresenter.getTestInfo(new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // The parser catches its own exceptions, so a malformed body yields an entity with
                // an empty URL, which loadNbCourseWare turns into the error view.
                NbExperimentEntity testInfo = NbHttpParser.parseNbTestInfo(responseEntity);
                //日志
                NbExperimentLog.nbExpriSno_2_1(iLiveLogger, mCourseWareEntity.isPlayback(), mCourseWareEntity.getInteractId(), true, mCourseWareEntity.isLocal(), true, "");
                loadNbCourseWare(testInfo);
            }

            // The error and failure paths log and then show the error view.
            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                NbExperimentLog.nbExpriSno_2_1(iLiveLogger, mCourseWareEntity.isPlayback(), mCourseWareEntity.getInteractId(), true, mCourseWareEntity.isLocal(), false, responseEntity.getErrorMsg());
                showLoadError();
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                NbExperimentLog.nbExpriSno_2_1(iLiveLogger, mCourseWareEntity.isPlayback(), mCourseWareEntity.getInteractId(), true, mCourseWareEntity.isLocal(), false, msg);
                showLoadError();
            }
        });
    }


    /**
     * Copies the fetched fields into the entity given to the constructor, so any other holder of
     * that object sees them. An empty experiment URL, as when pageList was missing, shows the
     * error view instead of loading.
     */
    protected void loadNbCourseWare(NbExperimentEntity testInfo) {
        mCourseWareEntity.setIsAnswer(testInfo.getIsAnswer());
        mCourseWareEntity.setExperimentName(testInfo.getExperimentName());
        mCourseWareEntity.setExperimentUrl(testInfo.getExperimentUrl());
        mCourseWareEntity.setExperimentId(testInfo.getExperimentId());
        nbUrl = mCourseWareEntity.getExperimentUrl();
        if (!TextUtils.isEmpty(nbUrl)) {
            startLoadTime = System.currentTimeMillis();
            NbExperimentLog.nbExpriSno_2_2(iLiveLogger, mCourseWareEntity.isPlayback(), mCourseWareEntity.getInteractId(), true);
            // Loads on the web view only after startLoadTime is stamped and the load start is
            // logged.
            wvSubjectWeb.loadUrl(nbUrl);
        } else {
            showLoadError();
        }

    }

    @Override
    public boolean onBack() {
        // Only hides the loading view and returns false; leaving the page goes through the back
        // icon and the presenter.
        hideLoadingView();
        return false;
    }

    @Override
    protected void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (mCourseWareEntity != null) {
            NbExperimentLog.nbExpriShow(iLiveLogger, mCourseWareEntity.isPlayback(), mCourseWareEntity.getInteractId(), ispreload, true);
            // Elapsed milliseconds since startLoadTime. For example, a load started at 1,000 and
            // finished at 3,500 logs 2,500.
            long now = System.currentTimeMillis() - startLoadTime;
            NbExperimentLog.nbExpriSno_2_3(iLiveLogger,mCourseWareEntity.isPlayback(), mCourseWareEntity.getInteractId(), true, ispreload, now,"");
            NbExperimentLog.nbOnLoad(iLiveLogger, "NbFreeExperiment_onPageFinished", mCourseWareEntity.getInteractId(), url);
        }
        hideLoadingView();
    }


    @Override
    public void onClick(View v) {
        // The back icon hands control to the presenter, and the refresh icon opens the
        // confirmation dialog. Every click is also reported to the analytics helper.
        if (v.getId() == R.id.live_business_nb_iv_livevideo_subject_back) {
            mPresenter.onBack();
        } else if (v.getId() == R.id.iv_livevideo_subject_refresh) {
            doRefresh();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }

    @Override
    public void destroy() {
        // The close event is logged only when an entity exists, and the web view is destroyed only
        // if it was created.
        if (mCourseWareEntity != null) {
            NbExperimentLog.nbExperiUIClose(iLiveLogger, mCourseWareEntity.isPlayback(), mCourseWareEntity.getInteractId(), true);
        }
        if (wvSubjectWeb != null) {
            wvSubjectWeb.destroy();
        }
    }

    @Override
    public void submitData() {

    }

    /**
     * Serves page resources from the local course cache while refreshes are below the limit, and
     * routes HTTP status callbacks to the pager's error handling.
     */
    private class NbWebViewClient extends MyWebViewClient implements OnHttpCode {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            hideLoadingView();
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest request) {
            // String concatenation turns the request Uri into a String and gives "null" rather
            // than throwing when the Uri is missing.
            String url = "" + request.getUrl();
            if (refreshTimes < LOCAL_RES_LOAD_TRY_TIMES) {
                WebResourceResponse resourceResponse = newCourseCache.shouldInterceptRequest(webView, url);
                // A null from the cache manager means it has no local copy, so the request falls
                // through to the default handling below.
                if (null != resourceResponse) {
                    logger.d("shouldInterceptRequest:url=" + url);
                    ispreload = true;
                    return resourceResponse;
                }
            }
            // Reset here so the flag reflects the latest request rather than an earlier cached
            // one.
            ispreload = false;
            return super.shouldInterceptRequest(webView, request);
        }

        @Override
        public void onHttpCode(String url, int code) {
            // Passes the reported status code to onReceivedHttpError with an empty description.
            onReceivedHttpError(wvSubjectWeb, url, code, "");
        }
    }


}
