/*
 * Hosts a web page in a cached WebView inside the live room and connects it to the native side in
 * both directions. The page talks to native code through the provider registered as "xesApp",
 * whose callback handles bar, close, touch-rect and "loaded" messages. Native code talks to the
 * page through sendToWeb or JavaScript URLs. Anything sent before the page reports "loaded" is
 * held in queues or pending flags and flushed in a fixed order once it does. EventBus events
 * become type-550 JSON messages for the page, file inputs are served by the camera or a chooser
 * whose result returns as an ActivityResultEvent, and app-scheme or weixin links are intercepted.
 * initWebView dereferences cwvWeb, which only initView assigns, so the layout must already be
 * inflated when the constructor reaches initWebView.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.lecoperationh5.pager;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.RelativeLayout;

import androidx.core.content.FileProvider;

import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.business.JumpBll;
import com.evrirex.common.entity.SchemeEntity;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.lib.corebrowser.view.XesWebChromeClient;
import com.evrirex.lib.corebrowser.view.XesWebViewClient;
import com.evrirex.lib.frameutils.os.AppUtils;
import com.evrirex.lib.frameutils.os.floatpermission.FloatPermissionManager;
import com.evrirex.lib.framework.config.AppBaseInfo;
import com.evrirex.lib.framework.config.AppSchemeInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.enterdynamic.event.EnterDynamicEndH5Event;
import com.evrirex.parentsmeeting.modules.livebusiness.business.lecoperationh5.H5SNOLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.lecoperationh5.event.VisibleEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.lecoperationh5.web.ILiveInfoProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.business.lecoperationh5.web.LiveWebJsProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.business.lecoperationh5.web.WebJsProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.business.lecoperationh5.web.X5TouchEventConsumer;
import com.evrirex.parentsmeeting.modules.livebusiness.business.lecoperationh5.web.X5WebViewCallbackClient;
import com.evrirex.parentsmeeting.modules.livebusiness.business.lecoperationh5.web.X5WebViewClientExtension;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.config.MajorTeacherLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.PayStudyRoomEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.StartLoadingEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.StartVideoH5Event;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.TakePhotoEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.UnityReadyEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.ActivityResultEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.operationh5.softkeyboard.OnInputCompleteListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.operationh5.softkeyboard.SoftKeyboardAction;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.operationh5.softkeyboard.SoftKeyboardH5;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.fragment.BigLiveBackVideoActivity;
import com.evrirex.parentsmeeting.modules.livevideo.fragment.BigLiveVideoActivity;
import com.evrirex.parentsmeeting.modules.livevideo.fragment.LivePlaybackVideoActivity;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import ren.yale.android.cachewebviewlib.CacheWebView;

/**
 * 直播活动Page
 */
public class OperationH5Pager extends LiveBasePager {

