/*
 * Shows an exam H5 page in a cached web view inside a full-screen vertical activity and reports
 * its outcome over EventBus. onCreate reads the intent, sets cookies and a cache manager, builds
 * the page URL with a query suffix, and loads it in preload mode. A timer falls back to online
 * mode if the page has not loaded in time. The page talks back through a JavaScript interface
 * whose messages run on the main handler. They can reveal the page, close it, toggle its buttons
 * or report gold. The loader, the timer and the message handler share mCurrentMode, mCurrrentUrl
 * and isLoadComplete.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5;

import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.ExamH5Event;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.ExamH5GoldUpdateEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.ExamH5LogEvent;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.evrirex.common.base.XesActivity;
import com.evrirex.common.config.AppConfig;
import com.evrirex.lib.corebrowser.view.XesWebChromeClient;
import com.evrirex.lib.frameutils.os.AppUtils;
import com.evrirex.lib.frameutils.screen.XesBarUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.lib.xesmonitor.XesMonitor;
import com.evrirex.lib.xesmonitor.XesMonitorConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.log.LCH5Log;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livebusiness.cachewebviewlib.ErrorWebViewClient;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveLoggerFactory;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import ren.yale.android.cachewebviewlib.CacheWebView;
import ren.yale.android.cachewebviewlib.WebViewCache;

public class ExamVerticalActivity extends XesActivity implements View.OnClickListener {

    /**
     * Debug logger for page start, finish and load events; TAG below names the error client and
     * crash reports.
     */
    private Logger logger = LiveLoggerFactory.getLogger(getClass().getSimpleName());
    protected String TAG = getClass().getSimpleName();
    private CacheWebView webView;
    private LiveCommonH5JsProvider jsProvider;
    /**
     * Pending file-chooser callback from the page. At most one is held, and onActivityResult
     * answers and clears it.
     */
    private ValueCallback<Uri[]> mUploadMessageAboveL;
    private MyWebViewClient myWebViewClient;
    /**
     * Request code that lets onActivityResult tell file-chooser results apart from others.
     */
    public static final int FILECHOOSER_REQUESTCODE = 8083;
    /**
     * Shared main-thread handler; both the load timeout and the page's messages run on it, so they
     * never race each other.
     */
    private Handler mHandler = LiveMainHandler.getMainHandler();
    private View loadingView;
    private View backView;
    private View refreshView;
    /**
     * Set true by loadUrl() and false by closeH5Page; while true, back presses open the exit
     * dialog instead of leaving.
     */
    private boolean isOpen;
    private LCH5CacheManager cacheManager;
    /**
     * 1-预加载，0-转线上
     */
    private int mCurrentMode = 1;
    /**
     * h5加载超时时间
     */
    private int h5TimeoutMS;
    private String mexamId;
    private String mCurrrentUrl;
    /**
     * Flag of the most recent load; onPageFinished reads it to reveal the page after a user
     * refresh.
     */
    private boolean reload;
    private ConfirmAlertDialog timeoutDialog;
    private ConfirmAlertDialog backAlertDialog;
    /**
     * Reset at the start of every load and set by the page's loadComplete message; the timeout
     * does nothing once it is set.
     */
    private boolean isLoadComplete;

    /**
     * Fires h5TimeoutMS after a preload-mode load, by default 10000 ms. If the page still has not
     * sent loadComplete, it switches to mode 0 and loads the same URL again. Because loadUrl arms
     * the timer only while mCurrentMode is 1, this fallback happens once per load sequence.
     */
    private Runnable loadingTimeout = new Runnable() {
        @Override
        public void run() {
            if (webView == null || cacheManager == null || !cacheManager.isPreload() || isLoadComplete) {
                return;
            }
            LCH5Log.log("load timeout: 转线上");
            mCurrentMode = 0;
            loadUrl(mCurrentMode, mCurrrentUrl, false);
        }
    };

    private String coachId;
    private String h5Url;
    private String courseId;
    private String classId;
    private String stuCouId;
    private String stuId;
    private boolean isPlayBack;
    private String interactId;
    private String appVersion;
    private String planId;
    private String mainTeacherId;
    private String operationId;
    /**
     * Query suffix computed once from the raw h5Url in initData and appended by loadUrl().
     */
    private String mUrlParameters;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initData must run before initCacheInfo and loadUrl, which use the ids, mexamId and
        // mUrlParameters it fills. Its finish() does not stop onCreate, and loadUrl() skips
        // loading when h5Url is empty.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_business_activity_exam_vertical);
        EventBus.getDefault().register(this);
        // 初始化View
        initView();

        // 初始化数据
        initData();
        initCacheInfo();
        loadUrl();
    }

    private void initView() {
        webView = (CacheWebView) findViewById(R.id.live_business_live_commonh5_webview);
        loadingView = findViewById(R.id.live_business_rl_webView_loading_container);
        backView = findViewById(R.id.live_business_live_commonh5_back);
        refreshView = findViewById(R.id.live_business_live_commonh5_refresh);
        // Pads the root by the status bar height so the content starts below a light status bar.
        if (XesBarUtils.supportStatusBar()) {
            XesBarUtils.setLightStatusBar(this, true);
            View rootView = findViewById(R.id.rl_exam_vertical_root);
            int offset = XesBarUtils.getStatusBarHeight(this);
            ViewGroup.LayoutParams params = rootView.getLayoutParams();
            rootView.setPadding(0, offset, 0, 0);
            rootView.setLayoutParams(params);
        }
        backView.setOnClickListener(this);
        refreshView.setOnClickListener(this);
        LCH5Log.log("ExamVerticalActivity/initView");
    }

    /**
     * 初始化数据
     */
    private void initData() {
        Intent intent = getIntent();
        if (intent == null) {
            LCH5Log.log("试卷地址错误/intent==null");
            XesToastUtils.showToast("试卷地址错误");
            sendEventBus(-1, true);
            finish();
            return;
        }
        isPlayBack = intent.getBooleanExtra("isPlayBack", false);
        interactId = intent.getStringExtra("interactId");
        h5Url = intent.getStringExtra("h5Url");
        operationId = intent.getStringExtra("operationId");
        // A missing extra leaves the timeout at 10000 ms.
        h5TimeoutMS = intent.getIntExtra("h5TimeoutMS", 10000);
        if (TextUtils.isEmpty(h5Url)) {
            LCH5Log.log("试卷地址错误/h5Url为空");
            XesToastUtils.showToast("试卷地址错误");
            sendEventBus(-1, true);
            finish();
            return;
        }
        stuId = intent.getStringExtra("stuId");
        stuCouId = intent.getStringExtra("stuCouId");
        classId = intent.getStringExtra("classId");
        courseId = intent.getStringExtra("courseId");
        coachId = intent.getStringExtra("coachId");
        planId = intent.getStringExtra("planId");
        mainTeacherId = intent.getStringExtra("mainTeacherId");
        appVersion = AppUtils.getAppVersionName(mContext);

        // The suffix checks the raw URL, so parameters the caller already put in h5Url are not
        // added twice. examId comes from the regex parser, not from Uri.
        mUrlParameters = getUrlBaseSufix(h5Url);
        mexamId = getParamByUrl(h5Url, "examId");
        LCH5Log.log("ExamVerticalActivity/initData");
    }

    /**
     * 初始化cookie
     */
    private void initCacheInfo() {
        // Each setCookie call stores one name=value pair on the same domain; a null id is stored
        // as the text null.
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(".learning-portal.example", "stuCouId=" + stuCouId);
        cookieManager.setCookie(".learning-portal.example", "classId=" + classId);
        cookieManager.setCookie(".learning-portal.example", "courseId=" + courseId);
        cookieManager.setCookie(".learning-portal.example", "planId=" + planId);
        cookieManager.setCookie(".learning-portal.example", "stuId=" + stuId);
        cookieManager.setCookie(".learning-portal.example", "currentVersion=" + appVersion);
        cookieManager.setCookie(".learning-portal.example", "isPlayBack=" + (isPlayBack ? 1 : 0));
        cookieManager.setCookie(".learning-portal.example", "coachId=" + coachId);
        cookieManager.setCookie(".learning-portal.example", "mainTeacherId=" + mainTeacherId);
        // The cache manager must exist before loadUrl, because both loadUrl and
        // shouldInterceptRequest call it without a null check.
        cacheManager = new LCH5CacheManager(mContext);
        cacheManager.setEnablePreload(true);
        cacheManager.setExamId(mexamId);
    }

    private void loadUrl() {
        cancelDialogs();
        initWebView();
        if (!TextUtils.isEmpty(h5Url)) {
            if (h5Url.contains("?")) {
                mCurrrentUrl = h5Url + "&" + mUrlParameters;
            } else {
                mCurrrentUrl = h5Url + "?" + mUrlParameters;
            }
            mCurrentMode = 1;
            loadUrl(mCurrentMode, mCurrrentUrl, false);
            LCH5Log.log("ExamVerticalActivity/loadUrl(" + mCurrrentUrl + ")");
        }
        isOpen = true;
    }

    /**
     * Each check is a plain substring test on the whole URL, so a name found anywhere, even in the
     * path, suppresses that parameter. cw_platform is always added. For example, a URL without
     * currentVersion and appVersion "9.1" starts with "cw_platform=android&currentVersion=9.1". A
     * null id is appended as the text "null".
     */
    private String getUrlBaseSufix(String url) {
        String baseSuffix = "";
        if (!url.contains("currentVersion")) {
            baseSuffix += "cw_platform=android&currentVersion=" + appVersion;
        } else {
            baseSuffix += "cw_platform=android";
        }
        if (!url.contains("stuId")) {
            baseSuffix += "&stuId=" + stuId;
        }
        if (!url.contains("courseId")) {
            baseSuffix += "&courseId=" + courseId;
        }
        if (!url.contains("classId")) {
            baseSuffix += "&classId=" + classId;
        }
        if (!url.contains("isPlayback")) {
            baseSuffix += "&isPlayback=" + (isPlayBack ? "1" : "0");
        }
        if (!url.contains("coachId")) {
            baseSuffix += "&coachId=" + coachId;
        }
        if (!url.contains("stuCouId")) {
            baseSuffix += "&stuCouId=" + stuCouId;
        }
        return baseSuffix;
    }

    /**
     * Cancels only dialogs that exist and are showing, so it can run before either dialog is
     * created.
     */
    private void cancelDialogs() {
        if (backAlertDialog != null && backAlertDialog.isDialogShow()) {
            backAlertDialog.cancelDialog();
        }
        if (timeoutDialog != null && timeoutDialog.isDialogShow()) {
            timeoutDialog.cancelDialog();
        }
    }

    /**
     * Reads examId from the query through Uri; returns null when the parameter is absent or
     * parsing throws.
     */
    private String parseExamId(String url) {
        try {
            Uri uri = Uri.parse(url);
            return uri.getQueryParameter("examId");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Regex lookup of a parameter after '?' or '&', with an optional '#' before the name. The
     * trailing '&' added first lets the last parameter match too. For "x?examId=ab12" the text
     * becomes "x?examId=ab12&", the match "?examId=ab12&" splits into "?examId" and "ab12&", and
     * "ab12" is returned. Values with characters other than letters and digits do not match, which
     * gives null.
     */
    public static String getParamByUrl(String url, String name) {
        url += "&";
        String pattern = "(\\?|&){1}#{0,1}" + name + "=[a-zA-Z0-9]*(&{1})";
        Pattern r = Pattern.compile(pattern);
        Matcher m = r.matcher(url);
        if (m.find()) {
            String str = m.group(0);
            String[] sep = str.split("=");
            return sep[1].replace("&", "");
        }
        return null;
    }

    private void initWebView() {
        // A transparent background keeps the loading view visible until the page is revealed.
        webView.setBackgroundColor(0);
        webView.getBackground().setAlpha(0);
        // New clients are created on every call, replacing any earlier ones.
        myWebViewClient = new MyWebViewClient();
        webView.setWebViewClient(myWebViewClient);
        MyWebChromeClient myWebChromeClient = new MyWebChromeClient();
        webView.setWebChromeClient(myWebChromeClient);
        jsProvider = new LiveCommonH5JsProvider(webView, new LiveCommonH5JsProvider.OnMessage() {
            @Override
            public void postMessage(String where, final JSONObject message, String origin) {
                LCH5Log.log("postMessage(h5----->android): " + message);
                // Posting to the main handler runs every message on the main looper, where the
                // view and timer changes below have to happen.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String type = message.optString("type");
                            if ("loadComplete".equals(type)) {
                                // Ends the monitor that loadUrl started, marks the load complete
                                // so the timeout becomes a no-op, and posts a success log event
                                // with load type 1.
                                XesMonitor.endMonitor("interactQueLoad",
                                        new XesMonitorConfig().addCpu().addMem().addFps(webView));
                                isLoadComplete = true;
                                sendEventBus(true,h5Url,1,mCurrrentUrl,true);
                                mHandler.removeCallbacks(loadingTimeout);
                                webView.setVisibility(View.VISIBLE);
                                loadingView.setVisibility(View.GONE);
                                LCH5Log.log("postMessage(h5----->android): " + message + "显示web隐藏loading" + System.currentTimeMillis());
                            } else if ("closeWebview".equals(type)) {
                                closeH5Page();
                                LCH5Log.log("postMessage(h5----->android): " + message + "closeH5Page");
                            } else if ("hideRefresh".equals(type)) {
                                JSONObject data = message.optJSONObject("data");
                                if (data != null) {
                                    boolean hidden = data.optBoolean("hidden", false);
                                    refreshView.setVisibility(hidden ? View.GONE : View.VISIBLE);
                                    LCH5Log.log("postMessage(h5----->android): " + message + "/hidden=" + hidden);
                                }
                            } else if ("hideBack".equals(type)) {
                                JSONObject data = message.optJSONObject("data");
                                if (data != null) {
                                    boolean hidden = data.optBoolean("hidden", false);
                                    backView.setVisibility(hidden ? View.GONE : View.VISIBLE);
                                    LCH5Log.log("postMessage(h5----->android): " + message + "//hidden=" + hidden);
                                }
                            } else if ("gold".equals(type)) {
                                JSONObject data = message.optJSONObject("data");
                                if (data != null) {
                                    int num = data.optInt("num", 0);
                                    if (num > 0) {
                                        sendEventBus(num, false);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            LiveCrashReport.postCatchedException(TAG, e);
                        }
                    }
                });
            }
        });
        // The page reaches jsProvider under the name xesApp.
        webView.addJavascriptInterface(jsProvider, "xesApp");
        // Debug builds enable remote inspection of web content.
        if (AppConfig.DEBUG) {
            LCH5Log.log("webview open debug");
            CacheWebView.setWebContentsDebuggingEnabled(true);
        }
    }

    /**
     * Posts a gold update; callers use gold -1 with isFinish true when the page closes or cannot
     * open.
     */
    private void sendEventBus(int gold, boolean isFinish) {
        ExamH5GoldUpdateEvent h5GoldUpdateEvent = new ExamH5GoldUpdateEvent();
        h5GoldUpdateEvent.setGold(gold);
        h5GoldUpdateEvent.setFinish(isFinish);
        EventBus.getDefault().post(h5GoldUpdateEvent);
    }

    /**
     * Posts a load log event; in the shown code it is sent only on loadComplete.
     */
    private void sendEventBus(boolean success,String loadUrl,int loadType,String realUrl,boolean isLocalResponse){
        ExamH5LogEvent logEvent = new ExamH5LogEvent(success,loadUrl,loadType,realUrl,isLocalResponse);
        EventBus.getDefault().post(logEvent);
    }

    /**
     * Tracks whether the current page hit any error. Each page start resets isError, and any
     * error, SSL or HTTP callback sets it. Every override calls super first, so the parent's
     * handling still runs.
     */
    private class MyWebViewClient extends ErrorWebViewClient {

        private boolean isError = false;

        public MyWebViewClient() {
            super(TAG);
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
            logger.d("onPageFinished: isError = " + isError + ", url = " + url);
            // After a user refresh, page finish alone reveals the page if loading is still
            // showing. On other loads the reveal waits for the page's loadComplete message.
            if (reload && loadingView.isShown()) {
                view.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
            }
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();
            // The cache manager gets first chance to serve each request; a null answer falls back
            // to the parent client.
            WebResourceResponse webResourceResponse = cacheManager.shouldInterceptRequest(view, url);
            if (webResourceResponse != null) {
                return webResourceResponse;
            } else {
                return super.shouldInterceptRequest(view, request);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            isError = true;
        }

        @Override
        public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
            super.onReceivedError(webView, webResourceRequest, webResourceError);
            isError = true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
            isError = true;
        }

        @Override
        public void onReceivedHttpError(WebView webView, String url, int statusCode, String description) {
            super.onReceivedHttpError(webView, url, statusCode, description);
            isError = true;
        }

        @Override
        public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
            super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
            isError = true;
        }
    }

    /**
     * Loads url in the given cache mode and arms the timeout. The order matters. A blank document
     * first clears the old page, the web view is hidden behind the loading view, and the cache
     * manager is told the mode before any request goes out. A null webView after release makes
     * this a no-op.
     */
    private void loadUrl(int mode, String url, boolean reload) {
        this.reload = reload;
        if (webView == null) {
            return;
        }
        XesMonitor.startMonitor("interactQueLoad", new XesMonitorConfig().addCpu().addMem().addFps(webView));
        isLoadComplete = false;
        webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        webView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        logger.d("url==" + url);
        cacheManager.loadUrl(mode);
        // A refresh switches to the normal cache strategy, clears the cache and blanks the view
        // again. It then reloads the current page when one is set, and otherwise loads
        // mCurrrentUrl rather than the url argument.
        if (reload) {
            webView.setCacheStrategy(WebViewCache.CacheStrategy.NORMAL);
            webView.clearCache();
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            if (!TextUtils.isEmpty(webView.getUrl()) && !"about:blank".equals(webView.getUrl())) {
                webView.reload();
                LCH5Log.log("webview reload url: " + webView.getUrl() + ",, mode=" + mode + ",time=" + System.currentTimeMillis());
            } else {
                webView.loadUrl(mCurrrentUrl);
                LCH5Log.log("webview load url: " + url + ", mode=" + mode + ",time=" + System.currentTimeMillis());
            }
        } else {
            webView.loadUrl(url);
            LCH5Log.log("webview load url: " + url + ",,, mode=" + mode + ",time=" + System.currentTimeMillis());
        }
        // Checks the field, not the mode argument. Removing first keeps at most one timeout
        // pending, so a refresh restarts the countdown instead of adding a second one.
        if (mCurrentMode == 1) {
            mHandler.removeCallbacks(loadingTimeout);
            mHandler.postDelayed(loadingTimeout, h5TimeoutMS);
        }
    }

    /**
     * Stops the timer before releasing the web view. It then marks the page closed, posts gold -1
     * with finish true, and ends the activity.
     */
    public void closeH5Page() {
        mHandler.removeCallbacks(loadingTimeout);
        release();
        cancelDialogs();
        isOpen = false;
        sendEventBus(-1, true);
        finish();
    }

    /**
     * Detaches the web view from its parent before destroying it, then nulls the field, so later
     * calls here and in loadUrl or the timeout do nothing. Exceptions are logged, not rethrown.
     */
    private void release() {
        try {
            if (webView != null) {
                webView.clearHistory();
                if (webView.getParent() != null) {
                    ((ViewGroup) webView.getParent()).removeView(webView);
                }
                webView.destroy();
                webView = null;
                LCH5Log.log("webview destroy");
            }
        } catch (Exception e) {
            e.printStackTrace();
            LCH5Log.loge("webview destroy error", e);
        }
    }

    /**
     * Returns true to consume the back action while the page is open, after showing the exit
     * dialog.
     */
    public boolean onUserBackPressed() {
        if (isOpen) {
            showBackDialog();
            return true;
        } else {
            return false;
        }
    }

    /**
     * 显示退出互动弹窗
     */
    private void showBackDialog() {
        // The dialog is created once and reused; text and listeners are set again on every show.
        if (backAlertDialog == null) {
            backAlertDialog = new ConfirmAlertDialog(mContext, (Application) mContext.getApplicationContext(), false, 1);
        }
        backAlertDialog.initInfo("确认退出互动页面？\n需要退出直播间重新进入才能继续");
        backAlertDialog.setVerifyShowText("退出");
        backAlertDialog.setCancelShowText("取消");
        backAlertDialog.showDialog();
        backAlertDialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LCH5Log.log("user close");
                closeH5Page();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        backAlertDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backAlertDialog.cancelDialog();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public boolean isPadAlwaysFullScreen() {
        return true;
    }

    /**
     * The progress override only defers to the parent. The file chooser answers any earlier
     * pending callback with null before keeping the new one, then opens the system picker. The
     * picker's result arrives in onActivityResult under FILECHOOSER_REQUESTCODE. It returns true
     * in every path.
     */
    private class MyWebChromeClient extends XesWebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            try {
                if (ExamVerticalActivity.this.mUploadMessageAboveL != null) {
                    ExamVerticalActivity.this.mUploadMessageAboveL.onReceiveValue(null);
                }
                ExamVerticalActivity.this.mUploadMessageAboveL = filePathCallback;
                // 调用系统文件选择，完成之后会调 onActivityResult
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                if (mContext instanceof Activity) {
                    ((Activity) ExamVerticalActivity.this.mContext).startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_REQUESTCODE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * Both ids are checked separately. Refresh reloads in the current mode with reload set, so
     * after a fallback to mode 0 no new timeout is armed.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.live_business_live_commonh5_back) {
            onUserBackPressed();
        }
        if (v.getId() == R.id.live_business_live_commonh5_refresh) {
            LCH5Log.log("user refresh");
            loadUrl(mCurrentMode, mCurrrentUrl, true);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Only forceResult events are acted on; they are forwarded to the page as
     * {"type":"forceResult"}.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExamH5Event(ExamH5Event examH5Event) {
        if (examH5Event == null) {
            return;
        }
        logger.d("onExamH5Event: " + examH5Event.getType());
        if (!"forceResult".equals(examH5Event.getType())) {
            return;
        }
        JSONObject event = new JSONObject();
        try {
            event.put("type", "forceResult");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Target origin "*" sends the message whatever the page's origin.
        sendToH5(event, "*");
        LCH5Log.log("通知H5收题：" + event);
    }

    /**
     * 向H5课件发送消息
     */
    public void sendToH5(final JSONObject event, final String targetOrigin) {
        if (jsProvider != null) {
            jsProvider.transmitToCourseware(event, targetOrigin);
        }
    }

    /**
     * parseResult turns the picker's result into the Uri array the callback expects. Clearing the
     * field lets the next chooser start fresh.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == FILECHOOSER_REQUESTCODE) {
            if (this.mUploadMessageAboveL != null) {
                this.mUploadMessageAboveL.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
                this.mUploadMessageAboveL = null;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The back key always goes through onUserBackPressed, whose return value replaces the default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            return onUserBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Unregistering pairs with the register call in onCreate. Removing the timer and releasing
     * here cover exits that did not go through closeH5Page; a second release after closeH5Page
     * finds webView null and skips.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        mHandler.removeCallbacks(loadingTimeout);
        release();
    }
}
