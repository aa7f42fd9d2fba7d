/*
 * Carries out native actions that web pages in the in-app browser ask for: reporting device, bar,
 * history and user data, saving and viewing images, login, sharing (including PDFs), QR scanning,
 * dialogs, audio playback, speech evaluation, raw recording and payment navigation. Most methods
 * read their inputs from a JSONObject with optX defaults, so missing keys become empty strings,
 * zero or the stated default rather than errors. Results go back through the supplied callback,
 * usually as small maps built by buildSimpleMap. Some work spans two calls and is kept in fields:
 * the scan listener and share panel wait for onActivityResult, and the recorder and its file
 * receiver live from startRecord until stopRecord or the next startRecord.
 */
package com.evrirex.parentsmeeting.module.browser.provider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.garrora.speech.asr.SpeechLog;
import com.garrora.speech.delegate.EvaluatorDelegateListener;
import com.garrora.speech.delegate.ResultEntityDelegate;
import com.garrora.evrirex.hybrid.jsbridge.TalJsNativeParam;
import com.tencent.smtt.sdk.WebBackForwardList;
import com.tencent.smtt.sdk.WebHistoryItem;
import com.tencent.smtt.sdk.WebView;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.config.FileConfig;
import com.evrirex.common.pad.WindowAdaptionUtil;
import com.evrirex.common.permission.PermissionCallback;
import com.evrirex.common.permission.PermissionItem;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.common.scan.XwxScanListener;
import com.evrirex.common.scan.XwxScanUtil;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.common.util.LoginEnter;
import com.evrirex.common.util.ScreenShot;
import com.evrirex.lib.analytics.umsagent.DeviceInfo;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.file.XesFileUtils;
import com.evrirex.lib.frameutils.image.XesImageUtils;
import com.evrirex.lib.frameutils.os.AppUtils;
import com.evrirex.lib.frameutils.os.XesDeviceInfoUtils;
import com.evrirex.lib.frameutils.screen.XesBarUtils;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.thread.XesMainHandlerUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.config.AppSDkInfo;
import com.evrirex.lib.framework.utils.DeviceUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.framework.utils.NetWorkHelper;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageloader.SingleConfig;
import com.evrirex.lib.log.XesLog;
import com.evrirex.lib.share.ShareFragment;
import com.evrirex.lib.share.XesShare;
import com.evrirex.lib.share.entity.ShareEntity;
import com.evrirex.lib.share.listener.XesShareClickListener;
import com.evrirex.lib.share.listener.XesShareListener;
import com.evrirex.lib.xesrouter.route.StartPath;
import com.evrirex.parentsmeeting.base.R;
import com.evrirex.parentsmeeting.module.audio.safeaudioplayer.AudioPlayerManager;
import com.evrirex.parentsmeeting.module.audio.safeaudioplayer.PlayerCallback;
import com.evrirex.parentsmeeting.module.browser.Utils.Base64ToPdfConverter;
import com.evrirex.parentsmeeting.module.browser.Utils.PDFLoadCallback;
import com.evrirex.parentsmeeting.module.browser.Utils.ShowWebImage;
import com.evrirex.parentsmeeting.module.browser.business.XesWebViewCookieUtils;
import com.evrirex.parentsmeeting.module.browser.parrot.DefaultEncoder;
import com.evrirex.parentsmeeting.module.browser.parrot.DefaultRecorder;
import com.evrirex.parentsmeeting.module.browser.parrot.Parrot;
import com.evrirex.parentsmeeting.module.browser.parrot.base.BaseReceiver;
import com.evrirex.parentsmeeting.module.browser.parrot.base.ParrotConfig;
import com.evrirex.parentsmeeting.module.browser.provider.speech.SpeechAiUtils;
import com.evrirex.ui.dialog.VerifyCancelAlertDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class WxJsBridgeApiLogic {
    /**
     * Host context; the share panel only opens when this is a FragmentActivity, and PDF conversion
     * or download uses it too.
     */
    private Context mContext;

    //扫描回调
    private XwxScanListener mScanListener;
    //h5调用原生分享显示的布局
    private ShareFragment shareFragment;
    //分享新增点击事件回调
    private XesShareClickListener mClickListener;
    /**
     * Recorder from the latest startRecord; it is destroyed and replaced on each new start, and
     * cleared by stopRecord.
     */
    private Parrot mParrot;
    /**
     * File writer for the current recording; set only when saveLocation is non-zero, and its path
     * is what stopRecord reports.
     */
    private RecordFileReceiver mRecordFileReceiver;

    /**
     * The click listener is optional; when null, share panels open without a click hook.
     */
    public WxJsBridgeApiLogic(Context context, XesShareClickListener clickListener) {
        mContext = context;
        mClickListener = clickListener;
    }

    /**
     * 获取手机信息
     *
     * @param activity
     * @return
     */
    public Map<String, Object> deviceInformation(Activity activity) {
        // Each entry is added in turn, so if a lookup throws, the page still gets the keys added
        // before the failure.
        Map<String, Object> map = new HashMap<>();
        try {
            map.put("appVersionNumber", AppUtils.getAppVersionCode(activity) + "");
            map.put("appVersion", AppUtils.getAppVersionName(activity));
            map.put("systemVersion", DeviceInfo.getOsVersion());
            map.put("systemName", "android");
            map.put("devicename", DeviceInfo.getDeviceName());// 设备显示信息
            map.put("identifierForClient", AppBll.getInstance().getAppInfoEntity().getAppUUID());// app唯一id
            map.put("device", "8");//设备号
            // Total memory is divided by 1048576 (1024 × 1024), turning bytes into whole
            // megabytes.
            map.put("deviceMemory", XesDeviceInfoUtils.getTotalMemory(ContextManager.getApplication()) / 1048576L); //设备内存
            // Headroom in megabytes computed as max − total + free, each truncated first; for
            // example max 512, total 200 and free 50 give 362.
            map.put("availableMemory", (Runtime.getRuntime().maxMemory() / (1024 * 1024) - Runtime.getRuntime().totalMemory() / (1024 * 1024) + Runtime.getRuntime().freeMemory() / (1024 * 1024))); //可用内存
            // Reported as Pad only when the pad adapter rules say this activity has no pad support
            // and the device still tests as a tablet; every other case is Phone.
            boolean isPad = !WindowAdaptionUtil.getPadAdapterRules().isSupportPad(activity) && DeviceUtils.isTablet(activity);
            map.put("deviceType", isPad ? "Pad" : "Phone");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * Wraps one key and value into a new mutable map; used for the single-field replies sent to
     * the page.
     */
    public Map<String, Object> buildSimpleMap(String key, Object code) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put(key, code);
        return map;
    }


    /**
     * 保存图片
     *
     * @param data
     * @param callback
     */
    public void saveImage(final JSONObject data, final AbstractBusinessDataCallBack callback) {
        // Accepts either a url or a base64 key, checking url first; the image loader is handed the
        // string as it is.
        String url = data.optString("url");
        if (TextUtils.isEmpty(url)) {
            url = data.optString("base64");
        }
        // Fails at once with "no url" when both keys are empty, so the loader is never called.
        if (TextUtils.isEmpty(url)) {
            callback.onDataFail(0, "no url");
            return;
        }

        ImageLoader.with(ContextManager.getContext()).load(url).asBitmap(new SingleConfig.BitmapListener() {
            @Override
            public void onSuccess(Drawable drawable) {

                Bitmap bitmap = XesImageUtils.drawable2Bitmap(drawable);
                // 保存图片，默认保存到相册
                int mode = data.optInt("mode");
                // 图片保存在相册
                boolean isSaveInAlbum;
                isSaveInAlbum = mode == 0 ? true : false;
                // 是否保存成功
                boolean isSaveSuccess = false;
                File imgFile = null;
                // 保存图片到相册或缓存文件夹
                File filePathDir;
                if (isSaveInAlbum) {
                    filePathDir = XesFileUtils.createOrExistsSDCardDirForFile(FileConfig.savePathImageDir);
                } else {
                    // Non-album saves go to a webSaveImg folder under the app's external cache
                    // directory.
                    String webTempDir = ContextManager.getApplication().getExternalCacheDir() + "/webSaveImg";
                    filePathDir = XesFileUtils.createOrExistsSDCardDirForFile(webTempDir);
                }

                // If the folder could not be made, isSaveSuccess stays false and the code below
                // reports "save fail".
                if (filePathDir != null && filePathDir.exists()) {
                    // The name is the current time in milliseconds plus .jpg, so calls in
                    // different milliseconds get different files.
                    String fileName = System.currentTimeMillis() + ".jpg";
                    imgFile = XesFileUtils.getFileByPath(filePathDir.getPath() + File.separator + fileName);

                    if (imgFile != null) {
                        // 图片已经存在则先删除
                        if (imgFile.exists()) {
                            imgFile.delete();
                        }

                        boolean isSaveImgSuccess = false;
                        if (isSaveInAlbum) {
                            isSaveImgSuccess = ScreenShot.saveToGallery(ContextManager.getContext(), bitmap,
                                    imgFile.getAbsolutePath(), Bitmap.CompressFormat.JPEG, fileName, fileName);
                        } else {
                            isSaveImgSuccess = XesImageUtils.save(bitmap, imgFile, Bitmap.CompressFormat.JPEG, true);
                        }
                        isSaveSuccess = isSaveImgSuccess;
                    } else {
                        isSaveSuccess = false;
                    }
                }

                // Success needs a file object, a true save result and a file that really exists on
                // disk; the callback gets the file path.
                if (imgFile != null && isSaveSuccess && imgFile.exists()) {
                    callback.onDataSucess(imgFile.getPath());
                } else {
                    callback.onDataFail(0, "save fail");
                }
            }

            @Override
            public void onFail() {
                // Load failure is reported separately from save failure, so the page can tell
                // "load img fail" from "save fail".
                callback.onDataFail(0, "load img fail");
            }
        });
    }

    /**
     * 查看大图
     *
     * @param data
     * @param activity
     */
    public void showImage(JSONObject data, Activity activity) {
        // Hands the viewer the urls array as a list of strings plus the starting index, which
        // defaults to 0.
        ShowWebImage.openHomeWorkPaperTestImageDetailActivity(activity, JsonUtil.fromJsonList(data.optJSONArray("urls").toString(), String.class), data.optInt("index"));
    }

    /**
     * Opens login with the page path passed along as source_url, then applies the slide-up
     * transition.
     */
    public void toLogin(final Context context, final String path) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("source_url", path);
            LoginEnter.openLogin(context, false, bundle);
            // For an activity inside a parent activity the transition is applied on the parent;
            // otherwise on the activity itself.
            if (context instanceof Activity) {
                //这个动画怎么添加到一个公用的地方？
                if (((Activity) context).getParent() != null) {
                    ((Activity) context).getParent().overridePendingTransition(R.anim.anim_slide_from_bottom_login, 0);
                } else {
                    ((Activity) context).overridePendingTransition(R.anim.anim_slide_from_bottom_login, 0);
                }
            }
        } catch (Exception e) {
            // Any failure during opening is sent to crash reporting instead of reaching the page.
            XrsCrashReport.postCatchedException(e);
        }
    }

    /**
     * 打开小程序
     */
    public void openWxMiniProgram(JSONObject data, Activity activity) {
        // Builds an entity from appletId, path and programType (0 when missing) and launches the
        // mini program with the app's WeChat and QQ ids.
        ShareEntity shareEntity = new ShareEntity();
        shareEntity.setWxMiniId(data.optString("appletId"));
        shareEntity.setWxMiniPath(data.optString("path"));
        shareEntity.setWxMiniProgramType(data.optInt("programType"));
        //打开小程序
        XesShare.openWXLaunchMiniProgram(activity, shareEntity, AppSDkInfo.getWxAppId(), AppSDkInfo.getQQAppId());
    }

    /**
     * 获取导航栏信息
     *
     * @return
     */
    public Map<String, Integer> getBarInfo() {
        // The status bar height is converted from pixels to dp for the page.
        int statusBarHeight = 0;
        try {
            statusBarHeight = XesDensityUtils.px2dp(XesBarUtils.getStatusBarHeight(ContextManager.getContext()));//状态栏高度
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Falls back to 20 when the lookup threw or returned 0.
        if (statusBarHeight == 0) {
            statusBarHeight = 20;
        }
        // The height of 50 is converted from dp to pixels, while the status bar value above stays
        // in dp.
        int barHeight = XesDensityUtils.dp2px(50);//导航和状态一起的高度
        Map<String, Integer> map = new HashMap<>();
        map.put("stautsBarHeight", statusBarHeight);
        map.put("height", barHeight);
        return map;
    }

    /**
     * 获取历史url
     *
     * @param webView
     * @return
     */
    public List<String> getHistory(WebView webView) {
        // Works on a copy of the back/forward list, so navigation happening meanwhile does not
        // change the loop.
        WebBackForwardList webBackForwardList = webView.copyBackForwardList();
        int listSize = webBackForwardList.getSize();
        List<String> urls = new ArrayList<>();
        // Urls are returned in list order from index 0, the oldest entry, up to size − 1.
        for (int i = 0; i < listSize; i++) {
            WebHistoryItem item = webBackForwardList.getItemAtIndex(i);
            urls.add(item.getUrl());
        }
        return urls;
    }

    /**
     * 用户信息
     *
     * @return
     */
    public Map<String, String> getUserInfo() {
        // Student id comes from the user entity; grade and province come from the values the web
        // view cookie helper syncs.
        Map<String, String> params = new HashMap<>();
        params.put("userId", UserBll.getInstance().getMyUserInfoEntity().getStuId());//学生ID
        params.put("gradeId", XesWebViewCookieUtils.syncGrade());//年级ID
        params.put("provinceId", XesWebViewCookieUtils.synncRegion());//省份ID
        return params;
    }


    /**
     * 分享
     *
     * @param activity
     * @param data
     * @param xesShareListener
     */
    public void share(Activity activity, JSONObject data, XesShareListener xesShareListener) {
        ShareEntity shareEntity = new ShareEntity();
        try {
            // type defaults to 1 and needPreView to 1 when the page omits them.
            shareEntity.setShareType(data.optInt("type", 1));
            shareEntity.setTitle(data.optString("title"));
            shareEntity.setDescription(data.optString("describe"));
            shareEntity.setUrl(data.optString("shareURL"));
            shareEntity.setImgUrl(data.optString("imageURL"));
            shareEntity.setIsNeedPreView(data.optInt("needPreView", 1));
            shareEntity.setImageLocalPath(data.optString("imageLocalPath"));//分享图片地址
            shareEntity.setIconUrl(data.optString("iconUrl"));//分享图标地址

            // The scene defaults to 31 and a sent 0 is also turned into 31; for example 0 gives
            // 31, a missing key gives 31 and 12 stays 12.
            int scene = data.optInt("scence", 31);
            shareEntity.setShareScene(scene != 0 ? scene : 31);//场景参数，为0时用31
            shareEntity.setBusinessId(data.optInt("businessId"));//业务站点
            shareEntity.setOneKeyShare(data.optBoolean("isOneKeyShare"));//是否时一键分享

            //分享微信小程序
            shareEntity.setWxMiniId(data.optString("appletsId"));//微信小程序id
            shareEntity.setWxMiniPath(data.optString("appletsPath"));//微信小程序Path
            shareEntity.setWxMiniPageThumbImageUrl(data.optString("wxMiniPageThumbImageUrl"));//微信小程序缩略图
            shareEntity.setAgentKey(data.optString("agentKey"));//【商城小程序】邀请码

            //小程序类型，默认0
            shareEntity.setWxMiniProgramType(data.optInt("appletsType", 0));

            //分享图片、PDF时的参数
            shareEntity.setFileType(data.optString("fileType")); //文件类型
            shareEntity.setViewTitle(data.optString("viewTitle"));//标题
            shareEntity.setFileName(data.optString("fileName"));//文件名字
            shareEntity.setBuryInfo(data.optString("buryInfo"));//埋点数据

            shareEntity.setHideJumpDialog(data.optBoolean("isHideWindow"));//是否隐藏弹窗
            // Type 5 with fileType "pdf" takes the PDF path: the file is made locally first and
            // the panel opens only once it is ready; every other share opens the panel directly.
            if (shareEntity.getShareType() == 5 && shareEntity.getFileType().equals("pdf")) {
                //PDF准备好后打开分享面板时使用的空回调
                final XesShareListener emptyShareListener = new XesShareListener() {
                    @Override
                    public void onCancel(int type) {
                    }

                    @Override
                    public void onFailed(int type) {
                    }

                    @Override
                    public void onSuccess(int type) {
                    }
                };
                String fileName = data.optString("fileName");
                // Kept in a one-element array so the callbacks can clear it; both callbacks set it
                // to empty to drop the large base64 text.
                final String[] fileData = {data.optString("fileData")};
                // Earlier converted files are cleared before a new conversion or download starts.
                Base64ToPdfConverter.cleanFileLocal();

                //新建一个回调
                PDFLoadCallback pdfLoadCallback = new PDFLoadCallback() {
                    @Override
                    public void onSuccess() {
                        fileData[0] = "";
                        shareExtracted(emptyShareListener, shareEntity);
                        xesShareListener.onSuccess(1);
                        HashMap<String, String> map = new HashMap<>();
                        map.put("result", "1");
                        BuryUtil.show4("result_01_01_07_01", map);
                    }

                    @Override
                    public void onFail(String errorMessage) {
                        fileData[0] = "";
                        Log.e("@@@:::pdf-onFail", fileName + "下载失败");
                        xesShareListener.onFailed(0);
                        HashMap<String, String> map = new HashMap<>();
                        map.put("result", "0");
                        BuryUtil.show4("result_01_01_07_01", map);
                    }
                };
                //有base64字符串时直接转换PDF
                if (!TextUtils.isEmpty(fileData[0])) {
                    Base64ToPdfConverter.convert(mContext, fileData[0], fileName, pdfLoadCallback);
                } else {
                    //否则下载fileURL指向的PDF
                    String fileURL = data.optString("fileURL");
                    if (!TextUtils.isEmpty(fileURL)) {
                        Base64ToPdfConverter.downLoaderPdf(mContext, fileURL, fileName, pdfLoadCallback);
                    }
                }
            } else {
                shareExtracted(xesShareListener, shareEntity);
            }
        } catch (Exception e) {
            xesShareListener.onFailed(3);
            e.printStackTrace();
        }

    }

    /**
     * Opens the share panel only when the host is a FragmentActivity; otherwise it returns without
     * telling the listener.
     */
    private void shareExtracted(XesShareListener xesShareListener, ShareEntity shareEntity) {
        if (!(mContext instanceof FragmentActivity)) {
            return;
        }
        // Kept in the field so onActivityResult can forward the next activity result to the panel.
        shareFragment = ShareFragment.openXesShare((FragmentActivity) mContext, shareEntity, AppSDkInfo.getWxAppId(), AppSDkInfo.getQQAppId(), xesShareListener);
        UmsAgentManager.umsAgentDebug(mContext, "WxJsBridgeApiLogic(share())", "mContext:" + mContext + "--entity:" + shareEntity);
        // The optional click listener is attached only when both the panel and the listener exist.
        if (shareFragment != null && mClickListener != null) {
            shareFragment.setXesShareClickListener(mClickListener);
        }
    }

    /**
     * The listener is kept in the field because the scan result arrives later through
     * onActivityResult.
     */
    public void openQRCodeScanner(final Activity activity, JSONObject data, XwxScanListener listener) {
        mScanListener = listener;
        final Bundle bundle = new Bundle();
        //打开方式
        bundle.putString("jumpType", data.optString("jumpType"));
        //白名单列表
        JSONArray whiteList = data.optJSONArray("whiteList");
        // The whitelist is added to the bundle only when the page sent an array.
        if (whiteList != null) {
            ArrayList<String> stringArrayList = JsonUtil.fromJsonList(whiteList.toString(), String.class);
            bundle.putStringArrayList("whiteList", stringArrayList);
        }
        //提示的信息
        bundle.putString("msg", data.optString("msg"));
        PermissionCallback cameraPermissionCallback = new PermissionCallback() {
            @Override
            public void onFinish() {

            }

            @Override
            public void onDeny(String permission, int position) {
            }

            // When permission 201 is granted through this callback, the scanner opens from here.
            @Override
            public void onGuarantee(String permission, int position) {
                XwxScanUtil.openXwxScan(activity, false, bundle);
            }
        };
        //申请权限
        boolean checkPermission = XesPermission.checkPermission(activity, cameraPermissionCallback, new int[]{201});
        if (checkPermission) {
            XwxScanUtil.openXwxScan(activity, false, bundle);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 16 with result code 2001 counts as a scan result; its
        // scan_result_content text goes to the stored listener, which stays set.
        if (requestCode == 16
                && resultCode == 2001) {
            if (mScanListener != null) {
                mScanListener.onSuccess(data.getStringExtra("scan_result_content"));
            }
        }
        // Any result, a scan result included, is forwarded to a pending share panel, which is then
        // dropped, so it receives only the first result after it opened.
        if (shareFragment != null) {
            shareFragment.onActivityResult(requestCode, resultCode, data);
            shareFragment = null;
        }
    }

    public void showDialog(final Activity activity, final TalJsNativeParam talJsNativeParam) {
        String title = talJsNativeParam.data.optString("title");
        String message = talJsNativeParam.data.optString("message");
        JSONArray items = talJsNativeParam.data.optJSONArray("items");
        String cancelButtonTitle = "";
        int cancelIndex = 0;
        String verifyButtonTitle = "";
        int verifyIndex = 0;
        int dialogType = 0;
        // Two items: item 0 is the cancel button and item 1 the confirm button; type 2 needs both
        // title and message, otherwise type 1.
        if (items != null && items.length() == 2) {
            verifyButtonTitle = items.optJSONObject(1).optString("title");
            verifyIndex = items.optJSONObject(1).optInt("index");
            cancelButtonTitle = items.optJSONObject(0).optString("title");
            cancelIndex = items.optJSONObject(0).optInt("index");
            if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(message)) {
                dialogType = 2;
            } else {//无提示语二级弹窗
                dialogType = 1;
            }

        } else if (items != null && items.length() == 1) {//只能确定文案
            verifyButtonTitle = items.optJSONObject(0).optString("title");
            verifyIndex = items.optJSONObject(0).optInt("index");
            if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(message)) {
                dialogType = 4;
            } else {
                dialogType = 3;
            }
        } else {
            // A null array or any count other than 1 or 2 reports "param error" and leaves
            // dialogType at 0, so no dialog is shown.
            talJsNativeParam.callBack.error(0, "param error");
        }
        // Each button completes the call with {"index": its item's index}; for example items
        // [{index 0}, {index 1}] complete with 1 for confirm and 0 for cancel.
        if (dialogType != 0) {
            VerifyCancelAlertDialog dialog = new VerifyCancelAlertDialog(activity, activity.getApplication(), false, dialogType);
            dialog.initInfo(title, message);
            dialog.setVerifyShowText(verifyButtonTitle);
            final int finalVerifyIndex = verifyIndex;
            dialog.setVerifyBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    talJsNativeParam.callBack.complete(buildSimpleMap("index", finalVerifyIndex));
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            dialog.setCancelShowText(cancelButtonTitle);
            final int finalCancelIndex = cancelIndex;
            dialog.setCancelBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    talJsNativeParam.callBack.complete(buildSimpleMap("index", finalCancelIndex));
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            dialog.showDialog();
        }
    }

    public void playVoice(final TalJsNativeParam talJsNativeParam) {
        String data = talJsNativeParam.data.optString("url");
        // Status codes sent to the page: 2 playing or progress, 3 finished or stopped, 4 error and
        // 5 paused; only completion ends the call with complete, the rest use progress.
        AudioPlayerManager.get(ContextManager.getContext()).start(data, new PlayerCallback() {
            @Override
            public void onCompletion(Object source, AudioPlayerManager manager) {
                talJsNativeParam.callBack.complete(buildSimpleMap("status", 3));
            }

            @Override
            public void onPlaying(Object source, AudioPlayerManager manager) {
                super.onPlaying(source, manager);
                talJsNativeParam.callBack.progress(buildSimpleMap("status", 2));
            }

            @Override
            public void onPause(Object source, AudioPlayerManager manager) {
                super.onPause(source, manager);
                talJsNativeParam.callBack.progress(buildSimpleMap("status", 5));
            }

            @Override
            public void onStop(Object source, AudioPlayerManager manager) {
                super.onStop(source, manager);
                talJsNativeParam.callBack.progress(buildSimpleMap("status", 3));
            }

            @Override
            public void onError(String error, Object source, AudioPlayerManager manager) {
                super.onError(error, source, manager);
                talJsNativeParam.callBack.progress(buildSimpleMap("status", 4));
            }

            @Override
            public void onGetMaxDuration(int duration) {
                super.onGetMaxDuration(duration);
                Map<String, Object> params = new HashMap<>();
                // The duration is divided by 1000 with truncation, so 65432 is sent as 65;
                // onProgress converts currentTime the same way.
                params.put("totalTime", duration / 1000);
                params.put("status", 2);
                talJsNativeParam.callBack.progress(params);
            }

            @Override
            public void onProgress(int progress, Object source, AudioPlayerManager manager) {
                super.onProgress(progress, source, manager);
                Map<String, Object> params = new HashMap<>();
                params.put("currentTime", progress / 1000);
                params.put("status", 2);
                talJsNativeParam.callBack.progress(params);
            }
        });
    }

    /***
     * 语音评测
     * @param talJsNativeParam
     */
    public void translateVoice(final TalJsNativeParam talJsNativeParam) {
        String voiceName = talJsNativeParam.data.optString("voiceName");
        String source = talJsNativeParam.data.optString("source");
        // sourceType defaults to 1, and only the value 1 turns into true for the evaluator below.
        int sourceType = talJsNativeParam.data.optInt("sourceType", 1);
        Context context = ContextManager.getContext();
        // Checks run in order: network (error 1132), then permissions 202 and 205 (error 1102),
        // then the file path.
        if (!NetWorkHelper.isNetworkAvailable(context)) {
            talJsNativeParam.callBack.error(1132, "网络连接失败");
            return;
        }
        final List<PermissionItem> unpermissionList = XesPermission.checkPermissionNoAlertUnPerList(context, null, 202, 205);
        if (unpermissionList != null && unpermissionList.size() > 0) {
            talJsNativeParam.callBack.error(1102, "没有存储或麦克风权限");
            return;
        }
        File dir = XesFileUtils.createOrExistsSDCardDirForFile("parentsmeeting/speechFunction/");
        if (TextUtils.isEmpty(voiceName)) {
            // With no voiceName, the current time in milliseconds becomes the file name.
            voiceName = System.currentTimeMillis() + "";
        }
        final File saveVideoFile = new File(dir, voiceName + ".mp3");
        // Rejects names that leave the folder once resolved, such as "../x", which would put the
        // mp3 outside speechFunction.
        if (!isInsideDir(dir != null ? dir : new File(""), saveVideoFile)) {
            talJsNativeParam.callBack.error(0, "param error");
            return;
        }
        // Replaces the speech library's static log hook; only info lines are forwarded to XesLog,
        // debug and error lines are dropped.
        SpeechLog.outLog = new SpeechLog.OutLog() {
            @Override
            public void d(String TAG, String message) {

            }

            @Override
            public void i(String TAG, String message) {
                XesLog.it(getClass().getSimpleName(), message);
            }

            @Override
            public void e(String TAG, String message, Exception e) {

            }
        };
        // Progress statuses for the page: 1 speech began, 2 volume update and 3 result, which
        // carries the result and the saved mp3 path.
        SpeechAiUtils.startEnglishEvaluator(context, source, sourceType == 1, saveVideoFile.getAbsolutePath(), new EvaluatorDelegateListener() {
            @Override
            public void onBeginOfSpeech() {
                talJsNativeParam.callBack.progress(buildSimpleMap("status", 1));
            }

            @Override
            public void onResult(String json) {
                ResultEntityDelegate resultEntity = JsonUtil.GsonToBean(json, ResultEntityDelegate.class);
                // Statuses 0 and 1 are passed on as results; any other status is sent as an error
                // with the entity's error number.
                if (resultEntity.getStatus() == 0 || resultEntity.getStatus() == 1) {
                    Map<String, Object> dataMap = new HashMap<>();
                    Map<String, Object> resultMap = new HashMap<>();
                    String result = resultEntity.getCurString();
                    // When the entity has no current string, the raw JSON is serialized again and
                    // sent as the result.
                    if (TextUtils.isEmpty(result)) {
                        result = JsonUtil.toJson(json);
                    }
                    dataMap.put("status", 3);
                    resultMap.put("status", resultEntity.getStatus());
                    resultMap.put("result", result);
                    dataMap.put("data", resultMap);
                    dataMap.put("path", saveVideoFile.getAbsolutePath());
                    talJsNativeParam.callBack.progress(dataMap);
                } else {
                    talJsNativeParam.callBack.error(resultEntity.getErrorNo(), "评测出了点异常");
                }
            }

            @Override
            public void onVolumeUpdate(int volume) {
                Map<String, Object> dataMap = new HashMap<>();
                dataMap.put("status", 2);
                dataMap.put("data", buildSimpleMap("volume", volume));
                talJsNativeParam.callBack.progress(dataMap);

            }
        });
    }

    /***
     * 开始录音
     * @param talJsNativeParam
     */
    public void startRecord(final TalJsNativeParam talJsNativeParam) {
        // Any earlier recorder is destroyed first so only one records at a time.
        if (mParrot != null) {
            mParrot.destroy();
        }
        // Without permission 202 the call fails with 1101 and no recorder is built.
        boolean permission = XesPermission.checkPermission(ContextManager.getApplication(), new int[]{202});
        if (!permission) {
            talJsNativeParam.callBack.error(1101, "没有录音权限");
            return;
        }
        ParrotConfig config = new ParrotConfig.Builder()
                .create();
        // format 0 streams raw PCM chunks and format 1 streams encoded chunks, each Base64-encoded
        // into a {"data": ...} progress message; the other kind of chunk is ignored.
        final int type = talJsNativeParam.data.optInt("format");
        Parrot.Builder builder = new Parrot.Builder()
                .setConfig(config)
                .setRecorder(new DefaultRecorder())
                .addReceiver(new BaseReceiver.Adapter() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onPause() {
                        super.onPause();
                    }

                    @Override
                    public void onStop() {
                        super.onStop();
                    }

                    @Override
                    public void onResume() {
                        super.onResume();
                    }

                    @Override
                    public void onError(int errorCode, String msg) {
                        super.onError(errorCode, msg);
                        // Recorder errors go to the page with the recorder's own code and message.
                        talJsNativeParam.callBack.error(errorCode, msg);
                    }

                    @Override
                    public void onReceivePCMData(byte[] data) {
                        super.onReceivePCMData(data);
                        if (type == 0) {
                            String s = new String(Base64.encode(data, Base64.DEFAULT));
                            talJsNativeParam.callBack.progress(buildSimpleMap("data", s));
                        }
                    }

                    @Override
                    public void onDurationUpdate(long duration) {
                        super.onDurationUpdate(duration);
                    }

                    @Override
                    public void onReceiveEncodeData(byte[] data) {
                        super.onReceiveEncodeData(data);
                        if (type == 1) {
                            String s = new String(Base64.encode(data, Base64.DEFAULT));
                            talJsNativeParam.callBack.progress(buildSimpleMap("data", s));
                        }
                    }
                });
        // A non-zero saveLocation also writes the stream to a file; zero releases the previous
        // file receiver so stopRecord reports no path.
        int saveLocation = talJsNativeParam.data.optInt("saveLocation");
        if (saveLocation != 0) {
            // The file name is fixed at record.pcm or record.mp3, so each new recording reuses the
            // same path.
            String filePath = ContextManager.getApplication().getExternalCacheDir() + "/browser_record/record." + ((type == 0) ? "pcm" : "mp3");
            builder.addReceiver(mRecordFileReceiver = new RecordFileReceiver(type, filePath));
        } else {
            if (mRecordFileReceiver != null) {
                mRecordFileReceiver.release();
                mRecordFileReceiver = null;
            }
        }
        // The encoder is added only for format 1, the only format that reads encoded data.
        if (type == 1) {
            builder.setEncoder(new DefaultEncoder());
        }
        mParrot = builder.create();
        mParrot.startRecord();
    }

    /**
     * Stops and frees the recorder, then completes with the saved file path only if a file
     * receiver exists and a param was given; otherwise nothing is sent.
     */
    public void stopRecord(TalJsNativeParam talJsNativeParam) {
        if (mParrot != null) {
            mParrot.stopRecord();
            mParrot.destroy();
            mParrot = null;
        }
        if (mRecordFileReceiver != null && talJsNativeParam != null) {
            talJsNativeParam.callBack.complete(buildSimpleMap("path", mRecordFileReceiver.getFilePath()));
            mRecordFileReceiver.release();
            mRecordFileReceiver = null;
        }
    }

    public void stopTranslateVoice() {
        SpeechAiUtils.stop();
    }

    /**
     * Compares canonical paths, so "..", "." and symbolic links are resolved before the check.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            // The trailing separator stops a sibling with the same prefix from matching; for
            // example base /a/speech does not accept /a/speechX/f.
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            // A path that cannot be resolved counts as outside.
            return false;
        }
    }

    /**
     * 跳转去支付页面
     *
     * @param param
     */
    public void openPaymentPage(final Activity activity, final TalJsNativeParam param) {
        // Runs on the main thread; a null param or null data does nothing, and errors are printed
        // and dropped.
        XesMainHandlerUtils.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (param != null && param.data != null) {
                        // Copies the page data and adds the param object's hash code as
                        // broadcastMsgWhatId before routing to the payment page.
                        JSONObject jsonObject = new JSONObject(param.data.toString());
                        jsonObject.put("broadcastMsgWhatId", param.hashCode());
                        // 启动 activity
                        StartPath.start(activity, "/xesmallOrderPay/xrsmodule", jsonObject.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
