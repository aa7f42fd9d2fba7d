/*
 * Links a programming exercise page to the app: it watches the soft keyboard on the activity's
 * decor view and reports opens (with the height in dp) and closes to the page. When the page
 * submits an answer, it first plays a continuous-right animation through the achievement provider,
 * then asks the pager to show the result page. onForceResult marks the next result page as
 * force-closed, and showResult clears that mark after using it. onDestory unregisters the keyboard
 * listener and, for 3v3 or 1v6 lessons, updates the camera control.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.subbll;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.bll.IAchievementAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.UpdateRequest;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.LiveCommonH5JsProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.LiveCommonH5Pager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.base.BaseSubBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.log.SnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.utils.SoftKeyBroadManager;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.CameraControl;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import org.json.JSONException;
import org.json.JSONObject;

import ren.yale.android.cachewebviewlib.CacheWebView;

public class ProgrammingH5Bll extends BaseSubBll {

    /**
     * Kept from onWebViewCreate so applyPermission requests can be passed on.
     */
    private LiveCommonH5JsProvider jsProvider;
    private CacheWebView webView;
    private SoftKeyBroadManager softKeyBroadManager;
    /**
     * 是否被强制收回提交结果页，下次展示结果页后重置
     */
    private boolean resultPagerAudoClose = false;

    public ProgrammingH5Bll(Context context, LiveCommonH5Pager commonH5Pager, LiveViewAction liveViewAction, LiveGetInfo liveGetInfo) {
        super(context, commonH5Pager, liveViewAction, liveGetInfo);
    }

    /**
     * The context is cast to Activity, so this sub bll needs an Activity context.
     */
    @Override
    public void onWebViewCreate(CacheWebView webView, LiveCommonH5JsProvider jsProvider) {
        this.jsProvider = jsProvider;
        this.webView = webView;
        Activity activity = (Activity) mContext;
        View rootView = activity.getWindow().getDecorView();
        if (rootView != null) {
            softKeyBroadManager = new SoftKeyBroadManager(rootView);
            // The listener is removed again in onDestory.
            softKeyBroadManager.addSoftKeyboardStateListener(softKeyboardStateListener);
        }
    }

    @Override
    public void onMessageFromH5(String tag, JSONObject data, String type) {
        if (data == null) {
            return;
        }
        final String actionType = data.optString("type");
        if ("submitAnswerResult".equals(actionType)) {
            // The result sits two levels deep, under data.data of the message.
            if (data.optJSONObject("data") != null && data.optJSONObject("data").optJSONObject("data") != null) {
                showContiOrResult(data.optJSONObject("data").optJSONObject("data"));
                if (commonH5Pager != null) {
                    // A stats record goes with each handled submit, after the result flow has
                    // started.
                    SnoLog.sno111(commonH5Pager.getLiveAndBackDebug(), commonH5Pager.getInteractionId()
                            , commonH5Pager.mH5type, commonH5Pager.mH5Url);
                }
            }
        }
        // The permission code and the page's callback method name are handed to the JS provider,
        // and the request is skipped if the web view has not been created yet.
        if ("applyPermission".equals(actionType)) {
            JSONObject applyObj = data.optJSONObject("data");
            int permission = applyObj.optInt("permissions");
            String callMethod = applyObj.optString("callMethod");
            if (jsProvider != null) {
                jsProvider.applyPermission(permission, callMethod);
            }
        }

        if ("disAbleWebViewScroll".equals(actionType)) {
        }

    }

    /**
     * Converts keyboard events into messages sent to the page.
     */
    private SoftKeyBroadManager.SoftKeyboardStateListener softKeyboardStateListener = new SoftKeyBroadManager.SoftKeyboardStateListener() {
        @Override
        public void onSoftKeyboardOpened(int keyboardHeightInPx) {
            // The page gets the height in dp, not in pixels.
            int dpHeight = XesDensityUtils.px2dp(keyboardHeightInPx);
            logger.d(String.format("打开键盘， 高度 " + "%d px, %d dp", keyboardHeightInPx, dpHeight));
            showCodeKeyboard(dpHeight);
        }

        @Override
        public void onSoftKeyboardClosed() {
            logger.d("键盘关闭");
            codeKeyboardHide();
        }
    };

    @Override
    public void onForceResult() {
        // Read and cleared by the next showResult.
        this.resultPagerAudoClose = true;
    }

    @Override
    public void onDestory() {
        if (softKeyBroadManager != null) {
            // Detaches from the keyboard manager so no message is sent to the page after destroy.
            softKeyBroadManager.removeSoftKeyboardStateListener(softKeyboardStateListener);
        }

        if (liveGetInfo != null && (LiveVideoConfig.is3v3(liveGetInfo.getPattern()) || LiveVideoConfig.is1v6(liveGetInfo.getPattern()))) {
            // Only 3v3 and 1v6 patterns pass false to setStartCamera under this tag.
            CameraControl.getInstance().setStartCamera("ProgramingH5", false);
        }

        super.onDestory();
    }

    private void showCodeKeyboard(int height) {
        if (commonH5Pager == null) {
            return;
        }
        try {
            JSONObject showJson = new JSONObject();
            showJson.put("type", "keyboardShow");
            // The data is a JSON string, not a nested object; a height of 260 gives
            // "{\"height\":260}".
            showJson.put("data", "{\"height\":" + height + "}");
            commonH5Pager.sendToH5(showJson, "*");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void codeKeyboardHide() {
        if (commonH5Pager == null) {
            return;
        }
        try {
            JSONObject showJson = new JSONObject();
            showJson.put("type", "keyboardHide");
            // The hide message carries no data.
            commonH5Pager.sendToH5(showJson, "*");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * The result is shown once, after the animation ends, or at once when there is no contiRight,
     * no achievement provider, or the animation call returns false.
     */
    private void showContiOrResult(final JSONObject resultJson) {
        JSONObject contiRight = resultJson.optJSONObject("contiRight");
        int gold = resultJson.optInt("gold", 0);
        if (contiRight != null) {
            int contiNum = contiRight.optInt("num");
            int effectLevel = contiRight.optInt("effectLevel");
            int rightLabel = contiRight.optInt("rightLabel");
            IAchievementAction achievementAction = ProxUtil.getProvide(mContext, IAchievementAction.class);
            if (achievementAction != null) {
                UpdateRequest request = new UpdateRequest();
                request.setEffectLevel(effectLevel);
                request.setRightLabel(rightLabel);
                request.setContiRights(contiNum);
                boolean success = achievementAction.showContiRightAnim(request, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        showResult(resultJson);
                    }
                });

                if (!success) {
                    showResult(resultJson);
                }
            } else {
                showResult(resultJson);
            }
        } else {
            showResult(resultJson);
        }
    }

    /**
     * The flag is always reset, even without a pager, so a force close affects only one result
     * page.
     */
    private void showResult(JSONObject resultJson) {
        if (commonH5Pager != null) {
            commonH5Pager.showResult(this.resultPagerAudoClose, resultJson);
        }
        this.resultPagerAudoClose = false;
    }
}
