/*
 * Shows a live-class H5 page in a cache-backed WebView over the live video, and closes it again.
 * setData reads the page config, writes identity cookies, builds the query suffix and registers
 * with EventBus. setLevel attaches the root view. loadUrl creates the WebView once, appends the
 * suffix and loads in local mode 1, arming a timeout that can fall back to online mode 0. The
 * WebView stays detached behind a loading view until showWebview adds it. Messages from both JS
 * entry points converge on postMessageRunnable on the UI thread, and closeH5Page releases
 * everything and notifies listeners.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.newCommonH5;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.garrora.evrirex.hybrid.jsbridge.TalJsBridge;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.util.GSONUtil;
import com.evrirex.lib.corebrowser.view.XesWebChromeClient;
import com.evrirex.lib.frameutils.os.AppUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.LCH5CacheManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.LiveCommonH5JsProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.log.LCH5Log;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.newCommonH5.subbll.CommonH5ActionEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.newCommonH5.subbll.NewBaseSubBll;
import com.evrirex.parentsmeeting.modules.livebusiness.common.animationfactory.AnimationBusiness;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.ActivityResultEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.group3v3game.config.Group3v3GameConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.util.BusinessUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.BusinessLiveUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.dialog.liveloading.LiveLoadingEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.dialog.liveloading.LiveLoadingManager;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.entity.LivePlugin;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.parentsmeeting.modules.livebusiness.cachewebviewlib.ErrorWebViewClient;

import java.util.HashMap;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import ren.yale.android.cachewebviewlib.CacheWebView;
import ren.yale.android.cachewebviewlib.WebViewCache;

/**
 * Pager owning one WebView for one interaction; every UI change runs through post so callers may
 * use it from any thread.
 */
public class NewCommonH5Pager extends LiveBasePager implements View.OnClickListener {

    /**
     * Request code passed to startActivityForResult by onShowFileChooser and matched in
     * onActivityResultEvent, so the picked files reach the pending page callback.
     */
    public static final int FILECHOOSER_REQUESTCODE = 8083;

    private RelativeLayout webviewContainer;
    private View refreshView;
    private View colseView;
    private CacheWebView webView;
    private LiveCommonH5JsProvider jsProvider;
    private NewCommonH5JsBridgeApi jsBridgeApi;
    private LCH5CacheManager cacheManager;

    /**
     * Becomes true only when the close button is tapped, and is reported as "isClick" in the close
     * action event sent by closeH5Page.
     */
    private boolean isClick;

    /**
     * Raw URL from the config, without the appended suffix; used for logs, action events and the
     * close callback.
     */
    public String mH5Url;
    public boolean showBack = true;
    public boolean hideBack;
    public boolean hideRefresh;
    public boolean isOpen;
    LiveVideoLevel level;
    private View loadingView;
    private String mInteractionId;
    public int mH5type;
    private int bizId;
    private String stuCouId;
    private String classId;
    private String courseId;
    private String coachId;
    private int grade;
    private String subject;
    private long loadStartTime;
    private long loadSuccessTime;
    private String planId;
    private int pattern;

    /**
     * Pending page file-upload callback, held from onShowFileChooser until the activity result
     * arrives; at most one is kept at a time.
     */
    private ValueCallback<Uri[]> mUploadMessageAboveL;
    private JSONObject urlparmas;

    private String stuId;
    private String appVersion;
    /**
     * Full URL with the query suffix appended; reused by refresh, reLoad and the timeout fallback
     * so they reload the same address.
     */
    private String mCurrrentUrl;
    /**
     * Query suffix computed once in setData; loadUrl appends it to whatever URL it is given.
     */
    private String mUrlParameters;
    /**
     * Reset to false at the start of every loadUrl_ and set by onPageFinished or the H5
     * "loadComplete" message; loadingTimeout and handlePubFalse branch on it.
     */
    private boolean isLoadComplete;
    private NewBaseSubBll baseSubBll;

    /**
     * setData overwrites this with optInt, so a config without "ratio" yields 0, which
     * setPageRatio ignores and leaves the layout margins as inflated.
     */
    private int mRatio = 2; //1-窄屏,2-宽屏 default 2
    private LiveGetInfo liveGetInfo;
    private boolean isPlayBack;

    /**
     * The timeout is armed only in mode 1, so after one fallback to mode 0 no further timeout
     * fires; loadUrl resets it to 1 for each new open.
     */
    private int mCurrentMode = 1; // 当前H5打开模式,0重定向到线上，1本地资源加载
    private boolean modeChangeClose = true; //modeChangeClose 不关闭，不做任何操作。默认为true
    private CallBack callBack;
    /**
     * Milliseconds loadUrl_ waits in local mode before loadingTimeout runs; taken from the module
     * 523 properties, else 10000.
     */
    private int h5TimeoutMS;
    /**
     * When true the WebView is shown only on the H5 "loadComplete" message; when false, on the
     * native onPageFinished. The constructor sets it to true.
     */
    private boolean hasLoadComplete = false;
    /**
     * When false, a load timeout closes the pager instead of retrying online.
     */
    private boolean timeoutReload;
    private LiveViewAction liveViewAction;

