/*
 * Exposes native device, permission, media, navigation, sharing, login and payment features to
 * scripts in a WebView page, one @JavascriptInterface method per action. Each action receives a
 * TalJsNativeParam whose data holds the page's JSON input and whose callBack returns a map, an
 * error or progress to the page. Most work is delegated to a WxJsBridgeApiLogic built in the
 * constructor, and UI work is moved to the main thread. Long-running actions store their param in
 * a field so the host can finish the request later through a public callback method; each new call
 * replaces the stored one. The host drives the lifecycle by calling onResume, which settles a
 * pending login, and onDestroy, which stops audio work and releases the EventBus registration.
 */
package com.evrirex.parentsmeeting.module.browser.provider;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.garrora.evrirex.hybrid.jsbridge.TalJsNativeParam;
import com.tencent.smtt.sdk.WebView;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.permission.OnResultListener;
import com.evrirex.common.permission.PermissionCallback;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.common.push.utils.NotificationEnableUtil;
import com.evrirex.common.scan.XwxScanListener;
import com.evrirex.common.util.GSONUtil;
import com.evrirex.common.util.ScreenShot;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.cache.util.XesDeviceInfoUtils;
import com.evrirex.lib.frameutils.thread.XesMainHandlerUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.config.AppSDkInfo;
import com.evrirex.lib.framework.utils.ActivityUtils;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.framework.utils.NetWorkHelper;
import com.evrirex.lib.log.XesLog;
import com.evrirex.lib.share.XesShare;
import com.evrirex.lib.share.listener.XesShareClickListener;
import com.evrirex.lib.share.listener.XesShareListener;
import com.evrirex.lib.xesrouter.route.ReflexCenter;
import com.evrirex.lib.xesrouter.route.StartPath;
import com.evrirex.parentsmeeting.module.audio.safeaudioplayer.AudioPlayerManager;
import com.evrirex.parentsmeeting.module.browser.R;
import com.evrirex.parentsmeeting.module.browser.Utils.AppLockUtil;
import com.evrirex.parentsmeeting.module.browser.Utils.OnceDataUtil;
import com.evrirex.parentsmeeting.module.browser.activity.BrowserActivity;
import com.evrirex.parentsmeeting.module.browser.business.BrowserBll;
import com.evrirex.parentsmeeting.module.browser.business.XesWebViewCookieUtils;
import com.evrirex.parentsmeeting.module.browser.dialog.recorder.RecorderDialog;
import com.evrirex.parentsmeeting.module.browser.dialog.recorder.ShowRecorderEntity;
import com.evrirex.parentsmeeting.module.browser.nativevideo.bean.ValuableSdkBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 微信小程序 通讯接口
 *
 */

public class WxJsBridgeApi {

    private Activity mActivity;
    private WebView mWebView;
    /**
     * Fallback host used by goBack, playAdvertVideo and playCourseVideo when the activity is not a
     * BrowserActivity; it is set only by the four-argument constructor.
     */
    private IJsBridge mJsBridgeImpl;
    private WxJsBridgeApiLogic mJsBridgeLogic;
    /**
     * Pending login request, set by openLoginPage and answered then set to null by loginHandle, so
     * each request gets at most one answer.
     */
    private TalJsNativeParam loginParam;
    private BrowserTitleControl mTitleControl;
    /**
     * Latest advert-video request, answered by getPlayAdvertVideoCallBack once the host reports
     * how playback ended.
     */
    private TalJsNativeParam playAdvertVideoParam;
    /**
     * Latest reader-recording request, answered by setH5ReadersCallBack on a result or
     * setH5ReadersCloseCallBack when the panel closes.
     */
    private TalJsNativeParam openReaderRecordParam;
    /**
     * Latest recording-upload request, answered by getReaderHttpPath with the uploaded URL or by
     * getReaderError.
     */
    private TalJsNativeParam openReaderMp3File;
    private TalJsNativeParam talJsNativeParam;
    /**
     * Source of the values returned by getWebviewRequestParam; it must be set through
     * setWxBusinessEntity before the page asks for them.
     */
    private WxBusinessEntity wxBusinessEntity;
    /**
     * Payment requests keyed by the param's hashCode, created on first use in openPaymentPage;
     * subBroadcastMsg matches a Message's what against these keys.
     */
    private Map<Integer,TalJsNativeParam> talJsNativeParamMap;
    /**
     * True only while this instance has registered itself with EventBus, so onDestroy unregisters
     * only what it registered.
     */
    private boolean isRegisterEventBus;

