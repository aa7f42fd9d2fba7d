/*
 * Hosts an H5 page in an X5 CacheWebView over a live video page and carries messages both ways
 * between the page and native code. The constructor stores the URL, controller action and live
 * info provider, then initWebView configures the view. It registers a bridge named xesApp whose
 * postMessage types are sent to the controller, and installs clients that track load and error
 * state. Outgoing data goes through transmissionAction, which holds the latest message until the
 * page posts "loaded"; the chat listeners run script only after that. Navigations pass through
 * filterScheme, and loading starts only when loadUrl is called.
 */
package com.evrirex.parentsmeeting.modules.livepublic.operationh5.page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.business.JumpBll;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.entity.SchemeEntity;
import com.evrirex.lib.corebrowser.view.XesWebViewClient;
import com.evrirex.lib.frameutils.os.floatpermission.FloatPermissionManager;
import com.evrirex.lib.framework.config.AppBaseInfo;
import com.evrirex.lib.framework.config.AppSchemeInfo;
import com.evrirex.parentsmeeting.modules.livepublic.R;
import com.evrirex.parentsmeeting.modules.livepublic.fragment.LightLiveVideoActivity;
import com.evrirex.parentsmeeting.modules.livepublic.fragment.LightlivePlaybackVideoActivity;
import com.evrirex.parentsmeeting.modules.livepublic.operationh5.IOperationH5PageAction;
import com.evrirex.parentsmeeting.modules.livepublic.operationh5.web.ILiveInfoProvider;
import com.evrirex.parentsmeeting.modules.livepublic.operationh5.web.LiveWebJsProvider;
import com.evrirex.parentsmeeting.modules.livepublic.operationh5.web.WebJsProvider;
import com.evrirex.parentsmeeting.modules.livepublic.operationh5.web.X5TouchEventConsumer;
import com.evrirex.parentsmeeting.modules.livepublic.operationh5.web.X5WebViewCallbackClient;
import com.evrirex.parentsmeeting.modules.livepublic.operationh5.web.X5WebViewClientExtension;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import ren.yale.android.publiccachewebviewlib.CacheWebView;

public class OperationH5Pager extends LiveBasePager {

    /**
     * Set in initView; initWebView and every later call dereference it, so the view must be
     * inflated before initWebView runs.
     */
    private CacheWebView cwvWeb;
    private String mUrl;
    /**
     * True once the main document finishes without an error in the current load; onPageStarted
     * resets it, and onReceivedHttpError ignores errors that arrive after it is set.
     */
    private boolean isSuccess;


    private X5TouchEventConsumer touchEventConsumer;
    private WebJsProvider webFunctionProvider;
    /**
     * Raised by main-frame load failures and cleared at each page start; while it is set,
     * onPageFinished will not mark the load a success.
     */
    private boolean isError;

    private IOperationH5PageAction mControllerAction;
    /**
     * Set only when the page posts "loaded"; together with isCallbackSuccess it decides whether
     * data is sent now or held back.
     */
    private boolean isLoadSuccess;
    /**
     * Already set to true in initWebView and set again on a "callback" message, so in practice
     * isLoadSuccess is the gate that matters.
     */
    private boolean isCallbackSuccess;
    /**
     * Holds at most one pending message; each call made before load replaces it, so only the last
     * one is delivered on "loaded".
     */
    private String mTransmission;
    private ILiveInfoProvider mLiveRoomInfoProvider;

    public OperationH5Pager(Context context,String url ,
                            IOperationH5PageAction controllerAction,
                            ILiveInfoProvider liveInfoProvider) {
        super(context);
        mUrl = url;
        mControllerAction = controllerAction;
        mLiveRoomInfoProvider = liveInfoProvider;
        // initListener is empty here; initWebView comes second because it needs cwvWeb and the
        // controller already stored.
        initListener();
        initWebView();
    }

    @Override
    public View initView() {
        mView = View.inflate(mContext, R.layout.page_livepublic_operation_h5_screen, null);
        cwvWeb = mView.findViewById(R.id.wv_livepublic_operation_webview);
        // Remote inspection of web contents is turned on only in debug builds.
        if (AppConfig.DEBUG) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        return mView;
    }

    @Override
    public void initListener() {
    }



