/*
 * Hosts courseware in a web view placed on the live question layer. loadCourseWare shows a loading
 * overlay, configures the web view in initWebView and adds the root view with margins taken from
 * the live info. The web view then loads the courseware URL with a cw_platform=android parameter
 * through a GroupCourseCache, exposes a StaticWeb bridge as "xesApp" and starts a 2-second
 * timeout. onLoadComplete and the timeout runnable share the isLoadComplete and isLoadTimeout
 * flags. The timeout reloads from the network with the cache disabled, while completion reveals
 * the web view. releaseCourseWare cancels the timeout, detaches the view and destroys the web
 * view.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.gamecourse;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.evrirex.common.config.AppConfig;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.BusinessLiveUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.dialog.liveloading.LiveLoadingEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.dialog.liveloading.LiveLoadingManager;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livevideo.question.page.BaseCoursewareNativePager;
import com.evrirex.parentsmeeting.modules.livevideo.question.web.GroupCourseCache;
import com.evrirex.parentsmeeting.modules.livevideo.question.web.NewCourseCache;
import com.evrirex.parentsmeeting.modules.livevideo.question.web.OnHttpCode;
import com.evrirex.parentsmeeting.modules.livevideo.question.web.StaticWeb;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;

import java.io.File;

import org.json.JSONObject;

public class GameCourseWarePager extends BaseCoursewareNativePager {

    /**
     * Built once on the first load and reused after that, so later loads keep the interactId of
     * the first one.
     */
    protected StaticWeb mXesApp;
    protected ImageView ivWebViewClose;
    protected RelativeLayout rlWebViewLoad;
    protected LinearLayout rlWebViewLoadFail;
    protected Button btCourseReload;

    /**
     * Both flags are reset on each load, so a timeout bypasses the cache only for that load.
     */
    private boolean isLoadComplete = false;
    private boolean isLoadTimeout = false;
    private long loadStartTime;
    private long loadEndTime;
    private final String mPlanId;
    private final String mPageIds;
    private final StaticWeb.OnMessage mOnMessage;
    /**
     * Replaced with a new cache on every initWebView; onProgressChanged and request interception
     * dereference it, so a load must start before any web view callback arrives.
     */
    private NewCourseCache newCourseCache;
    /**
     * Result of the last cache lookup, also returned by loadCourseWare.
     */
    private boolean isPreload;

    /**
     * Log lines from this pager go to a file logger tagged "GameCourseWareLog".
     */
    public GameCourseWarePager(Context context, String planId, String pageId, StaticWeb.OnMessage message) {
        super(context);
        mPlanId = planId;
        mPageIds = pageId;
        mOnMessage = message;
        mLogtf = new LogToFile(context, "GameCourseWareLog");
    }

    @Override
    public View initView() {
        View view = View.inflate(mContext, R.layout.page_livevideo_h5_future_courseware_native, null);
        wvSubjectWeb = view.findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.wv_livevideo_subject_web);
        ivWebViewClose = view.findViewById(R.id.iv_live_business_future_course_close);
        rlWebViewLoad = view.findViewById(R.id.live_business_rl_webView_loading_container);
        rlWebViewLoadFail = view.findViewById(R.id.ll_live_business_future_course_load_fail);
        btCourseReload = view.findViewById(R.id.bt_live_business_future_course_fail_reload);
        return view;
    }

    /**
     * The loading overlay is shown before the web view is configured, so the web view stays hidden
     * until onLoadComplete. The root view is detached from any previous parent first, because
     * Android refuses to add a view that already has a parent, which lets the pager be loaded
     * again after an earlier load.
     */
    public boolean loadCourseWare(LiveGetInfo liveGetInfo, LiveViewAction liveViewAction, String interactId, String coursewareUrl) {
        startLoading();
        boolean isPreload = initWebView(interactId, coursewareUrl);
        View view = getRootView();
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        lp.rightMargin = BusinessLiveUtil.getRightMargin(liveGetInfo, true);
        lp.bottomMargin = BusinessLiveUtil.getBottomMargin(liveGetInfo);
        lp.leftMargin = BusinessLiveUtil.getLeftMargin(liveGetInfo);
        lp.topMargin = BusinessLiveUtil.getTopMargin();
        liveViewAction.addView(LiveVideoLevel.LEVEL_QUES, view, lp);
        return isPreload;
    }

    /**
     * The pending timeout is removed first so it cannot reload a web view that is about to be
     * destroyed.
     */
    public void releaseCourseWare(LiveViewAction liveViewAction) {
        LiveMainHandler.removeCallbacks(showTimeOutDialogRunnable);
        liveViewAction.removeView(getRootView());
        wvSubjectWeb.destroy();
    }

    /**
     * INVISIBLE keeps the web view's layout space while the overlay, keyed by this class, covers
     * it; mContext must be an Activity for the cast.
     */
    private void startLoading() {
        wvSubjectWeb.setVisibility(View.INVISIBLE);
        LiveLoadingManager manager = LiveLoadingManager.newInstance();
        manager.showLoading((Activity) mContext, GameCourseWarePager.class, new LiveLoadingEntity(LiveVideoLevel.LEVEL_QUES, (ViewGroup) mView));
    }

    /**
     * Hides the overlay by the same class key used in startLoading, and hides the failure panel
     * too.
     */
    private void stopLoading() {
        LiveLoadingManager manager = LiveLoadingManager.newInstance();
        manager.hideLoading(GameCourseWarePager.class);
        rlWebViewLoadFail.setVisibility(View.GONE);
    }

    @Override
    public void initListener() {
        ivWebViewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mContext instanceof Activity) {
                    ((Activity) mContext).finish();
                }
                mLogtf.d("自习室游戏互动_点击关闭键");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Retry reloads the current page and shows the overlay again, but does not restart the
        // 2-second timeout.
        btCourseReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                wvSubjectWeb.reload();
                LiveLoadingManager manager = LiveLoadingManager.newInstance();
                manager.showLoading((Activity) mContext, GameCourseWarePager.class, new LiveLoadingEntity(LiveVideoLevel.LEVEL_QUES, (ViewGroup) mView));
                rlWebViewLoadFail.setVisibility(View.GONE);
                mLogtf.d("自习室游戏互动_WebView加载失败重试");
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    @Override
    protected void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        newCourseCache.onProgressChanged(newProgress);
    }

    /**
     * Both flags and the cache are reset before anything loads, so each call starts a fresh
     * timeout cycle.
     */
    private boolean initWebView(String interactId, String coursewareUrl) {
        isLoadComplete = false;
        isLoadTimeout = false;
        newCourseCache = new GroupCourseCache(mContext, mPlanId, mPageIds, true);
        addJavascriptInterface();
        // Background colour 0 and alpha 0 make the web view transparent over the live video.
        wvSubjectWeb.setBackgroundColor(0);
        wvSubjectWeb.getBackground().setAlpha(0);
        wvSubjectWeb.setWebChromeClient(new MyWebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // After the load completes, any console message containing "sendToCourseware" is
                // reported as a caught exception without changing what is returned.
                if (isLoadComplete && ("" + consoleMessage.message()).contains("sendToCourseware")) {
                    LiveCrashReport.postCatchedException(new Exception());
                }
                return super.onConsoleMessage(consoleMessage);
            }

            @Override
            protected File getLocalFile(ConsoleMessage consoleMessage) {
                return newCourseCache.onConsoleMessage(wvSubjectWeb, consoleMessage);
            }
        });
        CourseWebViewClient courseWebViewClient = new CourseWebViewClient();
        // The cache reports HTTP status codes to this client through OnHttpCode.
        newCourseCache.setOnHttpCode(courseWebViewClient);

        if (mXesApp == null) {
            mXesApp = new StaticWeb(mContext, wvSubjectWeb, interactId, creattime, mOnMessage);
        }
        wvSubjectWeb.addJavascriptInterface(mXesApp, "xesApp");
        // The platform flag is appended with the right separator, for example "page.html?v=2"
        // becomes "page.html?v=2&cw_platform=android" and "page.html" becomes
        // "page.html?cw_platform=android".
        if (coursewareUrl.contains("?")) {
            wvSubjectWeb.loadUrl(coursewareUrl + "&cw_platform=android");
            mLogtf.d("自习室游戏互动_WebView开始加载URL：" + coursewareUrl + "&cw_platform=android");
        } else {
            wvSubjectWeb.loadUrl(coursewareUrl + "?cw_platform=android");
            mLogtf.d("自习室游戏互动_WebView开始加载URL：" + coursewareUrl + "?cw_platform=android");
        }
        // Any earlier timeout is cancelled before a new one is posted, so only one is pending; it
        // fires 2000 ms after loading starts.
        LiveMainHandler.removeCallbacks(showTimeOutDialogRunnable);
        LiveMainHandler.postDelayed(showTimeOutDialogRunnable, 2000);
        // The cache gets the URL without the platform parameter; a result of 0 or 1 sets isPreload
        // to true and any other value sets it to false.
        int result = newCourseCache.loadCourseWareUrl(coursewareUrl);
        if (result == 0) {
            isPreload = true;
        } else {
            isPreload = result == 1;
        }
        logger.d(isPreload ? "课件资源：走本地缓存" : "课件资源：走网络");
        if (!AppConfig.isPulish) {
            XesToastUtils.showToast(isPreload ? "课件资源：走本地缓存" : "课件资源：走网络");
        }
        loadStartTime = System.currentTimeMillis();
        return isPreload;
    }

    /**
     * The flag is set at once on the calling thread so a timeout that runs later will skip its
     * reload, while the view changes are posted.
     */
    protected void onLoadComplete(String url, JSONObject jsonObject) {
        isLoadComplete = true;
        post(new Runnable() {
            @Override
            public void run() {
                wvSubjectWeb.setVisibility(View.VISIBLE);
                ivWebViewClose.setVisibility(View.GONE);
                stopLoading();
            }
        });
        loadEndTime = System.currentTimeMillis();
        mLogtf.d("自习室游戏互动_WebView加载完毕");
    }

    /**
     * Posted so the bridge call runs on the view's thread; with no bridge yet, the message is only
     * logged and dropped.
     */
    protected void sendToCourseware(final String jsonMessage) {
        post(new Runnable() {
            @Override
            public void run() {
                mLogtf.d("sendToCourseware(): type = " + jsonMessage);
                if (mXesApp != null) {
                    mXesApp.transmitToCourseware(jsonMessage);
                } else {
                    mLogtf.d("sendToCourseware(): mXesApp is null!!!");
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (wvSubjectWeb != null) {
            wvSubjectWeb.destroy();
        }
    }

    /**
     * Serves responses from the course cache until a timeout occurs, and then hands every request
     * to the default handling.
     */
    class CourseWebViewClient extends MyWebViewClient implements OnHttpCode {
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
            String url = "" + webResourceRequest.getUrl();
            if (!isLoadTimeout) {
                WebResourceResponse webResourceResponse = newCourseCache.shouldInterceptRequest(webView, url);
                if (webResourceResponse != null) {
                    logger.d("shouldInterceptRequest:url=" + url);
                    return webResourceResponse;
                }
            }
            return super.shouldInterceptRequest(webView, url);
        }

        /**
         * Passes a status code from the cache to the HTTP error callback with an empty failing
         * URL.
         */
        @Override
        public void onHttpCode(String url, int code) {
            onReceivedHttpError(wvSubjectWeb, url, code, "");
        }

        @Override
        public void onReceivedHttpError(WebView view, String url, int code,
                                        String failingUrl) {

        }

        @Override
        protected void otherMsg(StableLogHashMap logHashMap, String failingUrl) {

        }
    }

    /**
     * If the page has not completed after 2 s, isLoadTimeout is set so shouldInterceptRequest
     * stops serving cached files, and the page reloads from the network. The flag lasts until the
     * next initWebView resets it.
     */
    private Runnable showTimeOutDialogRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isLoadComplete) {
                isLoadTimeout = true;
                wvSubjectWeb.stopLoading();
                wvSubjectWeb.reload();
                rlWebViewLoadFail.setVisibility(View.GONE);
            }
        }
    };
}
