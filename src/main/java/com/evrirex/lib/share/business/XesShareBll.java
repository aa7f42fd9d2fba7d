/*
 * Runs one share request from a chosen channel tile to WeChat, QQ, QZone, the clipboard, the photo
 * album or another app, and reports how it ended. share() stores the request in mXesShareEntity
 * and mShareEntity, logs a click, and branches on the tile type, often behind a confirm dialog or
 * a storage-permission callback. The channel helpers then load images through ImageLoader and hand
 * a request to the WeChat or QQ SDK. Results arrive through the IUiListener built by
 * qqShareListenerCheck, the WeChat back broadcast and an EventBus finish event; each calls
 * onDestroy, which notifies xesShareListener, logs the outcome and unregisters EventBus and the
 * receivers. A new instance registers itself on EventBus at once, so onDestroy or release has to
 * run before the instance is dropped.
 */
package com.evrirex.lib.share.business;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.xrs.bury.xrsbury.XrsBury;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.file.AndroidFileUtils;
import com.evrirex.lib.frameutils.file.XesFilePathProvider;
import com.evrirex.lib.frameutils.file.XesFileUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.config.AppBaseInfo;
import com.evrirex.lib.framework.config.AppSDkInfo;
import com.evrirex.lib.framework.config.SDKInfo;
import com.evrirex.lib.framework.utils.CloseUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageloader.SingleConfig;
import com.evrirex.lib.log.XesLog;
import com.evrirex.lib.share.R;
import com.evrirex.lib.share.ShareRecordManager;
import com.evrirex.lib.share.XesShareActivity;
import com.evrirex.lib.share.XesShareConfig;
import com.evrirex.lib.share.entity.ShareEntity;
import com.evrirex.lib.share.entity.XesShareEntity;
import com.evrirex.lib.share.event.XesShareEvent;
import com.evrirex.lib.share.listener.XesLoadImageListener;
import com.evrirex.lib.share.listener.XesPermissionListener;
import com.evrirex.lib.share.listener.XesResultListener;
import com.evrirex.lib.share.listener.XesShareInterceptorListener;
import com.evrirex.lib.share.listener.XesShareItemClickListener;
import com.evrirex.lib.share.listener.XesShareItemTypeClickListener;
import com.evrirex.lib.share.listener.XesShareListener;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.dataload.DataLoadManager;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 描    述：分享业务处理
 */

public class XesShareBll {

    /**
     * 关闭分享
     */
    public static String ACTION_ACTIVITY_FINISH = "action_activity_finish";
    /**
     * 微信返回精准事件
     */
    public static String BROADCAST_WX_BACK = "android.intent.action.wxBack";

    /**
     * Request code handed to permissionSafeListener and sharePermission whenever a branch needs
     * storage access before it reads or writes image files.
     */
    public static final int PERMISSION_CODE_STORAGE = 205;
    /**
     * Folder that file shares read from: wxFileShare and shareFile2QQ append
     * ShareEntity.getFileName() to it, so the file must already exist here under that name. The
     * path is computed once, when the class is loaded.
     */
    public static final String defaultPdfFilePath = XesFilePathProvider.getInternalFilePath() + "ErrorNote/";

    /**
     * Static, so one host-supplied helper serves every instance. When it is null, the branches
     * that wait on it (QQ or QZone big image without a local file, save image, save business card)
     * do nothing at all and report no result.
     */
    public static XesPermissionListener permissionSafeListener;

    /**
     * Optional static check read only by loadImageToFile: when it is set and reports the
     * permission missing, the save stops with a toast; when it is null the check is skipped
     * entirely.
     */
    public static XesSharePermission sharePermission;
    private static String LOG_TAG = "debug_share";
    public static final boolean isTest = false;

    /**
     * The tile and content of the latest share() call. onDestroy reads both to choose the callback
     * type and fill the result log, and loadImage and loadImageListener work on mShareEntity, so a
     * later share() replaces what pending callbacks see.
     */
    XesShareEntity mXesShareEntity;
    ShareEntity mShareEntity;

    /**
     * Host activity used for dialogs, image loading, toasts, resources and the cache directories;
     * receivers are registered on its application context instead.
     */
    protected Activity mContext;
    /**
     * Created only when a non-empty WeChat app id is passed in; every WeChat path and
     * isWXAvailable call it directly, so WeChat channels need that id.
     */
    IWXAPI mApi;
    /**
     * Created only for a non-empty QQ app id; isQQClientAvailable treats a missing instance as
     * available.
     */
    Tencent mTencent;
    /**
     * Built lazily by qqShareListenerCheck unless setIUiListener supplied one first; whichever
     * exists then serves every later QQ and QZone call of this instance.
     */
    IUiListener mIUiListener;
    /**
     * Event ids for UmsAgentManager.umsAgentDebug: the first tags the chosen channel in
     * umsShareAgent, the second tags the outcome in umsShareSuccess.
     */
    String SHARE_ANDROID = "xesShare_android";
    String SHARE_ANDROID_UMS = "xes_share_android_ums";

    /**
     * Receives success, failure and cancel with a type number; the share paths also test it for
     * the interceptor and item-click sub-interfaces before sending anything.
     */
    XesShareListener xesShareListener;
    private DataLoadEntity dataLoadEntity;