    /**
     * Latest course-video request, answered through getNativeVideoCallBack.
     */
    private TalJsNativeParam valuableSdkParam;


    public WxJsBridgeApi(Activity activity, WebView webView) {
        this.mActivity = activity;
        this.mWebView = webView;
        // A null share-click listener is passed, so this instance has no custom share-click
        // handling.
        mJsBridgeLogic = new WxJsBridgeApiLogic(webView.getContext(), null);
    }

    public WxJsBridgeApi(Activity activity, WebView webView, XesShareClickListener xesShareClickListener) {
        this.mActivity = activity;
        this.mWebView = webView;
        mJsBridgeLogic = new WxJsBridgeApiLogic(webView.getContext(), xesShareClickListener);
    }

    public WxJsBridgeApi(Activity activity, WebView webView, XesShareClickListener xesShareClickListener, IJsBridge jsBridge) {
        // Only this constructor supplies the IJsBridge fallback host; the other two leave it null.
        mJsBridgeImpl = jsBridge;
        this.mActivity = activity;
        this.mWebView = webView;
        mJsBridgeLogic = new WxJsBridgeApiLogic(webView.getContext(), xesShareClickListener);
    }

    public void setWxBusinessEntity(WxBusinessEntity wxBusinessEntity) {
        this.wxBusinessEntity = wxBusinessEntity;
    }

    @JavascriptInterface
    public void deviceInformation(final TalJsNativeParam param) {
        // Answers at once on the calling thread with the map the logic class builds from the
        // activity.
        Map<String, Object> map = mJsBridgeLogic.deviceInformation(mActivity);
        param.callBack.complete(map);
    }

    /**
     * 权限验证
     */
    @JavascriptInterface
    public void deviceAuthorization(final TalJsNativeParam param) {
        // The page's permission code; a missing "type" reads as 0.
        final int type = param.data.optInt("type");
        // The callback answers the page with status 2 on denial and 1 on grant.
        PermissionCallback permissionCallback = new PermissionCallback() {
            @Override
            public void onDeny(String permission, int position) {
                param.callBack.complete(mJsBridgeLogic.buildSimpleMap("status", 2));
            }

            @Override
            public void onGuarantee(String permission, int position) {
                param.callBack.complete(mJsBridgeLogic.buildSimpleMap("status", 1));
            }

            @Override
            public void onFinish() {

            }
        };
        // When the check reports the permission already held, the page gets status 1 at once
        // without going through the callback.
        if (XesPermission.checkPermissionNoAlert(mActivity, permissionCallback, type)) {
            param.callBack.complete(mJsBridgeLogic.buildSimpleMap("status", 1));
        }
    }

    /***
     *打开录音页
     */
    @JavascriptInterface
    public void openRecordPage(final TalJsNativeParam param) {
        // Without an activity the page gets no answer at all.
        if(mActivity == null){
            return;
        }
        PermissionCallback permissionCallback = new PermissionCallback() {
            @Override
            public void onGuarantee(String permission, int position) {
                showRecorderDialog(param);
            }

            // A denial sends nothing back, so the page waits with no reply.
            @Override
            public void onDeny(String permission, int position) {

            }

            @Override
            public void onFinish() {

            }
        };
        // 202: record audio permission
        if (XesPermission.checkPermission(mActivity, permissionCallback, 202)) {
            showRecorderDialog(param);
        }
    }