    protected void initWebView(){
        // Settings are applied before the bridge and clients are attached, so the first page load
        // already runs with JavaScript enabled.
        addJavascriptInterface();
        isCallbackSuccess = true;
        touchEventConsumer=new X5TouchEventConsumer();
        // The view's context is cast to Activity, so the pager must be built with an Activity
        // context.
        webFunctionProvider = new LiveWebJsProvider((Activity) cwvWeb.getContext(), cwvWeb, new WebJsProvider.OnMessage() {

            @Override
            public void postMessage(JSONObject message, String type) {
                logger.d("message "+message+"type "+type);
                Log.d("wng","OperationH5Pager : message "+message+"type "+type);
                // The page's message type picks the action; types not listed here are logged and
                // otherwise ignored.
                if ("showbar".equals(type)) {
                    mControllerAction.mediaControllerOnShow();

                } else if ("hidebar".equals(type)) {
                    mControllerAction.mediaControllerOnHide();

                } else if ("loaded".equals(type)) {
                    // The flag is set before the controller is told, so any transmission it sends
                    // in response goes out at once instead of being held.
                    isLoadSuccess = true;
                    mControllerAction.h5Loaded();
                    // The visibility change is queued through post rather than done directly
                    // inside this bridge callback.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            mView.setVisibility(View.VISIBLE);
                            cwvWeb.setVisibility(View.VISIBLE);
                        }
                    });
                    // The held message is delivered once and cleared so it is not sent again.
                    if (mTransmission != null) {
                        webFunctionProvider.sendToWeb(mTransmission);
                        mTransmission = null;
                    }

                } else if ("togglebar".equals(type)) {
                    mControllerAction.mediaControllerAuto();

                } else if ("callback".equals(type)) {
                    isCallbackSuccess = true;

                } else if ("close".equals(type)) {
                    mControllerAction.onClose();

                }else if("rect_change".equals(type)){
                    // The new rect goes to the touch consumer that delegateTouchEvent wires into
                    // the view.
                    touchEventConsumer.updateRect(message);
                }
            }

        },mLiveRoomInfoProvider);

        // A scale of 0 leaves zoom to the view's default, and background color 0 makes it
        // transparent so the video shows through.
        cwvWeb.setInitialScale(0);
        cwvWeb.setBackgroundColor(0);
        // The page reaches the provider as window.xesApp.
        cwvWeb.addJavascriptInterface(webFunctionProvider, "xesApp");
        cwvWeb.setVerticalScrollBarEnabled(false);
        cwvWeb.setHorizontalScrollBarEnabled(false);
        cwvWeb.setWebViewClient(new XesWebViewClient() {
            @Override
            public void onPageStarted(com.tencent.smtt.sdk.WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
                logger.i("onPageStarted");
                // Each navigation starts clean, so an error from an earlier load does not carry
                // over.
                isError = false;
                isSuccess = false;
            }

            @Override
            public void onPageFinished(com.tencent.smtt.sdk.WebView webView, String s) {
                super.onPageFinished(webView, s);
                logger.i("onPageFinished "+s);
                if (!isError) {
                    isSuccess = true;
                }
            }

            @Override
            public void onReceivedSslError(com.tencent.smtt.sdk.WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                super.onReceivedSslError(webView, sslErrorHandler, sslError);
            }

            @Override
            public void onReceivedError(com.tencent.smtt.sdk.WebView webView, int i, String s, String s1) {
                super.onReceivedError(webView, i, s, s1);
                logger.i("onReceivedError1");
                // Below API 23 only this legacy callback reports errors, and it always means the
                // main page failed.
                if (Build.VERSION.SDK_INT < 23) {
                    isError = true;
                }
            }

            @Override
            public void onReceivedError(com.tencent.smtt.sdk.WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                super.onReceivedError(webView, webResourceRequest, webResourceError);
                logger.i("onReceivedError2 "+webResourceRequest.isForMainFrame()+"  "+webResourceRequest.getMethod());
                // From API 23 only main-frame failures count, so a broken image or script does not
                // mark the whole page as failed.
                if (Build.VERSION.SDK_INT >= 23) {
                    if (webResourceRequest.isForMainFrame()) {
                        isError = true;
                    }
                }
            }

            @Override
            public void onReceivedHttpError(com.tencent.smtt.sdk.WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
                super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
                logger.i("onReceivedHttpError : " + webResourceResponse.getStatusCode());
                logger.i("onReceivedHttpError : " + webResourceRequest.isForMainFrame());
                if (Build.VERSION.SDK_INT >= 23) {
                    // HTTP errors count only for the main frame and only before the page has
                    // finished.
                    if (!isSuccess && webResourceRequest.isForMainFrame()) {
                        isError = true;
                    }
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(com.tencent.smtt.sdk.WebView webView, String s) {
                // Returning true stops the view from loading a URL that filterScheme has already
                // handled.
                if (filterScheme(s)) {
                    return true;
                }
                return super.shouldOverrideUrlLoading(webView, s);
            }
        });

        cwvWeb.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onReceivedTitle(com.tencent.smtt.sdk.WebView webView, String s) {
                super.onReceivedTitle(webView, s);
                // Below API 23 error pages are detected only by their title, and even then they
                // are just logged.
                if (Build.VERSION.SDK_INT < 23) {
                    if (s.contains("404") || s.contains("500") || s.contains("Error")) {
                        logger.i("onReceivedTitle " +s);
                    }
                }
            }


            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                logger.i("onConsoleMessage "+consoleMessage.message());
                return super.onConsoleMessage(consoleMessage);
            }

            @Override
            public void onProgressChanged(com.tencent.smtt.sdk.WebView webView, int i) {
                logger.i("onProgressChanged : "+i);
                super.onProgressChanged(webView, i);
            }
        });


    }

    /**
     * Always installs the callback client, but installs the extension only when the view already
     * reports one; the result says whether the extension was installed.
     */
    public boolean delegateTouchEvent() {
        X5WebViewCallbackClient mWebViewCallbackClient = new X5WebViewCallbackClient(cwvWeb,touchEventConsumer);
        cwvWeb.setWebViewCallbackClient(mWebViewCallbackClient);
        boolean result = false;
        if (cwvWeb.getWebViewClientExtension() != null) {
            cwvWeb.setWebViewClientExtension(new X5WebViewClientExtension(mWebViewCallbackClient,touchEventConsumer));
            result = true;
        }
        return result;
    }

    // Anything that is not an http(s) URL is loaded as inline HTML.
    public void loadUrl(){
        if(mUrl.startsWith("https://")||mUrl.startsWith("http://")){
            cwvWeb.loadUrl(mUrl);
        }else {
            cwvWeb.loadDataWithBaseURL(null, mUrl, "text/html", "utf-8", null);
        }
    }

    /**
     * Returns true when the URI was handled natively and the view should not load it. Inside
     * either light-live activity the jump is deferred until the float layout confirms it.
     * Elsewhere the jump runs at once and counts as handled only when the result code is 1.
     * Exceptions are printed and treated as not handled.
     */
    public boolean filterScheme(final String uri) {
        if (!TextUtils.isEmpty(uri)) {
            if (AppSchemeInfo.isAppScheme(uri)) {
                try {
                    FloatPermissionManager.OnBusinessConfirmResult onBusinessConfirmResult = new FloatPermissionManager.OnBusinessConfirmResult() {
                        @Override
                        public void confirmResult() {
                            // The URI is parsed again inside the callback because the jump happens
                            // only after the user confirms.
                            Uri uri2 = Uri.parse(uri);
                            JumpBll.getInstance(BaseApplication.getContext()).startMoudle(uri2);
                        }
                    };
                    if (mContext instanceof LightLiveVideoActivity) {
                        ((LightLiveVideoActivity) mContext).showVideoFloatLayout(onBusinessConfirmResult);
                        return true;
                    } else if(mContext instanceof LightlivePlaybackVideoActivity){
                        ((LightlivePlaybackVideoActivity) mContext).showVideoFloatLayout(onBusinessConfirmResult);
                        return true;
                    }
                    Uri uri2 = Uri.parse(uri);
                    SchemeEntity schemeEntity = JumpBll.getInstance(BaseApplication.getContext()).startMoudle(uri2);
                    if (schemeEntity != null && schemeEntity.getCode() == 1) {
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (uri.startsWith("weixin://wap/pay?")) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(uri));
                mContext.startActivity(intent);
                return true;
            } else if (TextUtils.equals("weixin://", uri)) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(uri));
                mContext.startActivity(intent);
                return true;
            }
        }
        return false;
    }

    /**
     * Sends at once when the page is ready; otherwise the data replaces any earlier pending
     * message and goes out on "loaded".
     */
    public void transmissionAction(String data){
        if (isLoadSuccess && isCallbackSuccess) {
            logger.d("send message "+data);
            webFunctionProvider.sendToWeb(data);
        } else {
            mTransmission = data;
        }
    }

    public void nativeChatTopicListener(final String data){
        // The work is moved to the main thread before the WebView is touched.
        AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                // The guard makes the call a no-op when the page defines no such handler. Unlike
                // transmissionAction, data that arrives before load is dropped, not held.
                String javaScript = "javascript:if(window.nativeChatTopicListener){window.nativeChatTopicListener(" + toJsLiteral(data) + ");};";
                if (isLoadSuccess && isCallbackSuccess) {
                    cwvWeb.evaluateJavascript(javaScript, null);
                }
            }
        });
    }

    public void nativeChatNoticeListener(final String data){
        AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                // Same pattern as the topic listener, aimed at window.nativeChatNoticeListener.
                String js = "javascript:if(window.nativeChatNoticeListener){window.nativeChatNoticeListener(" + toJsLiteral(data) + ");};";
                if (isLoadSuccess && isCallbackSuccess) {
                    cwvWeb.evaluateJavascript(js, null);
                }
            }
        });
    }

    /**
     * Turns raw text into a JavaScript argument. JSON objects, arrays, numbers and booleans go in
     * as values: '{"a":1}' becomes {"a":1} and "12" becomes 12. A JSON string such as '"hi"' is
     * quoted again as "hi". Text that fails to parse, such as "{", is quoted whole, and null
     * becomes the literal null.
     */
    private static String toJsLiteral(String data) {
        if (data == null) {
            return "null";
        }
        try {
            Object value = new JSONTokener(data).nextValue();
            if (value instanceof String) {
                return JSONObject.quote((String) value);
            }
            return String.valueOf(value);
        } catch (JSONException e) {
            return JSONObject.quote(data);
        }
    }

    public void setmControllerAction(IOperationH5PageAction mControllerAction) {
        this.mControllerAction = mControllerAction;
    }

    @JavascriptInterface
    protected void addJavascriptInterface() {
        // Turns on JavaScript and DOM storage, fits content to the view and hides zoom controls.
        WebSettings webSettings = cwvWeb.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(false);
        String ua = webSettings.getUserAgentString();
        // The app's web UA suffix is appended to the default user agent rather than replacing it.
        webSettings.setUserAgentString(ua + AppBaseInfo.getWebUa(true));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Lets media in the page play without a user tap.
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(0);
        }
    }

    @Override
    public boolean onUserBackPressed() {
        // The back press is consumed only when the page is visible, the provider asks to intercept
        // and the page has loaded. In that case a type 550 message carrying transmission type 2000
        // is sent. Because the page has loaded, transmissionAction sends it at once.
        if(cwvWeb.getVisibility()==View.VISIBLE&&mLiveRoomInfoProvider.interceptBackEvent()&&isLoadSuccess){
            JSONObject jsonObject= new JSONObject();
            try {
                jsonObject.put("type", 550);
                JSONObject data= new JSONObject();
                data.put("type",2000);
                jsonObject.put("transmission",data);
                transmissionAction(jsonObject.toString());
                return true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // If the message cannot be built, the press is not consumed and normal back handling
            // goes ahead.
            return false;
        }else {
            return false;
        }
    }

    String action = "{\"type\":\"524\",\"active\":[{\"status\":\"on\",\"publishType\": 2,\"showSecs\":10,\"msg\":\"讲解中\",\"info\":{\"bizid\":1,\"id\":14," +
        "\"name\":\"优选课全屏\",\"createTime\":1583800388,\"teacherUrl\":\"https://www.school.example/xes.php?source=223035301&site_id=1003&adsite_id=2077224\",\"studentUrl\":\"https://www.school.example/xes.php?source=223035301&site_id=1003&adsite_id=2077224\",\"thumbnail\":\"https://img.school.example/2020/03/10/15838003485737.png\",\"layoutStyle\":2,\"closeType\":3,\"showSecs\":0}}]}";
    String action2 = "{\"status\":\"off\",\"active\":[{\"status\":\"off\",\"info\":{\"bizid\":3},\"publishType\":3},{\"status\":\"on\",\"info\":{\"oldPrice\":88,\"id\":0,\"newPrice\":888,\"title\":\"测试其他课\",\"href\":\"xeswangxiao://xrsApp?m=browser&d={\"p\":{\"url\":\"https%3A%2F%2Fwww.baidu.com\"}}\",\"teacherName\":\"aaa\",\"bizid\":2},\"publishType\":3}]}";
    String action3 = "{\"status\":\"off\",\"active\":[{\"status\":\"off\",\"info\":{\"bizid\":1001},\"publishType\":3},{\"status\":\"on\",\"info\":{\"oldPrice\":88,\"id\":0,\"newPrice\":888,\"title\":\"测试其他课\",\"href\":\"xeswangxiao:\\/\\/xrsApp?m=browser&d={\\\"p\\\":{\\\"url\\\":\\\"https%3A%2F%2Fwww.baidu.com\\\"}}\",\"teacherName\":\"aaa\",\"bizid\":2},\"publishType\":3}]}";
    @Override
    public void onResume() {
        super.onResume();
        // The provider is told about each resume, along with the page URL.
        if (webFunctionProvider != null) {
            webFunctionProvider.onResume(mUrl);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed after the base pager's own cleanup.
        if (cwvWeb != null) {
            cwvWeb.destroy();
        }
    }
}
