/*
 * Base for helpers attached to an H5 pager in a live room. The three-argument constructor
 * registers the instance for Activity key events and plugin clicks, and onDestroy removes both
 * registrations, so the two must be paired. Messages from the page are parsed on LiveMainHandler;
 * the shared types fetch config data, request permissions or toggle camera occupation, and
 * subclasses add their own types after calling this handler. Replies go out through sendToH5 to
 * whichever script channels were set by onWebViewCreate and setJsBridgeApi. Both the hardware back
 * key and the player's back button end in onUserBackPressed, which subclasses override.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.newCommonH5.subbll;

import android.app.Application;
import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.base.live.framework.callback.LiveActivityCallback;
import com.evrirex.base.live.framework.callback.PluginClickListener;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.livelogger.ILiveLogger;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.cachewebviewlib.CacheWebView;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.deviceoccupy.DeviceOccupyBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.LiveCommonH5JsProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.newCommonH5.NewCommonH5JsBridgeApi;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.newCommonH5.NewCommonH5Pager;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class NewBaseSubBll implements LiveActivityCallback, PluginClickListener {

    /**
     * Named after the runtime subclass, so each helper logs under its own name.
     */
    protected Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());
    protected ConfirmAlertDialog backAlertDialog;
    protected Context mContext;
    protected ILiveRoomProvider mILiveRoomProvider;
    protected ILiveLogger mDlLogger;
    protected NewCommonH5Pager commonH5Pager;
    protected BaseLivePluginDriver mBaseLivePluginDriver;
    /**
     * Remembers whether this helper claimed the camera, so onDestroy releases it only in that
     * case.
     */
    private boolean isUseCamera;
    private LiveCommonH5JsProvider jsProvider;
    private CacheWebView webView;
    private NewCommonH5JsBridgeApi jsBridgeApi;

    /**
     * Leaves the provider, logger and pager unset and registers nothing; getConfigData and
     * onDestroy read the provider, which only the other constructor sets.
     */
    public NewBaseSubBll(Context context) {
        mContext = context;
    }

    public NewBaseSubBll(Context context, NewCommonH5Pager commonH5Pager, ILiveRoomProvider iLiveRoomProvider) {
        mContext = context;
        this.commonH5Pager = commonH5Pager;
        mILiveRoomProvider = iLiveRoomProvider;
        // Both the provider and the pager must be non-null here, since each is dereferenced.
        mDlLogger = iLiveRoomProvider.getDLLogger();
        mBaseLivePluginDriver = commonH5Pager.mBaseLivePluginDriver;
        // These registrations route back keys and clicks into this object; onDestroy removes them.
        iLiveRoomProvider.addActivityCallback(this);
        iLiveRoomProvider.addPluginOnClickListener(this);
    }

    public void setCommonH5Pager(NewCommonH5Pager commonH5Pager) {
        this.commonH5Pager = commonH5Pager;
    }

    /**
     * Turning the camera on claims it at once; turning it off only clears the flag, so callers
     * release it with useCamera(false), as the "useCamera" message handler does.
     */
    public void setUseCamera(boolean useCamera) {
        isUseCamera = useCamera;
        if (useCamera) {
            useCamera(true);
        }
    }

    public void useCamera(boolean userCamera) {
        // Passes the same flag for both occupancy arguments and reports this helper's class as the
        // owner.
        DeviceOccupyBridge.occupyChange(getClass(), userCamera, userCamera);
    }

    /**
     * Stores a channel used by sendToH5; until this is called, replies go only to the bridge API,
     * if one is set.
     */
    public void onWebViewCreate(CacheWebView webView, LiveCommonH5JsProvider jsProvider) {
        this.jsProvider = jsProvider;
        this.webView = webView;
    }

    public void setJsBridgeApi(NewCommonH5JsBridgeApi jsBridgeApi) {
        this.jsBridgeApi = jsBridgeApi;
    }

    /**
     * The message is read inside the posted task, after this call returns; types not listed here
     * are ignored so subclasses can handle them.
     */
    public void onMessageFromH5(String type, final JSONObject message, String data) {
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                String msgtype = message.optString("type");
                if ("getConfigData".equals(msgtype)) {
                    getConfigData();
                } else if ("applyPermission".equals(msgtype)) {
                    // "applyPermission" carries a "data" object holding a permission code and the
                    // name of the script callback to invoke.
                    JSONObject dataList = message.optJSONObject("data");
                    int permissions = dataList.optInt("permissions");
                    String callName = dataList.optString("callMethod");
                    // Without a script provider the request is dropped.
                    if (jsProvider != null) {
                        jsProvider.applyPermission(permissions, callName);
                    }
                } else if ("useCamera".equals(msgtype)) {
                    JSONObject dataList = message.optJSONObject("data");
                    if (dataList != null) {
                        // A missing flag counts as false, which releases the camera.
                        boolean useCamera = dataList.optBoolean("useCamera", false);
                        setUseCamera(useCamera);
                        if (!useCamera) {
                            useCamera(false);
                        }
                    }
                }
            }
        });

    }


    /**
     * Builds a "postConfigData" reply from the room's module config plus the teacher avatar and a
     * popType, and sends it with "*"; nothing is sent when the module is absent or parsing fails.
     */
    public void getConfigData() {
        JSONObject postMessage = new JSONObject();
        // Null means the module is absent, and then no reply is sent.
        String configObject = mILiveRoomProvider.getModule("168");
        if (configObject != null) {
            try {
                JSONObject configJson = new JSONObject(configObject);
                // 老师头像
                configJson.put("teaAvatar", mILiveRoomProvider.getDataStorage().getCounselorInfo().getAvatar());
                // 类型判断
                int planRate = Integer.parseInt(configJson.optString("planRate"));
                // planRate is a percentage of the planned span; a missing or non-numeric value
                // throws NumberFormatException, caught below, so no reply is sent.
                long allTime = mILiveRoomProvider.getDataStorage().getPlanInfo().getEndStampTime() - mILiveRoomProvider.getDataStorage().getPlanInfo().getStartStampTime();
                // Multiplies before dividing: start 1000, end 2000 and planRate 60 give allTime
                // 1000 and popStartTime 1600.
                long popStartTime = mILiveRoomProvider.getDataStorage().getPlanInfo().getStartStampTime() + (allTime * planRate / 100);
                long serveNowTime = mILiveRoomProvider.getDataStorage().getRoomData().getServeNowTime();
                // Continuing the example, a server time of 1500 sets popType 1 and 1700 sets
                // popType 2; exactly 1000 or 1600, or any earlier time, leaves popType unset.
                if (serveNowTime > mILiveRoomProvider.getDataStorage().getPlanInfo().getStartStampTime()
                        && serveNowTime < popStartTime) {
                    configJson.put("popType", 1);
                }
                if (serveNowTime > popStartTime) {
                    configJson.put("popType", 2);
                }
                postMessage.put("type", "postConfigData");
                postMessage.put("data", configJson);
                sendToH5(postMessage, "*");
            } catch (JSONException | NumberFormatException e) {
                e.printStackTrace();
                logger.d("Exception in postConfigData : " + e.getMessage());
            }

        }

    }

    /**
     * Empty hooks for subclasses to override.
     */
    public void onForceResult() {

    }

    public void onPubFalse(JSONObject message) {

    }

    /**
     * When both channels are set, the page receives the same message through each; the type
     * argument is passed through unchanged.
     */
    public void sendToH5(JSONObject msg, String type) {
        if (jsProvider != null) {
            jsProvider.transmitToCourseware(msg, type);
        }
        if (jsBridgeApi != null) {
            jsBridgeApi.transmitToCourseware(msg, type);
        }
    }

    /**
     * Dismisses the back dialog before unregistering, and releases the camera only if this helper
     * claimed it.
     */
    public void onDestroy() {
        cancelDialogs();
        mILiveRoomProvider.removeActivityCallback(this);
        mILiveRoomProvider.removePluginOnClickListener(this);
        if (isUseCamera) {
            useCamera(false);
        }
    }

    @Override
    public boolean onActivityDispatchKeyEvent(KeyEvent event) {
        // Returning true consumes the key so the Activity does not handle back itself.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return onUserBackPressed();
        }
        return false;
    }

    @Override
    public boolean onClick(View view) {
        // Only the player's back button is intercepted; any other click falls through with false.
        if (view.getId() == R.id.iv_video_mediacontroller_back) {
            return onUserBackPressed();
        }
        return false;
    }

    /**
     * Asks for confirmation only when the pager is open and shows back; otherwise the event is
     * left to other handlers.
     */
    public boolean onUserBackPressed() {
        if (commonH5Pager.isOpen && commonH5Pager.showBack) {
            showBackDialog();
            return true;
        }
        return false;
    }

    /**
     * Closes an open pager with no prompt, for callers that skip confirmation.
     */
    public boolean onUserBackPressedNoDialog() {
        if (commonH5Pager.isOpen) {
            commonH5Pager.onDestroy();
            return true;
        }
        return false;
    }

    /**
     * 显示返回对话框
     */
    public void showBackDialog() {
        isRecordedLive();
        // Created once and reused; its text and listeners are set again on every show.
        if (backAlertDialog == null) {
            backAlertDialog = new ConfirmAlertDialog(mContext, ((Application) mContext.getApplicationContext()), false, 1);
        }
        backAlertDialog.setDarkStyle();
        backAlertDialog.initInfo("确认退出互动页面？");
        backAlertDialog.setVerifyShowText("退出");
        backAlertDialog.setCancelShowText("取消");
        backAlertDialog.showDialog();
        // Listeners are attached after showDialog and replace any from an earlier show.
        backAlertDialog.setVerifyBtnListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Confirming destroys the pager; the analytics helper records each tap on either
                // button.
                commonH5Pager.onDestroy();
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

    protected boolean isRecordedLive() {
        return false;
    }

    private void cancelDialogs() {
        // Only a dialog that is currently showing is cancelled.
        if (backAlertDialog != null && backAlertDialog.isDialogShow()) {
            backAlertDialog.cancelDialog();
        }
    }

    @Override
    public boolean onActivityDispatchTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public int getPriority() {
        return 2;
    }
}