    private JSONObject extraUrlArgs;//携带出去的数据

    /**
     * Parses the timeout, builds the view tree and a cache manager with preloading enabled;
     * nothing loads until setData and loadUrl are called.
     */
    public NewCommonH5Pager(Context context, LiveViewAction liveViewAction, LiveGetInfo liveGetInfo,
                            boolean isPlayBack) {
        super(context, false);
        this.liveViewAction = liveViewAction;
        this.liveGetInfo = liveGetInfo;
        this.isPlayBack = isPlayBack;
        try {
            // A property of "8000" gives 8000 ms; a missing or non-numeric value makes parseInt
            // throw, and the catch falls back to 10000 ms.
            h5TimeoutMS = Integer.parseInt(liveGetInfo.getProperties(523, "h5TimeoutMS"));
        } catch (Exception e) {
            e.printStackTrace();
            h5TimeoutMS = 10000;
        }

        // 加载超时是否重定位，true ：重定向线上；否则：关闭H5。默认开启
        hasLoadComplete = true;
        timeoutReload = true;

        mView = initView();
        cacheManager = new LCH5CacheManager(mContext);
        cacheManager.setEnablePreload(true);
    }

    @Override
    public View initView() {
        mView = LayoutInflater.from(mContext).inflate(R.layout.live_business_live_common_h5, null);
        webviewContainer = (RelativeLayout) mView.findViewById(R.id.live_business_live_commonh5_webview_container);
        loadingView = mView.findViewById(R.id.live_business_rl_webView_loading_container);
        // Hidden until loadUrl_ shows it for a load with showLoad enabled.
        loadingView.setVisibility(View.GONE);

        refreshView = mView.findViewById(R.id.live_business_live_commonh5_refresh);
        colseView = mView.findViewById(R.id.live_business_live_commonh5_close);

        refreshView.setOnClickListener(this);
        colseView.setOnClickListener(this);
        return mView;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.live_business_live_commonh5_refresh) {
            LCH5Log.log("user refresh");
            loadUrl_(mCurrentMode, null, true);
        }
        if (v.getId() == R.id.live_business_live_commonh5_close) {
            isClick = true;
            onDestroy();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Order matters: initCookie reads mInteractionId and urlparmas, and getUrlBaseSufix reads the
     * ids that initCookie fills, so both must run after parsing. If liveGetInfo is null those ids
     * stay unset. Call once per pager, because EventBus rejects a second registration of the same
     * subscriber.
     */
    public void setData(JSONObject string) {
        mInteractionId = string.optString("interactId");
        mH5Url = string.optString("h5Url");
        mH5type = string.optInt("h5Type");
        // optInt returns 0 when the key is absent, which setPageRatio treats as "no change".
        mRatio = string.optInt("ratio");
        showBack = string.optBoolean("showBack", true);
        hideBack = string.optBoolean("hideBack", false);
        hideRefresh = string.optBoolean("hideRefresh", false);
        // Controls whether loadUrl_ shows a loading indicator while the page loads.
        showLoad = string.optBoolean("showLoad", true);
        urlparmas = string.optJSONObject("urlparmas");
        modeChangeClose = string.optBoolean("modeChangeClose", true);

        extraUrlArgs = string.optJSONObject("extraUrlArgs");

        initCookie();

        mUrlParameters = getUrlBaseSufix(mH5Url);
        // Registration is needed to receive ActivityResultEvent for the file chooser; closeH5Page
        // and onDestroy undo it.
        EventBus.getDefault().register(this);

        setButtonVisible();
    }

    /**
     * The second setVisibility on the close button decides its state: it is visible only when
     * showBack is true and hideBack is false, e.g. showBack=false, hideBack=false gives GONE.
     */
    public void setButtonVisible() {
        post(new Runnable() {
            @Override
            public void run() {
                refreshView.setVisibility(hideRefresh ? View.GONE : View.VISIBLE);
                colseView.setVisibility(hideBack ? View.GONE : View.VISIBLE);
                colseView.setVisibility(showBack && !hideBack ? View.VISIBLE : View.GONE);
            }
        });
    }

    public void setBaseSubBll(NewBaseSubBll baseSubBll) {
        this.baseSubBll = baseSubBll;
    }

    public void setHasLoadComplete(boolean hasLoadComplete) {
        this.hasLoadComplete = hasLoadComplete;
    }

    public void setTimeoutReload(boolean timeoutReload) {
        this.timeoutReload = timeoutReload;
    }

    /**
     * Besides attaching the root view full-size at this level, a non-null level switches loading
     * display from the in-layout view to LiveLoadingManager.
     */
    public void setLevel(final LiveVideoLevel level) {
        this.level = level;

        post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                liveViewAction.addView(level, mView, params);
            }
        });
    }

    /**
     * Accepts colour strings in the forms Color.parseColor understands, such as "#RRGGBB"; an
     * empty string or a missing view leaves the background unchanged.
     */
    public void setWebBackgroundColor(final String color) {
        post(new Runnable() {
            @Override
            public void run() {
                if (mView != null && !TextUtils.isEmpty(color)) {
                    mView.setBackgroundColor(Color.parseColor(color));
                }
            }
        });
    }

    /**
     * Ratio 2 clears all container margins (full screen); ratio 1 insets the container by the
     * margins BusinessLiveUtil computes, with the top at the video's y2 point; any other value
     * changes nothing.
     */
    private void setPageRatio(int ratio) {
        if (liveGetInfo == null || webviewContainer == null) {
            return;
        }

        if (ratio == 2) {
            // 宽屏 -- 全屏
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) webviewContainer.getLayoutParams();
            if (params != null) {
                params.leftMargin = 0;
                params.topMargin = 0;
                params.rightMargin = 0;
                params.bottomMargin = 0;
                webviewContainer.requestLayout();
            }
            return;
        }

        // 窄屏
        if (ratio == 1) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) webviewContainer.getLayoutParams();
            if (params != null) {
                params.leftMargin = BusinessLiveUtil.getLeftMargin(liveGetInfo);
                params.topMargin = LiveVideoPoint.getInstance().y2;
                params.rightMargin = BusinessLiveUtil.getRightMargin(liveGetInfo);
                params.bottomMargin = BusinessLiveUtil.getBottomMargin(liveGetInfo);
                webviewContainer.requestLayout();
            }
        }
    }

    private boolean showLoad = true;

    /**
     * Copies the session ids out of liveGetInfo into fields, then writes each one, plus every
     * urlparmas entry, as a cookie through the shared CookieManager. The same fields later feed
     * the URL suffix and getConfigData. Does nothing when liveGetInfo is null; parseInt throws if
     * the biz id is not numeric.
     */
    private void initCookie() {
        if (liveGetInfo != null) {
            appVersion = AppUtils.getAppVersionName(mContext);
            stuId = liveGetInfo.getStuId();
            bizId = Integer.parseInt(liveGetInfo.getBizId());
            stuCouId = liveGetInfo.getStuCouId();
            classId = liveGetInfo.getStudentLiveInfo().getClassId();
            courseId = liveGetInfo.getStudentLiveInfo().getCourseId();
            coachId = liveGetInfo.getTeacherId();
            planId = liveGetInfo.getId();
            pattern = liveGetInfo.getPattern();
            String teacherId = liveGetInfo.getMainTeacherId();

            grade = liveGetInfo.getGrade();
            // Only the first subject id is used; a null or empty array gives an empty subject.
            if (liveGetInfo.getSubjectIds() != null && liveGetInfo.getSubjectIds().length > 0) {
                subject = liveGetInfo.getSubjectIds()[0];
            } else {
                subject = "";
            }

            final CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.setCookie(".edu-platform.example", "stuCouId=" + stuCouId);
            cookieManager.setCookie(".edu-platform.example", "classId=" + classId);
            cookieManager.setCookie(".edu-platform.example", "courseId=" + courseId);
            cookieManager.setCookie(".edu-platform.example", "planId=" + planId);
            cookieManager.setCookie(".edu-platform.example", "pattern=" + pattern);
            cookieManager.setCookie(".edu-platform.example", "bizId=" + bizId);
            cookieManager.setCookie(".edu-platform.example", "stuId=" + stuId);
            cookieManager.setCookie(".edu-platform.example", "currentVersion=" + appVersion);
            cookieManager.setCookie(".edu-platform.example", "isPlayBack=" + (isPlayBack ? 1 : 0));
            cookieManager.setCookie(".edu-platform.example", "coachId=" + coachId);
            cookieManager.setCookie(".edu-platform.example", "mainTeacherId=" + teacherId);
            cookieManager.setCookie(".edu-platform.example", "interactionId=" + mInteractionId);

            cookieManager.setCookie(".edu-platform.example", "switchGrade=" + grade);
            cookieManager.setCookie(".edu-platform.example", "switchSubject=" + subject);
            cookieManager.setCookie(".edu-platform.example", "teaAvatar=" + liveGetInfo.getTeacherIMG());
            cookieManager.setCookie(".edu-platform.example", "sTime=" + liveGetInfo.getsTime());
            cookieManager.setCookie(".edu-platform.example", "eTime=" + liveGetInfo.geteTime());
            cookieManager.setCookie(".edu-platform.example", "sysTimeOffset=" + liveGetInfo.getSysTimeOffset());

            // Each urlparmas value is turned into text by string concatenation, so numbers and
            // booleans become their string forms.
            if (urlparmas != null) {
                Iterator<String> keys = urlparmas.keys();
                while(keys.hasNext()) {
                    String key = keys.next();
                    try {
                        cookieManager.setCookie(".edu-platform.example", key + "=" + urlparmas.get(key));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Runs on the UI thread: creates the WebView if needed and loads the URL with the suffix in
     * local mode. An empty URL still marks the pager open but loads nothing.
     */
    public void loadUrl(final String url) {
        post(new Runnable() {
            @Override
            public void run() {
                createWebView();
                if (!TextUtils.isEmpty(url)) {
                    LCH5Log.log("ratio = " + mRatio);
                    setPageRatio(mRatio);

                    // For "page.html" the result is "page.html?cw_platform=android&..."; for
                    // "page.html?a=1" it is "page.html?a=1&cw_platform=android&...".
                    if (url.contains("?")) {
                        mCurrrentUrl = url + "&" + mUrlParameters;
                    } else {
                        mCurrrentUrl = url + "?" + mUrlParameters;
                    }

                    mCurrentMode = 1;
                    loadUrl_(mCurrentMode, mCurrrentUrl, false);
                }
                isOpen = true;
            }
        });
    }

    /**
     * Reloads in the current mode without changing the URL; does nothing until loadUrl has created
     * the WebView.
     */
    public void reLoad() {
        post(new Runnable() {
            @Override
            public void run() {
                loadUrl_(mCurrentMode, null, true);
            }
        });
    }

    /**
     * 加载H5页面的核心方法: <p/>
     */
    private void loadUrl_(int mode, String url, boolean reload) {
        if (null == webView) {
            return;
        }
        isLoadComplete = false;
        // 恢复白屏
        webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        if (!reload) {
            // Detaching here keeps the page invisible until showWebview re-adds it once loading
            // completes.
            if (webView.getParent() != null) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
        }
        // 展示加载页面
        if (showLoad) {
            // Mirrors showWebview and closeH5Page: without a level the layout's own loading view
            // is used, otherwise LiveLoadingManager shows an overlay in mView.
            if (level == null) {
                loadingView.setVisibility(View.VISIBLE);
            } else {
                LiveLoadingManager.newInstance().showLoading((Activity) mContext, NewCommonH5Pager.class, new LiveLoadingEntity(level,  (ViewGroup) mView));
            }

        }
        // loadUrl (离线模式，则重定向本地资源)
        cacheManager.loadUrl(mode);
        if (reload) {
            // A user refresh drops cached resources and uses the normal cache strategy so the page
            // is fetched again.
            webView.setCacheStrategy(WebViewCache.CacheStrategy.NORMAL);
            webView.clearCache();
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            // webview有url, 那么调用reload接口; 不然就调用loadUrl接口
            if (!TextUtils.isEmpty(webView.getUrl()) && !"about:blank".equals(webView.getUrl())) {
                /**
                 * Stop the current load and reloads the current URL.
                 */
                webView.reload();
                LCH5Log.log("webview reload url: " + webView.getUrl() + ", mode=" + mode);
            } else {
                webView.loadUrl(mCurrrentUrl);
                LCH5Log.log("webview load url: " + url + ", mode=" + mode);
            }

        } else {
            webView.loadUrl(url);
            LCH5Log.log("webview load url: " + url + ", mode=" + mode);
        }
        // Records loadStartTime, from which loadCompleteLog and loadFailLog compute the load
        // duration.
        beginLoadLog(reload);

        // Removing first keeps at most one pending timer; with the default 10000 ms the fallback
        // runs 10 s later unless showWebview cancels it.
        if (mCurrentMode == 1) {
            removeCallbacks(loadingTimeout);
            postDelayed(loadingTimeout, h5TimeoutMS);
        }
    }

    /**
     * Built only once per pager; release sets the field back to null. The two JS entry points,
     * "xesApp" and "WXJsBridge", both deliver into postMessageRunnable. baseSubBll gets its hooks
     * only if it was set before this runs, so setBaseSubBll must precede loadUrl.
     */
    private void createWebView() {
        if (null == webView) {
            webView = new CacheWebView(mContext);
            // 背景设为透明
            webView.setBackgroundColor(0);
            // Together with the zero background colour, this lets the live video or mView's
            // background show through transparent page areas.
            webView.getBackground().setAlpha(0);

            // WebViewClient是帮助WebView处理各种通知事件
            MyWebViewClient webViewClient = new MyWebViewClient();
            webView.setWebViewClient(webViewClient);

            MyWebChromeClient webChromeClient = new MyWebChromeClient();
            webView.setWebChromeClient(webChromeClient);

            jsProvider = new LiveCommonH5JsProvider(webView, new LiveCommonH5MessageImpl());
            webView.addJavascriptInterface(jsProvider, "xesApp");

            jsBridgeApi = new NewCommonH5JsBridgeApi((Activity) mContext, webView, new LiveCommonH5NewMessageImpl());
            TalJsBridge bridge = TalJsBridge.createHolder(webView);
            bridge.inject(jsBridgeApi, "WXJsBridge");

            if (AppConfig.DEBUG) {
                LCH5Log.log("webview open debug");
                CacheWebView.setWebContentsDebuggingEnabled(true);
            }

            if (baseSubBll != null) {
                baseSubBll.onWebViewCreate(webView, jsProvider);
                baseSubBll.setJsBridgeApi(jsBridgeApi);
            }
        }
    }

    /**
     * No-op if the WebView is missing or already attached; index 0 puts it below the container's
     * other children.
     */
    private void addWebView() {
        if (webView != null && webView.getParent() == null) {
            webviewContainer.addView(webView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Tracks whether the current page hit an error; the flag is reset on each page start and only
     * appears in logs here.
     */
    private class MyWebViewClient extends ErrorWebViewClient {
        private boolean isError = false;

        public MyWebViewClient() {
            super(NewCommonH5Pager.this.TAG);
        }

        public boolean isError() {
            return isError;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            isError = false;
            logger.d("onPageStarted: url = " + url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (!hasLoadComplete) {
                showWebview();
                isLoadComplete = true;
            }
            logger.d("onPageFinished: isError = " + isError + ", url = " + url);
        }

        /**
         * 先从缓存管理器取资源, 取不到再交给父类处理
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();
            WebResourceResponse resourceResponse = cacheManager.shouldInterceptRequest(view, url);
            if (null != resourceResponse) {
                return resourceResponse;
            }
            return super.shouldInterceptRequest(view, request);
        }

        /**
         * Errors are logged with their description but do not close the pager or retry; in local
         * mode the pending timeout still decides what happens next.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            isError = true;
            loadFailLog(description);
        }


        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            isError = true;
            if (error != null) {
                try {
                    if (error.getDescription() != null) {
                        loadFailLog(error.getDescription().toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * The outcome is left to the superclass; this override marks the error and logs it.
         */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
            isError = true;

            loadFailLog("onReceivedSslError");
        }

        /**
         * Logs the loss of the render process, then returns whatever the superclass decides.
         */
        @Override
        public boolean onRenderProcessGone(WebView view, WebViewClient.RenderProcessGoneDetail detail) {

            loadFailLog("onRenderProcessGone");
            return super.onRenderProcessGone(view, detail);

        }
    }

    /**
     * If timeoutReload is false the pager closes. Otherwise it retries only when the cache manager
     * preloaded and the page has not reported completion: it switches to mode 0 and loads the same
     * URL as a fresh load. Mode 0 arms no new timer, so there is one fallback at most. If there
     * was no preload, nothing happens and loading stays visible.
     */
    private Runnable loadingTimeout = new Runnable() {
        @Override
        public void run() {
            if (!timeoutReload) {
                NewCommonH5Pager.this.onDestroy();
                return;
            }
            if (webView != null && cacheManager != null) {
                if (cacheManager.isPreload() && !isLoadComplete) {
                    LCH5Log.log("load timeout: 转线上");
                    mCurrentMode = 0;
                    loadUrl_(mCurrentMode, mCurrrentUrl, false);
                }
            }
        }
    };

    /**
     * Closes the page unless the config set modeChangeClose to false.
     */
    public void modeChange() {
        if (modeChangeClose) {
            closeH5Page();
        }
    }

    /**
     * Cancels the timeout, attaches the WebView, hides whichever loading indicator loadUrl_
     * showed, and logs the load duration.
     */
    private void showWebview() {
        removeCallbacks(loadingTimeout);
        addWebView();

        if (level == null) {
            loadingView.setVisibility(View.GONE);
        } else {
            LiveLoadingManager.newInstance().hideLoading(NewCommonH5Pager.class);
        }
        loadCompleteLog();
    }

    private class MyWebChromeClient extends XesWebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        /**
         * Returning true tells the WebView the app will answer the callback. The chooser opens
         * only when mContext is an Activity; otherwise the callback stays pending until the next
         * request replaces it.
         */
        @Override
        public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> uploadMsg,
                                         FileChooserParams fileChooserParams) {

            try {
                if (null != mUploadMessageAboveL) {
                    // A previous request that never got a result is completed with null before
                    // being replaced, so the page is not left waiting on it.
                    mUploadMessageAboveL.onReceiveValue(null);
                }
                mUploadMessageAboveL = uploadMsg;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");
                if (mContext instanceof Activity) {
                    ((Activity) mContext).startActivityForResult(Intent.createChooser(intent, "File Chooser"), FILECHOOSER_REQUESTCODE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return true;
        }
    }

    /**
     * Clears history, detaches and destroys the WebView, then nulls the field so a later
     * createWebView would build a new one; any exception is only logged.
     */
    private void release() {
        try {
            if (null != webView) {
                webView.clearHistory();
                if (webView != null && webView.getParent() != null) {
                    ((ViewGroup) webView.getParent()).removeView(webView);
                }
                webView.destroy();
            }
            webView = null;
            LCH5Log.log("webview destroy");
        } catch (Exception e) {
            e.printStackTrace();
            LCH5Log.loge("webview destroy error", e);
        }
    }

    /**
     * Ignored when no WebView exists or the JSON is null. "forceClose" defaults to true, which
     * closes the pager. With forceClose false, the sub-business is told first. A loaded page then
     * gets a "forceResult" message through both bridges, and an unloaded page is closed outright.
     */
    public void handlePubFalse(final JSONObject string) {
        post(new Runnable() {
            @Override
            public void run() {
                if (webView == null) {
                    return;
                }
                if (string != null) {
                    boolean isForceClose = string.optBoolean("forceClose", true);
                    if (isForceClose) {
                        onDestroy();
                        return;
                    }

                    if (null != baseSubBll) {
                        baseSubBll.onForceResult();
                    }
                    if (isLoadComplete) {
                        JSONObject message = new JSONObject();
                        try {
                            message.put("type", "forceResult");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // 通知H5收题
                        sendToH5(message, "*");
                        LCH5Log.log("通知H5收题：" + message);
                    } else {
                        closeH5Page();
                        LCH5Log.log("直接收题(未加载完成)");
                    }
                }
            }
        });
    }

    /**
     * Runs on the UI thread. It re-enables scaling, cancels the timeout, unregisters, destroys the
     * WebView and removes the view. It then hides the overlay, destroys the sub-business and marks
     * the pager closed, and finally notifies onPagerClose, callBack and EventBus subscribers. It
     * can run more than once (onDestroy also calls it), and the null checks guard the repeated
     * steps.
     */
    public void closeH5Page() {
        post(new Runnable() {
            public void run() {
                BusinessUtil.setScaleEnable(mContext, true);
                removeCallbacks(loadingTimeout);
                if (EventBus.getDefault().isRegistered(NewCommonH5Pager.this)) {
                    EventBus.getDefault().unregister(NewCommonH5Pager.this);
                }

                release();
                if (liveViewAction != null && mView != null && mView.getParent() != null) {
                    liveViewAction.removeView(mView);
                }

                if (level != null) {
                    LiveLoadingManager.newInstance().hideLoading(NewCommonH5Pager.class);
                }

                if (baseSubBll != null) {
                    baseSubBll.onDestory();
                    baseSubBll = null;
                }
                isOpen = false;

                if (onPagerClose != null) {
                    onPagerClose.onClose(NewCommonH5Pager.this);
                }
                if (callBack != null) {
                    callBack.callBackClose(mH5Url);
                }

                sendCommonH5CloseEvent();
            }
        });
    }

    /**
     * Always starts with "cw_platform=android"; each other parameter is appended only when its
     * name appears nowhere in the URL, checked as a plain substring. E.g. "page.html?stuId=5" gets
     * no stuId, but still gets every other id.
     */
    private String getUrlBaseSufix(String url) {
        String suffix = "cw_platform=android";
        suffix += (!url.contains("currentVersion") ? ("&currentVersion=" + appVersion) : "");
        suffix += (!url.contains("stuId") ? ("&stuId=" + stuId) : "");
        suffix += (!url.contains("courseId") ? ("&courseId=" + courseId) : "");
        suffix += (!url.contains("classId") ? ("&classId=" + classId) : "");
        suffix += (!url.contains("isPlayback") ? ("&isPlayback=" + (isPlayBack ? "1" : "0")) : "");
        suffix += (!url.contains("coachId") ? ("&coachId=" + coachId) : "");
        suffix += (!url.contains("stuCouId") ? ("&stuCouId=" + stuCouId) : "");
        suffix += (!url.contains("bizId") ? ("&bizId=" + bizId) : "");
        suffix += (!url.contains("interactionId") ? ("&interactionId=" + mInteractionId) : "");
        suffix += (!url.contains("planId") ? ("&planId=" + planId) : "");

        suffix += (!url.contains("switchGrade") ? ("&switchGrade=" + grade) : "");
        suffix += (!url.contains("switchSubject") ? ("&switchSubject=" + subject) : "");
        if (urlparmas != null) {
            Iterator<String> keys = urlparmas.keys();
            while(keys.hasNext()) {
                String key = keys.next();
                // urlparmas keys follow the same substring rule as the fixed parameters above.
                if (!url.contains(key)) {
                    try {
                        suffix += ("&" + key + "=" + urlparmas.get(key));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return suffix;
    }

    public boolean getIsPlayBack() {
        return isPlayBack;
    }

    public String getInteractionId() {
        return mInteractionId;
    }



    /**
     * Adapter for the "xesApp" interface; forwards to the same handler as the bridge adapter.
     */
    private class LiveCommonH5MessageImpl implements LiveCommonH5JsProvider.OnMessage {

        @Override
        public void postMessage(final String where, final JSONObject message, final String origin) {

            postMessageRunnable(where, message, origin);
        }
    }

    /**
     * Adapter for the "WXJsBridge" bridge; shares postMessageRunnable with the other entry point.
     */
    private class LiveCommonH5NewMessageImpl implements NewCommonH5JsBridgeApi.OnMessage {

        @Override
        public void postMessage(final String where, final JSONObject message, final String origin) {

            postMessageRunnable(where, message, origin);

        }
    }

    /**
     * Dispatches on the message "type" on the UI thread, then forwards every message, handled or
     * not, to baseSubBll. After "closeWebview" the forward still happens, because closeH5Page only
     * nulls baseSubBll in a later posted runnable. Exceptions are reported to the crash reporter,
     * not rethrown.
     */
    private void postMessageRunnable(final String where, final JSONObject message, final String origin) {

        LCH5Log.log("postMessage(h5----->android): " + message);
        post(new Runnable() {
            @Override
            public void run() {
                try {
                    String type = message.optString("type");
                    // Completion is recorded in every case; the WebView is shown here only when
                    // the native finish signal is not the one in use.
                    if ("loadComplete".equals(type)) {
                        isLoadComplete = true;
                        if (hasLoadComplete) {
                            showWebview();
                        }
                    } else if ("closeWebview".equals(type)) {
                        NewCommonH5Pager.this.onDestroy();
                    } else if ("ratio".equals(type)) {
                        // Only the strings "1" and "2" change the layout, e.g.
                        // {"data":{"ratio":"1"}} switches to the narrow inset; optString also
                        // turns a numeric 1 into "1".
                        if (message.has("data") && message.optJSONObject("data") != null) {
                            String ratio = message.optJSONObject("data").optString("ratio");
                            if ("1".equals(ratio)) {
                                mRatio = 1;
                                setPageRatio(mRatio);
                            } else if ("2".equals(ratio)) {
                                mRatio = 2;
                                setPageRatio(mRatio);
                            }
                        }
                    } else if ("hideRefresh".equals(type)) {
                        JSONObject data = message.optJSONObject("data");
                        if (data != null) {
                            boolean hidden = data.optBoolean("hidden", false);
                            // The page can override the hideRefresh value from the config at any
                            // time; "hidden" defaults to false, which shows the button.
                            refreshView.setVisibility(hidden ? View.GONE : View.VISIBLE);
                        }
                    } else if ("hideBack".equals(type)) {
                        JSONObject data = message.optJSONObject("data");
                        if (data != null) {
                            boolean hidden = data.optBoolean("hidden", false);
                            colseView.setVisibility(hidden ? View.GONE : View.VISIBLE);
                        }

                    } else if ("gold".equals(type)) {

                        //领取通用金币
                        JSONObject data = message.optJSONObject("data");
                        if (data != null) {
                            // Only a positive "num" starts the gold fly animation; the
                            // AnimationBusiness is created lazily and reused.
                            int gold = data.optInt("num", 0);
                            if (gold > 0) {
                                if (animationBusiness == null) {
                                    animationBusiness = new AnimationBusiness(mContext);
                                }
                                AchievementEntity entity = new AchievementEntity();
                                entity.setGold(gold);
                                animationBusiness.goldFlyAndUpdate(mContext, entity, liveViewAction, null);
                            }
                        }
                    } else if ("clickBackHome".equals(type)) {
                        // Finishes the hosting Activity, not just this pager.
                        if (mContext != null) {
                            ((Activity) mContext).finish();
                        }
                    } else if ("pushSnoLog".equals(type)) {
                        pushSnoLog(message);
                    } else if ("getConfigData".equals(type)) {
                        getConfigData();
                    } else if ("commonAction".equals(type)) {
                        sendCommonH5ActionEvent(message);
                    }

                    // 透传原生支持的消息
                    if (baseSubBll != null) {
                        baseSubBll.onMessageFromH5(where, message, origin);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LiveCrashReport.postCatchedException(TAG, e);
                }
            }
        });
    }

    /**
     * Needs a "data" object; otherwise nothing is posted. Subscribers receive the action name, the
     * whole data as a string, the raw URL and the interaction id.
     */
    private void sendCommonH5ActionEvent(JSONObject message) {
        if (message == null) {
            return;
        }
        JSONObject data = message.optJSONObject("data");
        if (data == null) {
            return;
        }
        CommonH5ActionEvent h5ActionEvent = new CommonH5ActionEvent();
        h5ActionEvent.setAction(data.optString("action"));
        h5ActionEvent.setData(data.toString());
        h5ActionEvent.setH5Url(mH5Url);
        h5ActionEvent.setInteractId(mInteractionId);
        EventBus.getDefault().post(h5ActionEvent);
    }

    /**
     * Builds {"data":{"action":"closeWebview","isClick":...}} so close notifications reach
     * subscribers through the same action event as page-initiated actions.
     */
    private void sendCommonH5CloseEvent() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("action", "closeWebview");
            jsonObject.put("isClick", isClick);

            JSONObject message = new JSONObject();
            message.put("data", jsonObject);
            sendCommonH5ActionEvent(message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private AnimationBusiness animationBusiness;

    /**
     * Lets the sub-business react first, then returns the default back handling.
     */
    @Override
    public boolean onUserBackPressed() {
        if (baseSubBll != null) {
            baseSubBll.onUserBackPressed();
        }
        return super.onUserBackPressed();
    }

    /**
     * Answers the page's "getConfigData" request. It starts from the module 523 plugin properties
     * converted via GSON and adds extraUrlArgs if present. It then adds the same ids as the URL
     * suffix plus outline, originPlanId and skinType, and sends all of it as "onRecdConfigData".
     */
    private void getConfigData() {
        try {
            JSONObject message = new JSONObject();
            LivePlugin livePlugin = liveGetInfo.getLivePluginByModuleId(523);
            JSONObject pluginProperties = new JSONObject(GSONUtil.toJson(livePlugin.properties));//拿到后台支持配置的
            if (extraUrlArgs != null) {
                pluginProperties.put("extraUrlArgs", extraUrlArgs);
            }
            JSONObject data = pluginProperties;
            data.put("currentVersion", appVersion);
            data.put("stuId", stuId);
            data.put("courseId", courseId);
            data.put("classId", classId);
            data.put("isPlayback", isPlayBack ? "1" : "0");
            data.put("coachId", coachId);
            data.put("stuCouId", stuCouId);
            data.put("bizId", bizId);
            data.put("interactionId", mInteractionId);
            data.put("planId", planId);

            data.put("switchGrade", grade);
            data.put("switchSubject", subject);

            data.put("outline", liveGetInfo.getOutlineId());
            data.put("originPlanId", liveGetInfo.getStudentLiveInfo().getOriPlanId());
            data.put("skinType", liveGetInfo.getSkinType());

            message.put("type", "onRecdConfigData");
            message.put("data", data);

            sendToH5(message, "*");
        } catch (JSONException e) {
            e.printStackTrace();
            logger.d("Exception in postConfigData : " + e.getMessage());
        }
    }

    /**
     * Pushes only extraUrlArgs to the page as "onRecdConfigData" and stores them, so a later
     * getConfigData includes them too; a null argument sends an empty data object and keeps the
     * previous value.
     */
    public void postConfigData(JSONObject data) {
        try {
            JSONObject message = new JSONObject();
            JSONObject datas = new JSONObject();
            if (data != null) {
                datas.put("extraUrlArgs", data);
                extraUrlArgs = data;
            }

            message.put("type", "onRecdConfigData");
            message.put("data", datas);

            sendToH5(message, "*");
        } catch (JSONException e) {
            e.printStackTrace();
            logger.d("Exception in postConfigData : " + e.getMessage());
        }
    }

    /**
     * The first argument carries the JSON message and the second a string that every caller here
     * passes as "*"; the message goes through each channel that exists, so a page may receive it
     * twice if it listens on both.
     */
    public void sendToH5(JSONObject type, String data) {
        if (jsBridgeApi != null) {
            jsBridgeApi.transmitToCourseware(type, data);
        }
        if (jsProvider != null) {
            jsProvider.transmitToCourseware(type, data);
        }
    }

    /**
     * super.onDestroy runs before the close so base cleanup happens first; closeH5Page is posted
     * and finishes afterwards.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        closeH5Page();
    }

    /**
     * Delivered on the main thread; only results for the file chooser request code are used.
     * parseResult turns the result code and intent into the Uri array the page expects, and the
     * callback is then cleared so it is answered once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onActivityResultEvent(ActivityResultEvent resultEvent) {
        logger.d(String.format("onActivityResult: requestCode=%d, resultCode=%d, data=%s",
                resultEvent.getRequestCode(), resultEvent.getResultCode(), resultEvent.getData()));

        if (resultEvent.getRequestCode() == NewCommonH5Pager.FILECHOOSER_REQUESTCODE) {
            if (null != mUploadMessageAboveL) {
                mUploadMessageAboveL.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultEvent.getResultCode(), resultEvent.getData()));
                mUploadMessageAboveL = null;
            }
        }
    }

    /**
     * "urlType" picks the log channel (1 PV, 2 INTER, 3 SYS); other values are ignored.
     * "logParams" becomes a string map whose "eventtype" entry is the event type. A missing "data"
     * or "logParams" throws, and the catch reports it.
     */
    private void pushSnoLog(JSONObject message) {
        try {
            JSONObject data = message.optJSONObject("data");

            int urlType = data.optInt("urlType");
            String logParams = data.optJSONObject("logParams").toString();
            HashMap<String, String> sloLog = GSONUtil.fromJson(logParams, HashMap.class);
            String eventType = sloLog.get("eventtype");
            switch (urlType) {
                case 1:// PV
                    getLiveAndBackDebug().umsAgentDebugPv(eventType, sloLog);
                    break;
                case 2:// INTER
                    getLiveAndBackDebug().umsAgentDebugInter(eventType, sloLog);
                    break;
                case 3:// SYS
                    getLiveAndBackDebug().umsAgentDebugSys(eventType, sloLog);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            LiveCrashReport.postCatchedException(Group3v3GameConfig.TAG, e);
        }
    }

    /**
     * Called by loadUrl_ for every load or reload, so durations are always measured from the most
     * recent attempt.
     */
    public void beginLoadLog(boolean isReload) {
        loadStartTime = System.currentTimeMillis();
        NewSnoLog.sno101(getLiveAndBackDebug(), mInteractionId, mH5type, mH5Url, mCurrrentUrl, isReload);
    }

    /**
     * Duration is success minus start time, e.g. a start at 1000 and success at 3500 logs 2500 ms,
     * together with the cache manager's load and preload counts.
     */
    public void loadCompleteLog() {
        loadSuccessTime = System.currentTimeMillis();
        NewSnoLog.sno102(getLiveAndBackDebug(), mInteractionId, mH5type, mH5Url, mCurrrentUrl, true, cacheManager.isPreload(), loadSuccessTime - loadStartTime, "", cacheManager.getLoadTimes(), cacheManager.getPreloadTimes());
    }

    /**
     * Writes the same record as loadCompleteLog with success false and the error description; it
     * also overwrites loadSuccessTime.
     */
    public void loadFailLog(String description) {
        loadSuccessTime = System.currentTimeMillis();
        NewSnoLog.sno102(getLiveAndBackDebug(), mInteractionId, mH5type, mH5Url, mCurrrentUrl, false, cacheManager.isPreload(), loadSuccessTime - loadStartTime, description, cacheManager.getLoadTimes(), cacheManager.getPreloadTimes());
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Receives the raw, unsuffixed URL when closeH5Page runs.
     */
    public interface CallBack {
        void callBackClose(String mH5Url);
    }
}
