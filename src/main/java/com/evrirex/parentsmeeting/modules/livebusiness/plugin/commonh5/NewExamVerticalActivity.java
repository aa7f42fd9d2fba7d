/*
 * Hosts an H5 exam page in a web view and reports its progress to the rest of the app over
 * EventBus. onCreate reads the page address and the student fields from the launching Intent and
 * plants them as cookies and query parameters. It then loads the page in cache mode through
 * LCH5CacheManager, which may answer web requests itself. A timer posted on mHandler switches to a
 * network load if the page has not reported loadComplete in time. Messages from the page arrive
 * through the xesApp JavaScript bridge and drive the loading view, the back and refresh buttons
 * and gold updates. Closing, whether asked by the page or confirmed in the back dialog, cancels
 * the timer, destroys the web view, posts finish and close events and finishes the activity.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5;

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
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.common.base.XesActivity;
import com.evrirex.common.config.AppConfig;
import com.evrirex.lib.frameutils.os.AppUtils;
import com.evrirex.lib.frameutils.screen.XesBarUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.lib.xesmonitor.XesMonitor;
import com.evrirex.lib.xesmonitor.XesMonitorConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.ExamH5CloseEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.cachewebviewlib.CacheWebView;
import com.evrirex.parentsmeeting.modules.livebusiness.cachewebviewlib.ErrorWebViewClient;
import com.evrirex.parentsmeeting.modules.livebusiness.cachewebviewlib.WebViewCache;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.log.LCH5Log;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveLoggerFactory;
import com.evrirex.ui.dataload.XesCommonLoadingView;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered with EventBus from onCreate to onDestroy so it can receive forceResult requests, and
 * acts as the click listener for the back and refresh buttons.
 */
public class NewExamVerticalActivity extends XesActivity implements View.OnClickListener {
    public static final int FILECHOOSER_REQUESTCODE = 8083;
    private Logger logger = LiveLoggerFactory.getLogger(getClass().getSimpleName());
    protected String TAG = getClass().getSimpleName();
    private String h5Url;
    /**
     * Set true once loadUrl() has run and false on close. While it is true, the back key and the
     * back button show the confirmation dialog instead of leaving.
     */
    private boolean isOpen;
    private CacheWebView webView;
    private View loadingView;
    private View backView;
    private View refreshView;
    private XesCommonLoadingView commonLoadingView;
    private String interactId;
    private boolean isPlayBack;

    private String stuId;
    private String stuCouId;
    private String classId;
    private String courseId;
    private String coachId;
    private String planId;
    private String mainTeacherId;
    private String appVersion;

    private String operationId;
    /**
     * Delay in milliseconds before loadingTimeout fires after a cache-mode load. It is 10000 when
     * the Intent carries no value.
     */
    private int h5TimeoutMS;

    private ConfirmAlertDialog backAlertDialog;
    private ConfirmAlertDialog timeoutDialog;