    /**
     * JavaScript URL commands from executeJsCmd that arrive before the page has loaded, kept in
     * arrival order and drained by sendTempMsgToH5; a concurrent queue lets callers on other
     * threads offer while the main thread polls.
     */
    private final Queue<String> tempQueue = new ConcurrentLinkedQueue<>();
    /**
     * JSON messages from sendToWebIfLoaded held until the page loads, then drained in order after
     * tempQueue.
     */
    private final Queue<String> sendToWebQueue = new ConcurrentLinkedQueue<>();
    /**
     * Request codes passed to startActivityForResult; onPhotoEvent only turns a RESULT_OK event
     * into file URIs when its request code is one of these two.
     */
    private final int IMAGE_REQUEST_CODE = 10000;
    private final int CAMERA_REQUEST_CODE = 10001;
    /**
     * Holds the page-reported touch rectangle, updated by "rect_change" messages and shared with
     * the clients installed by delegateTouchEvent.
     */
    private X5TouchEventConsumer touchEventConsumer;
    private CacheWebView cwvWeb;
    /**
     * Registered with the page as "xesApp": it delivers page messages to the OnMessage callback
     * and carries native messages back through sendToWeb and jsCallBack.
     */
    private LiveWebJsProvider webFunctionProvider;
    private ILiveInfoProvider mLiveInfoProvider;
    /**
     * Pending answer for the page's file input; every path that answers it sets it back to null so
     * a later result is not delivered twice.
     */
    private ValueCallback<Uri[]> mValueCallback;
    /**
     * "file:"-prefixed path of the temp image made by buildCameraIntent; onActivityResultAboveL
     * prefers this file when it is non-empty and then clears it.
     */
    private String mCameraPhotoPath;
    private IOperationH5PageAction mControllerAction;
    private RelativeLayout mSoftKeyboard;
    private SoftKeyboardAction mSoftKeyboardH5;
    /**
     * Callback name from the most recent keyboard request; the input listener reads this field
     * rather than a captured value, so a reused keyboard answers the newest request.
     */
    private String mKeyboardCallBack;
    /**
     * Both flags are reset at the start of each navigation; isError is set only by main-frame
     * failures and stops onPageFinished from marking success.
     */
    private boolean isError;
    /**
     * Once true, later HTTP errors for the main frame no longer set isError.
     */
    private boolean isSuccess;
    /**
     * Either an http(s) address or raw HTML markup; loadUrl chooses by prefix.
     */
    private String mUrl;
    /**
     * Single slot, not a queue: if transmissionAction is called twice before the page is ready,
     * only the second message survives and is sent by sendTempMsgToH5.
     */
    private String mTransmission;
    /**
     * Pending "video started" notice, consumed and cleared by startVideoH5.
     */
    private boolean isStartVideo = false;
    /**
     * 是否是老用户
     */
    private boolean isOldUser;
    private String startTime;
    String action = "{\"type\":\"524\",\"active\":[{\"status\":\"on\",\"publishType\": 2,\"showSecs\":10,\"msg\":\"讲解中\",\"info\":{\"bizid\":1,\"id\":14,\"name\":\"优选课全屏\",\"createTime\":1583800388,\"teacherUrl\":\"https://www.school.example/ad.php?source=223035301&site_id=1003&adsite_id=2077224\",\"studentUrl\":\"https://www.school.example/ad.php?source=223035301&site_id=1003&adsite_id=2077224\",\"thumbnail\":\"https://img.school.example/2020/03/10/15838003485737.png\",\"layoutStyle\":2,\"closeType\":3,\"showSecs\":0}}]}";
    String action2 = "{\"status\":\"off\",\"active\":[{\"status\":\"off\",\"info\":{\"bizid\":3},\"publishType\":3},{\"status\":\"on\",\"info\":{\"oldPrice\":88,\"id\":0,\"newPrice\":888,\"title\":\"测试其他课\",\"href\":\"appscheme://xrsApp?m=browser&d={\"p\":{\"url\":\"https%3A%2F%2Fwww.baidu.com\"}}\",\"teacherName\":\"aaa\",\"bizid\":2},\"publishType\":3}]}";
    String action3 = "{\"status\":\"off\",\"active\":[{\"status\":\"off\",\"info\":{\"bizid\":3},\"publishType\":3},{\"status\":\"on\",\"info\":{\"oldPrice\":88,\"id\":0,\"newPrice\":888,\"title\":\"测试其他课\",\"href\":\"appscheme:\\/\\/xrsApp?m=browser&d={\\\"p\\\":{\\\"url\\\":\\\"https%3A%2F%2Fwww.baidu.com\\\"}}\",\"teacherName\":\"aaa\",\"bizid\":2},\"publishType\":3}]}";
    /**
     * Set only by the page's "loaded" message and read by main-thread handlers and by the
     * concurrent send paths, so it is volatile to make the change visible across threads.
     */
    private volatile boolean isLoadSuccess;
    /**
     * Pending flags for the user-type, seat-time and entrance-end messages; each sender keeps its
     * flag set until the page has loaded, and initSuccessRunning retries them.
     */
    private boolean isRunningUserType = false;
    private boolean isRunningSendTakeSeatTime = false;
    private boolean isEnterDynamicEnd = false;
    private final H5SNOLog mLog;
    
    /**
     * Set at init and by each "callback" message; together with isLoadSuccess it decides whether
     * transmissionAction sends now or parks the message in mTransmission.
     */
    private boolean isCallbackSuccess;

    /**
     * Registering with EventBus delivers any stored sticky events at once, before initWebView has
     * created webFunctionProvider; the flag-based handlers keep their flags in that case so
     * initSuccessRunning can send later.
     */
    public OperationH5Pager(Context context, String url, IOperationH5PageAction mControllerAction, ILiveInfoProvider liveInfoProvider, H5SNOLog log) {
        super(context);
        this.mLog = log;
        mUrl = url;
        EventBus.getDefault().register(this);
        this.mControllerAction = mControllerAction;
        mLiveInfoProvider = liveInfoProvider;
        initListener();
        initWebView();
    }

