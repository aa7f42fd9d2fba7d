/*
 * Owns one lazily created cached WebView that shows web courseware. It wires that view to a JS
 * bridge exposed to the page as "xesApp", to a local resource interceptor, and to a chrome client
 * for dialogs and console logging. getWebView builds and configures the view on first use, while
 * load, getJSSender and the lifecycle methods act on whatever view currently exists. The receiver
 * and live info may be set before or after the view is built: they are kept in fields and
 * reapplied in setUpWebView, so they survive the rebuild that follows a render process crash. Load
 * hits and misses, errors and rebuilds are reported through the optional Callback.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.webcourseware;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.evrirex.common.business.PzcenterBll;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.logerhelper.UmsAgentUtil;
import com.evrirex.common.util.XrsBroswer;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.corebrowser.view.XesWebChromeClient;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.config.SysLogLable;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;
import com.evrirex.ui.dialog.VerifyCancelAlertDialog;

import java.io.File;

import ren.yale.android.cachewebviewlib.CacheWebView;

public class CourseWareWebView {
    private static final String TAG = "WebViewPager";
    private LogToFile mLogtf;
    private Context context;
    private WebView mWebView;
    /**
     * Kept so that a bridge created later, including after a rebuild, receives the same receiver.
     */
    private SignalH5JSBridge.Protocol.Receiver mReceiver;
    private SignalH5JSBridge mSignalH5JSBridge;
    private SignalH5Resource mSignalH5Resource;
    private Callback callback;
    /**
     * True once setLiveInfo has run; setUpWebView then initializes a freshly created interceptor
     * with the stored values.
     */
    private boolean mHasLiveInfo;
    private String mLiveId;
    private String mCourseWareId;
    private long mLiveTime;

    public CourseWareWebView(Context context) {
        this.context = context;
        mLogtf = new LogToFile(context, "CourseWareWebView");
    }

    public WebView getWebView() {
        if (mWebView == null) {
            // Creation and setup happen only when no view exists; onRenderProcessGone clears the
            // field to force a new one here.
            mWebView = new CacheWebView(context);
            // Remote content debugging is switched on only for non-published builds.
            if (!AppConfig.isPulish) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
            setUpWebView(context);
            mWebView.setWebChromeClient(new MyWebChromeClient());
        }
        return mWebView;
    }

    public boolean isAttach() {
        if (mWebView == null) {
            return false;
        }
        return mWebView.getParent() != null;
    }

    public void load(final String url) {
        // Posting defers loadUrl to the view's UI queue. getWebView must have been called first,
        // because mWebView is dereferenced here.
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl(url);
            }
        });
    }

    /**
     * Number of render-process rebuilds so far. onRenderProcessGone rebuilds only while this is
     * below 3, and setReBuildCount lets a caller preset it.
     */
    int reBuildCount = 0;

    /**
     * WebView配置
     *
     * @param context 上下文
     */
    @SuppressLint({"ClickableViewAccessibility", "SetJavaScriptEnabled"})
    private void setUpWebView(Context context) {
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(false);
        try {
            // Text zoom comes from a remote config key. A missing or non-numeric value throws and
            // is caught, and zero or negative values are ignored, so the default zoom stays in
            // place.
            String canvasTripleScreenWbTextZoomStr = PzcenterBll.getInstance().getConfigure("canvasTripleScreenWbTextZoom");
            int canvasTripleScreenWbTextZoom = Integer.parseInt(canvasTripleScreenWbTextZoomStr);
            if (canvasTripleScreenWbTextZoom > 0) {
                settings.setTextZoom(canvasTripleScreenWbTextZoom);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        settings.setAllowUniversalAccessFromFileURLs(true);
        settings.setAllowFileAccessFromFileURLs(true);
        if (Build.VERSION.SDK_INT >= 17) {
            settings.setMediaPlaybackRequiresUserGesture(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 0: 允许混合内容
            settings.setMixedContentMode(0);
        }
        // A new bridge and interceptor are made on every setup, so after a rebuild this object
        // talks only to the new ones.
        mSignalH5JSBridge = new SignalH5JSBridge(context, mWebView);
        mWebView.addJavascriptInterface(mSignalH5JSBridge.getJSInterface(), "xesApp");
        mSignalH5Resource = new SignalH5Resource(context);
        // Applies live info that was set before the view existed; setLiveInfo covers the opposite
        // order.
        if (mHasLiveInfo) {
            mSignalH5Resource.init(mLiveId, mCourseWareId, mLiveTime);
        }
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // A request the interceptor answers is served from its response and reported as a
                // hit; anything else falls through to the network.
                WebResourceResponse resourceResponse = mSignalH5Resource.shouldInterceptRequest(view, request);
                if (resourceResponse != null) {
                    XesLog.dt(TAG, "shouldInterceptRequest: 走本地缓存" + request.getUrl().toString());
                    if (callback != null) {
                        callback.onResourceInterceptResult(request.getUrl().toString(), true);
                    }
                    return resourceResponse;
                } else {
                    // Misses under one fixed CDN prefix are neither reported to the callback nor
                    // logged; every other miss is both.
                    if (!request.getUrl().toString().startsWith("https://static-cdn.example")) {
                        if (callback != null) {
                            callback.onResourceInterceptResult(request.getUrl().toString(), false);
                        }
                        mLogtf.d("shouldInterceptRequest: 走线上加载" + request.getUrl().toString());
                    }
                }
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                super.onReceivedError(webView, webResourceRequest, webResourceError);
                if (callback != null) {
                    callback.onReceivedError(webResourceRequest, webResourceError);
                }
            }

            @Override
            public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
                super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
                if (callback != null) {
                    // HTTP errors reach the callback with a null error object, so implementations
                    // must accept null there.
                    callback.onReceivedError(webResourceRequest, null);
                }
            }

            @Override
            public boolean onRenderProcessGone(WebView webView, WebViewClient.RenderProcessGoneDetail renderProcessGoneDetail) {
                // Rebuild path: it remembers the crashed view's parent and position, destroys the
                // view, builds a new one and inserts it at the same index with the old layout
                // params.
                if (reBuildCount < 3) {
                    ViewParent parent = null;
                    ViewGroup.LayoutParams layoutParams;
                    int index = -1;
                    if (webView != null) {
                        parent = webView.getParent();
                        if (parent instanceof ViewGroup) {
                            // The index must be read before onDestroy, which removes the view from
                            // its parent.
                            index = ((ViewGroup) parent).indexOfChild(webView);
                        }
                    }
                    onDestroy();
                    // Layout params are taken from the destroyed view before the field is cleared,
                    // because getWebView then replaces mWebView.
                    layoutParams = mWebView.getLayoutParams();
                    mWebView = null;
                    WebView newWebView = getWebView();
                    // The new view is inserted only when the crashed view had a ViewGroup parent;
                    // otherwise placing it is left to the onWebViewReBuild receiver.
                    if (parent instanceof ViewGroup && index > -1) {
                        ((ViewGroup) parent).addView(newWebView, index, layoutParams);
                    }
                    reBuildCount++;
                    if (callback != null) {
                        callback.onWebViewReBuild(newWebView);
                    }
                } else {
                    if (callback != null) {
                        // Once three rebuilds have happened, a crash is reported as an error with
                        // both arguments null.
                        callback.onReceivedError(null, null);
                    }
                }
                // Returning true reports the crash as handled in both branches.
                return true;
            }
        });
        if (mReceiver != null) {
            mSignalH5JSBridge.setReceiver(mReceiver);
        }
    }

    public void setReBuildCount(int reBuildCount) {
        this.reBuildCount = reBuildCount;
    }

    /**
     * Returns null until getWebView has built the bridge; after a rebuild it returns the new
     * bridge's sender.
     */
    public SignalH5JSBridge.Protocol.Sender getJSSender() {
        if (mSignalH5JSBridge != null) {
            return mSignalH5JSBridge.getSender();
        }
        return null;
    }

    public void registerJSReceiver(SignalH5JSBridge.Protocol.Receiver receiver) {
        mReceiver = receiver;
        if (mSignalH5JSBridge != null) {
            mSignalH5JSBridge.setReceiver(receiver);
        }
    }

    /**
     * Detaches and destroys the view but leaves mWebView set. onRenderProcessGone clears the field
     * itself right afterwards so that getWebView builds a new view.
     */
    public void onDestroy() {
        if (mWebView != null) {
            ViewParent parent = mWebView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mWebView);
            }
            mWebView.stopLoading();
            mWebView.clearHistory();
            mWebView.removeAllViews();
            mWebView.destroy();
        }
    }

    public void onPause() {
        if (mWebView != null) {
            mWebView.onPause();
        }
    }

    public void onResume() {
        if (mWebView != null) {
            mWebView.onResume();
        }
    }

    public void setLiveInfo(String liveId, String courseWareId, long liveTime) {
        mHasLiveInfo = true;
        mLiveId = liveId;
        mCourseWareId = courseWareId;
        mLiveTime = liveTime;
        // If the interceptor already exists it is initialized now; otherwise setUpWebView does it
        // from the stored fields.
        if (mSignalH5Resource != null) {
            mSignalH5Resource.init(liveId, courseWareId, liveTime);
        }
    }

    class MyWebChromeClient extends XesWebChromeClient {

        @Override
        public Bitmap getDefaultVideoPoster() {
            try {
                // Falls back to the superclass poster if the drawable cannot be decoded.
                return BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_video_play);
            } catch (Exception e) {
                return super.getDefaultVideoPoster();
            }
        }

        @Override
        public boolean onJsAlert(WebView webView, String url, String message, JsResult jsResult) {
            // Alerts are only logged to analytics; showing them is left to the superclass.
            StableLogHashMap debugHashMap = new StableLogHashMap("onJsAlert");
            debugHashMap.put("tag", TAG);
            debugHashMap.put("url", url);
            debugHashMap.put("message", message);
            UmsAgentManager.umsAgentDebug(ContextManager.getContext(), LiveVideoConfig.LIVE_WEBVIEW_JS_ALERT, debugHashMap.getData());
            return super.onJsAlert(webView, url, message, jsResult);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            // The confirm is shown in a native dialog whose buttons complete the JsResult.
            // Returning true tells the WebView that the result will be supplied that way.
            VerifyCancelAlertDialog dialog = new VerifyCancelAlertDialog(context, ContextManager.getApplication(), false, 1);
            dialog.setVerifyBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    result.confirm();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            dialog.setCancelBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    result.cancel();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            dialog.setCancelShowText("取消").setVerifyShowText("确定").initInfo(message, 200).showDialog();
            StableLogHashMap debugHashMap = new StableLogHashMap("onJsConfirm");
            debugHashMap.put("tag", TAG);
            debugHashMap.put("url", url);
            debugHashMap.put("message", message);
            UmsAgentManager.umsAgentDebug(ContextManager.getContext(), LiveVideoConfig.LIVE_WEBVIEW_JS_ALERT, debugHashMap.getData());
            return true;
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            // Console output from a view with no parent is dropped without any logging.
            if (!isAttach()) {
                return false;
            }
            // Warnings count as errors for the analytics upload.
            boolean isError = consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.ERROR || consoleMessage
                    .messageLevel() == ConsoleMessage.MessageLevel.WARNING;
            // Only messages carrying the marker go to the web log, with the marker stripped out.
            if (!TextUtils.isEmpty(consoleMessage.message()) && consoleMessage
                    .message().contains("xesweblog:")) {
                mLogtf.d(SysLogLable.xesWebLog, "onConsoleMessage:level=" + consoleMessage.messageLevel() +
                        ",sourceId=" + consoleMessage.sourceId() + ",lineNumber=" + consoleMessage.lineNumber() +
                        ",message=" + consoleMessage.message().replace("xesweblog:", ""));
            }
            // The interceptor may return a file for this message, which is passed along with the
            // console-message upload.
            File file = CourseWareWebView.this.onConsoleMessage(consoleMessage);
            UmsAgentUtil.webConsoleMessageFile(context, TAG, mWebView.getUrl(), consoleMessage, isError, file, null);
            if (AppConfig.DEBUG) {
                mLogtf.debugSave("onConsoleMessage:level=" + consoleMessage.messageLevel() +
                        ",sourceId=" + consoleMessage.sourceId() + ",lineNumber=" + consoleMessage.lineNumber() +
                        ",message=" + consoleMessage.message());
            }
            XrsBroswer.writeLog("onConsoleMessage:level=" + consoleMessage.messageLevel() +
                    ",sourceId=" + consoleMessage.sourceId() + ",lineNumber=" + consoleMessage.lineNumber() +
                    ",message=" + consoleMessage.message());
            return super.onConsoleMessage(consoleMessage);
        }

    }

    /**
     * Returns null until the interceptor exists; otherwise the interceptor handles the message.
     */
    protected File onConsoleMessage(ConsoleMessage consoleMessage) {
        if (mSignalH5Resource != null) {
            return mSignalH5Resource.onConsoleMessage(consoleMessage);
        }
        return null;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * onReceivedError may receive a null error after an HTTP error, and null for both arguments
     * after repeated render crashes.
     */
    public interface Callback {
        void onReceivedError(WebResourceRequest webResourceRequest, WebResourceError webResourceError);

        void onWebViewReBuild(WebView webView);

        void onResourceInterceptResult(String url, boolean result);
    }
}