    private void showRecorderDialog(final TalJsNativeParam param) {
        RecorderDialog.Builder builder = new RecorderDialog.Builder(mActivity);
        try {
            // Record times arrive in seconds and the builder takes milliseconds: maxRecordTime 60
            // becomes 60000. Zero or negative values leave the builder's own defaults in place.
            ShowRecorderEntity showRecorderEntity = GSONUtil
                    .fromJson(param.data.toString(), ShowRecorderEntity.class);
            if (showRecorderEntity.getMaxRecordTime() > 0) {
                builder.setMaxDuration(showRecorderEntity.getMaxRecordTime() * 1000);
            }
            if (showRecorderEntity.getMinRecordTime() > 0) {
                builder.setMinDuration(showRecorderEntity.getMinRecordTime() * 1000);
            }
            if (!TextUtils.isEmpty(showRecorderEntity.getCompleteMessage())) {
                builder.setCompleteMsg(showRecorderEntity.getCompleteMessage());
            }
            builder.setBuryIds(showRecorderEntity.getBuryIds());
            builder.setBuryParams(showRecorderEntity.getBuryParams());
            final RecorderDialog dialog = builder
                    .setDismissListener(new RecorderDialog.RecordDialogDismissListener() {
                        // The page gets the recording's url and duration only when the dialog is
                        // dismissed, not when recording starts.
                        @Override
                        public void onDismiss(String url, long duration) {
                            Map<String, Object> map = new HashMap<>();
                            map.put("url", url);
                            map.put("duration", duration);
                            param.callBack.complete(map);
                        }
                    }).create();
            // JavaScript-interface calls are not guaranteed to arrive on the UI thread, so the
            // dialog is shown through the main handler.
            AppMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dialog.show();
                }
            });
        } catch (Exception e) {
            // A parse or build failure is logged and reported to the page as error 0 with the
            // exception text.
            UmsAgentManager.warningLog("RecorderDialog", e.toString());
            param.callBack.error(0, e.toString());
        }
    }


    @JavascriptInterface
    public void wechatHasInstall(TalJsNativeParam param) {
        // Reports 1 when WeChat is available for the configured app id, otherwise 0.
        int status = XesShare.isWXAvailable(mActivity, AppSDkInfo.getWxAppId()) ? 1 : 0;
        param.callBack.complete(mJsBridgeLogic.buildSimpleMap("status", status));
    }

    @JavascriptInterface
    public void netWorkStatus(TalJsNativeParam param) {
        param.callBack.complete(mJsBridgeLogic.buildSimpleMap("status", NetWorkHelper.getNetWorkState(ContextManager.getContext())));
    }

    @JavascriptInterface
    public void latitudeAndLongitude(final TalJsNativeParam param) {
        Map<String, Object> map = new HashMap<>();
        map.put("latitude", XesDeviceInfoUtils.getLatitude(ContextManager.getContext()));
        map.put("longitude", XesDeviceInfoUtils.getLongitude(ContextManager.getContext()));
        param.callBack.complete(map);
    }

    @JavascriptInterface
    public void screenShot(final TalJsNativeParam param) {
        int mode = param.data.optInt("mode");
        // Any non-zero mode counts as true: mode 3 saves with the flag on and the reply carries
        // status 1, while mode 0 gives status 0.
        String path = ScreenShot.saveWebViewScreenShotPath(mActivity, mWebView, mode != 0);
        // A null or empty path means the save failed.
        if (TextUtils.isEmpty(path)) {
            param.callBack.error(0, "保存图片失败");
        } else {
            Map<String, Object> map = new HashMap<>();
            map.put("status", mode == 0 ? 0 : 1);
            map.put("path", path);
            param.callBack.complete(map);
        }
    }

    @JavascriptInterface
    public void saveImage(final TalJsNativeParam param) {
        // 205: storage permission
        XesPermission.permissionSafeDo(mActivity, 205, new OnResultListener() {
            @Override
            public void onSuccess() {
                // Runs only after the storage permission is granted; the first value passed back
                // is the saved file's path.
                mJsBridgeLogic.saveImage(param.data, new AbstractBusinessDataCallBack() {
                    @Override
                    public void onDataSucess(Object... objData) {
                        Map<String, Object> map = new HashMap<>();
                        // The status echoes the request's mode in the same way as screenShot: 0
                        // for mode 0, otherwise 1.
                        map.put("status", param.data.optInt("mode") == 0 ? 0 : 1);
                        map.put("path", objData[0]);
                        param.callBack.complete(map);
                    }

                    @Override
                    public void onDataFail(int errStatus, String failMsg) {
                        param.callBack.error(errStatus, failMsg);
                    }
                });
            }

            @Override
            public void onFailure() {
                // The base failure handling runs first, then the page gets error 0.
                super.onFailure();
                param.callBack.error(0, "permission fail");
            }
        });
    }

    @JavascriptInterface
    public void previewImage(TalJsNativeParam param) {
        mJsBridgeLogic.showImage(param.data, mActivity);
    }

    @JavascriptInterface
    public void openLoginPage(TalJsNativeParam param) {
        // Stored before the async check so loginHandle can answer later, either right away when
        // already logged in, or on onResume after the login screen returns.
        loginParam = param;
        XesMainHandlerUtils.post(new Runnable() {
            @Override
            public void run() {
                if (AppBll.getInstance().isAlreadyLogin()) {
                    loginHandle(mWebView.getUrl());
                } else {
                    // The current URL is handed to the login flow; the answer comes later through
                    // onResume.
                    mJsBridgeLogic.toLogin(mActivity, mWebView.getUrl());
                }
            }
        });
    }

    @JavascriptInterface
    public void openWechatApplet(TalJsNativeParam param) {
        mJsBridgeLogic.openWxMiniProgram(param.data, mActivity);
    }

    @JavascriptInterface
    public void openSystemSettingsPage(TalJsNativeParam param) {
        try {
            // No reply is sent; failures are only printed.
            NotificationEnableUtil.startNotificationNoChannel(ContextManager.getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void openWechatScanCodePage(TalJsNativeParam param) {
        try {
            // Opens the WeChat launcher by explicit component with its scanner-shortcut extra. If
            // that app is absent, startActivity throws, which is only printed, and the page gets
            // no reply.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.setComponent(cmp);
            intent.putExtra("LauncherUI.From.Scaner.Shortcut", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mActivity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void alertBySystemWithItems(final TalJsNativeParam param) {
        // The dialog must be built on the UI thread; the logic class answers the param itself.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mJsBridgeLogic.showDialog(mActivity, param);
            }
        });
    }

    @JavascriptInterface
    public void alert(final TalJsNativeParam param) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A missing "message" shows an empty toast, and any toast error is ignored;
                    // the page gets no reply.
                    XesToastUtils.showToastCenterWithDuration(param.data.optString("message"), R.drawable.browser_shape_mid_toast_bg, Toast.LENGTH_SHORT);
                } catch (Exception e) {
                }
            }
        });
    }

    @JavascriptInterface
    public void navigationBarInfo(TalJsNativeParam param) {
        param.callBack.complete(mJsBridgeLogic.getBarInfo());
    }

    @JavascriptInterface
    public void closeWebView(TalJsNativeParam param) {
        // Closes the host activity without replying to the page.
        mActivity.finish();
    }

    @JavascriptInterface
    public void goBack(final TalJsNativeParam param) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A negative index steps back and a positive one steps forward in WebView history,
                // but only when the history allows that step. Otherwise the back action goes to a
                // BrowserActivity host, then to the IJsBridge fallback.
                if (param.data.has("index") && mWebView.canGoBackOrForward(param.data.optInt("index"))) {
                    mWebView.goBackOrForward(param.data.optInt("index"));
                } else if (mActivity != null && mActivity instanceof BrowserActivity) {
                    ((BrowserActivity) mActivity).backClick();
                } else if (mJsBridgeImpl != null) {
                    mJsBridgeImpl.backClick();
                }
            }
        });
    }

    @JavascriptInterface
    public void webViewHistoryList(final TalJsNativeParam param) {
        // Gives no answer when the activity is unusable or the param is null.
        if (ActivityUtils.isUnavailable(mActivity) || param == null) {
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // WebView history is read on the UI thread, since WebView methods must run there.
                List<String> list = mJsBridgeLogic.getHistory(mWebView);
                Map<String, Object> map = new HashMap<>();
                map.put("history", list);
                param.callBack.complete(map);
            }
        });

    }

    @JavascriptInterface
    public void share(final TalJsNativeParam param) {
        // A successful share answers status 1; a failure or a cancel reports the listener's int as
        // the error code with a message.
        mJsBridgeLogic.share(mActivity, param.data, new XesShareListener() {
            @Override
            public void onSuccess(int i) {
                param.callBack.complete(mJsBridgeLogic.buildSimpleMap("status", 1));
            }

            @Override
            public void onFailed(int i) {
                param.callBack.error(i, "分享失败");
            }

            @Override
            public void onCancel(int i) {
                param.callBack.error(i, "分享取消");
            }
        });
    }

    @JavascriptInterface
    public void openQRCodeScanner(final TalJsNativeParam param) {
        // Any missing piece ends the call with no reply.
        if (mActivity == null || mActivity.isFinishing() || param == null || param.data == null) {
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mJsBridgeLogic.openQRCodeScanner(mActivity, param.data, new XwxScanListener() {

                    @Override
                    public void onSuccess(String urlString) {
                        // The scanned text is returned under "urlString".
                        param.callBack.complete(mJsBridgeLogic.buildSimpleMap("urlString", urlString));
                    }
                });
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards activity results so the logic class can finish flows it started, such as login,
        // sharing or scanning.
        if (mJsBridgeLogic != null) {
            mJsBridgeLogic.onActivityResult(requestCode, resultCode, data);
        }
    }

    @JavascriptInterface
    public void userInformation(TalJsNativeParam param) {
        param.callBack.complete(mJsBridgeLogic.getUserInfo());
    }

    @JavascriptInterface
    public void openNativeScheme(TalJsNativeParam param) {
        // "openAppLock" starts the app lock; any other value, including the empty string returned
        // when "scheme" is missing, goes to the router.
        String scheme = param.data.optString("scheme");
        if (scheme.equals("openAppLock")) {
            AppLockUtil.startAppLock(mActivity);
        } else {
            StartPath.start(mActivity, scheme);
        }
        // With type 1 the page's activity closes after the target is launched.
        if (param.data.optInt("type") == 1) {
            mActivity.finish();
        }
    }

    @JavascriptInterface
    public void setNavigationBar(final TalJsNativeParam param) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Without a title control set by setTitleControl, the request is ignored.
                if (mTitleControl != null) {
                    mTitleControl.setTitleBar(param.data);
                }
            }
        });
    }

    /**
     * 设置 屏幕的显示模式
     */
    @JavascriptInterface
    public void setScreenDirection(TalJsNativeParam param) {
        if (mActivity == null || mActivity.isFinishing() || param == null || param.data == null) {
            return;
        }
        mActivity.runOnUiThread(() -> {
            Map<String, Object> map = new HashMap<>();
            try {
                int direction = param.data.optInt("type");
                // The full-screen flag is recorded only when the page sends it, for use elsewhere.
                if(param.data.has("fullScreen")){
                    OnceDataUtil.put("fullScreen",param.data.optBoolean("fullScreen"));
                }
                // Type 1 means portrait and type 2 means landscape, and the status echoes the
                // type. Any other type leaves the orientation alone and answers with an empty map.
                if (direction == 1) {
                    mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    map.put("status", 1);
                } else if (direction == 2) {
                    mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    map.put("status", 2);
                }
            } catch (Exception e) {
                // On an exception the page gets status 0 and any recorded full-screen flag is
                // cleared.
                map.put("status", 0);
                OnceDataUtil.put("fullScreen",null);
                XesLog.d(e.getMessage());
            }
            param.callBack.complete(map);
        });
    }

    @JavascriptInterface
    public void playAdvertVideo(final TalJsNativeParam param) {
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (param == null || param.data == null) return;
                // The param is stored before dispatch so getPlayAdvertVideoCallBack can answer
                // after playback.
                playAdvertVideoParam = param;
                if (mActivity != null && mActivity instanceof BrowserActivity) {
                    ((BrowserActivity) mActivity).playAdvertVideo(param.data);
                } else if (mJsBridgeImpl != null) {
                    mJsBridgeImpl.playAdvertVideo(param.data);
                }
            }
        });
    }

    @JavascriptInterface
    public void openReaderRecordPage(final TalJsNativeParam param) {
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (param == null || param.data == null) return;
                try {
                    // Stored first so the reader's result or close event can reach this request.
                    openReaderRecordParam = param;
                    JSONObject data = param.data;
                    String title = data.optString("title");
                    String author = data.optString("author");
                    int audioType = data.optInt("audioType");
                    int showContent = data.optInt("showContent");
                    int cornerRadius = data.optInt("cornerRadius");
                    String content = data.optString("content");
                    // The reflective call's Class array must match the target method's parameter
                    // order exactly. Exceptions are only printed, and the page then gets no reply.
                    ReflexCenter.invokeMethodWithParams("com.evrirex.contentcommon.readers.ReaderUtils", "openReaderDialog",
                            new Class[]{Context.class, String.class, String.class, int.class, int.class, int.class, String.class},
                            new Object[]{mActivity, title, author, audioType, showContent, cornerRadius, content});
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @JavascriptInterface
    public void uploadRecordData(final TalJsNativeParam param) {
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (param == null || param.data == null) return;
                try {
                    // Stored first so the upload result can reach this request through
                    // getReaderHttpPath or getReaderError.
                    openReaderMp3File = param;
                    String path = param.data.optString("path");
                    // Uploads the file at the page-supplied path through the same reflective
                    // helper class.
                    ReflexCenter.invokeMethodWithParams("com.evrirex.contentcommon.readers.ReaderUtils", "uploadFile",
                            new Class[]{Context.class, String.class}, new Object[]{mActivity, path});
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @JavascriptInterface
    public void playCourseVideo(final TalJsNativeParam param) {
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (param == null || param.data == null) return;
                // Missing keys take the JSONObject defaults: 0 for ints, an empty string for
                // strings, and NaN for the double rates, which stays NaN after the cast to float.
                ValuableSdkBean valuableSdkBean = new ValuableSdkBean();
                try {
                    valuableSdkParam = param;
                    JSONObject data = param.data;
                    valuableSdkBean.title = data.optString("title");
                    valuableSdkBean.url = data.optString("url");
                    valuableSdkBean.fid = data.optString("fid");
                    valuableSdkBean.startTime = data.optInt("startTime");
                    valuableSdkBean.pauseRateTime = (float) data.optDouble("pauseRateTime");
                    valuableSdkBean.cutRate = (float) data.optDouble("cutRate");
                    valuableSdkBean.videoRate = (float) data.optDouble("videoRate");
                    valuableSdkBean.onlyBuyOnceText = data.optString("onlyBuyOnceText");
                    valuableSdkBean.minPriceText = data.optString("minPriceText");
                    valuableSdkBean.toastStatus = data.optInt("toastStatus");
                    // A BrowserActivity host plays the video itself; any other host goes through
                    // the IJsBridge fallback.
                    if (mActivity instanceof BrowserActivity) {
                        BrowserActivity activity = (BrowserActivity) mActivity;
                        activity.playCourseVideo(valuableSdkBean);
                    } else {
                        mJsBridgeImpl.playCourseVideo(valuableSdkBean);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Called by the host with the playback position and a status code, which are forwarded as
     * currentTime and status.
     */
    public void getNativeVideoCallBack(int startTime, int status) {
        if (valuableSdkParam != null && valuableSdkParam.callBack != null) {
            Map<String, Object> map = new HashMap<>();
            map.put("currentTime", startTime);
            map.put("status", status);
            valuableSdkParam.callBack.complete(map);
        }
    }

    /**
     * Maps the host's boolean result to status 1 or 0.
     */
    public void getPlayAdvertVideoCallBack(boolean status) {
        if (playAdvertVideoParam != null && playAdvertVideoParam.callBack != null) {
            playAdvertVideoParam.callBack.complete(mJsBridgeLogic.buildSimpleMap("status", status ? 1 : 0));
        }
    }

    /**
     * Sends the reader's duration, file path and score to the stored recording request.
     */
    public void setH5ReadersCallBack(long time, int score, String path) {
        if (openReaderRecordParam != null && openReaderRecordParam.callBack != null) {
            Map<String, Object> map = new HashMap<>();
            map.put("duration", time);
            map.put("path", path);
            map.put("score", score);
            openReaderRecordParam.callBack.complete(map);
        }
    }

    public void setH5ReadersCloseCallBack() {
        if (openReaderRecordParam != null && openReaderRecordParam.callBack != null) {
            // A closed reader panel is reported to the page as error -1.
            openReaderRecordParam.callBack.error(-1, "朗读者面板取消");
        }
    }

    public void getReaderHttpPath(String url) {
        if (openReaderMp3File != null && openReaderMp3File.callBack != null) {
            openReaderMp3File.callBack.complete(mJsBridgeLogic.buildSimpleMap("url", url));
        }
    }

    public void getReaderError(String code, String msg) {
        if (openReaderMp3File != null && openReaderMp3File.callBack != null) {
            try {
                // The code arrives as a string; a non-numeric code throws here, is only printed,
                // and no error reaches the page.
                int c = Integer.parseInt(code);
                openReaderMp3File.callBack.error(c, msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @JavascriptInterface
    public void playVoice(final TalJsNativeParam param) {
        // The audio actions below are forwarded to the logic class, which answers the param
        // itself; pauseVoice sends no reply.
        mJsBridgeLogic.playVoice(param);
    }

    @JavascriptInterface
    public void pauseVoice(final TalJsNativeParam param) {
        // Pauses the shared player for this activity without replying to the page.
        AudioPlayerManager.get(mActivity).pause();
    }

    @JavascriptInterface
    public void translateVoice(final TalJsNativeParam param) {
        mJsBridgeLogic.translateVoice(param);
    }

    @JavascriptInterface
    public void stopTranslateVoice(final TalJsNativeParam param) {
        mJsBridgeLogic.stopTranslateVoice();
    }

    @JavascriptInterface
    public void startRecord(TalJsNativeParam param) {
        mJsBridgeLogic.startRecord(param);
    }

    @JavascriptInterface
    public void stopRecord(TalJsNativeParam param) {
        mJsBridgeLogic.stopRecord(param);
    }

    @JavascriptInterface
    public void openPaymentPage(TalJsNativeParam param) {
        if (param == null || param.data == null) return;
        this.talJsNativeParam = param;
        // The instance registers with EventBus only once, however many payments are opened.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
            isRegisterEventBus = true;
        }
        if(talJsNativeParamMap == null){
            talJsNativeParamMap = new HashMap<>();
        }
        // The param's hashCode is the key that payment messages must carry in Message.what.
        talJsNativeParamMap.put(param.hashCode(),param);
        mJsBridgeLogic.openPaymentPage(mActivity, param);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subBroadcastMsg(Message msg) {
        // Messages are ignored before the first payment or after onDestroy has cleared the map.
        if(isRegisterEventBus && talJsNativeParamMap != null){
            try {
                TalJsNativeParam param = talJsNativeParamMap.get(msg.what);
                if(param != null){
                    param.callBack.progress(msg.obj);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @JavascriptInterface
    public void getWebviewRequestParam(final TalJsNativeParam param) {
        Map<String, Object> extendParam = new HashMap<>();
        // Returns the entity's create time under "common" and its params under "extraParam", then
        // logs the map as JSON.
        extendParam.put("common", wxBusinessEntity.getCreateTime());
        extendParam.put("extraParam", wxBusinessEntity.getParam());
        param.callBack.complete(extendParam);
        Log.d("getWebviewRequestParam", com.alibaba.fastjson.JSONObject.toJSONString(extendParam));
    }

    public void onResume(String url) {
        // Settles a login started by openLoginPage once the page comes back to the front.
        loginHandle(url);
    }

    public void onPause() {
    }

    public void onDestroy() {
        // Stops any recording or voice translation still running; null means there is no request
        // to answer.
        mJsBridgeLogic.stopRecord(null);
        mJsBridgeLogic.stopTranslateVoice();
        // Unregisters only when this instance did the registering, so EventBus is not asked to
        // remove an unknown subscriber.
        if(isRegisterEventBus){
            EventBus.getDefault().unregister(this);
        }
        isRegisterEventBus = false;
        if(talJsNativeParamMap != null){
            talJsNativeParamMap.clear();
            talJsNativeParamMap = null;
        }
    }

    public void setTitleControl(BrowserTitleControl titleControl) {
        mTitleControl = titleControl;
    }

    /**
     * Does nothing unless a login request is pending.
     */
    private void loginHandle(String url) {
        if (loginParam != null) {
            if (AppBll.getInstance().isAlreadyLogin()) {
                // Copies the native login into the WebView cookies for this URL before the page
                // reloads or is answered.
                XesWebViewCookieUtils.syncWebLogin(url, BrowserBll.isAutoLogin(mWebView.getOriginalUrl()));
                // autoReload defaults to 1: the page reloads and gets no callback. With autoReload
                // 0 the page instead gets the user's code type as its status.
                if (loginParam.data.optInt("autoReload", 1) == 1) {
                    mWebView.reload();
                } else {
                    loginParam.callBack.complete(mJsBridgeLogic.buildSimpleMap("status", UserBll.getInstance().getMyUserInfoEntity().getCode_type()));
                }
            } else {
                // When the user is still not logged in, only a request with autoReload other than
                // 1 gets status 0; the default case gets no reply.
                if (loginParam.data.optInt("autoReload", 1) != 1) {
                    loginParam.callBack.complete(mJsBridgeLogic.buildSimpleMap("status", 0));
                }
            }
            // Cleared in every path so a later onResume cannot answer the same request twice.
            loginParam = null;
        }
    }
}