    /**
     * Sets up the SDKs and the cleanup hooks. The qqAppId argument is replaced by
     * AppSDkInfo.getQQAppId() before use, so the QQ channel depends on that configured value
     * rather than on the caller.
     */
    public XesShareBll(final Activity context, String wxAppId, String qqAppId) {
        mContext = context;
        qqAppId = AppSDkInfo.getQQAppId();
        EventBus.getDefault().register(this);
        if (!TextUtils.isEmpty(wxAppId)) {
            mApi = WXAPIFactory.createWXAPI(mContext, wxAppId);
            // 将该app注册到微信
            mApi.registerApp(wxAppId);
        }
        // The QQ SDK gets a FileProvider authority built from the application package name plus
        // ".fileprovider", the same suffix getUri uses; a fixed package name is the fallback when
        // the application or its package name is missing.
        if (!TextUtils.isEmpty(qqAppId)) {
            String packageName = "com.xiwang.youke";
            if (mContext != null && mContext.getApplication() != null &&
                    !TextUtils.isEmpty(mContext.getApplication().getPackageName())) {
                packageName = mContext.getApplication().getPackageName();
            }
            mTencent = Tencent.createInstance(qqAppId, mContext.getApplicationContext(), packageName + ".fileprovider");
            Tencent.setIsPermissionGranted(true);
        }
        Application application = context.getApplication();
        // Two cleanup routes: an ordinary host activity gets lifecycle callbacks that tidy up when
        // that exact activity is destroyed, while XesShareActivity instead listens for the
        // ACTION_ACTIVITY_FINISH broadcast, which calls release.
        if (!(context instanceof XesShareActivity)) {
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

                }

                @Override
                public void onActivityStarted(Activity activity) {

                }

                @Override
                public void onActivityResumed(Activity activity) {

                }

                @Override
                public void onActivityPaused(Activity activity) {

                }

                @Override
                public void onActivityStopped(Activity activity) {

                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    // Lifecycle callbacks fire for every activity in the application, so only the
                    // host's own destruction counts; the callback then unregisters itself so the
                    // application no longer holds it or this object.
                    if (context == activity) {
                        application.unregisterActivityLifecycleCallbacks(this);
                        // release drops EventBus and the finish receiver, which is null on this
                        // route; the block below drops wxBackReceiver, which release leaves
                        // registered.
                        release();
                        if (wxBackReceiver != null) {
                            try {
                                mContext.getApplicationContext().unregisterReceiver(wxBackReceiver);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            wxBackReceiver = null;
                        }
                    }
                }
            });
        } else {
            //关闭分享,XesShareActivity
            IntentFilter intentFilter = new IntentFilter(ACTION_ACTIVITY_FINISH);
            // The finish receiver only releases: it calls no listener and logs no result, unlike
            // the WeChat back receiver registered below.
            broadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    release();
                }
            };
            mContext.getApplicationContext().registerReceiver(broadcastReceiver, intentFilter);
        }
        /**监听微信精准返回结果*/
        IntentFilter intentFilterWxBack = new IntentFilter(BROADCAST_WX_BACK);
        // Registered for every host. The "xesCode" extra defaults to 0 when absent; onDestroy then
        // calls no listener method for 0 but still logs the result and unregisters everything.
        wxBackReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Example: an intent carrying xesCode 2 becomes onDestroy(2), which calls onCancel
                // with the current tile type.
                int xesCode = intent.getIntExtra("xesCode", 0);
                System.out.print("share_realesexesCode:" + xesCode);
                onDestroy(xesCode);
            }
        };
        mContext.getApplicationContext().registerReceiver(wxBackReceiver, intentFilterWxBack);
    }

    /**
     * Kept as fields so onDestroy, release and the lifecycle callback can all unregister them;
     * each is set to null after unregistering so no later path unregisters it again.
     */
    BroadcastReceiver broadcastReceiver;
    BroadcastReceiver wxBackReceiver;

    /**
     * 关闭分享
     *
     * @param xesCode 1：成功，2：取消，3：失败
     */
    public void onDestroy(int xesCode) {
        // The type defaults to 0 when no share() call has set mXesShareEntity, so for example a
        // cancel code arriving first calls onCancel(0). Several sources (back broadcast, EventBus
        // event, QQ listener, the failure branches) can each call this, and every call notifies
        // and logs again.
        int type = 0;
        if (mXesShareEntity != null) {
            type = mXesShareEntity.getType();
        }
        if (xesShareListener != null) {
            if (1 == xesCode) {
                xesShareListener.onSuccess(type);
            } else if (3 == xesCode) {
                xesShareListener.onFailed(type);
            } else if (2 == xesCode) {
                xesShareListener.onCancel(type);
            }
        }
        // Logging runs for every code, including 0 and other unknown values; umsShareSuccess copes
        // with either entity being null.
        umsShareSuccess(mXesShareEntity, mShareEntity, xesCode);
        EventBus.getDefault().unregister(this);
        // Both receivers are registered on the application context. They stay alive past the
        // activity until this runs, except that the host activity's destruction also drops
        // wxBackReceiver; each is dropped once unregistered, so a later release or
        // result leaves it alone.
        try {
            if (broadcastReceiver != null) {
                mContext.getApplicationContext().unregisterReceiver(broadcastReceiver);
                broadcastReceiver = null;
            }
            if (wxBackReceiver != null) {
                mContext.getApplicationContext().unregisterReceiver(wxBackReceiver);
                wxBackReceiver = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears EventBus and the finish receiver only. wxBackReceiver is left registered; onDestroy,
     * or the host activity's destruction, removes it.
     */
    public void release() {
        // Unlike onDestroy, nothing is told to the listener and no result is logged here.
        EventBus.getDefault().unregister(this);
        try {
            if (broadcastReceiver != null) {
                mContext.getApplicationContext().unregisterReceiver(broadcastReceiver);
                broadcastReceiver = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 接受事件关闭分享
     *
     * @param shareFinishEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareFinishEvent(XesShareEvent.OnShareFinishEvent shareFinishEvent) {
        // EventBus delivers this on the main thread, and only while this instance is still
        // registered, that is before onDestroy or release has run.
        int xesCode = shareFinishEvent.getCode();
        System.out.print("share_realesexesCode:" + xesCode);
        onDestroy(xesCode);
    }

    public void setShareEntity(ShareEntity shareEntity) {
        mShareEntity = shareEntity;
    }

    public void share(final XesShareEntity xesShareEntity, final ShareEntity shareEntity) {
        // Both entities are stored before anything else because the deferred steps (dialog clicks,
        // permission grants, image loads and the final onDestroy) read them later instead of the
        // arguments.
        mXesShareEntity = xesShareEntity;
        mShareEntity = shareEntity;
        // Counts the share in the record manager only when a record is present; the count is added
        // before the channel is known to succeed.
        if (ShareRecordManager.getInstance().getShareRecord() != null) {
            ShareRecordManager.getInstance().getShareRecord().addShareCount(xesShareEntity, shareEntity);
        }

        // Click log: tile type, content share type and bury info, each turned into text with + "",
        // so a null bury info is logged as the text "null".
        HashMap<String, String> map = new HashMap<>();
        map.put("share_to", xesShareEntity.getType() + "");
        map.put("share_type", shareEntity.getShareType() + "");
        map.put("source_type", shareEntity.getBuryInfo() + "");
        XrsBury.clickBury4id("click_01_01_05_09", map);

        // Dispatch on the tile type: 1 and 2 are the WeChat session and timeline, 4 QQ, 5 QZone, 6
        // save image, 8 save business card, 9 open with another app, 3 copy link; 7 and any other
        // value do nothing here.
        if (1 == xesShareEntity.getType() ||
                2 == xesShareEntity.getType()) {
            // isHideJumpDialog skips the confirm dialog; otherwise the share waits for the
            // positive button, and the negative button only closes the dialog, with no listener
            // call and no onDestroy.
            if (shareEntity.isHideJumpDialog()) {
                toWxShare(xesShareEntity, shareEntity);
            } else {
                showConfirmDialog("\"" + SDKInfo.appName + "\"" + "想要打开" + "\"微信\"", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        toWxShare(xesShareEntity, shareEntity);
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                });
            }
        } else if (4 == xesShareEntity.getType()) {
            // QQ big image (share type 2) needs a local file, so without one the image is first
            // downloaded through loadImage once storage permission is granted, and
            // loadImageListener then calls QQShare; this path shows no confirm dialog.
            if (shareEntity.getShareType() == 2 && TextUtils.isEmpty(shareEntity.getImageLocalPath())) {
                if (permissionSafeListener != null) {
                    permissionSafeListener.permissionSafeDo(mContext, PERMISSION_CODE_STORAGE, null, new XesResultListener() {
                        @Override
                        public void onSuccess() {
                            loadImage(loadImageListener);
                        }
                    });
                }
            } else if (shareEntity.isHideJumpDialog()) {
                QQShare(shareEntity, 4);
            } else {
                showConfirmDialog("\"" + SDKInfo.appName + "\"" + "想要打开" + "\"QQ\"", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        QQShare(shareEntity, 4);
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                });
            }
            // QQ analytics is logged as soon as this branch runs, before the dialog is answered or
            // the permission granted, whereas the QZone branch logs only once QZoneShare is
            // actually started.
            UmsAgentManager.umsAgentCustomerBusiness(mContext, "{\"levelone\":\"099\",\"leveltwo\":\"03\",\"levelthree\":\"003\",\"businessinfo$json\":{\"businesstype\":\"" + shareEntity.getBusinessId() + "\"}}");
        } else if (5 == xesShareEntity.getType()) {
            if (shareEntity.isHideJumpDialog()) {
                QZoneShare(shareEntity);
                UmsAgentManager.umsAgentCustomerBusiness(mContext, "{\"levelone\":\"099\",\"leveltwo\":\"03\",\"levelthree\":\"004\",\"businessinfo$json\":{\"businesstype\":\"" + shareEntity.getBusinessId() + "\"}}");
            } else {
                showConfirmDialog("\"" + SDKInfo.appName + "\"" + "想要打开" + "\"QQ\"", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        QZoneShare(shareEntity);
                        UmsAgentManager.umsAgentCustomerBusiness(mContext, "{\"levelone\":\"099\",\"leveltwo\":\"03\",\"levelthree\":\"004\",\"businessinfo$json\":{\"businesstype\":\"" + shareEntity.getBusinessId() + "\"}}");
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                });
            }
        } else if (6 == xesShareEntity.getType()) {
            if (permissionSafeListener != null) {
                permissionSafeListener.permissionSafeDo(mContext, PERMISSION_CODE_STORAGE, null, new XesResultListener() {
                    @Override
                    public void onSuccess() {
                        // saveImage gets the argument rather than the field, so it works on the
                        // entity passed to this call.
                        saveImage(shareEntity);
                    }
                });
            }
        } else if (7 == xesShareEntity.getType()) {

        } else if (8 == xesShareEntity.getType()) {
            if (permissionSafeListener != null) {
                permissionSafeListener.permissionSafeDo(mContext, PERMISSION_CODE_STORAGE, null, new XesResultListener() {
                    @Override
                    public void onSuccess() {
                        // Saves the business card image to the album through the same download,
                        // copy and MediaStore steps as a saved image.
                        loadImageToFile(mContext, shareEntity.getBusinessCardUrl());
                    }
                });
            }
        } else if (9 == xesShareEntity.getType()) {
            openWithExtractApp(shareEntity);
        } else if (3 == xesShareEntity.getType()) {
            // sharePaste reports success before the clipboard is set; the analytics entry uses
            // level three 005.
            sharePaste(shareEntity);
            UmsAgentManager.umsAgentCustomerBusiness(mContext, "{\"levelone\":\"099\",\"leveltwo\":\"03\",\"levelthree\":\"005\",\"businessinfo$json\":{\"businesstype\":\"" + shareEntity.getBusinessId() + "\"}}");
        }

    }

    private void toWxShare(final XesShareEntity xesShareEntity, final ShareEntity shareEntity) {

        // The analytics below run even when wxShare returned early because WeChat is missing or an
        // interceptor took over. Level three is 001 for the session tile (type 1) and 002 for any
        // other tile.
        wxShare(xesShareEntity, shareEntity);
        if (1 == xesShareEntity.getType()) {
            // Custom parameters become a JSON object body with a trailing comma removed after the
            // loop. Example: one entry grade=3 yields ...,"businessinfo$json":{"grade":"3"}}. The
            // size check guarantees at least one entry, so deleteCharAt removes a comma and never
            // the opening brace; without parameters only businesstype is sent.
            if (shareEntity.getMapUmsParam() != null && shareEntity.getMapUmsParam().size() > 0) {
                StringBuilder builder = new StringBuilder("{\"levelone\":\"099\",\"leveltwo\":\"03\",\"levelthree\":\"001\",\"businessinfo$json\":{");
                for (Map.Entry<String, String> entry : shareEntity.getMapUmsParam().entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    builder.append("\"");
                    builder.append(key);
                    builder.append("\":\"");
                    builder.append(value);
                    builder.append("\"");
                    builder.append(",");
                }
                builder.deleteCharAt(builder.length() - 1);
                builder.append("}}");
                UmsAgentManager.umsAgentCustomerBusiness(mContext, builder.toString());
            } else {
                UmsAgentManager.umsAgentCustomerBusiness(mContext, "{\"levelone\":\"099\",\"leveltwo\":\"03\",\"levelthree\":\"001\",\"businessinfo$json\":{\"businesstype\":\"" + shareEntity.getBusinessId() + "\"}}");
            }
        } else {
            if (shareEntity.getMapUmsParam() != null && shareEntity.getMapUmsParam().size() > 0) {
                StringBuilder builder = new StringBuilder("{\"levelone\":\"099\",\"leveltwo\":\"03\",\"levelthree\":\"002\",\"businessinfo$json\":{");
                for (Map.Entry<String, String> entry : shareEntity.getMapUmsParam().entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    builder.append("\"");
                    builder.append(key);
                    builder.append("\":\"");
                    builder.append(value);
                    builder.append("\"");
                    builder.append(",");
                }
                builder.deleteCharAt(builder.length() - 1);
                builder.append("}}");
                UmsAgentManager.umsAgentCustomerBusiness(mContext, builder.toString());
            } else {
                UmsAgentManager.umsAgentCustomerBusiness(mContext, "{\"levelone\":\"099\",\"leveltwo\":\"03\",\"levelthree\":\"002\",\"businessinfo$json\":{\"businesstype\":\"" + shareEntity.getBusinessId() + "\"}}");
            }
        }
    }

    /**
     * 打开其它App
     *
     * @param shareEntity
     */
    private void openWithExtractApp(ShareEntity shareEntity) {
        // The file is opened only if the local path is set and exists; otherwise failure goes
        // straight to the listener with the tile type, bypassing onDestroy, so nothing is logged
        // and the receivers stay registered.
        if (!TextUtils.isEmpty(shareEntity.getImageLocalPath()) && XesFileUtils.isFileExists(shareEntity.getImageLocalPath())) {
            AndroidFileUtils.openFile(mContext, shareEntity.getImageLocalPath());
        } else {
            if (xesShareListener != null) {
                xesShareListener.onFailed(mXesShareEntity.getType());
            }
        }
    }

    private void saveImage(ShareEntity mShareEntity) {
        // The parameter shadows the field of the same name. An existing local file goes straight
        // into saveImageResult; otherwise the image URL is downloaded and written first.
        String imageLocalPath = mShareEntity.getImageLocalPath();
        String imagUrl = mShareEntity.getImgUrl();
        if (!TextUtils.isEmpty(imageLocalPath) && new File(imageLocalPath).exists()) {
            saveImageResult(imageLocalPath);
        } else {
            loadImageToFile(mContext, imagUrl);
        }
    }

    /**
     * 下载图片并保存到相册
     *
     * @param context
     * @param url
     */
    private void loadImageToFile(final Context context, final String url) {
        // The permission check runs only when sharePermission is set; a denial shows a toast and
        // returns without onDestroy, so the listener hears nothing.
        if (sharePermission != null) {
            if (!sharePermission.checkAndRequestPermission(PERMISSION_CODE_STORAGE, null)) {
                XesToastUtils.showToast("请检查存储权限");
                return;
            }
        }
        ImageLoader.with(context).load(url).asBitmap(new SingleConfig.BitmapListener() {
            @Override
            public void onSuccess(Drawable drawable) {
                // Failure to create the save directory shows a toast and returns without
                // onDestroy, unlike the write and load failures below, which report code 3.
                File file = XesFileUtils.createOrExistsSDCardDirForFile(XesShareConfig.IMAGE_SAVE_DIR);
                if (file == null) {
                    XesToastUtils.showToast(context, "保存失败，请重试");
                    return;
                }
                // The file name is the URL's hashCode plus ".jpg", which can start with a minus
                // sign; the same URL always maps to the same file, so saving it again overwrites
                // the earlier file.
                File bigFile = new File(file, url.hashCode() + ".jpg");
                try (FileOutputStream fileOutputStream = new FileOutputStream(bigFile)) {
                    // Written as JPEG at quality 100 whatever the source format; a GIF keeps only
                    // its first frame, taken by getBitmapFromDrawable.
                    getBitmapFromDrawable(drawable).compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                    fileOutputStream.flush();
                    fileOutputStream.close();
                    saveImageResult(bigFile.getPath());
                } catch (Exception e) {
                    onDestroy(3);
                    XesToastUtils.showToast(context, "保存失败，请重试");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {
                onDestroy(3);
                XesToastUtils.showToast(context, "保存失败，请重试");
            }
        });

    }

    private void saveImageResult(String imageLocalPath) {
        // assertImageName copies the file into the share folder and returns "" on failure. On
        // success, onDestroy(1) runs first, which calls onSuccess and unregisters everything, then
        // the item-click callbacks with 6, then the MediaStore insert and the scan broadcast.
        String path = assertImageName(imageLocalPath);
        if (!TextUtils.isEmpty(path)) {
            onDestroy(1);
            XesToastUtils.showToast("已保存到相册");
            if (xesShareListener instanceof XesShareItemClickListener) {
                ((XesShareItemClickListener) xesShareListener).onClickAndCanShare(6);
            }
            if (xesShareListener instanceof XesShareItemTypeClickListener) {
                ((XesShareItemTypeClickListener) xesShareListener).onClickItemTypeShare(6, 6);
            }
            try {
                // Insert failures, including OutOfMemoryError, are only printed; success has
                // already been reported by then.
                MediaStore.Images.Media.insertImage(mContext.getContentResolver(), path, new File(path).getName(), "");
            } catch (Exception | OutOfMemoryError e) {
                e.printStackTrace();
            }
            // The scan broadcast asks the media scanner to index the copied file so that gallery
            // apps list it.
            mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, AndroidFileUtils.fromFile(path)));
        } else {
            onDestroy(3);
            XesToastUtils.showToast("保存失败，请重试");
        }
    }

    /**
     * Copies the image into <external cache>/shareImg and returns the new path. It returns "" when
     * the source is missing or the copy fails.
     */
    private String assertImageName(String iamgePath) {
        // Example: a missing source returns "" at once, which saveImageResult turns into
        // onDestroy(3) and a retry toast.
        File iamgeFile = new File(iamgePath);
        if (!iamgeFile.exists()) {
            return "";
        }
        // The share folder sits in the external cache; a path already containing it is returned
        // unchanged, so saving an image from there again makes no second copy.
        String shareDir = mContext.getExternalCacheDir() + "/shareImg";
        if (iamgePath.contains(shareDir)) {
            return iamgePath;
        }
        XesFileUtils.createOrExistsDir(shareDir);
        String shareImageName = shareDir + "/" + iamgeFile.getName();
        File showImageFile = new File(shareImageName);
        // If a file with the same name is already in the share directory, that file is returned
        // and the source is not copied.
        if (showImageFile.exists()) {
            return shareImageName;
        }
        boolean isMv = XesFileUtils.copyFile(iamgeFile, showImageFile);
        if (isMv) {
            return shareImageName;
        }
        return "";
    }

    /**
     * 保存图片
     *
     * @param mController
     * @param imageUrl
     */

    public void loadImageToFileAndSave(final Context mController, String imageUrl, Drawable drawable) {


        // Writes the given drawable without downloading anything, as a JPEG named by the URL's
        // hashCode, and on success stores the path in mShareEntity, which must already be set
        // through setShareEntity or share. Failures are only printed, leaving the stored path
        // unchanged, and no listener is called.
        File file = XesFileUtils.createOrExistsSDCardDirForFile(XesShareConfig.IMAGE_SAVE_DIR);
        if (file == null) {
            return;
        }
        File bigFile = new File(file, imageUrl.hashCode() + ".jpg");
        try (FileOutputStream fileOutputStream = new FileOutputStream(bigFile)) {
            getBitmapFromDrawable(drawable).compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
            mShareEntity.setImageLocalPath(bigFile.getPath());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 复制链接
     *
     * @param shareEntity
     */
    private void sharePaste(ShareEntity shareEntity) {
        // onDestroy(1) runs before the copy, so the listener hears success and the receivers are
        // dropped first. The clip label is the tip and the copied text is the share URL.
        onDestroy(1);
        ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = null;
        clip = ClipData.newPlainText(shareEntity.getTip(), shareEntity.getUrl());
        clipboard.setPrimaryClip(clip);
        XesToastUtils.showToast(mContext, "复制链接成功，可以去分享了");
    }

    /**
     * 微信分享
     */
    private void wxShare(final XesShareEntity xesShareEntity, final ShareEntity shareEntity) {
        // A missing WeChat app reports failure through onDestroy(3) before any listener hook runs.
        if (!isInstallWx()) {
            onDestroy(3);
            XesToastUtils.showToast(mContext, "还未安装微信哦");
        } else {
            // An interceptor returning true ends the share here, before the item-click callbacks;
            // nothing calls onDestroy on this path, so the interceptor owns the outcome.
            if (xesShareListener != null && xesShareListener instanceof XesShareInterceptorListener) {
                if (((XesShareInterceptorListener) xesShareListener).onInterceptor(xesShareEntity, shareEntity)) {
                    return;
                }
            }

            if (xesShareListener instanceof XesShareItemClickListener) {
                ((XesShareItemClickListener) xesShareListener).onClickAndCanShare(shareEntity.getShareType());
            }
            if (xesShareListener instanceof XesShareItemTypeClickListener) {
                if (xesShareEntity != null) {
                    ((XesShareItemTypeClickListener) xesShareListener).onClickItemTypeShare(xesShareEntity.getType(), shareEntity.getShareType());
                }
            }
            // Dispatch on the content share type: 1 web page, 2 big image, 3 mini program, 4
            // business card, 5 file; any other value sends nothing and reports nothing.
            if (shareEntity.getShareType() == 1) {
                wxWebViewShare(xesShareEntity, shareEntity);
            } else if (shareEntity.getShareType() == 2) {
                wxBigImageShare(xesShareEntity, shareEntity);
            } else if (shareEntity.getShareType() == 3) {
                wxMiniShare(shareEntity);
            } else if (shareEntity.getShareType() == 4) {
                wxBusinessCardShare(xesShareEntity, shareEntity);
            } else if (shareEntity.getShareType() == 5) {
                wxFileShare(xesShareEntity, shareEntity);
            }
        }

    }


    /**
     * 微信大图分享
     *
     * @param xesShareEntity
     * @param shareEntity
     */
    private void wxBigImageShare(final XesShareEntity xesShareEntity, final ShareEntity shareEntity) {
        String imagePath;
        // The local path is preferred over the URL, the opposite order to loadImage; with neither
        // set, null is handed to ImageLoader.
        if (!TextUtils.isEmpty(shareEntity.getImageLocalPath())) {
            imagePath = shareEntity.getImageLocalPath();
        } else if (!TextUtils.isEmpty(shareEntity.getImgUrl())) {
            imagePath = shareEntity.getImgUrl();
        } else {
            imagePath = null;
        }
        UmsAgentManager.umsAgentDebug(mContext, LOG_TAG, "大图分享,图片路径=" + imagePath);
        ImageLoader.with(mContext).load(imagePath).asBitmap(new SingleConfig.BitmapListener() {
            @Override
            public void onSuccess(Drawable drawable) {
                Bitmap canvasBitmap = getBitmapFromDrawable(drawable);
                if (canvasBitmap != null) {
                    // Debug figure in MB, for example a 1080x1920 ARGB_8888 bitmap takes 8,294,400
                    // bytes, which is 7.910156 MB and is logged as 7.91 after setScale with scale
                    // 3.
                    double size = canvasBitmap.getAllocationByteCount() / 1024.0 / 1024.0;
                    int width = canvasBitmap.getWidth();
                    int height = canvasBitmap.getHeight();
                    UmsAgentManager.umsAgentDebug(mContext, LOG_TAG, "大图分享,图片占用内存(M)=" + setScale(size, 3) + "图片分辨率=" + width + "x" + height);
                }
                WXImageObject imageObject;
                // Path-based sharing runs only when the WeChat API level reaches the threshold the
                // log names and Android is 7.0 (N) or newer; otherwise the decoded bitmap itself
                // is embedded in the image object.
                if (mApi.getWXAppSupportAPI() >= 0x27000D00 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    UmsAgentManager.umsAgentDebug(mContext, LOG_TAG, "大图分享,微信版本号大于等于7.0.13");
                    imageObject = new WXImageObject();
                    // A local file is shared through the FileProvider URI from getUri, which also
                    // grants WeChat read access; in that case the decoded bitmap is never written
                    // out.
                    Uri localImageUri = TextUtils.isEmpty(shareEntity.getImageLocalPath()) ? null : getUri(shareEntity.getImageLocalPath());
                    if (localImageUri != null) {
                        imageObject.imagePath = localImageUri.toString();
                    } else {
                        // 无本地图片或无法获取Uri时，先把图片存到缓存目录再分享
                        boolean isWork;
                        // Fallback chain when there is no URI: PNG in the external cache, then a
                        // PNG in the internal cache folder sharePic, then the original local path.
                        // Each attempt writes a fixed file name, so every share overwrites the
                        // previous temporary image.
                        String pathString = mContext.getExternalCacheDir() + "/sharetmp.png";

                        try {
                            isWork = save(canvasBitmap, new File(pathString), Bitmap.CompressFormat.PNG, false);
                        } catch (Exception e) {
                            isWork = false;
                            UmsAgentManager.systemLog(ContextManager.getContext(), "shareImageError", e.toString());
                        }

                        if (!isWork) {
                            try {
                                String sharePicDir = mContext.getCacheDir() + "/sharePic";
                                XesFileUtils.createOrExistsDir(sharePicDir);
                                pathString = sharePicDir + "/share.png";
                                isWork = save(canvasBitmap, new File(pathString), Bitmap.CompressFormat.PNG, false);
                            } catch (Exception e) {
                                UmsAgentManager.systemLog(ContextManager.getContext(), "shareImageError", e.toString());
                            }
                        }

                        if (!isWork && !TextUtils.isEmpty(shareEntity.getImageLocalPath())) {
                            pathString = shareEntity.getImageLocalPath();
                            isWork = true;
                        }

                        // Even when every attempt fails the request still goes out with the last
                        // path tried; the failure is only logged.
                        if (!isWork) {
                            UmsAgentManager.systemLog(ContextManager.getContext(), "shareImageError", "no specific reason");
                        }

                        // getUri returns null when FileProvider rejects the file, for example a
                        // path outside its configured roots; the plain path string is then used
                        // instead.
                        Uri imageUri = getUri(pathString);
                        if (imageUri == null) {
                            imageObject.imagePath = pathString;
                        } else {
                            imageObject.imagePath = imageUri.toString();
                        }
                    }
                } else {
                    UmsAgentManager.umsAgentDebug(mContext, LOG_TAG, "大图分享,微信版本号小于7.0.13");
                    imageObject = new WXImageObject(canvasBitmap);
                }
                try {
                    // The size log works only when imagePath names a real file; a content URI
                    // string does not, so URI-based shares log nothing here, and embedded shares
                    // log the byte array size instead.
                    if (!TextUtils.isEmpty(imageObject.imagePath)) {
                        File file = new File(imageObject.imagePath);
                        if (file.exists()) {
                            double allocationByteCount = file.length();
                            double size = allocationByteCount / 1024.0 / 1024.0;
                            UmsAgentManager.umsAgentDebug(mContext, LOG_TAG, ",图片大小(M)=" + setScale(size, 3) + "图片路径=" + imageObject.imagePath);
                        }
                    } else if (imageObject.imageData != null) {
                        UmsAgentManager.umsAgentDebug(mContext, LOG_TAG, ",图片大小(M)=" + imageObject.imageData.length / 1024.0 / 1024.0);
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
                //初始化一个WXMediaMessage对象
                WXMediaMessage msg = new WXMediaMessage();
                msg.mediaObject = imageObject;
                //设置缩略图
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = drawable.getIntrinsicWidth() / 144;
                // The thumbnail is scaled to 120x120 whatever the aspect ratio, then
                // compressImageLimitSize brings it to 64 KB or less and recycles the scaled
                // bitmap.
                msg.thumbData = compressImageLimitSize(Bitmap.createScaledBitmap(getBitmapFromDrawable(drawable), 120, 120, true));
                //构造一个Req
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction(null);//用于唯一标志一个请求
                req.message = msg;
                // Scene choice: tile type 1 goes to a chat session, any other tile type goes to
                // the timeline.
                if (1 == xesShareEntity.getType()) {
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                } else {
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;
                }
                //调用api接口发送数据到微信
                if (!mApi.sendReq(req)) {
                    onDestroy(3);
                    XesToastUtils.showToast(mContext, "微信分享失败!");
                }
            }

            @Override
            public void onFail() {
                onDestroy(3);
                XesToastUtils.showToast(mContext, "图片加载失败，请重试");
            }
        });
    }

    /**
     * 微信名片分享
     *
     * @param xesShareEntity
     * @param shareEntity
     */
    private void wxBusinessCardShare(final XesShareEntity xesShareEntity, final ShareEntity shareEntity) {
        String imagePath = null;
        // The card URL is preferred over the local path; unlike the big-image path this always
        // embeds the bitmap and never uses a file URI, whatever the WeChat or Android version.
        if (!TextUtils.isEmpty(shareEntity.getBusinessCardUrl())) {
            imagePath = shareEntity.getBusinessCardUrl();
        } else if (!TextUtils.isEmpty(shareEntity.getImageLocalPath())) {
            imagePath = shareEntity.getImageLocalPath();
        }
        ImageLoader.with(mContext).load(imagePath).asBitmap(new SingleConfig.BitmapListener() {
            @Override
            public void onSuccess(Drawable drawable) {
                //初始化WXImageObject和WXMediaMessage对象
                Bitmap canvasBitmap = getBitmapFromDrawable(drawable);
                WXImageObject imageObject = new WXImageObject(canvasBitmap);

                WXMediaMessage msg = new WXMediaMessage();
                msg.mediaObject = imageObject;
                //设置缩略图
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = drawable.getIntrinsicWidth() / 144;
                msg.thumbData = compressImageLimitSize(Bitmap.createScaledBitmap(getBitmapFromDrawable(drawable), 120, 120, true));
                //构造一个Req
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction(null);//用于唯一标志一个请求
                req.message = msg;
                if (1 == xesShareEntity.getType()) {
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                } else {
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;
                }
                //调用api接口发送数据到微信
                if (!mApi.sendReq(req)) {
                    onDestroy(3);
                    XesToastUtils.showToast(mContext, "微信分享失败!");
                }
            }

            @Override
            public void onFail() {
                onDestroy(3);
                XesToastUtils.showToast(mContext, "图片加载失败，请重试");
            }
        });
    }

    private void wxFileShare(XesShareEntity xesShareEntity, ShareEntity shareEntity) {
        try {
            // The file is looked up as defaultPdfFilePath plus the share's file name, and the
            // transaction id is "pdf_" followed by the current milliseconds.
            String pdfFile = defaultPdfFilePath + shareEntity.getFileName();
            //android 7.0以上的需要使用该API获取文件Uri
            WXMediaMessage msg = new WXMediaMessage();
            msg.title = shareEntity.getFileName();
            msg.description = shareEntity.getDescription();
            WXFileObject file = new WXFileObject();
            Uri fileUri = getUri(pdfFile);
            // When getUri fails the file object carries no path, yet the request is still sent.
            if (fileUri != null) {
                file.setFilePath(fileUri.toString());
            }
            msg.mediaObject = file;
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = "pdf_" + System.currentTimeMillis();
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;
            // Success is reported as soon as WeChat accepts the request, directly through the
            // listener rather than onDestroy, so nothing is logged or unregistered here; any
            // exception is only written to the log.
            if (!mApi.sendReq(req)) {
                onDestroy(3);
                XesToastUtils.showToast(mContext, "微信分享失败!");
            } else {
                xesShareListener.onSuccess(xesShareEntity.getType());
            }
        } catch (Exception e) {
            Log.e("wxFileShare", e.toString());
        }
    }

    public void wxMiniShare(ShareEntity shareEntity) {
        // A thumbnail URL takes the online path, which falls back to wxMiniShareWithLogo on any
        // load or compression failure; without one the logo path runs directly.
        String thumbUrl = shareEntity.getWxMiniPageThumbImageUrl();
        if (!TextUtils.isEmpty(thumbUrl)) {
            //远端url
            wxMiniShareOnline(shareEntity, thumbUrl);
            return;
        }
        wxMiniShareWithLogo(shareEntity);
    }

    /**
     * 微信小程序分享,有离线logo
     *
     * @param shareEntity
     */
    private void wxMiniShareWithLogo(final ShareEntity shareEntity) {
        // 初始化小程序对象
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = "http://www.qq.com"; // 兼容低版本的网页链接
        // Program type, original id and page path come unchanged from the share entity; only the
        // compatibility web page link is fixed here, whereas the online path uses the share's own
        // URL.
        miniProgramObj.miniprogramType = shareEntity.getWxMiniProgramType();
        miniProgramObj.userName = shareEntity.getWxMiniId(); // 小程序原始id
        miniProgramObj.path = shareEntity.getWxMiniPath(); // 小程序页面路径
        // 小程序消息对象
        final WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        msg.title = shareEntity.getTitle();
        msg.description = shareEntity.getDescription();
        final BitmapFactory.Options opts = new BitmapFactory.Options();
        // inSampleSize 2 decodes the resource at half width and half height, a quarter of the
        // pixels, keeping the bitmap small before it is compressed for the thumbnail.
        opts.inSampleSize = 2;
        if (!TextUtils.isEmpty(shareEntity.getIconUrl())) {
            ImageLoader.with(mContext).load(shareEntity.getIconUrl()).asBitmap(new SingleConfig.BitmapListener() {
                @Override
                public void onSuccess(Drawable drawable) {
                    Bitmap bmp = getBitmapFromDrawable(drawable);
                    wxMiniShareWithBitmap(msg, bmp);
                }

                @Override
                public void onFail() {
                    // Fallback thumbnail rule, repeated in the no-icon branch: the share's own
                    // drawable id when it is positive, else the library's default mini-program
                    // image.
                    int id = shareEntity.getDefaultThumbDrawableId();
                    if (id <= 0) {
                        id = R.drawable.xes_share_mini_default;
                    }
                    Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(), id, opts);
                    wxMiniShareWithBitmap(msg, bmp);
                }
            });
        } else {
            int id = shareEntity.getDefaultThumbDrawableId();
            if (id <= 0) {
                id = R.drawable.xes_share_mini_default;
            }
            Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(), id, opts);
            wxMiniShareWithBitmap(msg, bmp);
        }
    }

    private void wxMiniShareWithBitmap(WXMediaMessage msg, Bitmap bmp) {
        // compressImageLimitSize recycles bmp after encoding. Mini-program shares always go to a
        // chat session, and the result of sendReq is ignored, so a refusal reaches no listener.
        msg.thumbData = compressImageLimitSize(bmp);

        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("xesWxMiniShare");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        mApi.sendReq(req);
    }

    /**
     * 微信小程序分享，无离线图片
     *
     * @param shareEntity
     * @param thumbImageUrl
     */
    private void wxMiniShareOnline(final ShareEntity shareEntity, String thumbImageUrl) {
        ImageLoader.with(mContext).load(thumbImageUrl).asBitmap(new SingleConfig.BitmapListener() {
            @Override
            public void onSuccess(Drawable drawable) {
                // The entity is captured from the caller; a null one makes a successful load do
                // nothing.
                if (shareEntity == null) {
                    return;
                }
                try {
                    byte[] logoBytes = compressImageLimitSize(getBitmapFromDrawable(drawable));
                    // Null means the first compression threw; either null or empty bytes switch to
                    // the logo path instead of sending an empty thumbnail.
                    if (logoBytes == null || logoBytes.length <= 0) {
                        wxMiniShareWithLogo(shareEntity);
                        return;
                    }
                    // 初始化小程序对象
                    WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
                    miniProgramObj.webpageUrl = shareEntity.getUrl(); // 兼容低版本的网页链接
                    miniProgramObj.miniprogramType = shareEntity.getWxMiniProgramType();
                    miniProgramObj.userName = shareEntity.getWxMiniId(); // 小程序原始id
                    miniProgramObj.path = shareEntity.getWxMiniPath(); // 小程序页面路径
                    // 小程序消息对象
                    WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
                    msg.title = shareEntity.getTitle();
                    msg.description = shareEntity.getDescription();
                    msg.thumbData = logoBytes;

                    // 构造一个Req
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = buildTransaction("xesWxMiniShare");
                    req.message = msg;
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                    mApi.sendReq(req);
                } catch (Exception e) {
                    wxMiniShareWithLogo(shareEntity);
                }
            }

            @Override
            public void onFail() {
                if (shareEntity != null) {
                    wxMiniShareWithLogo(shareEntity);
                }
            }
        });
    }

    /**
     * 微信网页分享
     *
     * @param xesShareEntity
     * @param shareEntity
     */
    private void wxWebViewShare(final XesShareEntity xesShareEntity, final ShareEntity shareEntity) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = 2;
        // The bundled logo is decoded up front at half size as the fallback thumbnail, used when
        // there is no icon URL, the icon fails to load, or the load yields no bitmap.
        final Bitmap finalBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_share_evrirex_logo, opts);
        if (!TextUtils.isEmpty(shareEntity.getIconUrl())) {
            ImageLoader.with(mContext).load(shareEntity.getIconUrl()).asBitmap(new SingleConfig.BitmapListener() {
                @Override
                public void onSuccess(Drawable drawable) {
                    Bitmap icon = getBitmapFromDrawable(drawable);
                    if (icon != null) {
                        // compressImageLimitSize recycles the icon bitmap once it has been
                        // encoded.
                        final byte[] byteArray = compressImageLimitSize(icon);
                        wxWebViewShareCore(xesShareEntity.getType(), shareEntity, finalBitmap, byteArray);
                    } else {
                        wxWebViewShareCore(xesShareEntity.getType(), shareEntity, finalBitmap, null);
                    }
                }

                @Override
                public void onFail() {
                    wxWebViewShareCore(xesShareEntity.getType(), shareEntity, finalBitmap, null);
                }
            });
        } else {
            wxWebViewShareCore(xesShareEntity.getType(), shareEntity, finalBitmap, null);
        }
    }

    /**
     * The fallback thumbnail goes through bmpToByteArray as a quality 100 PNG with no size limit
     * and is recycled there; a refused sendReq reports failure through onDestroy(3).
     */
    private void wxWebViewShareCore(int xesShareType, ShareEntity shareEntity, Bitmap finalBitmap, byte[] byteArray) {
        //初始化WXWebpageObject对象
        WXWebpageObject webPage = new WXWebpageObject();
        webPage.webpageUrl = shareEntity.getUrl();
        WXMediaMessage msg = new WXMediaMessage(webPage);
        msg.title = shareEntity.getTitle();
        msg.description = shareEntity.getDescription();
        if (byteArray != null) {
            msg.thumbData = byteArray;
        } else {
            msg.thumbData = bmpToByteArray(finalBitmap, true);
        }
        //构建Req对象
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("xesWebShare");
        req.message = msg;
        if (1 == xesShareType) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }
        //调用Api发送消息到微信
        if (!mApi.sendReq(req)) {
            onDestroy(3);
            XesToastUtils.showToast(mContext, "微信分享失败!");
        }
    }

    private void QQShare(ShareEntity shareEntity, int type) {
        // A missing QQ app shows a toast and reports failure through onDestroy(3) before any
        // listener hook runs.
        if (!isQQClientAvailable()) {
            XesToastUtils.showToast(mContext, "还未安装QQ哦");
            onDestroy(3);
            return;
        }
        if (xesShareListener instanceof XesShareItemClickListener) {
            ((XesShareItemClickListener) xesShareListener).onClickAndCanShare(shareEntity.getShareType());
        }
        if (xesShareListener instanceof XesShareItemTypeClickListener) {
            ((XesShareItemTypeClickListener) xesShareListener).onClickItemTypeShare(type, shareEntity.getShareType());
        }

        // Before every QQ share the bundled logo is written as PNG to the app-private file
        // "xes_ic_share_logo"; missing-file and close errors are silently ignored.
        Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_share_evrirex_logo);
        FileOutputStream fos = null;
        try {
            fos = mContext.openFileOutput("xes_ic_share_logo", Context.MODE_PRIVATE);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (FileNotFoundException e) {
        } finally {
            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                }
            }
        }

        int type1 = shareEntity.getShareType();
        // Ensures mIUiListener exists before either SDK call below passes it.
        qqShareListenerCheck();
        Bundle bundle = new Bundle();
        // Share type 5 goes out as an Android send intent instead of through the SDK, so the
        // IUiListener never fires for it; types 2 and 4 send the local image path, every other
        // type sends a link card.
        if (type1 == 5) {
            shareFile2QQ(mContext, shareEntity);
        } else {
            if (type1 == 2 || type1 == 4) {//大图分享
                bundle.putString("imageLocalUrl", shareEntity.getImageLocalPath());
                bundle.putString("appName", "返回");
                bundle.putInt("req_type", 5);
                bundle.putInt("cflag", 2);
            } else {
                bundle.putInt("req_type", 1);
                bundle.putString("title", shareEntity.getTitle());
                bundle.putString("summary", shareEntity.getDescription());
                bundle.putString("targetUrl", shareEntity.getUrl());
                // The SDK call needs an image, so the icon URL is used when present and
                // AppBaseInfo.getShareUrl() otherwise.
                bundle.putString("imageUrl", TextUtils.isEmpty(shareEntity.getIconUrl()) ? AppBaseInfo.getShareUrl() : shareEntity.getIconUrl());//图片必填
                bundle.putString("appName", "返回");
                bundle.putInt("cflag", 2);
            }
            mTencent.shareToQQ(mContext, bundle, mIUiListener);
        }
    }

    void shareFile2QQ(Context context, ShareEntity shareEntity) {
        // Sends the PDF through ACTION_SEND aimed at the QQ package; getUri grants its URI only to
        // WeChat, so the read-permission flag on this intent is what lets QQ open the file.
        String pdfFile = defaultPdfFilePath + shareEntity.getFileName();
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("application/pdf");
        share.putExtra(Intent.EXTRA_STREAM, getUri(pdfFile));
        share.setPackage("com.tencent.mobileqq");
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(share);
        // Called right after launching QQ, with the share type rather than the channel type.
        if (xesShareListener != null) {
            xesShareListener.onSuccess(shareEntity.getShareType());
        }
    }

    /**
     * QQ空间分享
     *
     * @param mShareEntity
     */
    private void QZoneShare(final ShareEntity mShareEntity) {
        // A missing QQ app reports failure through onDestroy(3) and ends here.
        if (!isQQClientAvailable()) {
            onDestroy(3);
            XesToastUtils.showToast(mContext, "还未安装QQ哦");
            return;
        }
        // Trace for share type 2 with no local file: after permission, loadImage downloads imgUrl,
        // writes it and sets imageLocalPath, then this method runs again and now takes the main
        // path below. If loading fails, the empty onFailed ends the share silently.
        if (mShareEntity.getShareType() == 2 && TextUtils.isEmpty(mShareEntity.getImageLocalPath())) {
            if (permissionSafeListener != null) {
                permissionSafeListener.permissionSafeDo(mContext, PERMISSION_CODE_STORAGE, null, new XesResultListener() {
                    @Override
                    public void onSuccess() {
                        loadImage(new XesLoadImageListener() {
                            @Override
                            public void onSuccess(Drawable drawable) {
                                QZoneShare(mShareEntity);
                            }

                            @Override
                            public void onFailed(int errorCode) {

                            }
                        });
                    }
                });
            }
            return;
        }
        // Item-click callbacks run with channel 5 only once the share is really about to be sent.
        if (xesShareListener instanceof XesShareItemClickListener) {
            ((XesShareItemClickListener) xesShareListener).onClickAndCanShare(mShareEntity.getShareType());
        }
        if (xesShareListener instanceof XesShareItemTypeClickListener) {
            ((XesShareItemTypeClickListener) xesShareListener).onClickItemTypeShare(5, mShareEntity.getShareType());
        }
        Bundle bundle = new Bundle();
        // The title falls back to the app name and the target URL to a fixed address, so neither
        // is sent empty.
        String defaultTitle = SDKInfo.appName;
        bundle.putString("title", TextUtils.isEmpty(mShareEntity.getTitle()) ? defaultTitle : mShareEntity.getTitle());
        bundle.putString("summary", mShareEntity.getDescription());
        bundle.putString("targetUrl", TextUtils.isEmpty(mShareEntity.getUrl()) ? "https://touch.example" : mShareEntity.getUrl());
        ArrayList<String> imageUrls = new ArrayList<>();
        // Image list per share type: type 2 uses the local path then imgUrl, type 4 the local path
        // then the card URL, both stopping with a toast when neither is set; any other type uses
        // the icon URL or AppBaseInfo.getShareUrl().
        if (mShareEntity.getShareType() == 2) {
            if (!TextUtils.isEmpty(mShareEntity.getImageLocalPath())) {
                imageUrls.add(mShareEntity.getImageLocalPath());
            } else if (!TextUtils.isEmpty(mShareEntity.getImgUrl())) {
                imageUrls.add(mShareEntity.getImgUrl());
            } else {
                XesToastUtils.showToast("请传入图片地址");
                return;
            }
        } else if (mShareEntity.getShareType() == 4) {
            if (!TextUtils.isEmpty(mShareEntity.getImageLocalPath())) {
                imageUrls.add(mShareEntity.getImageLocalPath());
            } else if (!TextUtils.isEmpty(mShareEntity.getBusinessCardUrl())) {
                imageUrls.add(mShareEntity.getBusinessCardUrl());
            } else {
                XesToastUtils.showToast("请传入图片地址");
                return;
            }
        } else {
            imageUrls.add(TextUtils.isEmpty(mShareEntity.getIconUrl()) ? AppBaseInfo.getShareUrl() : mShareEntity.getIconUrl());
        }
        // Two SDK calls: anything but share type 2 goes through shareToQzone with cflag 1, the
        // image list and the local path, while type 2 uses publishToQzone with req_type 3 and only
        // the image list.
        if (mShareEntity.getShareType() != 2) {
            bundle.putInt("cflag", 1);
            bundle.putStringArrayList("imageUrl", imageUrls);
            bundle.putString("imageLocalUrl", mShareEntity.getImageLocalPath());
            //bundle中必须包含ArrayList<String>数据类型的参数,key为imageUrl
            qqShareListenerCheck();
            mTencent.shareToQzone(mContext, bundle, mIUiListener);
        } else {
            bundle.putInt("req_type", 3);
            bundle.putStringArrayList("imageUrl", imageUrls);
            qqShareListenerCheck();
            mTencent.publishToQzone(mContext, bundle, mIUiListener);
        }

    }

    private void qqShareListenerCheck() {
        // Created once per instance and never replaced here, so a listener passed to
        // setIUiListener beforehand keeps serving. The built listener maps completion, error and
        // cancel to result codes 1, 3 and 2; warnings are ignored.
        if (mIUiListener == null) {
            // These callbacks report the result through onDestroy with the type picked in share().
            mIUiListener = new IUiListener() {
                @Override
                public void onComplete(Object o) {
                    onDestroy(1);
                    XesToastUtils.showToast("分享成功");
                }

                @Override
                public void onError(UiError uiError) {
                    XesToastUtils.showToast("分享失败");
                    onDestroy(3);
                    UmsAgentManager.umsAgentDebug(mContext, "qqShareListenerCheck", uiError.errorMessage);
                }

                @Override
                public void onCancel() {
                    onDestroy(2);
                    XesToastUtils.showToast("分享取消");
                }

                @Override
                public void onWarning(int i) {

                }
            };
        }
    }

    private String buildTransaction(final String type) {
        // The id is the current milliseconds, optionally prefixed, for example "xesWebShare"
        // followed by the milliseconds; two calls with the same prefix in the same millisecond get
        // the same id.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Encodes a bitmap as JPEG no larger than 64 KB where possible, lowering the quality in steps
     * of 5.
     */
    public static byte[] compressImageLimitSize(final Bitmap bitmap) {
        ByteArrayOutputStream stream = null;
        byte[] bytesMsg = null;
        try {
            stream = new ByteArrayOutputStream();
            int qualityNum = 100;
            bitmap.compress(Bitmap.CompressFormat.JPEG, qualityNum, stream);
            bytesMsg = stream.toByteArray();
            //如果压缩图大于64KB，则一直降低压缩质量
            while (bytesMsg.length > 64 * 1024 && qualityNum > 0) {
                stream.reset();
                qualityNum -= 5;
                bitmap.compress(Bitmap.CompressFormat.JPEG, qualityNum, stream);
                bytesMsg = stream.toByteArray();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The input bitmap is always recycled, even after a failure, so callers must not use
            // it again; null is returned when the first encoding threw.
            bitmap.recycle();
        }
        return bytesMsg;
    }

    /**
     * 把bitmap图片转为byte[]，发送微信分享"分享图片"时需要
     *
     * @param bmp        原bitmap对象
     * @param needRecycl 是否对原bitmap对象回收
     * @return bitmap对应的byte[]
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycl) {
        // A null or already recycled bitmap yields an empty array, never null; the PNG is written
        // at quality 100 with no size limit.
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        if (bmp == null || bmp.isRecycled()) {
            return output.toByteArray();
        }
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycl) {
            bmp.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private boolean isInstallWx() {
        // Same check as isWXAvailable; both need mApi, so both depend on a WeChat app id having
        // been supplied.
        return mApi.isWXAppInstalled();
    }

    /**
     * 检查是否可以用微信分享
     *
     * @return
     */
    public boolean isWXAvailable() {
        return mApi.isWXAppInstalled();
    }

    public boolean isQQClientAvailable() {
        // Reports true when no Tencent instance exists, so QQ paths then go on to share instead of
        // showing the not-installed toast.
        if (mTencent != null) {
            return mTencent.isQQInstalled(ContextManager.getContext());
        } else {
            return true;
        }
    }

    public void umsShareAgent(XesShareEntity xesShareEntity, ShareEntity shareEntity) {
        // Logs the chosen tile and content under SHARE_ANDROID; oneKeyShare calls it before share.
        Map<String, String> map = new HashMap<>();
        map.put("agentKey", shareEntity.getAgentKey());
        map.put("shareType", String.valueOf(shareEntity.getShareType()));
        map.put("title", shareEntity.getTitle());
        map.put("url", shareEntity.getUrl());
        map.put("xesShareType", String.valueOf(xesShareEntity.getType()));
        map.put("xesShareTitle", xesShareEntity.getTitle());
        UmsAgentManager.umsAgentDebug(mContext, SHARE_ANDROID, map);
    }

    public void setDefaultData(ShareEntity shareEntity, List<XesShareEntity> lstXesShareEntity) {
        // Each bit of the share scene adds one tile: 0x40 card (7), 1 WeChat (1), 2 timeline (2),
        // 0x10 copy link (3), 0x20 save image (6), 0x400 refresh (10), 0x200 close (11), 0x100
        // other apps (9). The tile order is this fixed order, not the order of the bits.
        int type = shareEntity.getShareScene();
        //生成名片
        if ((type & 0x40) > 0) {
            XesShareEntity xesShareEntity = new XesShareEntity();
            xesShareEntity.setTitle("生成名片");
            xesShareEntity.setIcon(R.drawable.icon_share_business_card);
            xesShareEntity.setType(7);
            lstXesShareEntity.add(xesShareEntity);
        }
        //微信
        if ((type & 1) > 0) {
            XesShareEntity xesShareEntity = new XesShareEntity();
            xesShareEntity.setTitle(mContext.getString(R.string.we_chat_title));
            xesShareEntity.setIcon(R.drawable.ic_share_wechat);
            xesShareEntity.setType(1);
            lstXesShareEntity.add(xesShareEntity);
            // Title visibility is switched on only for the WeChat, timeline, copy link and
            // other-app tiles.
            shareEntity.setTitleVisibility(true);
        }
        //朋友圈
        if ((type & 2) > 0) {
            XesShareEntity xesShareEntity = new XesShareEntity();
            xesShareEntity.setTitle("微信朋友圈");
            xesShareEntity.setIcon(R.drawable.ic_share_moments);
            xesShareEntity.setType(2);
            lstXesShareEntity.add(xesShareEntity);
            shareEntity.setTitleVisibility(true);
        }
        //复制链接
        if ((type & 0x10) > 0) {
            XesShareEntity xesShareEntity = new XesShareEntity();
            xesShareEntity.setTitle("复制链接");
            xesShareEntity.setIcon(R.drawable.ic_share_paste);
            xesShareEntity.setType(3);
            xesShareEntity.setTip(mContext.getString(R.string.copy_url_success_to_share));
            lstXesShareEntity.add(xesShareEntity);
            shareEntity.setTitleVisibility(true);
        }
        //保存图片
        if ((type & 0x20) > 0) {
            XesShareEntity xesShareEntity = new XesShareEntity();
            // A custom save title from the entity replaces the default text when it is not empty.
            String title = shareEntity.getSaveImageTitle();
            if (!TextUtils.isEmpty(title)) {
                xesShareEntity.setTitle(title);
            } else {
                xesShareEntity.setTitle("保存图片");
            }
            xesShareEntity.setIcon(R.drawable.fenxiang_icon_lianjie);
            xesShareEntity.setType(6);
            lstXesShareEntity.add(xesShareEntity);
        }
        //刷新
        if ((type & 0x400) > 0) {
            XesShareEntity xesShareEntity = new XesShareEntity();
            xesShareEntity.setTitle("刷新");
            xesShareEntity.setIcon(R.drawable.ic_share_bottom_refresh);
            xesShareEntity.setType(10);
            lstXesShareEntity.add(xesShareEntity);
        }
        //关闭按钮
        if ((type & 0x200) > 0) {
            XesShareEntity xesShareEntity = new XesShareEntity();
            xesShareEntity.setTitle("关闭页面");
            xesShareEntity.setIcon(R.drawable.ic_share_bottom_close);
            xesShareEntity.setType(11);
            lstXesShareEntity.add(xesShareEntity);
        }

        //用其他应用打开
        if ((type & 0x100) > 0) {
            XesShareEntity xesShareEntity = new XesShareEntity();
            xesShareEntity.setTitle("其他应用");
            xesShareEntity.setIcon(R.drawable.ic_share_extract_app);
            xesShareEntity.setType(9);
            lstXesShareEntity.add(xesShareEntity);
            shareEntity.setTitleVisibility(true);
        }
    }

    /**
     * 直接分享到第一个可用渠道
     *
     * @param mShareEntity
     */
    public void oneKeyShare(ShareEntity mShareEntity) {
        // Shares to the first tile in setDefaultData's order; for example scene 0x13 (bits 1, 2
        // and 0x10) builds WeChat, timeline and copy link and shares to the WeChat session. An
        // empty list does nothing.
        List<XesShareEntity> lstXesShareEntity = new ArrayList<>();
        setDefaultData(mShareEntity, lstXesShareEntity);
        if (lstXesShareEntity.size() > 0) {
            umsShareAgent(lstXesShareEntity.get(0), mShareEntity);
            share(lstXesShareEntity.get(0), mShareEntity);
        }
    }

    public void setXesShareListener(XesShareListener xesShareListener) {
        this.xesShareListener = xesShareListener;
    }

    public void setIUiListener(IUiListener uiListener) {
        // Must be called before the first QQ or QZone share to take effect; after that,
        // qqShareListenerCheck keeps this listener, and reporting results through onDestroy is
        // left to it.
        this.mIUiListener = uiListener;
    }

    public void umsShareSuccess(XesShareEntity xesShareEntity, ShareEntity shareEntity, int xesCode) {
        // Fields of a null content entity are left out; a null tile entity is logged as type "0"
        // with the cancel title, and the result code is always added.
        Map<String, String> map = new HashMap<>();
        if (shareEntity != null) {
            map.put("agentKey", shareEntity.getAgentKey());
            map.put("shareType", String.valueOf(shareEntity.getShareType()));
            map.put("title", shareEntity.getTitle());
            map.put("url", shareEntity.getUrl());
            map.put("imgUrl", shareEntity.getImgUrl());
            map.put("businessId", shareEntity.getBusinessId() + "");
        }
        if (xesShareEntity != null) {
            map.put("xesShareType", String.valueOf(xesShareEntity.getType()));
            map.put("xesShareTitle", xesShareEntity.getTitle());
        } else {
            map.put("xesShareType", "0");
            map.put("xesShareTitle", "分享取消");
        }
        map.put("shareResult", xesCode + "");
        UmsAgentManager.umsAgentDebug(mContext, SHARE_ANDROID_UMS, map);
    }

    /**
     * Used by the QQ big-image branch of share. It reads the field mShareEntity when the load
     * finishes, so a newer share() before then changes what QQShare sends.
     */
    XesLoadImageListener loadImageListener = new XesLoadImageListener() {
        @Override
        public void onSuccess(Drawable drawable) {
            QQShare(mShareEntity, 4);
        }

        @Override
        public void onFailed(int errorCode) {
        }
    };

    private void loadImage(final XesLoadImageListener loadImageListene) {
        // The URL is preferred over the local path here, the reverse of wxBigImageShare; with
        // neither set a toast shows and no loading state is started.
        String imgPath = null;
        if (!TextUtils.isEmpty(mShareEntity.getImgUrl())) {
            imgPath = mShareEntity.getImgUrl();
        } else if (!TextUtils.isEmpty(mShareEntity.getImageLocalPath())) {
            imgPath = mShareEntity.getImageLocalPath();
        }

        if (TextUtils.isEmpty(imgPath)) {
            XesToastUtils.showToast(ContextManager.getContext(), "分享图失败");
            return;
        }
        // Starts the loading display; every exit of the callbacks below ends it with
        // webDataSuccess followed by loadDataStyle.
        dataLoadEntity = new DataLoadEntity(mContext);
        dataLoadEntity.beginLoading();
        DataLoadManager.newInstance().loadDataStyle(mContext, dataLoadEntity);

        final String finalImgPath = imgPath;

        ImageLoader.with(mContext).load(imgPath).asBitmap(new SingleConfig.BitmapListener() {
            @Override
            public void onSuccess(Drawable drawable) {
                // Only URL sources are written to disk and recorded as imageLocalPath; a
                // local-only source is passed through unchanged.
                if (!TextUtils.isEmpty(mShareEntity.getImgUrl())) {
                    try {
                        File file = XesFileUtils.createOrExistsSDCardDirForFile(XesShareConfig.IMAGE_SAVE_DIR);
                        if (file == null) {
                            Map<String, String> map = new HashMap<>();
                            map.put("default_key", "can not create save picture directory url " + finalImgPath);
                            UmsAgentManager.umsAgentDebug(ContextManager.getContext(), "XesShareError", map);
                            dataLoadEntity.webDataSuccess();
                            DataLoadManager.newInstance().loadDataStyle(mContext, dataLoadEntity);
                            if (loadImageListene != null) {
                                loadImageListene.onFailed(0);
                            }
                            XesToastUtils.showToast(ContextManager.getContext(), "缓存分享图失败");
                            return;
                        }

                        // Same hashCode naming as loadImageToFile, so both write the same file for
                        // the same URL.
                        File bigFile = new File(file, mShareEntity.getImgUrl().hashCode() + ".jpg");
                        try (FileOutputStream fileOutputStream = new FileOutputStream(bigFile)) {
                            getBitmapFromDrawable(drawable).compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                            fileOutputStream.flush();
                            fileOutputStream.close();
                        }
                        mShareEntity.setImageLocalPath(bigFile.getAbsolutePath());
                    } catch (Exception e) {
                        Map<String, String> map = new HashMap<>();
                        map.put("default_key", "save big pic fail url" + finalImgPath);
                        UmsAgentManager.umsAgentDebug(ContextManager.getContext(), "XesShareError", map);
                        dataLoadEntity.webDataSuccess();
                        DataLoadManager.newInstance().loadDataStyle(mContext, dataLoadEntity);
                        if (loadImageListene != null) {
                            loadImageListene.onFailed(0);
                        }
                        return;

                    }
                }
                dataLoadEntity.webDataSuccess();
                DataLoadManager.newInstance().loadDataStyle(mContext, dataLoadEntity);

                if (loadImageListene != null) {
                    loadImageListene.onSuccess(drawable);
                }
            }

            @Override
            public void onFail() {
                Map<String, String> map = new HashMap<>();
                map.put("default_key", "load big image fail url=" + finalImgPath);
                UmsAgentManager.umsAgentDebug(ContextManager.getContext(), "XesShareError", map);
                dataLoadEntity.webDataSuccess();
                XesToastUtils.showToast(ContextManager.getContext(), "分享图失败");
                DataLoadManager.newInstance().loadDataStyle(mContext, dataLoadEntity);
                if (loadImageListene != null) {
                    loadImageListene.onFailed(0);
                }
            }
        });
    }


    /**
     * 拉起微信小程序
     *
     * @param mShareEntity
     */
    public void openWXLaunchMiniProgram(ShareEntity mShareEntity) {
        // Opens a mini program rather than sharing; the id, page path and program type come
        // straight from the entity, and the result of sendReq is ignored.
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = mShareEntity.getWxMiniId(); // 填小程序原始id
        req.path = mShareEntity.getWxMiniPath();                  ////拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = mShareEntity.getWxMiniProgramType();// 可选打开 开发版，体验版和正式版
        mApi.sendReq(req);
    }

    /**
     * 拉起微信
     */
    public void openWxApp() {
        mApi.openWXApp();
    }

    /**
     * 适配微信7.0.13+分享大图
     *
     * @param filePath
     * @return
     */
    private Uri getUri(String filePath) {
        // Any exception is logged and null is returned; wxBigImageShare then falls back to the
        // plain path and wxFileShare sends no path.
        try {
            File file = new File(filePath);
            // From Android 7.0 (API 24) a FileProvider content URI is built with the package name
            // plus ".fileprovider"; older versions get a plain file URI.
            if (Build.VERSION.SDK_INT >= 24) {
                Uri uri = FileProvider.getUriForFile(
                        ContextManager.getContext(),
                        ContextManager.getApplication().getPackageName() + ".fileprovider",
                        file);
                // Read access is granted only to the WeChat package; QQ file sharing adds its own
                // grant flag on the intent.
                ContextManager.getContext().grantUriPermission("com.tencent.mm", uri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION);
                return uri;
            } else {
                return Uri.fromFile(file);
            }
        } catch (Exception e) {
            UmsAgentManager.umsAgentDebug(mContext, "geturi_error", e.toString());
        }
        return null;
    }

    private Bitmap getBitmapFromDrawable(Drawable drawable) {
        // A GIF contributes only its first frame; any other drawable is cast to BitmapDrawable, so
        // drawables of other types make the cast throw ClassCastException.
        if (drawable instanceof GifDrawable) {
            return ((GifDrawable) drawable).getFirstFrame();
        } else {
            return ((BitmapDrawable) drawable).getBitmap();
        }
    }

    /**
     * 保存图片
     *
     * @param src     源图片
     * @param file    要保存到的文件
     * @param format  格式
     * @param recycle 是否回收
     * @return true 成功 false 失败
     */
    public static boolean save(Bitmap src, File file, Bitmap.CompressFormat format, boolean recycle) throws Exception {
        // A file that cannot be created throws instead of returning false; otherwise the result is
        // whether compress succeeded, and the stream is closed in every case.
        if (!XesFileUtils.createOrExistsFile(file)) {
            throw new Exception("createFile error");
        }
        BufferedOutputStream os = null;
        boolean ret;
        try {
            os = new BufferedOutputStream(new FileOutputStream(file));
            ret = src.compress(format, 100, os);
            if (recycle && !src.isRecycled()) {
                src.recycle();
            }
        } catch (Exception e) {
            throw e;
        } finally {
            CloseUtils.closeIO(os);
        }
        return ret;
    }

    /**
     * The dialog cannot be cancelled by back or outside taps, so only the two buttons close it;
     * only the positive button runs the listener.
     */
    private void showConfirmDialog(String message, DialogInterface.OnClickListener listener) {
        XesLog.dt("XesShareBll", "showConfirmDialog");
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(message)
                .setCancelable(false)
                .setNegativeButton("取 消", null)
                .setPositiveButton("打 开", listener);
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Rounds half up to the given decimals, for example 7.910156 with scale 3 gives 7.91. NaN or
     * infinite input makes BigDecimal throw, and the number is then returned unchanged.
     */
    public double setScale(double number, int scale) {
        BigDecimal bigDecimal = null;
        double v = 0;
        try {
            bigDecimal = new BigDecimal(number);
            BigDecimal bigDecimal1 = bigDecimal.setScale(scale, BigDecimal.ROUND_HALF_UP);
            v = bigDecimal1.doubleValue();
        } catch (Throwable t) {
            t.printStackTrace();
            v = number;
        }
        return v;
    }

}
