/*
 * Drives an exercise H5 page inside a live room. Once the web view is created, it listens for the
 * soft keyboard on the Activity's decor view and tells the H5 page when the keyboard opens (with
 * its height in dp) or closes. A "submitAnswerResult" message from H5 has its nested data.data
 * object sent to ResultViewBridge as result data. onForceResult sets a flag that is passed along
 * with every later result. The back dialog is overridden to use different texts and actions for
 * recorded and non-recorded live. The keyboard listener is registered in onWebViewCreate and
 * removed in onDestroy.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.newCommonH5.subbll;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.cachewebviewlib.CacheWebView;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.resultview.ResultViewBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.goldreward.toast.GoldEnergyToastView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.LiveCommonH5JsProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.newCommonH5.NewCommonH5Pager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.utils.SoftKeyBroadManager;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 练习题
 */
public class NewExerciseH5Bll extends NewBaseSubBll {

    private GoldEnergyToastView goldEnergyToastView;

    /**
     * Created only in onWebViewCreate and only when the decor view is non-null, so it may stay
     * null; onDestroy checks for that before removing the listener.
     */
    private SoftKeyBroadManager softKeyBroadManager;

    /**
     * Set to true by onForceResult and never reset here, so every result reported afterwards by
     * this instance carries the auto-close flag.
     */
    private boolean resultPagerAudoClose = false;

    public NewExerciseH5Bll(Context context, NewCommonH5Pager commonH5Pager, ILiveRoomProvider iLiveRoomProvider) {
        super(context, commonH5Pager, iLiveRoomProvider);
    }

    @Override
    public void onWebViewCreate(CacheWebView webView, LiveCommonH5JsProvider jsProvider) {
        super.onWebViewCreate(webView, jsProvider);
        // The cast assumes mContext is an Activity; any other Context type throws
        // ClassCastException here.
        View decorView = ((Activity) mContext).getWindow().getDecorView();
        if (decorView != null) {
            // 输入框的键盘状态监听
            softKeyBroadManager = new SoftKeyBroadManager(decorView);
            softKeyBroadManager.addSoftKeyboardStateListener(softKeyboardStateListener);
        }
    }

    @Override
    public void onMessageFromH5(String businessId, JSONObject msgData, String interactiveMode) {
        super.onMessageFromH5(businessId, msgData, interactiveMode);
        // The base class has already seen the message; a null message gets no exercise-specific
        // handling.
        if (msgData == null) {
            return;
        }

        // 提交答案成功
        if ("submitAnswerResult".equals(msgData.optString("type"))) {
            // The result payload is nested twice as msgData.data.data; if either level is missing
            // or is not an object, no result is reported.
            if (msgData.optJSONObject("data") != null && msgData.optJSONObject("data").optJSONObject("data") != null) {
                showContiOrResult(msgData.optJSONObject("data").optJSONObject("data"));
            }
        }
    }

    /**
     * 强制结果页消失
     */
    @Override
    public void onForceResult() {
        // Only records the flag; it takes effect when the next result is passed to
        // ResultViewBridge.
        resultPagerAudoClose = true;
    }


    @Override
    public void onDestroy() {
        if (softKeyBroadManager != null) {
            softKeyBroadManager.removeSoftKeyboardStateListener(softKeyboardStateListener);
        }
        super.onDestroy();
    }

    /**
     * 输入框的键盘状态监听
     */
    private SoftKeyBroadManager.SoftKeyboardStateListener softKeyboardStateListener = new SoftKeyBroadManager.SoftKeyboardStateListener() {
        @Override
        public void onSoftKeyboardOpened(int keyboardHeightInPx) {
            // H5 receives the keyboard height in dp, not in raw pixels.
            int height = XesDensityUtils.px2dp(keyboardHeightInPx);
            logger.d(String.format("打开键盘， 高度 %d px, %d dp", keyboardHeightInPx, height));
            showCodeKeyboard(height);
        }

        @Override
        public void onSoftKeyboardClosed() {
            logger.d("键盘关闭");
            codeKeyboardHide();
        }
    };

