/*
 * Base sub-handler for the common H5 pager. It holds the context, pager, view action and live
 * info, receives messages from the H5 page and sends replies through the JS provider and the
 * bridge. The provider arrives only through onWebViewCreate and the bridge only through
 * setJsBridgeApi, so sendToH5 and permission requests do nothing until those are called.
 * Subclasses override the back press, message and dialog methods, and onDestory undoes camera
 * state set by setUseCamera.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.newCommonH5.subbll;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.util.GSONUtil;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.LiveCommonH5JsProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.log.LCH5Log;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.newCommonH5.NewCommonH5JsBridgeApi;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.newCommonH5.NewCommonH5Pager;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.CameraControl;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.entity.LivePlugin;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import org.json.JSONException;
import org.json.JSONObject;

import ren.yale.android.cachewebviewlib.CacheWebView;

/**
 * 接受/发送H5消息
 * 判断是否点击返回
 */
public class NewBaseSubBll {
    /**
     * Tagged with the runtime subclass's simple name, so each subclass logs under its own tag.
     */
    protected Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());
    /**
     * 用于和H5进行js交互
     */
    protected LiveCommonH5JsProvider jsProvider;
    protected Context mContext;
    protected NewCommonH5Pager commonH5Pager;
    protected LiveViewAction liveViewAction;
    protected LiveGetInfo liveGetInfo;

    /**
     * Created lazily by showBackDialog and reused on later calls, so its style and text are
     * reapplied each time; onDestory dismisses it if it is showing.
     */
    protected ConfirmAlertDialog backAlertDialog;
    private NewCommonH5JsBridgeApi jsBridgeApi;

    /**
     * Leaves pager, view action and live info null; supply them through the setters before calling
     * showBackDialog or getConfigData.
     */
    public NewBaseSubBll(Context context) {
        this.mContext = context;
    }

    public NewBaseSubBll(Context context, NewCommonH5Pager commonH5Pager, LiveViewAction liveViewAction, LiveGetInfo liveGetInfo) {
        this.mContext = context;
        this.commonH5Pager = commonH5Pager;
        this.liveViewAction = liveViewAction;
        this.liveGetInfo = liveGetInfo;
    }

    public void setCommonH5Pager(NewCommonH5Pager commonH5Pager) {
        this.commonH5Pager = commonH5Pager;
    }

    public void setLiveViewAction(LiveViewAction liveViewAction) {
        this.liveViewAction = liveViewAction;
    }

    public void setLiveGetInfo(LiveGetInfo liveGetInfo) {
        this.liveGetInfo = liveGetInfo;
    }

    private boolean isUseCamera;

    /**
     * Remembers the request so onDestory can switch the camera off; passing false only clears the
     * flag and does not stop a running camera.
     */
    public void setUseCamera(boolean useCamera) {
        isUseCamera = useCamera;
        if (isUseCamera) {
            useCamera(true);
        }
    }

    public void useCamera(boolean useCamera) {
        // Acts only in the 3v3 and 1v6 patterns; with no live info or any other pattern the call
        // is a no-op.
        if (liveGetInfo != null && (LiveVideoConfig.is3v3(liveGetInfo.getPattern()) || LiveVideoConfig.is1v6(liveGetInfo.getPattern()))) {
            CameraControl.getInstance().setStartCamera("CommonH5", useCamera);
        }
    }

    public void onWebViewCreate(CacheWebView mGiftWv, LiveCommonH5JsProvider jsProvider) {
        this.jsProvider = jsProvider;
    }

    public void setJsBridgeApi(NewCommonH5JsBridgeApi jsBridgeApi) {
        this.jsBridgeApi = jsBridgeApi;
    }

    public void onMessageFromH5(String where, final JSONObject message, String origin) {
        // Handling is deferred to LiveMainHandler rather than run inline, so a message takes
        // effect after this method returns.
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                String type = message.optString("type");
                // applyPermission reads data.permissions and data.callMethod, which default to 0
                // and an empty string when absent; a message with no data object is dropped.
                if ("applyPermission".equals(type)) {
                    JSONObject resultlJsb = message.optJSONObject("data");
                    if (resultlJsb == null) {
                        return;
                    }
                    int permissions = resultlJsb.optInt(
                            "permissions");
                    String callMethod = resultlJsb.optString(
                            "callMethod");
                    if (jsProvider != null) {
                        jsProvider.applyPermission(permissions, callMethod);
                    }
                } else if ("useCamera".equals(type)) {
                    JSONObject resultlJsb = message.optJSONObject("data");
                    if (resultlJsb != null) {
                        boolean isUseCamera = resultlJsb.optBoolean("useCamera", false);
                        useCamera(isUseCamera);
                    }
                }
            }
        });
    }

    /**
     * 获取config
     */
    public void getConfigData() {
        try {
            JSONObject responseJson = new JSONObject();
            LivePlugin livePlugin = liveGetInfo.getLivePluginByModuleId(168);
            JSONObject data = new JSONObject(GSONUtil.toJson(livePlugin.properties));
            data.put("teaAvatar", liveGetInfo.getTeacherIMG());
            // planRate must be a numeric string: only JSONException is caught, so a missing or
            // non-numeric value throws out of this method.
            int planRate = Integer.parseInt(livePlugin.properties.get("planRate"));
            long total = liveGetInfo.geteTime() - liveGetInfo.getsTime();
            // planTime lies planRate percent of the way through the lesson. Example: sTime 1000,
            // eTime 4600 and planRate 50 give total 3600 and planTime 1000 + 1800 = 2800. Integer
            // division truncates.
            long planTime = liveGetInfo.getsTime() + (total * planRate / 100);
            // Seconds corrected by getSysTimeOffset, so the value is on the same scale as sTime
            // and eTime.
            long time = System.currentTimeMillis() / 1000 + liveGetInfo.getSysTimeOffset();
            // With the numbers above, time 2000 gives popType 1 and time 3000 gives popType 2; a
            // time at or before sTime, or exactly 2800, leaves popType unset.
            if (time > liveGetInfo.getsTime() && time < planTime) {//计划内
                data.put("popType", 1);
            }
            if (time > planTime) {//计划外
                data.put("popType", 2);
            }
            responseJson.put("type", "postConfigData");
            responseJson.put("data", data);
            sendToH5(responseJson, "*");
        } catch (JSONException e) {
            e.printStackTrace();
            logger.d("Exception in postConfigData : " + e.getMessage());
        }
    }

    /**
     * 传输到H5
     *
     * @param jsonObject
     * @param origin
     */
    public void sendToH5(JSONObject jsonObject, String origin) {
        // Both channels receive the message when both are set; with neither set it is silently
        // dropped.
        if (null != jsProvider)
            jsProvider.transmitToCourseware(jsonObject, origin);
        if (null != jsBridgeApi) {
            jsBridgeApi.transmitToCourseware(jsonObject, origin);
        }
    }

    /**
     * 用户点击屏幕返回键
     */
    public boolean onUserBackPressed() {
        return false;
    }

    /**
     * 是否回看
     */
    protected boolean isRecordedLive() {
        return liveGetInfo != null && liveGetInfo.isRecordedLive();
    }

    /**
     * 显示关闭弹框
     */
    public void showBackDialog() {
        boolean isRecordedLive = isRecordedLive();
        if (null == backAlertDialog) {
            backAlertDialog = new ConfirmAlertDialog(mContext, (Application) (mContext.getApplicationContext()), false, 1);
        }
        // In replay the dialog is plain and confirm finishes the Activity; in live it is dark and
        // confirm destroys only the H5 pager.
        if (isRecordedLive) {//回看
            backAlertDialog.initInfo("确定退出直播间吗？");
            backAlertDialog.setVerifyShowText("确定");
            backAlertDialog.setCancelShowText("取消");
        } else {
            backAlertDialog.setDarkStyle();
            backAlertDialog.initInfo("确认退出互动页面？\n需要退出直播间重新进入才能继续");
            backAlertDialog.setVerifyShowText("退出");
            backAlertDialog.setCancelShowText("取消");
        }
        backAlertDialog.showDialog();
        // Reinstalled on every show; each listener captures isRecordedLive as it was when the
        // dialog opened.
        backAlertDialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LCH5Log.log("user close");
                if (isRecordedLive) {
                    if (mContext instanceof Activity) {
                        ((Activity) mContext).finish();
                    }
                } else {
                    commonH5Pager.onDestroy();
                }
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

    public void onDestory() {
        cancelDialogs();
        // Releases the camera only if setUseCamera(true) was called, not if an H5 useCamera
        // message turned it on.
        if (isUseCamera) {
            useCamera(false);
        }
    }

    private void cancelDialogs() {
        if (backAlertDialog != null && backAlertDialog.isDialogShow()) {
            backAlertDialog.cancelDialog();
        }
    }

    public void onForceResult() {
    }

    public void onPubFalse(JSONObject jsonObject) {
    }
}