    /**
     * Settings go in first, then the JS provider, then the page and chrome clients, so the bridge
     * object exists before any URL is loaded.
     */
    protected void initWebView() {
        addJavascriptInterface();
        isCallbackSuccess = true;
        touchEventConsumer = new X5TouchEventConsumer();
        // The cast requires the WebView to have been inflated with an Activity context.
        webFunctionProvider = new LiveWebJsProvider((Activity) cwvWeb.getContext(),
                cwvWeb, new WebJsProvider.OnMessage() {
            @Override
            public void postMessage(JSONObject message, String type) {
                logger.d("message " + message + "type " + type);
                Log.d("wng", "OperationH5Pager message " + message + "type " + type);
                // Message types are matched by exact string; unknown types are only logged.
                if ("showbar".equals(type)) {
                    mControllerAction.mediaControllerOnShow();
                } else if ("hidebar".equals(type)) {
                    mControllerAction.mediaControllerOnHide();
                } else if ("loaded".equals(type)) {
                    // Setting isLoadSuccess before flushing makes every send inside
                    // sendTempMsgToH5 go straight to the page instead of being queued again.
                    mLog.loadH5Success();
                    isLoadSuccess = true;
                    mControllerAction.h5Loaded();
                    // The visibility change is posted so it runs on the view's UI thread, whatever
                    // thread delivers this message.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            mView.setVisibility(View.VISIBLE);
                            cwvWeb.setVisibility(View.VISIBLE);
                        }
                    });

                    sendTempMsgToH5();
                } else if ("togglebar".equals(type)) {
                    mControllerAction.mediaControllerAuto();
                } else if ("callback".equals(type)) {
                    isCallbackSuccess = true;
                } else if ("close".equals(type)) {
                    mControllerAction.onClose();
                } else if ("rect_change".equals(type)) {
                    touchEventConsumer.updateRect(message);
                }
            }
        }, mLiveInfoProvider);
        // A scale of 0 leaves the initial zoom to the WebView's default, and background 0 is fully
        // transparent ARGB, so views beneath show through until the page draws.
        cwvWeb.setInitialScale(0);
        cwvWeb.setBackgroundColor(0);
        // The page reaches the provider as the global object named "xesApp".
        cwvWeb.addJavascriptInterface(webFunctionProvider, "xesApp");
        cwvWeb.setVerticalScrollBarEnabled(false);
        cwvWeb.setHorizontalScrollBarEnabled(false);
        cwvWeb.setWebViewClient(new XesWebViewClient() {
            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
                logger.i("onPageStarted");
                // Clears the previous page's outcome so a new load starts undecided.
                isError = false;
                isSuccess = false;
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                logger.i("onPageFinished " + url);
                reportIfOOM();
                // onPageFinished also fires after a failed load, hence the isError guard;
                // initSuccessRunning here only sends something if the "loaded" message has already
                // set isLoadSuccess.
                if (!isError) {
                    isSuccess = true;
                    initSuccessRunning();
                }
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                super.onReceivedSslError(webView, sslErrorHandler, sslError);
                mLog.loadH5Error();
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
                logger.i("onReceivedError1");
                reportIfOOM();
                // Below API 23 only this older overload marks failure, and it does not tell main
                // frame from subresource.
                if (Build.VERSION.SDK_INT < 23) {
                    isError = true;
                    mLog.loadH5Error();
                }
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                super.onReceivedError(webView, webResourceRequest, webResourceError);
                logger.i("onReceivedError2 " + webResourceRequest.isForMainFrame() + "  " + webResourceRequest.getMethod());
                reportIfOOM();
                // From API 23 only main-frame failures count, so a broken image or script does not
                // mark the whole page as failed.
                if (Build.VERSION.SDK_INT >= 23) {
                    if (webResourceRequest.isForMainFrame()) {
                        isError = true;
                        mLog.loadH5Error();
                    }
                }
            }

            @Override
            public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
                super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
                logger.i("onReceivedHttpError : " + webResourceResponse.getStatusCode());
                logger.i("onReceivedHttpError : " + webResourceRequest.isForMainFrame());
                // HTTP status errors count only before success and only for the main frame; the
                // status code itself is just logged.
                if (Build.VERSION.SDK_INT >= 23) {
                    if (!isSuccess) {
                        if (webResourceRequest.isForMainFrame()) {
                            isError = true;
                            mLog.loadH5Error();
                        }
                    }
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true consumes the navigation so the WebView does not try to load the
                // scheme itself.
                if (filterScheme(url)) {
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        cwvWeb.setWebChromeClient(new XesWebChromeClient() {
            @Override
            public void onReceivedTitle(WebView webView, String s) {
                super.onReceivedTitle(webView, s);
                if (Build.VERSION.SDK_INT < 23) {
                    // Below API 23 error-looking titles are only logged; they do not set isError.
                    if (s.contains("404") || s.contains("500") || s.contains("Error")) {
                        logger.i("onReceivedTitle " + s);
                    }
                }
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                logger.i("onConsoleMessage " + consoleMessage.message());
                return super.onConsoleMessage(consoleMessage);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                logger.i("onProgressChanged : " + newProgress);
                super.onProgressChanged(view, newProgress);
            }

            // Returning true tells the WebView this class will answer valueCallback itself.
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                openFileChooseProcess(valueCallback, fileChooserParams);
                return true;
            }

        });
    }

    /**
     * The callback is stored before any check so every later branch can answer it; the capture
     * flag picks camera-only versus a chooser with gallery plus camera.
     */
    private void openFileChooseProcess(ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        mValueCallback = valueCallback;
        if (fileChooserParams == null) {
            MajorTeacherLog.log("收到WebView打开图片选择器的请求 fileChooserParams is null， return！");
            return;
        }
        logger.i("openFileChooseProcess mode" + fileChooserParams.getMode());
        logger.i("openFileChooseProcess cap" + fileChooserParams.isCaptureEnabled());

        MajorTeacherLog.log("收到WebView打开图片选择器的请求 openFileChooseProcess mode = " + fileChooserParams.getMode() + " , cap = " + fileChooserParams.isCaptureEnabled());

        if (fileChooserParams.isCaptureEnabled()) {
            //打开相机
            openCamera();
        } else {
            openSelector(fileChooserParams);
        }
    }

    /**
     * 直播间调相机
     */
    private void openCamera() {
        // Without both permissions the page's file input is answered with null so it is not left
        // waiting.
        if (!XesPermission.checkPermission(mContext, new int[]{205, 201})) {
            if (mValueCallback != null) {
                mValueCallback.onReceiveValue(null);
                mValueCallback = null;
            }
            return;
        }
        //打开相机
        Intent intent = buildCameraIntent();
        // A null intent means no temp file could be made; the input is answered with null as in
        // the permission case.
        if (intent == null) {
            if (mValueCallback != null) {
                mValueCallback.onReceiveValue(null);
                mValueCallback = null;
            }
            return;
        }
        ((Activity) mContext).startActivityForResult(intent, CAMERA_REQUEST_CODE);
        MajorTeacherLog.log("打开相机");
    }

    private void openSelector(WebChromeClient.FileChooserParams fileChooserParams) {
        // buildCameraIntent also sets mCameraPhotoPath here, even if the user then picks from the
        // gallery; onActivityResultAboveL skips that file while it is still empty.
        Intent camIntent = buildCameraIntent();
        Intent galleryIntent = bulidImageIntent(fileChooserParams);
        // When no camera intent could be built the initial-intents array is empty and the chooser
        // offers only the gallery intent.
        Intent[] resultIntentList = (camIntent != null) ? new Intent[]{camIntent} : new Intent[0];

        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, galleryIntent);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "请选择上传方式");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, resultIntentList);

        ((Activity) mContext).startActivityForResult(Intent.createChooser(chooserIntent, "Select images"), IMAGE_REQUEST_CODE);
        MajorTeacherLog.log("打开相机/相册 ");
    }

    /**
     * 创建调取摄像头的intent
     */
    private Intent buildCameraIntent() {
        // The output file must exist before the intent is built, because the camera writes into
        // the URI derived from it.
        File photoFile = createImageFile();
        if (photoFile == null)  {
            MajorTeacherLog.log("打开相机intent photoFile == null return");
            return null;
        }
        Uri photoUri= Uri.fromFile(photoFile);//文件转Uri
        if (Build.VERSION.SDK_INT >= 24) {
            //android 7.0及以上通过FileProvider生成文件Uri
            photoUri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", photoFile);
        }
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= 24) {
            takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        takePictureIntent.putExtra("PhotoPath", mCameraPhotoPath);
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        // Stored with a "file:" prefix so it parses straight into a file URI;
        // onActivityResultAboveL strips the prefix again to check the file's length.
        mCameraPhotoPath = "file:" + photoFile.getAbsolutePath();
        logger.i("photopath = " + mCameraPhotoPath);
        logger.i("imageuri = " + photoUri.getPath());
        return takePictureIntent;
    }

    private Intent bulidImageIntent(WebChromeClient.FileChooserParams fileChooserParams) {
        // Starts from the page's own chooser intent, so accept types and similar settings carry
        // over, then forces an openable GET_CONTENT pick.
        Intent i = fileChooserParams.createIntent();
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setAction(Intent.ACTION_GET_CONTENT);
        // 1: 多选模式
        if (fileChooserParams.getMode() == 1) {
            i.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        return i;
    }

    /**
     * The name is "JPEG_" plus a seconds-resolution timestamp; createTempFile adds random
     * characters, so two calls in the same second still get different files.
     */
    private File createImageFile(){
        File imageFile = null;
        File storageDir;
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        storageDir   = mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        try {
            // If getExternalFilesDir returns null, createTempFile falls back to the default
            // temporary directory; an IOException leaves imageFile null, which callers treat as no
            // camera.
            imageFile = File.createTempFile(imageFileName,".jpg", storageDir);

        } catch (IOException e) {
            e.printStackTrace();
        }

        return imageFile;
    }

    /**
     * The callback client is always installed; the client extension is swapped in only when the
     * WebView already has one, and the return value tells the caller whether it was.
     */
    public boolean delegateTouchEvent() {
        X5WebViewCallbackClient client = new X5WebViewCallbackClient(cwvWeb, touchEventConsumer);
        cwvWeb.setWebViewCallbackClient(client);
        boolean hasExtension = false;
        if (cwvWeb.getWebViewClientExtension() != null) {
            cwvWeb.setWebViewClientExtension(new X5WebViewClientExtension(client, touchEventConsumer));
            hasExtension = true;
        }

        return hasExtension;
    }

    public void loadUrl() {
        // Only http(s) addresses are fetched and logged as a load start; any other value is
        // rendered as HTML markup with no base URL.
        if (mUrl.startsWith("https://") || mUrl.startsWith("http://")) {
            mLog.loadH5Start();
            cwvWeb.loadUrl(mUrl);
        } else {
            cwvWeb.loadDataWithBaseURL(null, mUrl, "text/html", "utf-8", null);
        }
    }

    /**
     * Returns true when the link has been handled natively and the WebView must not load it; empty
     * input and unmatched links return false.
     */
    public boolean filterScheme(final String uri) {
        if (!TextUtils.isEmpty(uri)) {
            if (AppSchemeInfo.isAppScheme(uri)) {
                // In RTC classes a non-YW room jumps straight away; a YW room first shows the
                // floating window in the two big-live activities, and any other host falls through
                // to false.
                if (mLiveInfoProvider.isRTCClass()) {
                    if (!mLiveInfoProvider.isYW()) {
                        Uri mUri = Uri.parse(uri);
                        JumpBll.getInstance(BaseApplication.getContext()).startMoudle(mUri);
                        return true;
                    }
                    // The jump is wrapped in a callback so it runs only after the floating-window
                    // step confirms.
                    FloatPermissionManager.OnBusinessConfirmResult confirmCallback = new FloatPermissionManager.OnBusinessConfirmResult() {

                        @Override
                        public void confirmResult() {
                            Uri mUri = Uri.parse(uri);
                            JumpBll.getInstance(BaseApplication.getContext()).startMoudle(mUri);
                        }
                    };
                    if ((mContext instanceof BigLiveVideoActivity)) {
                        ((BigLiveVideoActivity) mContext).showFloatingWindow(confirmCallback);
                        return true;
                    } else if ((mContext instanceof BigLiveBackVideoActivity)) {
                        ((BigLiveBackVideoActivity) mContext).showFloatingWindow(confirmCallback);
                        return true;
                    }
                } else {
                    // Outside RTC classes the float layout is used in BigLiveVideoActivity and
                    // LivePlaybackVideoActivity; elsewhere the jump runs directly and is consumed
                    // only when the returned entity has code 1.
                    try {
                        FloatPermissionManager.OnBusinessConfirmResult confirmCallback = new FloatPermissionManager.OnBusinessConfirmResult() {

                            @Override
                            public void confirmResult() {
                                Uri mUri = Uri.parse(uri);
                                JumpBll.getInstance(BaseApplication.getContext()).startMoudle(mUri);
                            }
                        };
                        if ((mContext instanceof BigLiveVideoActivity)) {
                            ((BigLiveVideoActivity) mContext).showVideoFloatLayout(confirmCallback);
                            return true;
                        }
                        if ((mContext instanceof LivePlaybackVideoActivity)) {
                            ((LivePlaybackVideoActivity) mContext).showVideoFloatLayout(confirmCallback);
                            return true;
                        }
                        Uri mUri = Uri.parse(uri);
                        SchemeEntity schemeEntiy = JumpBll.getInstance(BaseApplication.getContext()).startMoudle(mUri);
                        if (schemeEntiy != null && schemeEntiy.getCode() == 1) {
                            return true;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // A weixin pay link or the bare weixin scheme is handed to the system as an
                // ACTION_VIEW intent.
                if (uri.startsWith("weixin://wap/pay?")) {//微信支付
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
        }
        return false;
    }

    /**
     * Flushes in a fixed order: the single parked transmission, then queued JS commands, then
     * queued JSON messages, then the pending flags through initSuccessRunning.
     */
    private void sendTempMsgToH5() {
        MajorTeacherLog.log("H5加载成功，tempQueue = " + tempQueue + " , \r\nsendToWebQueue = " + sendToWebQueue);
        if (null != mTransmission) {
            webFunctionProvider.sendToWeb(mTransmission);
            mTransmission = null;
        }
        // Each queue is polled until empty, so commands that arrive while draining are taken in
        // the same pass.
        String cmd = tempQueue.poll();
        while (cmd != null) {
            executeJsCmd(cmd);
            cmd = tempQueue.poll();
        }
        String action = sendToWebQueue.poll();
        while (action != null) {
            sendToWebIfLoaded(action);
            action = sendToWebQueue.poll();
        }
        initSuccessRunning();
    }

    /**
     * Each sender checks its own flag and only clears it once it has sent, so calling this
     * repeatedly is harmless.
     */
    private void initSuccessRunning() {
        startVideoH5();
        userType();
        sendTakeSeatTime();
        sendEnterDynamicEnd();
    }

    /**
     * Both flags must be true to send now; otherwise the message replaces whatever sits in
     * mTransmission, e.g. A then B before load leaves only B to send.
     */
    public void transmissionAction(String transmission) {
        if (isLoadSuccess && isCallbackSuccess) {
            logger.d("send message " + transmission);
            webFunctionProvider.sendToWeb(transmission);
        } else {
            mTransmission = transmission;
        }
    }

    /**
     * cmd goes to loadUrl, so a javascript: URL runs script in the current page; the call is
     * posted to the WebView's thread.
     */
    public void executeJsCmd(final String cmd) {
        if (isLoadSuccess) {
            cwvWeb.post(new Runnable() {
                @Override
                public void run() {
                    cwvWeb.loadUrl(cmd);
                }
            });
        } else {
            tempQueue.offer(cmd);
        }
    }

    /**
     * 在页面加载完成后发送消息给页面
     *
     * @param action
     */
    private void sendToWebIfLoaded(String action) {
        MajorTeacherLog.log("发送消息给H5 isLoadSuccess = " + isLoadSuccess + " , action = " + action);
        if (isLoadSuccess) {
            webFunctionProvider.sendToWeb(action);
        } else {
            sendToWebQueue.offer(action);
            // Covers a load that finishes between the first check and the offer, after the drain
            // may already have run; remove returns true only if the drain has not taken the
            // message, so it is sent exactly once.
            if (isLoadSuccess && sendToWebQueue.remove(action)) {
                webFunctionProvider.sendToWeb(action);
            }
        }
    }

    @Override
    public View initView() {
        mView = View.inflate(mContext, R.layout.page_livebusiness_lec_operation_h5_screen, null);
        cwvWeb = (CacheWebView) mView.findViewById(R.id.wv_livebusiness_lec_operation_webview);
        return mView;
    }

    /**
     * The page-message callback reads this field on each message, so a replacement takes effect
     * for later messages.
     */
    public void setmControllerAction(IOperationH5PageAction mControllerAction) {
        this.mControllerAction = mControllerAction;
    }

    @JavascriptInterface
    protected void addJavascriptInterface() {
        WebSettings webSetting = cwvWeb.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setBuiltInZoomControls(false);
        // Appends to the default agent with no separator, e.g. default + "appVersion/" + version
        // code + the app's web UA string.
        webSetting.setUserAgentString(webSetting.getUserAgentString() + "appVersion/" + AppUtils.getAppVersionCode(mContext) + AppBaseInfo.getWebUa(true));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webSetting.setMediaPlaybackRequiresUserGesture(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSetting.setMixedContentMode(0);
        }
    }

    @Override
    public void initListener() {

    }

    @Override
    public boolean onUserBackPressed() {
        if (cwvWeb.getVisibility() == View.VISIBLE) {
            if (mLiveInfoProvider.interceptBackEvent() && isLoadSuccess) {
                JSONObject object = new JSONObject();
                try {
                    object.put("type", 550);
                    JSONObject transmission = new JSONObject();
                    transmission.put("type", 2000);
                    object.put("transmission", transmission);
                    transmissionAction(object.toString());
                    return true;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * 相机/图片选择器返回结果
     *
     * @param resultEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoEvent(ActivityResultEvent resultEvent) {
        int resultCode = resultEvent.getResultCode();
        int requestCode = resultEvent.getRequestCode();
        Intent data = resultEvent.getData();
        if (resultCode == Activity.RESULT_CANCELED) {
            MajorTeacherLog.log("用户从图片选择器返回直播间，动作为：取消");
            if (mValueCallback != null) {
                mValueCallback.onReceiveValue(null);
                mValueCallback = null;
            }
        }
        if (resultCode == Activity.RESULT_OK) {
            if ((requestCode == IMAGE_REQUEST_CODE || requestCode == CAMERA_REQUEST_CODE)) {
                if (null == mValueCallback) return;
                onActivityResultAboveL(data);
            }
        }
    }

    /**
     * Being sticky, a play event posted before this pager registered still reaches it; the event
     * is removed either way so later subscribers do not see it again.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onStartVideoH5(StartVideoH5Event startVideoH5Event) {
        if (startVideoH5Event != null && startVideoH5Event.isPlay()) {
            isStartVideo = true;
            startVideoH5();
        }
        EventBus.getDefault().removeStickyEvent(startVideoH5Event);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.POSTING)
    public void onUnityReady(UnityReadyEvent event) {
        // The sticky copy is removed first, so it is consumed even if building the message fails.
        EventBus.getDefault().removeStickyEvent(event);
        JSONObject object = new JSONObject();
        try {
            object.put("type", 550);
            JSONObject transmission = new JSONObject();
            transmission.put("type", 2011);
            transmission.put("takeControl", event.mTakeControl);
            object.put("transmission", transmission);
            sendToWebIfLoaded(object.toString());
            MajorTeacherLog.log("给H5发送Unity准备好的消息 ： " + object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 通知H5开始播放视频了
     */
    private void startVideoH5() {
        if (isStartVideo && webFunctionProvider != null) {
            logger.i("onStartVideoH5");
            JSONObject object = new JSONObject();
            try {
                object.put("type", 550);
                JSONObject transmission = new JSONObject();
                transmission.put("type", 2003);
                object.put("transmission", transmission);
                sendToWebIfLoaded(object.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                isStartVideo = false;
            }
        }
    }

    /**
     * 支付成功回调
     *
     * @param payStudyRoomEvent
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onPayStudyRoomEvent(PayStudyRoomEvent payStudyRoomEvent) {
        if (null == payStudyRoomEvent)  return;
        if (payStudyRoomEvent.getType() == 1) {
            showNewUserGuide();
        } else if (payStudyRoomEvent.getType() == 2) {
            startTime = payStudyRoomEvent.getStartTime();
            isRunningSendTakeSeatTime = true;
            sendTakeSeatTime();
        } else if (payStudyRoomEvent.getType() == 3) {
            isOldUser = payStudyRoomEvent.isOldUser();
            isRunningUserType = true;
            userType();
        }
        EventBus.getDefault().removeStickyEvent(payStudyRoomEvent);
    }

    /**
     * 告诉H5学生是否是老用户
     */
    private void userType() {
        if (webFunctionProvider != null && isRunningUserType && isLoadSuccess) {
            logger.i("userType");
            JSONObject object = new JSONObject();
            try {
                object.put("type", 550);
                JSONObject transmission = new JSONObject();
                transmission.put("type", 2006);
                transmission.put("isOldUser", isOldUser);
                object.put("transmission", transmission);
                sendToWebIfLoaded(object.toString());
                MajorTeacherLog.log("给H5发送学生是否为老用户 isOldUser=" + isOldUser);
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                isRunningUserType = false;
            }
        }
    }

    /**
     * 新用户引导
     */
    private void showNewUserGuide() {
        if (webFunctionProvider != null) {
            logger.i("showNewUserGuide");
            JSONObject object = new JSONObject();
            try {
                object.put("type", 550);
                JSONObject transmission = new JSONObject();
                transmission.put("type", 2005);
                object.put("transmission", transmission);
                sendToWebIfLoaded(object.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 告诉H5学生入座开始时间
     */
    private void sendTakeSeatTime() {
        if (webFunctionProvider != null && isRunningSendTakeSeatTime && isLoadSuccess) {
            logger.i("sendTakeSeatTime");
            JSONObject object = new JSONObject();
            try {
                object.put("type", 550);
                JSONObject transmission = new JSONObject();
                transmission.put("type", 2004);
                transmission.put("startTime", startTime);
                object.put("transmission", transmission);
                sendToWebIfLoaded(object.toString());
                MajorTeacherLog.log("给H5发送学生入座时间 StartTime=" + startTime);
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                isRunningSendTakeSeatTime = false;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void pushTakePhoto(TakePhotoEvent takePhotoEvent) {
        if (webFunctionProvider != null && takePhotoEvent != null && !TextUtils.isEmpty(takePhotoEvent.getBaseData())) {
            JSONObject object = new JSONObject();
            try {
                object.put("type", 550);
                JSONObject transmission = new JSONObject();
                transmission.put("type", 2007);
                transmission.put("photoData", takePhotoEvent.getBaseData());
                object.put("transmission", transmission);
                sendToWebIfLoaded(object.toString());
                MajorTeacherLog.log("拍照返回数据给前端：currentTimeMillis=" + System.currentTimeMillis());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void startLoading(StartLoadingEvent startLoadingEvent) {
        if (webFunctionProvider != null && startLoadingEvent != null && startLoadingEvent.isStartLoading()) {
            JSONObject object = new JSONObject();
            try {
                object.put("type", 550);
                JSONObject transmission = new JSONObject();
                transmission.put("type", 2010);
                object.put("transmission", transmission);
                sendToWebIfLoaded(object.toString());
                MajorTeacherLog.log("拍照成功 告诉H5开始loading：currentTimeMillis=" + System.currentTimeMillis());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showSoftKeyboard(VisibleEvent visibleEvent) {
        if (null == visibleEvent || visibleEvent.getType() != 1 || null == mView || null == visibleEvent.getJSONObject()) return;
        int maxTextLength = visibleEvent.getJSONObject().optInt("maxTextLength");
        final String callBack = visibleEvent.getJSONObject().optString("callback");
        mKeyboardCallBack = callBack;
        // The keyboard and its container are looked up and built once, then reused for later
        // requests.
        if (null == mSoftKeyboardH5) {
            mSoftKeyboard = (RelativeLayout) mView.findViewById(R.id.rl_soft_keyboard);
            mSoftKeyboardH5 = new SoftKeyboardH5(mSoftKeyboard, mContext, new OnInputCompleteListener() {
                @Override
                public void onComplete(String inputText) {
                    if (webFunctionProvider != null && !TextUtils.isEmpty(mKeyboardCallBack)) {
                        try {
                            JSONObject object = new JSONObject();
                            object.put("inputText", inputText);
                            webFunctionProvider.jsCallBack(mKeyboardCallBack, object.toString());
                            MajorTeacherLog.log("拍照返回数据给前端：pushTakePhoto");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
        // The page spans the video, the room's head and chat column over its right: the row keeps
        // to the courseware's area left of the column, as the newer page does.
        LiveVideoPoint point = LiveVideoPoint.getInstance();
        ((ViewGroup.MarginLayoutParams) mSoftKeyboard.getLayoutParams()).rightMargin = point.x4 - point.x3;
        // init runs before every show so each request's maximum length replaces the previous one.
        mSoftKeyboardH5.init(maxTextLength);
        mSoftKeyboardH5.show();
    }


    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void enterDynamicEnd(EnterDynamicEndH5Event enterDynamicEndH5Event) {
        if (enterDynamicEndH5Event != null && enterDynamicEndH5Event.getStatus()) {
            isEnterDynamicEnd = true;
            sendEnterDynamicEnd();
            EventBus.getDefault().removeStickyEvent(enterDynamicEndH5Event);
        }
    }

    /**
     * Sends once after load and then clears isEnterDynamicEnd; before load the flag waits for
     * initSuccessRunning.
     */
    private void sendEnterDynamicEnd() {
        if (webFunctionProvider != null && isEnterDynamicEnd && isLoadSuccess) {
            JSONObject object = new JSONObject();
            try {
                object.put("type", 550);
                JSONObject transmission = new JSONObject();
                transmission.put("type", 2009);
                object.put("transmission", transmission);
                sendToWebIfLoaded(object.toString());
                MajorTeacherLog.log("入场动画结束通知前端");
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                isEnterDynamicEnd = false;
            }
        }
    }

    /**
     * Android >= 5.0 ActivityResultEvent
     *
     * @param intent
     */
    private void onActivityResultAboveL(Intent intent) {
        Uri[] results = null;
        if (mCameraPhotoPath != null) {
            try {
                File f = new File(mCameraPhotoPath.replace("file:", ""));
                // A zero length means the camera wrote nothing, e.g. the temp file made by
                // openSelector when the user chose the gallery, so the intent's data is used
                // instead.
                if (f.length() != 0) {
                    results = new Uri[]{Uri.parse(mCameraPhotoPath)};
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (results == null) {
            if (intent != null) {
                String dataString = intent.getDataString();
                logger.i("dataString " + dataString);
                ClipData clipData = intent.getClipData();
                // With multi-select each clip item becomes one URI in order, e.g. two picked
                // images give an array of length two.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                        logger.i("clip Data " + item.getUri().getPath());
                    }
                }
                if (results == null && dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        MajorTeacherLog.log("用户从图片选择器返回直播间，选择的图片为：" + (results != null ? results[0].getPath() : ""));
        logger.i("result" + (results != null ? results[0].getPath() : ""));
        // A null array tells the page nothing was chosen; afterwards the callback and the camera
        // path are cleared so the next pick starts fresh.
        mValueCallback.onReceiveValue(results);
        mValueCallback = null;
        mCameraPhotoPath = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != webFunctionProvider) {
            webFunctionProvider.onResume(mUrl);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        reportIfOOM();
        EventBus.getDefault().unregister(this);
        if (cwvWeb != null) {
            cwvWeb.destroy();
        }
        if (null != mSoftKeyboardH5) {
            mSoftKeyboardH5.onDestroy();
        }
    }

    private void reportIfOOM() {
    }

}
