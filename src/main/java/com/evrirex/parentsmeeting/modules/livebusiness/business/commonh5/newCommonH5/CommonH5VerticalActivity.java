/*
 * Hosts a full-screen web page, built from an intent URL plus student and course parameters,
 * inside a cached WebView, and mediates between the page and the rest of the app. onCreate reads
 * the intent, sets cookies, creates the cache manager and starts the load. A timeout on mHandler
 * reloads in another cache mode if the page has not reported completion. Messages from either JS
 * bridge (xesApp or WXJsBridge) are funneled through postMessageRunnable, and replies go back
 * through sendToH5 to both bridges. Results and closing are announced to other components through
 * EventBus events.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.newCommonH5;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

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
import com.evrirex.common.base.XesActivity;
import com.evrirex.common.config.AppConfig;
import com.evrirex.lib.corebrowser.view.XesWebChromeClient;
import com.evrirex.lib.frameutils.os.AppUtils;
import com.evrirex.lib.frameutils.screen.XesBarUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.ExamH5CloseEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.ExamH5Event;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.ExamH5GoldUpdateEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.ExamH5LogEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.LCH5CacheManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.LiveCommonH5JsProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.log.LCH5Log;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livebusiness.cachewebviewlib.ErrorWebViewClient;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveLoggerFactory;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import ren.yale.android.cachewebviewlib.CacheWebView;
import ren.yale.android.cachewebviewlib.WebViewCache;

public class CommonH5VerticalActivity extends XesActivity implements View.OnClickListener {

    /**
     * Request code that ties the file-picker result in onActivityResult back to the callback saved
     * by onShowFileChooser.
     */
    public static final int FILECHOOSER_REQUESTCODE = 8083;

    private Logger logger = LiveLoggerFactory.getLogger(getClass().getSimpleName());
    protected String TAG = getClass().getSimpleName();

    private String classId;
    private String courseId;
    private String stuId;
    private String appVersion;
    private String h5Url;

    private LCH5CacheManager cacheManager;

    private String mExamId;
    private String mInteractionId;
    private String mUrlParameters;
    private String mCurrrentUrl;
    /**
     * Load mode passed to the cache manager; the first load uses 1, which arms the timeout, and
     * the timeout switches it to 0.
     */
    private int mCurrentMode = 1;
    private boolean reload;

    private CacheWebView webView;
    private View loadingView;
    private View backView;
    private View refreshView;
    /**
     * Set when the page is known to be loaded, either from the page's loadComplete message or from
     * onPageFinished when hasLoadComplete is false; loadUrl resets it to false.
     */
    private boolean isLoadComplete;
    private Handler mHandler = LiveMainHandler.getMainHandler();
    /**
     * When true, the WebView is only shown after the page posts loadComplete; when false, it is
     * shown as soon as onPageFinished fires.
     */
    private boolean hasLoadComplete = true;
    private boolean showBack = true;
    private boolean showLoad = true;
    private String interactId;
    private String operationId;
    private boolean isPlayBack;
    /**
     * Delay before loadingTimeout fires, read from the intent with a 10000 ms default.
     */
    private int h5TimeoutMS;
    private JSONObject extraUrlArgs;
    private MyWebViewClient myWebViewClient;
    private LiveCommonH5JsProvider jsProvider;
    private NewCommonH5JsBridgeApi jsBridgeApi;
    /**
     * Pending file-chooser callback from the page; at most one is kept, and it is cleared once
     * answered.
     */
    private ValueCallback<Uri[]> mUploadMessageAboveL;
    private String planId;
    private String stuCouId;
    private String coachId;
    private String mainTeacherId;
    private String webViewColor;

    /**
     * Fires h5TimeoutMS after a mode-1 load. Because it sets the mode to 0 before calling loadUrl,
     * that reload arms no further timeout, so the fallback happens at most once per mode-1 load.
     */
    private Runnable loadingTimeout = new Runnable() {
        @Override
        public void run() {
            // Does nothing if the view is already released, preload is off, or the page has
            // already reported completion.
            if (webView != null && cacheManager != null && cacheManager.isPreload() && !isLoadComplete) {
                LCH5Log.log("load timeout: " + "转线上");
                mCurrentMode = 0;
                loadUrl(mCurrentMode, mCurrrentUrl, false);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: the settings are read before initView, which uses showBack. The data
        // is read before initCacheInfo, which needs the ids and mExamId for cookies and the cache.
        // cacheManager must exist before loadUrl. If initData finishes the activity, the later
        // steps still run, but loadUrl skips loading because h5Url is empty.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_business_activity_exam_vertical);
        // Registered so onExamH5Event receives ExamH5Event; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        initSettingData();
        initView();
        initData();
        initCacheInfo();
        loadUrl();
    }

    private void initSettingData() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // All three flags default to true when the extra is absent.
        hasLoadComplete = intent.getBooleanExtra("hasLoadComplete", true);
        showBack = intent.getBooleanExtra("showBack", true);
        showLoad = intent.getBooleanExtra("showLoad", true);
    }

    private void initView() {
        webView = findViewById(R.id.live_business_live_commonh5_webview);
        loadingView = findViewById(R.id.live_business_rl_webView_loading_container);
        backView = findViewById(R.id.live_business_live_commonh5_back);
        refreshView = findViewById(R.id.live_business_live_commonh5_refresh);
        // The back button's visibility comes from the intent flag here, but a later hideBack
        // message from the page can override it.
        int showBackVisi = showBack ? View.VISIBLE : View.GONE;
        if (XesBarUtils.supportStatusBar()) {
            XesBarUtils.setLightStatusBar(this, true);
            View view = findViewById(R.id.rl_exam_vertical_root);
            // Pads the root by the status bar height so the content starts below the status bar.
            int statusBarHeight = XesBarUtils.getStatusBarHeight(this);
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            view.setPadding(0, statusBarHeight, 0, 0);
            view.setLayoutParams(layoutParams);
            String color = getIntent().getStringExtra("webViewColor");
            webViewColor = color;
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
            // the webViewColor extra must be a valid color string.
            if (view != null && !TextUtils.isEmpty(color)) {
                view.setBackgroundColor(Color.parseColor(webViewColor));
            }
        }
        backView.setVisibility(showBackVisi);
        backView.setOnClickListener(this);
        refreshView.setOnClickListener(this);
        LCH5Log.log("ExamVerticalActivity/initView");
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent == null) {
            LCH5Log.log("访问地址错误/intent==null");
            XesToastUtils.showToast("访问地址错误");
            // Gold value -1 with finish=true is the same event closeH5Page sends, so listeners see
            // a failed open as a close.
            sendEventBus(-1, true);
            finish();
            return;
        }
        isPlayBack = intent.getBooleanExtra("isPlayBack", false);
        interactId = intent.getStringExtra("interactId");
        h5Url = intent.getStringExtra("h5Url");
        operationId = intent.getStringExtra("operationId");
        // The timeout is in milliseconds; for example, with no extra it is 10 * 1000 = 10000 ms.
        h5TimeoutMS = intent.getIntExtra("h5TimeoutMS", 10 * 1000);
        if (TextUtils.isEmpty(h5Url)) {
            LCH5Log.log("访问地址错误/h5Url为空");
            XesToastUtils.showToast("访问地址错误");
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
        // appVersion must be set before getUrlBaseSufix, which appends it to the query when the
        // URL lacks currentVersion.
        appVersion = AppUtils.getAppVersionName(mContext);
        mUrlParameters = getUrlBaseSufix(h5Url);
        try {
            // mInteractionId is assigned before the parse so it survives a parse failure. If
            // extraUrlArgs is missing or not valid JSON, the exception is caught and extraUrlArgs
            // stays null, and getConfigData then sends only the fixed keys.
            mInteractionId = intent.getStringExtra("interactId");
            extraUrlArgs = new JSONObject(intent.getStringExtra("extraUrlArgs"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returns null when examId is absent or its value has characters outside letters and
        // digits.
        mExamId = getParamByUrl(h5Url, "examId");
        LCH5Log.log("ExamVerticalActivity/initData");
    }

    private void initCacheInfo() {
        CookieManager instance = CookieManager.getInstance();
        // Each identifier is set as a separate cookie on the same domain. A missing extra is
        // concatenated as the literal text "null".
        instance.setAcceptCookie(true);
        instance.setCookie(".edu-platform.example", "stuCouId=" + stuCouId);
        instance.setCookie(".edu-platform.example", "classId=" + classId);
        instance.setCookie(".edu-platform.example", "courseId=" + courseId);
        instance.setCookie(".edu-platform.example", "planId=" + planId);
        instance.setCookie(".edu-platform.example", "stuId=" + stuId);
        instance.setCookie(".edu-platform.example", "currentVersion=" + appVersion);
        instance.setCookie(".edu-platform.example", "isPlayBack=" + (isPlayBack ? 1 : 0));
        instance.setCookie(".edu-platform.example", "coachId=" + coachId);
        instance.setCookie(".edu-platform.example", "mainTeacherId=" + mainTeacherId);

        cacheManager = new LCH5CacheManager(mContext);
        // The cache manager is created with preload enabled; loadingTimeout only acts while
        // isPreload() is true.
        cacheManager.setEnablePreload(true);
        cacheManager.setExamId(mExamId);
    }

    private void loadUrl() {
        // Any back or timeout dialog left open is dismissed before the page is set up again.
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
        // Once opened, the back key and back button show the confirm dialog instead of leaving
        // directly.
        isOpen = true;
    }

    private String getUrlBaseSufix(String url) {
        String base = url.contains("currentVersion") ? "cw_platform=android" : "cw_platform=android&currentVersion=" + appVersion;
        base = url.contains("stuId") ? base : base + "&stuId=" + stuId;
        base = url.contains("courseId") ? base : base + "&courseId=" + courseId;
        base = url.contains("classId") ? base : base + "&classId=" + classId;
        base = url.contains("isPlayback") ? base : base + "&isPlayback=" + (isPlayBack ? "1" : "0");
        base = url.contains("coachId") ? base : base + "&coachId=" + coachId;
        base = url.contains("stuCouId") ? base : base + "&stuCouId=" + stuCouId;
        return base;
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
     * Returns the examId query value through Uri, or null if parsing throws.
     */
    private String parseExamId(String url) {
        try {
            Uri parse = Uri.parse(url);
            return parse.getQueryParameter("examId");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getParamByUrl(String sourceURL, String param) {
        // The trailing & lets the last parameter match too. Example: "h?examId=ab12" becomes
        // "h?examId=ab12&", which matches "?examId=ab12&". Splitting on = gives "ab12&", and
        // removing & leaves "ab12". An empty value, as in "?examId=&", yields "". A value with
        // other characters, such as "-", fails the match and returns null.
        sourceURL = sourceURL + "&";
        // 匹配 ?或& 之后的 参数名=字母数字值，值可为空
        Pattern p = Pattern.compile("(\\?|&){1}#{0,1}" + param + "=[a-zA-Z0-9]*(&{1})");
        Matcher m = p.matcher(sourceURL);
        if (m.find()) {
            return m.group(0).split("=")[1].replace("&", "");
        }
        return null;
    }


    private void initWebView() {
        webView.setBackgroundColor(Color.TRANSPARENT);
        // Makes the view's own background fully transparent so the root's background color, set
        // from webViewColor, shows through.
        webView.getBackground().setAlpha(0);
        myWebViewClient = new MyWebViewClient();
        webView.setWebViewClient(myWebViewClient);
        webView.setWebChromeClient(new MyWebChromeClient());
        //创建JS对象
        jsProvider = new LiveCommonH5JsProvider(webView, new LiveCommonH5MessageImpl());
        webView.addJavascriptInterface(jsProvider, "xesApp");

        jsBridgeApi = new NewCommonH5JsBridgeApi((Activity) mContext, webView, new LiveCommonH5NewMessageImpl());
        TalJsBridge.createHolder(webView).inject(jsBridgeApi, "WXJsBridge");

        if (AppConfig.DEBUG) {
            LCH5Log.log("webview open debug");
            CacheWebView.setWebContentsDebuggingEnabled(true);
        }
    }

    /**
     * Posts an ExamH5GoldUpdateEvent. Gold messages from the page send their positive amount with
     * finish=false, and closing or failed opening sends -1 with finish=true.
     */
    private void sendEventBus(int gold, boolean isFinish) {
        ExamH5GoldUpdateEvent goldUpdateEvent = new ExamH5GoldUpdateEvent();
        goldUpdateEvent.setGold(gold);
        goldUpdateEvent.setFinish(isFinish);
        EventBus.getDefault().post(goldUpdateEvent);
    }

    /**
     * Posts an ExamH5LogEvent describing a load outcome; postMessageRunnable sends one on
     * loadComplete with type 1 and success true.
     */
    private void sendEventBus(boolean sendLog, String url, int h5Type, String currentUrl, boolean isSuccess) {
        ExamH5LogEvent signIn = new ExamH5LogEvent(sendLog, url, h5Type, currentUrl, isSuccess);
        EventBus.getDefault().post(signIn);
    }

    /**
     * Restarts loading for the given cache mode. It first blanks and hides the WebView, shows the
     * loading view if showLoad is set, and tells the cache manager the mode. Once the WebView is
     * released, the method returns early and loads nothing.
     */
    private void loadUrl(int mode, String url, boolean reload) {
        this.reload = reload;
        if (webView == null) {
            return;
        }
        isLoadComplete = false;
        webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        webView.setVisibility(View.GONE);
        if (showLoad) {
            loadingView.setVisibility(View.VISIBLE);
        }
        logger.d("url==" + url);
        cacheManager.loadUrl(mode);
        // On a user refresh, the cache strategy is reset to NORMAL and the cache is cleared. The
        // page then gets a fresh loadUrl of mCurrrentUrl if the view has no real URL, and a reload
        // of its current URL otherwise.
        if (reload) {
            webView.setCacheStrategy(WebViewCache.CacheStrategy.NORMAL);
            webView.clearCache();
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            if (TextUtils.isEmpty(webView.getUrl()) || "about:blank".equals(webView.getUrl())) {
                webView.loadUrl(mCurrrentUrl);
                LCH5Log.log("webview load url: " + url + ", mode=" + mode + "," + "time=" + System.currentTimeMillis());
            } else {
                webView.reload();
                LCH5Log.log("webview reload url: " + webView.getUrl() + ",, mode=" + mode + ",time=" + System.currentTimeMillis());
            }
        } else {
            webView.loadUrl(url);
            LCH5Log.log("webview load url: " + url + ",,, mode=" + mode + "," + "time=" + System.currentTimeMillis());
        }
        // The check uses the field mCurrentMode, not the mode argument. The pending timeout is
        // removed before a new one is posted, so only one timer exists at a time.
        if (mCurrentMode == 1) {
            mHandler.removeCallbacks(loadingTimeout);
            mHandler.postDelayed(loadingTimeout, h5TimeoutMS);//超时后仍未加载完成则转线上
        }
    }

    public void closeH5Page() {
        // The timeout is removed first so it cannot start a reload after the view is destroyed
        // below.
        mHandler.removeCallbacks(loadingTimeout);
        release();
        cancelDialogs();
        isOpen = false;
        // Listeners first get the finish gold event and then ExamH5CloseEvent, and only then does
        // the activity finish.
        sendEventBus(-1, true);
        EventBus.getDefault().post(new ExamH5CloseEvent());
        finish();
    }

    /**
     * Detaches the WebView from its parent before destroying it and nulls the field. A second
     * call, for example from onDestroy after closeH5Page, does nothing, and other methods treat a
     * null webView as released.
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

    private boolean isOpen;

    /**
     * Returns true, consuming the back action, while the page is open; otherwise returns false.
     */
    public boolean onUserBackPressed() {
        if (isOpen) {
            showBackDialog();
            return true;
        }
        return false;
    }

    private ConfirmAlertDialog backAlertDialog;
    private ConfirmAlertDialog timeoutDialog;

    private void showBackDialog() {
        // The dialog is created once and reused; its text and listeners are set again on each
        // show.
        if (backAlertDialog == null) {
            backAlertDialog = new ConfirmAlertDialog(mContext, (Application) mContext.getApplicationContext(), false,
                    1);
        }
        backAlertDialog.initInfo("确认退出互动页面？\n需要退出直播间重新进入才能继续");
        backAlertDialog.setVerifyShowText("退出");
        backAlertDialog.setCancelShowText("取消");
        backAlertDialog.showDialog();
        backAlertDialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LCH5Log.log("user close");
                // Confirming goes through the same close path the page's closeWebview message
                // uses.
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
    public void onClick(View view) {
        if (view.getId() == R.id.live_business_live_commonh5_back) {
            onUserBackPressed();
        }
        // A refresh reloads in the current mode, which may be 0 after a timeout, with the reload
        // flag set.
        if (view.getId() == R.id.live_business_live_commonh5_refresh) {
            LCH5Log.log("user refresh");
            loadUrl(mCurrentMode, mCurrrentUrl, true);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExamH5Event(ExamH5Event examH5Event) {
        if (examH5Event == null) {
            return;
        }
        logger.d("onExamH5Event: " + examH5Event.getType());
        // Only the forceResult type is handled; it is sent to the page as {"type":"forceResult"}
        // with origin "*".
        if ("forceResult".equals(examH5Event.getType())) {
            JSONObject object = new JSONObject();
            try {
                object.put("type", "forceResult");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sendToH5(object, "*");
            LCH5Log.log("通知H5收题：" + object);
        }
    }

    /**
     * Sends the same message through both bridges; either may be null before initWebView and is
     * then skipped.
     */
    public void sendToH5(JSONObject JSONObject, String origin) {
        if (jsBridgeApi != null) {
            jsBridgeApi.transmitToCourseware(JSONObject, origin);
        }
        if (jsProvider != null) {
            jsProvider.transmitToCourseware(JSONObject, origin);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // parseResult turns the picker's result code and intent into the Uri array the page
        // expects. The callback is cleared so a later result cannot answer the same request twice.
        if (requestCode == FILECHOOSER_REQUESTCODE) {
            if (null != mUploadMessageAboveL) {
                mUploadMessageAboveL.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
                mUploadMessageAboveL = null;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // The back key is consumed only while the page is open; otherwise the method returns
            // false rather than falling through to the default handling.
            return onUserBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Unregistering and removing the timeout keep events and timers from reaching the activity
        // after it is destroyed.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        mHandler.removeCallbacks(loadingTimeout);
        release();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public boolean isPadAlwaysFullScreen() {
        // Returns true unconditionally.
        return true;
    }


    /**
     * Tracks whether the current page load hit any error, and serves requests from the cache
     * manager before falling back to the base client.
     */
    private class MyWebViewClient extends ErrorWebViewClient {

        /**
         * Reset on every page start and set by any network, SSL or HTTP error; it is only logged
         * on finish here.
         */
        private boolean isError = false;

        public MyWebViewClient() {
            super(TAG);
        }

        public boolean isError() {
            return isError;
        }

        @Override
        public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
            super.onPageStarted(webView, s, bitmap);
            isError = false;
            logger.d("onPageStarted: url = " + s);
        }

        @Override
        public void onPageFinished(WebView webView, String s) {
            super.onPageFinished(webView, s);
            logger.d("onPageFinished: " + "isError = " + isError + ", url = " + s);

            // This path shows the page only when hasLoadComplete is false; otherwise the page's
            // own loadComplete message does it.
            if (!hasLoadComplete) {
                webView.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
                isLoadComplete = true;
            }
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
            String url = webResourceRequest.getUrl().toString();
            // The cache manager gets the first chance to answer each request; a null result hands
            // the request to ErrorWebViewClient.
            WebResourceResponse webResourceResponse = cacheManager.shouldInterceptRequest(webView, url);
            if (webResourceResponse != null) {
                return webResourceResponse;
            }
            return super.shouldInterceptRequest(webView, webResourceRequest);
        }

        @Override
        public void onReceivedError(WebView webView, int i, String s, String s1) {
            super.onReceivedError(webView, i, s, s1);
            isError = true;
        }

        @Override
        public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
            super.onReceivedError(webView, webResourceRequest, webResourceError);
            isError = true;
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            super.onReceivedSslError(webView, sslErrorHandler, sslError);
            isError = true;
        }

        @Override
        public void onReceivedHttpError(WebView webView, String url, int statusCode, String reasonPhrase) {
            super.onReceivedHttpError(webView, url, statusCode, reasonPhrase);
            isError = true;
        }

        @Override
        public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
            super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
            isError = true;
        }
    }

    /**
     * Answers file inputs on the page by opening the system content picker.
     */
    private class MyWebChromeClient extends XesWebChromeClient {
        @Override
        public void onProgressChanged(WebView webView, int i) {
            super.onProgressChanged(webView, i);
        }

        //html上传文件控件
        @Override
        public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback,
                WebChromeClient.FileChooserParams fileChooserParams) {
            try {
                // An earlier unanswered request is completed with null before the new callback
                // replaces it.
                if (null != mUploadMessageAboveL) {
                    mUploadMessageAboveL.onReceiveValue(null);
                }
                mUploadMessageAboveL = filePathCallback;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                // The picker is started only when mContext is an Activity; otherwise the new
                // callback stays pending until the next chooser request.
                if (mContext instanceof Activity) {
                    ((Activity) mContext).startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_REQUESTCODE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returning true tells the WebView the app handles the chooser, even if starting the
            // picker threw.
            return true;
        }
    }

    /**
     * Adapter for the xesApp interface's messages; it shares its handling with the WXJsBridge
     * adapter below.
     */
    private class LiveCommonH5MessageImpl implements LiveCommonH5JsProvider.OnMessage {

        @Override
        public void postMessage(final String method, final JSONObject json, final String origin) {
            postMessageRunnable(method, json, origin);
        }
    }

    private class LiveCommonH5NewMessageImpl implements NewCommonH5JsBridgeApi.OnMessage {

        @Override
        public void postMessage(final String method, final JSONObject json, final String origin) {
            postMessageRunnable(method, json, origin);
        }
    }

    /**
     * Both bridges end here. Handling is queued on mHandler, the same handler that runs
     * loadingTimeout, and any exception is caught and reported through LiveCrashReport.
     */
    private void postMessageRunnable(final String method, final JSONObject json, final String origin) {
        LCH5Log.log("postMessage(h5----->android): " + json);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    String type = json.optString("type");
                    if ("loadComplete".equals(type)) {
                        // Completion marks the page loaded, reports success, and cancels the
                        // timeout so the mode-0 fallback cannot fire.
                        isLoadComplete = true;
                        sendEventBus(true, h5Url, 1, mCurrrentUrl, true);
                        mHandler.removeCallbacks(loadingTimeout);
                        if (hasLoadComplete) {
                            webView.setVisibility(View.VISIBLE);
                            loadingView.setVisibility(View.GONE);
                        }
                        LCH5Log.log("postMessage(h5----->android): " + json + "显示web隐藏loading" + System.currentTimeMillis());
                    } else if ("closeWebview".equals(type)) {// 关闭页面
                        closeH5Page();
                        LCH5Log.log("postMessage(h5----->android): " + json + "closeH5Page");
                    } else if ("hideRefresh".equals(type)) {// 隐藏刷新按钮
                        // Without a data object, the message is ignored; with one, a missing
                        // hidden key counts as false and shows the button.
                        JSONObject jsonObj = json.optJSONObject("data");
                        if (jsonObj != null) {
                            boolean hidden = jsonObj.optBoolean("hidden", false);
                            refreshView.setVisibility(hidden ? View.GONE : View.VISIBLE);
                            LCH5Log.log("postMessage(h5----->android): " + json + "/hidden=" + hidden);
                        }
                    } else if ("hideBack".equals(type)) {// 隐藏返回按钮
                        JSONObject jsonObj = json.optJSONObject("data");
                        if (jsonObj != null) {
                            boolean hidden = jsonObj.optBoolean("hidden", false);
                            backView.setVisibility(hidden ? View.GONE : View.VISIBLE);
                            LCH5Log.log("postMessage(h5----->android): " + json + "//hidden=" + hidden);
                        }
                    } else if ("gold".equals(type)) {// 金币
                        JSONObject jsonObj = json.optJSONObject("data");
                        if (jsonObj != null) {
                            int num = jsonObj.optInt("num", 0);
                            // Only positive amounts are forwarded; zero, negative or missing num
                            // sends nothing.
                            if (num > 0) {
                                sendEventBus(num, false);
                            }
                        }
                    } else if ("getConfigData".equals(type)) {
                        // Replies to the page asynchronously with an onRecdConfigData message.
                        getConfigData();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LiveCrashReport.postCatchedException(TAG, e);
                }
            }
        });
    }


    /**
     * 获取H5配置信息
     */
    private void getConfigData() {
        // Builds {"type":"onRecdConfigData","data":{...}}. The data object starts as a copy of
        // extraUrlArgs, and the fixed keys are put afterwards, so they overwrite any same-named
        // key from it. A failure while copying one key skips only that key.
        try {
            JSONObject jsonObject_Sub = new JSONObject();
            JSONObject dataObject = new JSONObject();
            if (extraUrlArgs != null) {
                Iterator iterator = extraUrlArgs.keys();
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    try {
                        dataObject.put(key, extraUrlArgs.get(key));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            dataObject.put("currentVersion", appVersion);
            dataObject.put("stuId", stuId);
            dataObject.put("courseId", courseId);
            dataObject.put("classId", classId);
            // isPlayback is sent as the string "1" or "0", as in the URL query built by
            // getUrlBaseSufix.
            dataObject.put("isPlayback", isPlayBack ? "1" : "0");
            dataObject.put("coachId", coachId);
            dataObject.put("stuCouId", stuCouId);
            dataObject.put("interactionId", mInteractionId);
            jsonObject_Sub.put("type", "onRecdConfigData");
            jsonObject_Sub.put("data", dataObject);
            sendToH5(jsonObject_Sub, "*");
        } catch (JSONException e) {
            e.printStackTrace();
            logger.d("Exception in postConfigData : " + e.getMessage());
        }
    }

}