    private LCH5CacheManager cacheManager;
    /**
     * Set by every loadUrl(int, String, boolean) call. onPageFinished reveals the page on its own
     * only when the last load was a refresh.
     */
    private boolean reload;
    private Handler mHandler = LiveMainHandler.createMainHandler();
    private MyWebViewClient myWebViewClient;
    private LiveCommonH5JsProvider jsProvider;
    /**
     * The page's pending file-chooser callback, held between onShowFileChooser and
     * onActivityResult. At most one is kept.
     */
    private ValueCallback<Uri[]> mUploadMessageAboveL;
    private String mExamId;
    /**
     * Query suffix built once in initData from the launch URL and appended to h5Url to form
     * mCurrrentUrl.
     */
    private String mUrlParameters;
    private String mCurrrentUrl;
    /**
     * 1：加载cache地址
     * 0：加载转线上地址
     */
    private int mCurrentMode = 1;
    /**
     * Cleared at the start of each load and set only by the page's loadComplete message.
     * loadingTimeout switches to the network only while it is false.
     */
    private boolean isLoadComplete;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_business_activity_exam_vertical_new);
        EventBus.getDefault().register(NewExamVerticalActivity.this);
        // The order matters: initData fills the fields that initCacheInfo writes into cookies and
        // the exam id the cache manager needs, and loadUrl needs both the views and the cache
        // manager. If initData rejects the Intent it calls finish(), but the later steps still
        // run, and loadUrl then skips loading because h5Url is empty.
        initView();
        initData();
        initCacheInfo();
        loadUrl();
    }

    private void initView() {
        webView = findViewById(R.id.live_business_live_commonh5_webview);
        loadingView = findViewById(R.id.live_business_rl_webView_loading_container);
        commonLoadingView = findViewById(R.id.xes_comm_load_view);
        backView = findViewById(R.id.live_business_live_commonh5_back);
        refreshView = findViewById(R.id.live_business_live_commonh5_refresh);

        // --- 沉浸式 start
        boolean supportStatusBar = XesBarUtils.supportStatusBar();
        // When the status bar can be drawn over, the root view is padded by the status bar height
        // so the content starts below it. The same layout params are set back unchanged.
        if (supportStatusBar) {
            XesBarUtils.setLightStatusBar(NewExamVerticalActivity.this, true);
            View rootView = findViewById(R.id.rl_exam_vertical_root);
            int statusbarHeight = XesBarUtils.getStatusBarHeight(NewExamVerticalActivity.this);

            ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
            rootView.setPadding(0, statusbarHeight, 0, 0);
            rootView.setLayoutParams(layoutParams);
        }
        // --- 沉浸式 end


        backView.setOnClickListener(NewExamVerticalActivity.this);
        refreshView.setOnClickListener(NewExamVerticalActivity.this);
        LCH5Log.log("ExamVerticalActivity/initView");
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent == null) {
            LCH5Log.log("试卷地址错误/intent==null");
            XesToastUtils.showToast("试卷地址错误");
            //发布关闭消息
            sendEventBus(-1, true);
            finish();
            return;
        }

        isPlayBack = intent.getBooleanExtra("isPlayBack", false);
        interactId = intent.getStringExtra("interactId");
        h5Url = intent.getStringExtra("h5Url");
        operationId = intent.getStringExtra("operationId");
        h5TimeoutMS = intent.getIntExtra("h5TimeoutMS", 10000);

        if (TextUtils.isEmpty(h5Url)) {
            LCH5Log.log("试卷地址错误/h5Url为空");
            XesToastUtils.showToast("试卷地址错误");
            //发布关闭消息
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
        // The suffix must be built after the student fields and appVersion are read, because
        // getUrlBaseSufix copies their current values into the string.
        mUrlParameters = getUrlBaseSufix(h5Url);
        // examId is read from the raw launch URL. It is null when the parameter is absent or when
        // its value holds characters other than letters and digits.
        mExamId = getParamByUrl(h5Url, "examId");
        LCH5Log.log("ExamVerticalActivity/initData");
    }

    private void initCacheInfo() {
        CookieManager cookieMgr = CookieManager.getInstance();
        cookieMgr.setAcceptCookie(true);
        // Cookies are set before the first load so the page's requests carry them. A null field is
        // stored as the text null, and isPlayBack is written as 1 or 0.
        cookieMgr.setCookie(".exam-site.example", "stuCouId=" + stuCouId);
        cookieMgr.setCookie(".exam-site.example", "classId=" + classId);
        cookieMgr.setCookie(".exam-site.example", "courseId=" + courseId);
        cookieMgr.setCookie(".exam-site.example", "planId=" + planId);
        cookieMgr.setCookie(".exam-site.example", "stuId=" + stuId);
        cookieMgr.setCookie(".exam-site.example", "currentVersion=" + appVersion);
        cookieMgr.setCookie(".exam-site.example", "isPlayBack=" + (isPlayBack ? 1 : 0));
        cookieMgr.setCookie(".exam-site.example", "coachId=" + coachId);
        cookieMgr.setCookie(".exam-site.example", "mainTeacherId=" + mainTeacherId);

        // The cache manager is given the exam id and allowed to preload. loadingTimeout's network
        // fallback applies only while isPreload() reports true.
        cacheManager = new LCH5CacheManager(mContext);
        cacheManager.setEnablePreload(true);
        cacheManager.setExamId(mExamId);
    }

    private void loadUrl() {
        // Called once, from onCreate. It joins the suffix with & when h5Url already has a query
        // and with ? otherwise; for example "p?a=1" becomes "p?a=1&cw_platform=android...". It
        // always starts in cache mode.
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
     * Builds a query string without a leading separator; the caller adds "?" or "&". Each check is
     * a plain substring test on the whole URL, so the name appearing anywhere leaves that
     * parameter out. For "h?stuId=5", the result is
     * "cw_platform=android&currentVersion=V&courseId=..&classId=..&isPlayback=0&coachId=..&stuCouId..".
     * A null field is written as the text "null".
     */
    private String getUrlBaseSufix(String url) {
        StringBuilder sufix = new StringBuilder();
        // Each later part starts with &, so the else branch writes cw_platform with no trailing
        // separator. When currentVersion is absent, the & written after cw_platform joins the two.
        if (!url.contains("currentVersion")) {
            sufix.append("cw_platform=android&");
            sufix.append("currentVersion=" + appVersion);
        } else {
            sufix.append("cw_platform=android");
        }
        if (!url.contains("stuId")) {
            sufix.append("&stuId=" + stuId);
        }
        if (!url.contains("courseId")) {
            sufix.append("&courseId=" + courseId);
        }
        if (!url.contains("classId")) {
            sufix.append("&classId=" + classId);
        }
        if (!url.contains("isPlayback")) {
            sufix.append("&isPlayback=" + (isPlayBack ? "1" : "0"));
        }
        if (!url.contains("coachId")) {
            sufix.append("&coachId=" + coachId);
        }
        if (!url.contains("stuCouId")) {
            sufix.append("&stuCouId=" + stuCouId);
        }
        return sufix.toString();
    }

    private void cancelDialogs() {
        if (backAlertDialog != null && backAlertDialog.isDialogShow()) {
            backAlertDialog.cancelDialog();
        }
        if (timeoutDialog != null && timeoutDialog.isDialogShow()) {
            timeoutDialog.cancelDialog();
        }
    }


    /**
     * Uses Uri parsing instead of the regex in getParamByUrl, so the value may hold any
     * characters. It returns null when the parameter is missing or parsing throws.
     */
    private String parseExamId(String url) {
        String examId = null;
        try {
            Uri uri = Uri.parse(url);
            examId = uri.getQueryParameter("examId");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return examId;
    }

    /**
     * @param url       页面地址
     * @param paramName 参数名，如 examId
     * @return 参数值，找不到时为 null
     */
    public static String getParamByUrl(String url, String paramName) {
        String regex;
        // A match must start at ? or &, may have one # after it, and must end at an &, so the
        // value can hold only letters and digits. For example, "x?id=1&examId=42" with paramName
        // examId matches "&examId=42&" once the trailing & is added.
        regex = "(\\?|&){1}#{0,1}" + paramName + "=[a-zA-Z0-9]*(&{1})";
        String result = null;
        url += "&";//为了适用paramName 参数在末尾的场景
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(url);
        if (m.find()) {
            // The part after the first = with & removed gives "42". An empty value such as
            // "examId=&" gives an empty string.
            result = m.group(0).split("=")[1].replace("&", "");
        }
        return result;
    }

    private void initWebView() {
        // The view is made transparent so the loading view and the layout behind it show until the
        // page is revealed.
        webView.setBackgroundColor(0); // 设置背景色
        webView.getBackground().setAlpha(0); // 设置填充透明度 范围：0-255
        myWebViewClient = new MyWebViewClient();
        webView.setWebViewClient(myWebViewClient);
        webView.setWebChromeClient(new MyWebChromeClient());

        jsProvider = new LiveCommonH5JsProvider(webView, new LiveCommonH5JsProvider.OnMessage() {
            @Override
            public void postMessage(String where, final JSONObject message, String uri) {
                LCH5Log.log("postMessage(h5----->android): " + message);
                // Messages from the page are handed to mHandler, so every view change here,
                // together with loadingTimeout, runs on that handler's thread in posting order.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String type = message.optString("type");
                            // loadComplete ends the monitor session opened in loadUrl(int, String,
                            // boolean) and posts a log event of type 1. It also cancels the
                            // pending timeout so no network fallback happens, and swaps the
                            // loading view for the page.
                            if ("loadComplete".equals(type)) {
                                XesMonitor.endMonitor("interactQueLoad", new XesMonitorConfig()
                                        .addCpu()
                                        .addMem()
                                        .addFps(webView));

                                isLoadComplete = true;
                                sendEventBus(true, h5Url, 1, mCurrrentUrl, true);
                                mHandler.removeCallbacks(loadingTimeout);
                                webView.setVisibility(View.VISIBLE);
                                loadingView.setVisibility(View.GONE);
                                commonLoadingView.stopLoadingView();
                                LCH5Log.log("postMessage(h5----->android): " + message + "显示web隐藏loading" + System.currentTimeMillis());
                            } else if ("closeWebview".equals(type)) {
                                closeH5Page();
                                LCH5Log.log("postMessage(h5----->android): " + message + "closeH5Page");
                            } else if ("hideRefresh".equals(type)) {
                                // hideRefresh and hideBack carry data.hidden. A missing data
                                // object changes nothing, and a missing hidden flag shows the
                                // button.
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
                                    // Only a positive gold count is forwarded, with finish false,
                                    // so a zero or missing num sends nothing.
                                    if (num > 0) {
                                        //更新金币加载动画
                                        sendEventBus(num, false);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Any exception while handling a message is reported and swallowed, so
                            // one bad message does not stop later ones.
                            e.printStackTrace();
                            LiveCrashReport.postCatchedException(TAG, e);
                        }

                    }
                });
            }
        });
        // The page reaches jsProvider under the name xesApp. Each initWebView call creates a new
        // provider and client.
        webView.addJavascriptInterface(jsProvider, "xesApp");
        if (AppConfig.DEBUG) {
            LCH5Log.log("webview open debug");
            CacheWebView.setWebContentsDebuggingEnabled(true);
        }
    }

    /**
     * Gold events serve two uses: a positive count updates the gold animation, and -1 with
     * isFinishAll true is sent when the page closes or cannot open.
     */
    private void sendEventBus(int gold, boolean isFinishAll) {
        ExamH5GoldUpdateEvent event = new ExamH5GoldUpdateEvent();
        event.setGold(gold);
        event.setFinish(isFinishAll);
        EventBus.getDefault().post(event);
    }

    /**
     * Log event sent when the page reports loadComplete. It carries both the launch URL and the
     * URL actually loaded.
     */
    private void sendEventBus(boolean isComplete, String h5BaseUrl, int h5Type, String h5Url, boolean isAddGold) {
        ExamH5LogEvent event = new ExamH5LogEvent(isComplete, h5BaseUrl, h5Type, h5Url, isAddGold);
        EventBus.getDefault().post(event);
    }

    /**
     * Shared by the first load, the refresh button and the network fallback. current is 1 for
     * cache mode and 0 for network, and it is passed to the cache manager before the web view
     * requests anything.
     */
    private void loadUrl(int current, String url, boolean reload) {
        // reload is stored even when the web view has already been released, so onPageFinished
        // sees the flag of the last call.
        this.reload = reload;
        if (null == webView) {
            return;
        }

        XesMonitor.startMonitor("interactQueLoad", new XesMonitorConfig()
                .addCpu()
                .addMem()
                .addFps(webView));

        isLoadComplete = false;
        // A blank document replaces the previous page, and the view stays hidden behind the
        // loading view until loadComplete reveals it, or onPageFinished does for a refresh.
        webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        webView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        commonLoadingView.startLoadingView();
        logger.d("url==" + url);

        cacheManager.loadUrl(current);
        // A refresh clears the web view's cache. When the view has no page or only about:blank it
        // loads mCurrrentUrl rather than url; otherwise it reloads the current page.
        if (reload) {
            webView.setCacheStrategy(WebViewCache.CacheStrategy.NORMAL);
            webView.clearCache();
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            if (TextUtils.isEmpty(webView.getUrl()) || "about:blank".equals(webView.getUrl())) {
                webView.loadUrl(mCurrrentUrl);
                LCH5Log.log("webview load url: " + url + ", mode=" + current + "," + "time=" + System.currentTimeMillis());
            } else {
                webView.reload();
                LCH5Log.log("webview reload url: " + webView.getUrl() + ",, mode=" + current + "," + "time=" + System.currentTimeMillis());
            }
        } else {
            webView.loadUrl(url);
            LCH5Log.log("webview load url: " + url + ",,, mode=" + current + "," + "time=" + System.currentTimeMillis());
        }
        // The timer is armed only in cache mode, with any older one removed first, so the network
        // load started by the timer arms nothing. With the default 10000 ms, a cache load that
        // gets no loadComplete switches to the network after ten seconds.
        if (mCurrentMode == 1) {
            mHandler.removeCallbacks(loadingTimeout);
            mHandler.postDelayed(loadingTimeout, h5TimeoutMS);
        }
    }

    /**
     * Adds request interception through the cache manager and records whether the current page hit
     * any error. isError is only logged and exposed through its getter.
     */
    private class MyWebViewClient extends ErrorWebViewClient {
        private boolean isError = false;

        public boolean isError() {
            return isError;
        }

        public MyWebViewClient() {
            super(TAG);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Reset at each page start so the flag describes only the page now loading.
            isError = false;
            logger.d("onPageStarted: url = " + url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            logger.d("onPageFinished: isError = " + isError + ", url = " + url);
            // Only a refresh reveals the page on onPageFinished; first loads and fallback loads
            // wait for the page's loadComplete message. The isShown check skips this work for
            // later page finishes.
            if (reload && loadingView.isShown()) {
                view.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
                commonLoadingView.stopLoadingView();
            }
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();
            // The cache manager gets the first chance at every request. A null answer lets the
            // base client handle it.
            WebResourceResponse response = cacheManager.shouldInterceptRequest(view, url);
            if (response != null) {
                return response;
            }
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // This error callback, and each one below for SSL and HTTP failures and for both
            // callback signatures, sets the same flag after the base class has handled it.
            isError = true;
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            isError = true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
            isError = true;
        }

        @Override
        public void onReceivedHttpError(WebView view, String url, int statusCode, String description) {
            super.onReceivedHttpError(view, url, statusCode, description);
            isError = true;
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            isError = true;
        }
    }

    private class MyWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int progress) {
            super.onProgressChanged(view, progress);
        }

        @Override
        public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
            try {
                // A chooser that is still pending is answered with null before the new callback is
                // kept, so the page's earlier request is not left waiting.
                if (mUploadMessageAboveL != null) {
                    mUploadMessageAboveL.onReceiveValue(null);
                }
                mUploadMessageAboveL = valueCallback;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                // The chooser starts only when mContext is an Activity, and its result returns
                // through onActivityResult with FILECHOOSER_REQUESTCODE. True is returned even
                // when starting fails, which tells the web view the request was handled.
                if (mContext instanceof Activity) {
                    ((Activity) mContext).startActivityForResult(
                            Intent.createChooser(i, "File Chooser"),
                            FILECHOOSER_REQUESTCODE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
    }

    /**
     * The timer is removed first so it cannot start a load after the web view is destroyed. The
     * finish gold event is posted before ExamH5CloseEvent, and isOpen becomes false so a later
     * back press is not consumed.
     */
    public void closeH5Page() {
        mHandler.removeCallbacks(loadingTimeout);
        release();
        cancelDialogs();
        isOpen = false;
        sendEventBus(-1, true);
        EventBus.getDefault().post(new ExamH5CloseEvent());
        finish();
    }

    /**
     * The view is detached from its parent before destroy, and the field is set to null so later
     * loadUrl and loadingTimeout calls return early. Any error is logged and swallowed.
     */
    private void release() {
        try {
            if (null != webView) {
                webView.clearHistory();
                if (null != webView.getParent()) {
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
     * Returns true to consume the back press while the page is open, showing the confirmation
     * dialog instead. It returns false once the page is closed.
     */
    public boolean onUserBackPressed() {
        if (isOpen) {
            showBackDialog();
            return true;
        }
        return false;
    }

    private void showBackDialog() {
        // The dialog is built once and reused. Its text and both listeners are set again on every
        // show.
        if (backAlertDialog == null) {
            Application application = (Application) mContext.getApplicationContext();
            backAlertDialog = new ConfirmAlertDialog(mContext, application, false, 1);
        }
        backAlertDialog.initInfo("确认退出互动页面？\n需要退出直播间重新进入才能继续");
        backAlertDialog.setVerifyShowText("退出");
        backAlertDialog.setCancelShowText("取消");
        backAlertDialog.showDialog();
        backAlertDialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LCH5Log.log("user close");
                // Confirming closes the page the same way the page's closeWebview message does.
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
    public void onClick(View v) {
        // The on-screen back button goes through the same check as the back key.
        if (v.getId() == R.id.live_business_live_commonh5_back) {
            onUserBackPressed();
        }
        if (v.getId() == R.id.live_business_live_commonh5_refresh) {
            LCH5Log.log("user refresh");
            // A refresh keeps the current mode, so after a network fallback it reloads in network
            // mode and arms no timer.
            loadUrl(mCurrentMode, mCurrrentUrl, true);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Switches to the network only if the web view still exists, preloading is on and the page has
     * not reported loadComplete. It then sets mCurrentMode to 0 for the rest of this activity and
     * loads mCurrrentUrl in network mode.
     */
    private Runnable loadingTimeout = new Runnable() {
        @Override
        public void run() {
            if (null != webView && null != cacheManager && cacheManager.isPreload() && !isLoadComplete) {
                LCH5Log.log("load timeout: 转线上");
                mCurrentMode = 0;
                loadUrl(mCurrentMode, mCurrrentUrl, false);
            }
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExamH5Event(ExamH5Event event) {
        if (event == null) {
            return;
        }
        logger.d("onExamH5Event: " + event.getType());
        // Only forceResult events are forwarded. The page receives {"type":"forceResult"} with
        // origin * through the bridge.
        if (!"forceResult".equals(event.getType())) {
            return;
        }
        JSONObject obj = new JSONObject();
        try {
            obj.put("type", "forceResult");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        sendToH5(obj, "*");
        LCH5Log.log("通知H5收题：" + obj);
    }

    public void sendToH5(JSONObject obj, String origin) {
        // Messages sent before initWebView has created jsProvider are dropped.
        if (null != jsProvider) {
            jsProvider.transmitToCourseware(obj, origin);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == FILECHOOSER_REQUESTCODE) {
            if (mUploadMessageAboveL != null) {
                // parseResult turns the chooser result into the Uri array the page expects. The
                // callback is then cleared so it is answered only once.
                mUploadMessageAboveL.onReceiveValue(
                        WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
                mUploadMessageAboveL = null;
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // For the back key the method returns onUserBackPressed's answer directly, so the base
            // handler is not called.
            return onUserBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    protected void onDestroy() {
        // Performs the same timer and web view cleanup as closeH5Page, but posts no gold or close
        // event.
        mHandler.removeCallbacks(loadingTimeout);
        release();
        super.onDestroy();
        EventBus.getDefault().unregister(NewExamVerticalActivity.this);
    }
}
