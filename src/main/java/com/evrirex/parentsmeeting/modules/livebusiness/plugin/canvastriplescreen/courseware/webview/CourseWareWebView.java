/*
 * Wraps a lazily created WebView that shows courseware pages and wires in a JavaScript bridge, a
 * local resource cache and crash recovery. getWebView builds the view and calls setUpWebView,
 * which creates the SignalH5JSBridge and SignalH5Resource. Live info and a JS receiver set before
 * that are kept in fields and applied there; if the objects already exist, they are applied at
 * once. The WebViewClient serves requests from the local cache when it can, and reports cache
 * results, load errors and rebuilds to the optional Callback. When the render process dies, the
 * view is destroyed and rebuilt in the same parent slot, up to a counted limit.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.courseware.webview;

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
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.evrirex.common.business.PzcenterBll;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.logerhelper.UmsAgentUtil;
import com.evrirex.common.util.XrsBroswer;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.config.AppBaseInfo;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.IDataProvider;
import com.evrirex.ui.dialog.VerifyCancelAlertDialog;

import java.io.File;

public class CourseWareWebView {
    private Callback callback;
    private Context context;

    private SignalH5JSBridge mSignalH5JSBridge;
    private WebView mWebView;
    private SignalH5JSBridge.Protocol.Receiver mReceiver;
    private SignalH5Resource mSignalH5Resource;
    private IDataProvider mProvider;
    /**
     * Set by setLiveInfo so that setUpWebView can apply the stored ids and time to a resource
     * cache created after that call.
     */
    private boolean mHasLiveInfo;
    private String mLiveId;
    private String mCourseId;
    private long mLiveTime;

    public CourseWareWebView(Context context, IDataProvider mProvider) {
        this.context = context;
        this.mProvider = mProvider;
    }

    public WebView getWebView() {
        // Built on the first call only; later calls return the same instance until the rebuild
        // path clears mWebView.
        if (mWebView == null) {
            mWebView = new WebView(context);
            // Remote content debugging is turned on in every non-publish build.
            if (!AppConfig.isPulish) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
            // setUpWebView creates the bridge and the resource cache, so getJSSender and load
            // depend on this call having run.
            setUpWebView(context);
            mWebView.setWebChromeClient(new MyWebChromeClient());
        }
        return mWebView;
    }

    public boolean isAttach() {
        if (mWebView == null) {
            return false;
        }
        // The view counts as attached only while it has a parent; the console handler uses this to
        // drop messages from a detached view.
        return mWebView.getParent() != null;
    }

    /**
     * getWebView must have run first, because both mWebView and the bridge are created there.
     * Posting defers the bridge test and the load to the view's message queue.
     */
    public void load(final String url) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                mSignalH5JSBridge.testCourseWare();
                mWebView.loadUrl(url);
            }
        });
    }

    private static final String TAG = "WebViewPager";

    private void setUpWebView(Context context) {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(false);
        try {
            // The zoom comes from a remote configuration string. A missing or non-numeric value
            // throws, is caught, and leaves the default zoom in place; zero or negative values are
            // ignored. For example, "120" sets text zoom to 120.
            String signal_webviewtext_zoom = PzcenterBll.getInstance().getConfigure("canvasTripleScreenWbTextZoom");
            int textZoom = Integer.parseInt(signal_webviewtext_zoom);
            if (textZoom > 0) {
                webSettings.setTextZoom(textZoom);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        webSettings.setAllowUniversalAccessFromFileURLs(true);
        webSettings.setAllowFileAccessFromFileURLs(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(0);
        }
        // Appends the app's web UA suffix to the engine's default string rather than replacing it.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + AppBaseInfo.getWebUa(true));
        mSignalH5JSBridge = new SignalH5JSBridge(mProvider.getDLLogger(), mWebView);
        // Pages reach the bridge's JS interface as the global object named xesApp.
        mWebView.addJavascriptInterface(mSignalH5JSBridge.getJSInterface(), "xesApp");
        mSignalH5Resource = new SignalH5Resource(context);
        // Live info set before the view existed is applied here; later setLiveInfo calls init the
        // cache directly.
        if (mHasLiveInfo) {
            mSignalH5Resource.init(mLiveId, mCourseId, mLiveTime);
        }
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
                // A non-null response means the cache has the file locally, so it is reported to
                // the callback as a hit and returned instead of a network load.
                WebResourceResponse webResourceResponse = mSignalH5Resource.shouldInterceptRequest(webView, webResourceRequest);
                if (webResourceResponse != null) {
                    XesLog.dt(TAG, "shouldInterceptRequest: 走本地缓存" + webResourceRequest.getUrl().toString());
                    if (callback != null) {
                        callback.onResourceInterceptResult(webResourceRequest.getUrl().toString(), true);
                    }
                    return webResourceResponse;
                }
                // Misses whose URL starts with this prefix go to the network without a callback
                // report or log; every other miss is reported as false.
                if (!webResourceRequest.getUrl().toString().startsWith("https://static.example")) {
                    if (callback != null) {
                        callback.onResourceInterceptResult(webResourceRequest.getUrl().toString(), false);
                    }
                    XesLog.dt("shouldInterceptRequest: 走线上加载" + webResourceRequest.getUrl().toString());
                }
                return super.shouldInterceptRequest(webView, webResourceRequest);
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
                    // HTTP errors carry no WebResourceError, so the callback receives null for it
                    // here.
                    callback.onReceivedError(webResourceRequest, null);
                }
            }

            // Rebuilds the WebView at its old position, at most three times
            @Override
            public boolean onRenderProcessGone(WebView webView, RenderProcessGoneDetail detail) {
                // reBuildCount belongs to the outer object, so it keeps counting across rebuilt
                // views. Past the limit, the loss is reported as an error with both arguments
                // null.
                if (reBuildCount < 3) {
                    // Parent and index are captured first because onDestroy removes the view from
                    // its parent. If the parent is not a ViewGroup, index stays -1 and the new
                    // view is not re-added.
                    ViewParent parent = null;
                    int index = -1;
                    if (webView != null) {
                        parent = webView.getParent();
                        if (parent instanceof ViewGroup) {
                            index = ((ViewGroup) parent).indexOfChild(webView);
                        }
                    }
                    onDestroy();
                    // onDestroy leaves mWebView set, so its layout params can still be read. The
                    // field is then cleared so that getWebView builds a fresh view with a new
                    // bridge, a new cache, and the stored receiver and live info.
                    ViewGroup.LayoutParams layoutParams = mWebView.getLayoutParams();
                    mWebView = null;
                    WebView withBeHost = getWebView();
                    if (parent instanceof ViewGroup && index > -1) {
                        ((ViewGroup) parent).addView(withBeHost, index, layoutParams);
                    }
                    reBuildCount++;
                    if (callback != null) {
                        callback.onWebViewReBuild(withBeHost);
                    }
                } else {
                    if (callback != null) {
                        callback.onReceivedError(null, null);
                    }
                }
                // Returning true marks the render-process loss as handled by the app.
                return true;
            }
        });
        // A receiver registered before the bridge existed is attached now.
        if (mReceiver != null) {
            mSignalH5JSBridge.setReceiver(mReceiver);
        }
    }

    /**
     * Counts render-process rebuilds done so far; setting it back to 0 through setReBuildCount
     * allows three more.
     */
    int reBuildCount = 0;

    public void setReBuildCount(int reBuildCount) {
        this.reBuildCount = reBuildCount;
    }

    /**
     * Returns null until getWebView has created the bridge.
     */
    public SignalH5JSBridge.Protocol.Sender getJSSender() {
        if (mSignalH5JSBridge != null) {
            return mSignalH5JSBridge.getSender();
        }
        return null;
    }

    /**
     * The receiver is stored so it can be reapplied to the new bridge after a rebuild, and it is
     * also set on the current bridge.
     */
    public void registerJSReceiver(SignalH5JSBridge.Protocol.Receiver receiver) {
        mReceiver = receiver;
        if (mSignalH5JSBridge != null) {
            mSignalH5JSBridge.setReceiver(receiver);
        }
    }


    /**
     * Removes the view from its parent before stopping and destroying it; mWebView itself is not
     * cleared here.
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

    public void setLiveInfo(String liveId, String courseId, long time) {
        mHasLiveInfo = true;
        mLiveId = liveId;
        mCourseId = courseId;
        mLiveTime = time;
        if (mSignalH5Resource != null) {
            mSignalH5Resource.init(liveId, courseId, time);
        }
    }

    /**
     * Lets the resource cache map a console message to a file; returns null when there is no cache
     * yet or it finds nothing.
     */
    protected File onConsoleMessage(ConsoleMessage consoleMessage) {
        File inputFile = null;
        if (mSignalH5Resource != null) {
            inputFile = mSignalH5Resource.onConsoleMessage(consoleMessage);
        }
        return inputFile;
    }

    class MyWebChromeClient extends WebChromeClient {

        @Override
        public Bitmap getDefaultVideoPoster() {
            try {
                // Shows the bundled play icon as the poster for videos that have none; if decoding
                // throws, the engine's default poster is used.
                return BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_video_play);
            } catch (Exception e) {
            }
            return super.getDefaultVideoPoster();
        }

        @Override
        public boolean onJsAlert(WebView webView, String url, String message, JsResult jsResult) {
            // Alerts are only logged; the engine's default alert handling still runs.
            LiveWebViewLog.onJsAlert(mProvider.getDLLogger(), TAG, url, message);
            return super.onJsAlert(webView, url, message, jsResult);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            // One of the two buttons must resolve the JsResult; returning true tells the engine
            // the page waits for that answer instead of showing its own dialog.
            VerifyCancelAlertDialog alertDialog = new VerifyCancelAlertDialog(context, ContextManager.getApplication(), false,
                    1);
            alertDialog.setVerifyBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    result.confirm();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            alertDialog.setCancelBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    result.cancel();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            alertDialog.setCancelShowText("取消").setVerifyShowText("确定").initInfo(message, 200).showDialog();
            LiveWebViewLog.onJsConfirm(mProvider.getDLLogger(), TAG, url, message);
            return true;
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            // Returns false without logging anything while the view has no parent.
            if (!isAttach()) {
                return false;
            }
            boolean isError = false;
            ConsoleMessage.MessageLevel messageLevel = consoleMessage.messageLevel();
            // Warnings count as errors in the upload below.
            if (messageLevel == ConsoleMessage.MessageLevel.ERROR || messageLevel == ConsoleMessage.MessageLevel.WARNING) {
                isError = true;
            }
            // Only messages tagged with this marker go to the provider's log file, with the marker
            // removed.
            if (!TextUtils.isEmpty(consoleMessage.message()) && consoleMessage.message().contains("xesweblog:")) {
                mProvider.logToFile(LOG_TAG, "onConsoleMessage:level=" + consoleMessage.messageLevel() + ",sourceId=" + consoleMessage.sourceId() + ",lineNumber=" + consoleMessage.lineNumber() + ",message=" + consoleMessage.message().replace("xesweblog:", ""));
            }
            // The file mapped by the resource cache, which may be null, is attached to the
            // uploaded console record.
            File file = CourseWareWebView.this.onConsoleMessage(consoleMessage);
            UmsAgentUtil.webConsoleMessageFile(context, TAG, mWebView.getUrl(), consoleMessage, isError, file, null);
            XrsBroswer.writeLog("onConsoleMessage:level=" + consoleMessage.messageLevel() + ",sourceId="
                    + consoleMessage.sourceId() + ",lineNumber=" + consoleMessage.lineNumber() + ",message="
                    + consoleMessage.message());
            return super.onConsoleMessage(consoleMessage);
        }
    }

    private static final String LOG_TAG = "CourseWareWebView";

    /**
     * Events raised from the WebViewClient; either argument of onReceivedError may be null.
     */
    public interface Callback {
        void onResourceInterceptResult(String url, boolean result);

        void onReceivedError(WebResourceRequest webResourceRequest, WebResourceError webResourceError);

        void onWebViewReBuild(WebView webView);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }
}