    /**
     * 键盘弹出，通知H5
     */
    private void showCodeKeyboard(int heigh) {
        // Without a pager there is nowhere to send the message, so keyboard events are dropped.
        if (commonH5Pager == null) {
            return;
        }
        try {
            JSONObject msgData = new JSONObject();
            msgData.put("type", "keyboardShow");
            // The value is a string holding JSON text, not a nested object; for example, a height
            // of 300 is sent as the string {"height":300}.
            msgData.put("data", "{\"height\":" + heigh + "}");
            commonH5Pager.sendToH5(msgData, "*");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 键盘隐藏，通知H5
     */
    private void codeKeyboardHide() {
        if (commonH5Pager == null) {
            return;
        }
        try {
            JSONObject msgData = new JSONObject();
            msgData.put("type", "keyboardHide");
            // The hide message carries only its type and no data field.
            commonH5Pager.sendToH5(msgData, "*");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断是显示连对页还是结果页
     *
     * @param resultJson H5的结果数据
     */
    private void showContiOrResult(final JSONObject resultJson) {

        //H5的奖励结果
        JSONObject conrightData = resultJson.optJSONObject("contiRight");
        // A missing gold field counts as 0.
        int golds = resultJson.optInt("gold", 0);

        // Both branches end in the same showResult call with the full result JSON.
        if (conrightData != null) {//存在连对页
            int contiRights = conrightData.optInt("num");
            int effectLevel = conrightData.optInt("effectLevel");
            int rightLabel = conrightData.optInt("rightLabel");
            final AchievementEntity achievementEntity = new AchievementEntity();
            achievementEntity.setGold(golds);
            achievementEntity.setContiRights(contiRights);
            achievementEntity.setEffectLevel(effectLevel);
            achievementEntity.setRightLabel(rightLabel);
            showResult(resultJson);
        } else {
            showResult(resultJson);
        }
    }

    private void showResult(JSONObject result) {
        // Passes the current value of the auto-close flag.
        showResult(resultPagerAudoClose, result);
    }

    /**
     * 展现结果页page
     *
     * @param result 结果数据
     */
    public void showResult(boolean pagerAudoClose, JSONObject result) {
        // Serialises the result to a string and reports it under this class and the pager's
        // current interaction id; the auto-close argument is read from the field.
        ResultViewBridge.onResultData(this.getClass(), Integer.parseInt("112"), result.toString(), true, true, false, commonH5Pager.getInteractionId(), resultPagerAudoClose);
    }


    /**
     * 重写onback弹框提示
     */
    @Override
    public void showBackDialog() {
        // Computed once per call; it selects the dialog mode (1 for recorded live, 2 otherwise),
        // the texts and the confirm action.
        boolean isRecordedLive = isRecordedLive();
        // The dialog is created lazily and then reused, so its mode is fixed by the first call.
        if (backAlertDialog == null) {
            int mode = isRecordedLive ? 1 : 2;
            backAlertDialog = new ConfirmAlertDialog(mContext, (Application) mContext.getApplicationContext(), false, mode);
        }

        // The texts are reapplied on every call, because the dialog instance is shared.
        if (isRecordedLive) {
            backAlertDialog.initInfo("确定退出直播间吗？");
            backAlertDialog.setVerifyShowText("确定");
            backAlertDialog.setCancelShowText("取消");
        } else {
            backAlertDialog.setDarkStyle();
            backAlertDialog.initInfo("确定退出课件？", "先退出再进入直播间，可以重新加载该题目");
            backAlertDialog.setVerifyShowText("退出");
            backAlertDialog.setCancelShowText("取消");
        }

        backAlertDialog.showDialog();
        // The listeners are set again on every call and replace the previous ones.
        backAlertDialog.setVerifyBtnListener(v -> {
            // In recorded live, confirming leaves the room through the provider, or finishes the
            // Activity if there is no provider; otherwise it only destroys this H5 pager.
            if (isRecordedLive) {
                if (mILiveRoomProvider != null) {
                    mILiveRoomProvider.backLiveRoom();
                } else {
                    if (mContext instanceof Activity) {
                        ((Activity) mContext).finish();
                    }
                }
            } else {
                commonH5Pager.onDestroy();
            }

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        backAlertDialog.setCancelBtnListener(v -> {
            // Cancelling only closes the dialog and takes no further action.
            backAlertDialog.cancelDialog();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }
}
