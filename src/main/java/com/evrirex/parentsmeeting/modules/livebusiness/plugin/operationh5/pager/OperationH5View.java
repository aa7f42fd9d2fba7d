/*
 * Hosts a web page inside a live-lesson plugin view and connects it to native code in both
 * directions. The constructor configures the web view's settings, registers the bridge object as
 * "xesApp", and installs a client that tracks page loads and a client that serves file pickers.
 * loadUrl then loads mUrl either as an address or as inline HTML. Messages from the page arrive
 * through the OnMessage callback, and a "loaded" message sets isLoadSuccess, flushes everything
 * buffered in mTransmission, tempQueue and sendToWebQueue, and sends any pending one-shot events.
 * File inputs are served by camera or chooser intents whose results return through
 * onActivityResult to the stored ValueCallback.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.operationh5.pager;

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
import android.view.View;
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
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.business.JumpBll;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.lib.corebrowser.view.XesWebViewClient;
import com.evrirex.lib.framework.config.AppBaseInfo;
import com.evrirex.lib.framework.config.AppSchemeInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.cachewebviewlib.CacheWebView;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.player.PlayerActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.operationh5.NativeEventFactory;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.operationh5.bll.ILiveInfoProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.operationh5.softkeyboard.OnInputCompleteListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.operationh5.softkeyboard.SoftKeyboardAction;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.operationh5.softkeyboard.SoftKeyboardH5;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.operationh5.x5.OperationFunProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.operationh5.x5.X5TouchEventConsumer;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.operationh5.x5.X5WebViewCallbackClient;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.operationh5.x5.X5WebViewClientExtension;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.log.StudyRoomDebugLog;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONObject;

public class OperationH5View extends BaseLivePluginView {
    private final String mUrl;
    private final DLLoggerToDebug mDebugLog;
    private IOperationH5PageAction mControllerAction;

    private CacheWebView cwvWeb;
    private X5TouchEventConsumer touchEventConsumer;

    /**
     * Set only when the page posts "loaded", not when onPageFinished fires. It is volatile so that
     * a write made in the bridge callback is seen by other threads that check it before sending.
     */
    private volatile boolean isLoadSuccess;
    /**
     * isSuccess and isError track the main-frame load: both are reset in onPageStarted, main-frame
     * errors set isError, and onPageFinished sets isSuccess only if no error was recorded.
     */
    private boolean isSuccess;
    private boolean isError;

    private OperationFunProvider webFunctionProvider;


    /**
     * Single slot for transmissionAction while the page is not ready, so a newer action overwrites
     * an older one that has not been sent.
     */
    private String mTransmission;
    /**
     * Commands from executeJsCmd that arrived before "loaded"; a concurrent queue lets offers and
     * polls come from different threads.
     */
    private final Queue<String> tempQueue = new ConcurrentLinkedQueue<>();

    private ILiveInfoProvider mLiveInfoProvider;
    /**
     * Starts true in initWebView and is set true again on a "callback" message; no code in this
     * class sets it false.
     */
    private boolean isCallbackSuccess;
    /**
     * Pending flag for the start-live event; it is cleared once the event has been sent.
     */
    private boolean isStartVideo;
    private String startTime;
    private boolean isOldUser;

    private RelativeLayout mSoftKeyboard;
    private String mKeyboardCallBack;
    private SoftKeyboardAction mSoftKeyboardH5;
    /**
     * App-scheme link held while float-window permission is not yet granted; it is opened and
     * cleared either by the permission callback or by onResume.
     */
    private String waitingJumpUri;
    /**
     * Messages from sendToWebIfLoaded that arrived before "loaded"; they are flushed in arrival
     * order.
     */
    private final Queue<String> sendToWebQueue = new ConcurrentLinkedQueue<>();

    public OperationH5View(Context context, String url,
                           IOperationH5PageAction controllerAction,
                           ILiveInfoProvider liveInfoProvider,
                           DLLoggerToDebug debugLog) {
        super(context);
        mUrl = url;
        mDebugLog = debugLog;
        mControllerAction = controllerAction;
        mLiveInfoProvider = liveInfoProvider;
        // Called last so that the listeners it creates can capture the fields assigned above; it
        // also needs cwvWeb, which initViews assigns.
        initWebView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.page_livebusiness_lec_operation_h5_screen_new;
    }


    @Override
    public void initViews() {
        super.initViews();
        // The layout must contain a CacheWebView with this id, or this cast fails.
        cwvWeb = (CacheWebView) findViewById(R.id.wv_livebusiness_lec_operation_webview);
        if (AppConfig.DEBUG) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
    }

    /**
     * Order matters: settings are applied first, then the bridge and the clients are attached. The
     * provider casts the web view's context to Activity, so the view must be inflated with an
     * Activity context.
     */
    protected void initWebView() {
        // 设置WebView的一些权限
        addJavascriptInterface();

        isCallbackSuccess = true;

        touchEventConsumer = new X5TouchEventConsumer();

        webFunctionProvider = new OperationFunProvider((Activity) cwvWeb.getContext(), cwvWeb, new OperationFunProvider.OnMessage() {
            @Override
            public void postMessage(JSONObject jsonData, String type) {
                mDebugLog.d("onMessage : " + jsonData.toString());
                // Types not listed below are logged and otherwise ignored.
                if ("showbar".equals(type)) {
                    mControllerAction.mediaControllerOnShow();
                } else if ("hidebar".equals(type)) {
                    mControllerAction.mediaControllerOnHide();
                } else if ("loaded".equals(type)) {
                    // The flag is set before sendTempMsgToH5 so that the flushed items, and
                    // anything sent during the flush, go straight to the page instead of being
                    // queued again.
                    isLoadSuccess = true;
                    mControllerAction.h5Loaded();
                    // Posted so that the visibility change runs on the view's UI thread, whatever
                    // thread delivers this message.
                    post(new Runnable() {
                        @Override
                        public void run() {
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
                    // The page reports its interactive region here; the touch consumer uses it
                    // once delegateTouchEvent has installed it.
                    touchEventConsumer.updateRect(jsonData);
                }
            }
        }, mLiveInfoProvider);
        // Scale 0 lets the web view pick its default scale, and background color 0 is fully
        // transparent, so content behind the view shows through where the page draws nothing.
        cwvWeb.setInitialScale(0);
        cwvWeb.setBackgroundColor(0);

        // The page reaches this object as window.xesApp, and its messages come back to the
        // OnMessage callback above.
        cwvWeb.addJavascriptInterface(webFunctionProvider, "xesApp");
        cwvWeb.setVerticalScrollBarEnabled(false); //垂直不显示
        cwvWeb.setHorizontalScrollBarEnabled(false); //水平不显示

        cwvWeb.setWebViewClient(new XesWebViewClient() {
            // 加载开始
            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
                mDebugLog.d("onPageStarted : " + s);
                // Reset on each navigation so that a failure from an earlier load does not carry
                // over.
                isError = false;
                isSuccess = false;
            }

            // 加载完成
            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                mDebugLog.d("onPageFinished : " + s);
                // onPageFinished also fires after a failed load, so isError gates this step. Of
                // the pending events, userType and sendTakeSeatTime still wait for isLoadSuccess,
                // but startVideoH5 sends as soon as the provider exists.
                if (!isError) {
                    isSuccess = true;
                    initSuccessRunning();
                }
            }

            // 加载失败
            @Override
            public void onReceivedError(WebView webView, int i, String s, String s1) {
                super.onReceivedError(webView, i, s, s1);
                mDebugLog.d("onReceivedError : i = " + i + " , s = " + s + " , s1 = " + s1);
                // Below API 23 only this legacy overload counts. From 23 the request-aware
                // overload below is used, because it can limit failures to the main frame.
                if (Build.VERSION.SDK_INT < 23) {
                    isError = true;
                }
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                super.onReceivedError(webView, webResourceRequest, webResourceError);
                mDebugLog.d("onReceivedError : errorCode = " + webResourceError.getErrorCode());
                if (Build.VERSION.SDK_INT >= 23) {
                    // A failed subresource such as an image or a script does not mark the page as
                    // failed.
                    if (webResourceRequest.isForMainFrame()) {
                        isError = true;
                    }
                }
            }

            @Override
            public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
                super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
                mDebugLog.d("onReceivedHttpError : " + webResourceResponse.getStatusCode());
                if (Build.VERSION.SDK_INT >= 23) {
                    // HTTP errors that arrive after a successful finish are ignored.
                    if (!isSuccess) {
                        if (webResourceRequest.isForMainFrame()) {
                            isError = true;
                        }
                    }
                }
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                super.onReceivedSslError(webView, sslErrorHandler, sslError);
                mDebugLog.d("onReceivedSslError : " + sslError.getPrimaryError());
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                mDebugLog.d("shouldOverrideUrlLoading : s = " + s);
                // A true result tells the web view that the link was handled natively, so it does
                // not navigate.
                if (filterScheme(s)) {
                    return true;
                }
                return super.shouldOverrideUrlLoading(webView, s);
            }
        });

        cwvWeb.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView webView, String s) {
                super.onReceivedTitle(webView, s);
                if (Build.VERSION.SDK_INT < 23) {
                    if (!s.contains("404") && !s.contains("500")) {
                        if (s.contains("Error")) {
                        }
                    }
                }
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                mDebugLog.d("onConsoleMessage : s = " + consoleMessage.message());
                return super.onConsoleMessage(consoleMessage);
            }

            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                super.onProgressChanged(webView, newProgress);
            }

            // Returning true means this view owns valueCallback and must answer it with
            // onReceiveValue, null included, for the upload to end.
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
                openFileChooseProcess(valueCallback, fileChooserParams);
                return true;
            }
        });
    }

    private ValueCallback<Uri[]> mValueCallback;

    /**
     * Stores the callback first so that every later path can answer it. If fileChooserParams is
     * null, the method returns with the callback stored and no picker opened.
     */
    private void openFileChooseProcess(ValueCallback<Uri[]> filePathCallback,
                                       WebChromeClient.FileChooserParams fileChooserParams) {
        mValueCallback = filePathCallback;
        if (fileChooserParams == null) {
            return;
        }
        mDebugLog.d("onShowFileChooser : s = " + fileChooserParams.getFilenameHint());
        // A capture request opens the camera directly; otherwise a chooser offers the file picker
        // with the camera as an extra option.
        if (fileChooserParams.isCaptureEnabled()) {
            openCamera();
        } else {
            openSelector(fileChooserParams);
        }
    }

    private void openCamera() {
        // 检查权限
        if (!XesPermission.checkPermission(mContext, new int[]{205, 201})) {
            if (mValueCallback != null) {
                mValueCallback.onReceiveValue(null);
                mValueCallback = null;
            }
            return;
        }
        // A null intent means the temp image file could not be created.
        Intent intent = buildCameraIntent();
        if (intent == null) {
            if (mValueCallback != null) {
                mValueCallback.onReceiveValue(null);
                mValueCallback = null;
            }
            return;
        }

        ((Activity) mContext).startActivityForResult(intent, CAMERA_REQUEST_CODE);
    }

    private void openSelector(WebChromeClient.FileChooserParams fileChooserParams) {
        // Building the camera intent also sets mCameraPhotoPath. If the user then picks from the
        // gallery, the capture file stays empty, its size of 0 fails the check in
        // onActivityResultAboveL, and the picker's data is used.
        Intent cameraIntent = buildCameraIntent();
        Intent imageIntent = bulidImageIntent(fileChooserParams);

        // The initial intents are shown beside the picker: the camera when a file exists,
        // otherwise an empty array.
        Intent[] intents;
        if (cameraIntent != null) {
            intents = new Intent[]{
                    cameraIntent
            };
        } else {
            intents = new Intent[0];
        }

        // This chooser is wrapped again by createChooser when the activity is started.
        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, imageIntent);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "请选择上传方式");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);

        ((Activity) mContext).startActivityForResult(Intent.createChooser(chooserIntent, "Select images"), IMAGE_REQUEST_CODE);
    }

    private Intent buildCameraIntent() {
        File imageFile = createImageFile();
        if (imageFile == null) {
            return null;
        }
        Uri uri = Uri.fromFile(imageFile);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", imageFile);
        }

        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Lets the camera app open the content Uri.
            takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        takePictureIntent.putExtra("PhotoPath", mCameraPhotoPath);
        // 添加到输出
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // The "file:" prefix makes Uri.parse yield a file Uri later; onActivityResultAboveL strips
        // it to check the file size.
        mCameraPhotoPath = "file:" + imageFile.getAbsolutePath();
        return takePictureIntent;
    }

    private Intent bulidImageIntent(WebChromeClient.FileChooserParams fileChooserParams) {
        // createIntent reflects the page's accepted types; the intent is then forced to
        // GET_CONTENT with OPENABLE so that only openable streams are offered.
        Intent intent = fileChooserParams.createIntent();
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // Mode 1 is the multiple-file mode, so the picker may return several items through
        // ClipData.
        if (fileChooserParams.getMode() == 1) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        return intent;
    }

    private String mCameraPhotoPath;
    /**
     * Separate request codes for picker and camera, but onActivityResult handles both the same
     * way.
     */
    private final int IMAGE_REQUEST_CODE = 10000;
    private final int CAMERA_REQUEST_CODE = 10001;

    // 创建图片文件
    private File createImageFile() {
        // The timestamp has one-second resolution, and createTempFile adds its own random digits,
        // so two files made in the same second still get distinct names.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        // getExternalFilesDir may return null; createTempFile then falls back to the default temp
        // directory.
        File storageDir = mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File imageFile = null;
        try {
            imageFile = File.createTempFile(imageFileName, ".jpg", storageDir);
        } catch (IOException e) {
            // On failure the method returns null, and the callers answer the page with null.
            e.printStackTrace();
        }
        return imageFile;
    }

    /**
     * Always installs the callback client. The extension is added only when the web view already
     * has one. The result tells the caller whether that happened, for example so it can turn off
     * overscroll.
     */
    public boolean delegateTouchEvent() {
        X5WebViewCallbackClient client = new X5WebViewCallbackClient(cwvWeb, touchEventConsumer);
        cwvWeb.setWebViewCallbackClient(client);
        boolean disableOverScroll = false;
        if (cwvWeb.getWebViewClientExtension() != null) {
            cwvWeb.setWebViewClientExtension(new X5WebViewClientExtension(client, touchEventConsumer));
            disableOverScroll = true;
        }
        return disableOverScroll;
    }

    public void loadUrl() {
        if (mUrl.startsWith("https://") || mUrl.startsWith("http://")) {
            cwvWeb.loadUrl(mUrl);
        } else {
            cwvWeb.loadDataWithBaseURL(null, mUrl, "text/html", "utf-8", null);
        }
    }

    /**
     * Returns true when the link was consumed natively; an empty or unmatched link returns false
     * and the web view handles it.
     */
    public boolean filterScheme(final String uri) {
        if (TextUtils.isEmpty(uri)) {
            return false;
        }
        if (AppSchemeInfo.isAppScheme(uri)) {
            // If applyFloatWindow returns true, the player is notified and the link opens at once.
            // Otherwise the link is kept in waitingJumpUri, and both the lambda and onResume open
            // it and clear it.
            if (XesPermission.applyFloatWindow(getContext(), () -> {
                Uri uri1 = Uri.parse(uri);
                JumpBll.getInstance(BaseApplication.getContext()).startMoudle(uri1);
                waitingJumpUri = null;
            })) {
                PlayerActionBridge.playerFloatWindow(getClass());
                Uri uri1 = Uri.parse(uri);
                JumpBll.getInstance(BaseApplication.getContext()).startMoudle(uri1);
            } else {
                waitingJumpUri = uri;
            }
            return true;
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
        return false;
    }


    /**
     * Flush order: the single transmission, then JS commands, then queued messages, then the
     * one-shot events. This runs right after isLoadSuccess turns true.
     */
    private void sendTempMsgToH5() {
        StudyRoomDebugLog.get().log("H5加载成功，tempQueue = " + tempQueue + " , \r\nsendToWebQueue = " + sendToWebQueue);
        if (mTransmission != null) {
            webFunctionProvider.sendToWeb(mTransmission);
            mTransmission = null;
        }
        String cmd = tempQueue.poll();
        while (cmd != null) {
            executeJsCmd(cmd);
            cmd = tempQueue.poll();
        }

        String msg = sendToWebQueue.poll();
        while (msg != null) {
            // isLoadSuccess is already true here, so each message goes straight to the page.
            sendToWebIfLoaded(msg);
            msg = sendToWebQueue.poll();
        }
        initSuccessRunning();
    }

    /**
     * Each send checks its own pending flag and clears it afterwards, so calling this from both
     * onPageFinished and the flush delivers each event at most once.
     */
    private void initSuccessRunning() {
        startVideoH5();
        userType();
        sendTakeSeatTime();
    }

    /**
     * Only one action is buffered. For example, if actions A and B both arrive before load, only B
     * is delivered.
     */
    public void transmissionAction(String action) {
        if (isLoadSuccess && isCallbackSuccess) {
            webFunctionProvider.sendToWeb(action);
        } else {
            mTransmission = action;
        }
    }

    /**
     * cmd is passed to loadUrl as is, on the web view's thread once loaded, or queued in order
     * until then.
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

    String action = "{\"type\":\"524\",\"active\":[{\"status\":\"on\",\"publishType\": 2,\"showSecs\":10,\"msg\":\"讲解中\",\"info\":{\"bizid\":1,\"id\":14,\"name\":\"优选课全屏\",\"createTime\":1583800388,\"teacherUrl\":\"https://www.operation.example/xes.php?source=223035301&site_id=1003&adsite_id=2077224\",\"studentUrl\":\"https://www.operation.example/xes.php?source=223035301&site_id=1003&adsite_id=2077224\",\"thumbnail\":\"https://img.operation.example/2020/03/10/15838003485737.png\",\"layoutStyle\":2,\"closeType\":3,\"showSecs\":0}}]}";

    String action2 = "{\"status\":\"off\",\"active\":[{\"status\":\"off\",\"info\":{\"bizid\":3},\"publishType\":3},{\"status\":\"on\",\"info\":{\"oldPrice\":88,\"id\":0,\"newPrice\":888,\"title\":\"测试其他课\",\"href\":\"xeswangxiao://xrsApp?m=browser&d={\"p\":{\"url\":\"https%3A%2F%2Fwww.baidu.com\"}}\",\"teacherName\":\"aaa\",\"bizid\":2},\"publishType\":3}]}";

    String action3 = "{\"status\":\"off\",\"active\":[{\"status\":\"off\",\"info\":{\"bizid\":3},\"publishType\":3},{\"status\":\"on\",\"info\":{\"oldPrice\":88,\"id\":0,\"newPrice\":888,\"title\":\"测试其他课\",\"href\":\"xeswangxiao:\\/\\/xrsApp?m=browser&d={\\\"p\\\":{\\\"url\\\":\\\"https%3A%2F%2Fwww.baidu.com\\\"}}\",\"teacherName\":\"aaa\",\"bizid\":2},\"publishType\":3}]}";

    @JavascriptInterface
    protected void addJavascriptInterface() {
        // Only settings are applied here, on cwvWeb, which must already be assigned.
        WebSettings webSetting = cwvWeb.getSettings();

        // The page and the bridge need JavaScript, and DOM storage is turned on for the page's
        // local storage.
        webSetting.setJavaScriptEnabled(true);
        webSetting.setDomStorageEnabled(true);

        webSetting.setLoadWithOverviewMode(true);
        webSetting.setBuiltInZoomControls(false);

        //设置UA扩展
        webSetting.setUserAgentString(webSetting.getUserAgentString() + AppBaseInfo.getWebUa(true));

        if (Build.VERSION.SDK_INT >= 17) {
            // Lets page media start without a user tap.
            webSetting.setMediaPlaybackRequiresUserGesture(false);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Mode 0 is the always-allow mixed-content mode, so http resources load inside https
            // pages.
            webSetting.setMixedContentMode(0);
        }
    }

    /**
     * Returns true to consume the back press. That happens only when the web view is visible, the
     * provider chooses to intercept, and the page has loaded; the page then receives a back event
     * instead of the usual native back.
     */
    public boolean onUserBackPressed() {
        if (cwvWeb.getVisibility() == View.VISIBLE) {
            if (mLiveInfoProvider.interceptBackEvent()) {
                if (isLoadSuccess) {
                    transmissionAction(NativeEventFactory.createBackEvent().toString());
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick answers the page with null and clears the callback.
        if (resultCode == Activity.RESULT_CANCELED) {
            if (mValueCallback != null) {
                mValueCallback.onReceiveValue(null);
                mValueCallback = null;
            }
        }
        if (resultCode == Activity.RESULT_OK) {
            // Results with other request codes are ignored, and so are results that arrive after
            // the callback has already been answered.
            if (requestCode == IMAGE_REQUEST_CODE || requestCode == CAMERA_REQUEST_CODE) {
                if (mValueCallback != null) {
                    onActivityResultAboveL(data);
                }
            }
        }
    }

    /**
     * Marks the event as pending and tries to send it now; if the provider is missing,
     * initSuccessRunning retries later.
     */
    public void onStartVideoH5() {
        isStartVideo = true;
        startVideoH5();
    }

    private void startVideoH5() {
        if (isStartVideo) {
            if (webFunctionProvider != null) {
                webFunctionProvider.sendToWeb(NativeEventFactory.createStartLive().toString());
                isStartVideo = false;
            }
        }
    }

    /**
     * Type 1 sends the new-user guide. Type 2 stores startTime and type 3 stores isOldUser, each
     * marking its event as pending, which is sent now if loaded or later from initSuccessRunning.
     * Any other type is ignored.
     */
    public void onPayStudyRoom(int type, boolean isOldUser, String startTime) {
        if (type == 1) {
            showNewUserGuide();
        } else if (type == 2) {
            this.startTime = startTime;
            isRunningSendTakeSeatTime = true;
            sendTakeSeatTime();
        } else if (type == 3) {
            this.isOldUser = isOldUser;
            isRunningUserType = true;
            userType();
        }
    }

    public void onEnterDynamicEnd() {
        sendToWebIfLoaded(NativeEventFactory.createSendEnterDynamicEnd().toString());
    }

    public void onPushTakePhoto(String imageUrl) {
        sendToWebIfLoaded(NativeEventFactory.createPushTakePhoto(imageUrl).toString());
    }

    public void onTakePhotoFinishStartLoading() {
        sendToWebIfLoaded(NativeEventFactory.createTakePhotoFinishStartLoading().toString());
    }

    public void onUnityReady(boolean isReady) {
        sendToWebIfLoaded(NativeEventFactory.createUnityReady(isReady).toString());
    }

    /**
     * The second check after offer covers a load that completes between the first check and the
     * offer. The flush and remove() each take the message at most once, so it is sent once by
     * whichever takes it.
     */
    private void sendToWebIfLoaded(String json) {
        StudyRoomDebugLog.get().log("发送消息给H5 isLoadSuccess = " + isLoadSuccess + " , action = " + json);
        if (isLoadSuccess) {
            webFunctionProvider.sendToWeb(json);
        } else {
            sendToWebQueue.offer(json);
            if (isLoadSuccess && sendToWebQueue.remove(json)) {
                webFunctionProvider.sendToWeb(json);
            }
        }
    }

    private boolean isRunningUserType;

    /**
     * One-shot: needs a pending request from onPayStudyRoom type 3 and a loaded page, then clears
     * its flag.
     */
    private void userType() {
        if (webFunctionProvider != null && isRunningUserType && isLoadSuccess) {
            webFunctionProvider.sendToWeb(NativeEventFactory.createUserType(isOldUser).toString());
            isRunningUserType = false;
        }
    }

    private void showNewUserGuide() {
        sendToWebIfLoaded(NativeEventFactory.createNewUserGuid().toString());
    }

    private boolean isRunningSendTakeSeatTime;

    /**
     * One-shot: needs a pending request from onPayStudyRoom type 2 and a loaded page, then clears
     * its flag.
     */
    private void sendTakeSeatTime() {
        if (webFunctionProvider != null && isRunningSendTakeSeatTime && isLoadSuccess) {
            webFunctionProvider.sendToWeb(NativeEventFactory.createTakeSeatTime(startTime).toString());
            isRunningSendTakeSeatTime = false;
        }
    }

    /**
     * The keyboard is built once and reused. Later calls only update the maximum length and the
     * callback name, and the listener reads mKeyboardCallBack at completion, so the latest
     * callback receives the text.
     */
    public void onShowSoftKeyboard(int maxTextLength, final String callBack) {
        mKeyboardCallBack = callBack;
        if (mSoftKeyboardH5 == null) {
            mSoftKeyboard = (RelativeLayout) findViewById(R.id.rl_soft_keyboard);
            mSoftKeyboardH5 = new SoftKeyboardH5(mSoftKeyboard, mContext, new OnInputCompleteListener() {
                @Override
                public void onComplete(String text) {
                    if (webFunctionProvider != null && !TextUtils.isEmpty(mKeyboardCallBack)) {
                        webFunctionProvider.jsCallBack(mKeyboardCallBack, NativeEventFactory.createInputText(text).toString());
                    }
                }
            });
        }
        mSoftKeyboardH5.init(maxTextLength);
        mSoftKeyboardH5.show();
    }

    /**
     * Resolves the result in order: a non-empty camera file first, then ClipData items, then the
     * single data string, otherwise null. For example, picking three images yields a ClipData with
     * 3 items and a 3-element array. The stored state is then reset.
     */
    private void onActivityResultAboveL(Intent intent) {
        Uri[] results = null;
        if (mCameraPhotoPath != null) {
            try {
                String filePath = mCameraPhotoPath.replace("file:", "");
                File file = new File(filePath);
                // File.length returns 0 for a missing file, so a capture file that was never
                // written is skipped.
                long fileSize = file.length();
                if (fileSize != 0) {
                    results = new Uri[]{Uri.parse(mCameraPhotoPath)};
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (results == null && intent != null) {
            String dataString = intent.getDataString();
            ClipData clipData = intent.getClipData();
            if (clipData != null) {
                results = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    results[i] = item.getUri();
                }
            }

            if (results == null && dataString != null) {
                results = new Uri[]{Uri.parse(dataString)};
            }
        }
        mValueCallback.onReceiveValue(results);
        mValueCallback = null;
        mCameraPhotoPath = null;
    }

    public void onResume() {
        // Opens a link that was held back while float-window permission was pending, then passes
        // the resume on to the bridge provider with mUrl.
        if (!TextUtils.isEmpty(waitingJumpUri)) {
            Uri uri1 = Uri.parse(waitingJumpUri);
            JumpBll.getInstance(BaseApplication.getContext()).startMoudle(uri1);
            waitingJumpUri = null;
        }
        if (webFunctionProvider != null) {
            webFunctionProvider.onResume(mUrl);
        }
    }

    public void onDestroy() {
        // After destroy the web view must not be used again.
        if (cwvWeb != null) {
            cwvWeb.destroy();
        }
    }
}
