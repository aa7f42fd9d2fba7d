/*
 * Exercise sub-handler. When the H5 page reports a submitted answer, it plays a streak animation
 * through the achievement provider if one exists. It then shows the gold reward and, outside 3v3,
 * 1v6 and playback, a ranking list. It also forwards the hosting Activity's soft-keyboard height
 * and closing to the page. After onForceResult the ranking result closes itself after eight
 * seconds, and onDestory leaves that teardown to the timer.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.newCommonH5.subbll;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.bll.IAchievementAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.UpdateRequest;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.LiveCommonH5JsProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.log.LCH5Log;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.log.SnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.newCommonH5.NewCommonH5Pager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.utils.SoftKeyBroadManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.ResultPagerManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.paper.RankingListResultView;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import org.json.JSONException;
import org.json.JSONObject;

import ren.yale.android.cachewebviewlib.CacheWebView;

/**
 * H5练习：
 * <p>
 * 提交答案后显示连对动画（"contiRight"），再显示结果页
 */
public class NewExerciseH5Bll extends NewBaseSubBll {

    /**
     * Set only by onForceResult; showResult reads it to schedule the auto-close, and onDestory
     * reads it to skip immediate teardown.
     */
    private boolean resultPagerAudoClose = false;
    /**
     * Created on the first result and reused for later ones.
     */
    private ResultPagerManager resultPagerManager;
    private RankingListResultView rankingListResultView;
    private SoftKeyBroadManager softKeyBroadManager;
    private CacheWebView webView;

    public NewExerciseH5Bll(Context context, NewCommonH5Pager commonH5Pager, LiveViewAction liveViewAction, LiveGetInfo liveGetInfo) {
        super(context, commonH5Pager, liveViewAction, liveGetInfo);
    }

    @Override
    public void onWebViewCreate(CacheWebView mGiftWv, LiveCommonH5JsProvider jsProvider) {
        this.jsProvider = jsProvider;
        this.webView = mGiftWv;
        //软键盘
        View parentView = ((Activity) mContext).getWindow().getDecorView();
        if (null != parentView) {
            softKeyBroadManager = new SoftKeyBroadManager(parentView);
            softKeyBroadManager.addSoftKeyboardStateListener(softKeyboardStateListener);
        }
    }

    @Override
    public void onMessageFromH5(String where, JSONObject message, String origin) {
        // The base still handles applyPermission and useCamera; this override adds only
        // submitAnswerResult.
        super.onMessageFromH5(where, message, origin);
        if (message == null) {
            return;
        }
        String type = message.optString("type");
        if ("submitAnswerResult".equals(type)) {
            //H5话题提交作业成功(需要金币增加的动画)
            if (message.optJSONObject("data") != null && message.optJSONObject("data").optJSONObject("data") != null) {
                showContiOrResult(message.optJSONObject("data").optJSONObject("data"));
                if (commonH5Pager != null) {
                    SnoLog.sno111(commonH5Pager.getLiveAndBackDebug(), commonH5Pager.getInteractionId(), commonH5Pager.mH5type, commonH5Pager.mH5Url);
                }
            }
        }
    }

    @Override
    public void onForceResult() {
        resultPagerAudoClose = true;
    }

    @Override
    public void onDestory() {
        // While a forced result is pending, the 8-second runnable stays queued and the result
        // pager is not destroyed here, so the result stays until that runnable removes it.
        if (!resultPagerAudoClose) {
            LiveMainHandler.removeCallbacks(resultPageAudoClose);
            if (null != resultPagerManager) {
                if (null != rankingListResultView)
                    resultPagerManager.removeRankListView(rankingListResultView.getRootView());
                resultPagerManager.onDestroy();
            }
        }
        if (softKeyBroadManager != null) {
            softKeyBroadManager.removeSoftKeyboardStateListener(softKeyboardStateListener);
        }
        super.onDestory();
    }


    private void showCodeKeyboard(int data) {
        if (commonH5Pager == null) {
            return;
        }
        try {
            JSONObject responseJson = new JSONObject();
            responseJson.put("type", "keyboardShow");
            // data is sent as a JSON string, not a nested object: a height of 300 gives the text
            // {"height":300}, which the page must parse itself.
            responseJson.put("data", "{\"height\":" + data + "}");
            // Sent through the pager's sendToH5, not this class's own, so nothing is sent while
            // commonH5Pager is null.
            commonH5Pager.sendToH5(responseJson, "*");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 隐藏键盘
     */
    private void codeKeyboardHide() {
        if (commonH5Pager == null) {
            return;
        }
        try {
            JSONObject responseJson = new JSONObject();
            responseJson.put("type", "keyboardHide");
            commonH5Pager.sendToH5(responseJson, "*");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private SoftKeyBroadManager.SoftKeyboardStateListener softKeyboardStateListener = new SoftKeyBroadManager.SoftKeyboardStateListener() {
        @Override
        public void onSoftKeyboardOpened(int keyboardHeightInPx) {
            // The keyboard height arrives in pixels and is converted to dp before it is sent to
            // the page.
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

    private void showContiOrResult(final JSONObject resultJson) {
        JSONObject contiRight = resultJson.optJSONObject("contiRight");
        resultJson.optInt("gold", 0);
        // Every branch ends in showResult. It runs directly when contiRight or the achievement
        // provider is missing, after the animation ends when it plays, and at once when
        // showContiRightAnim returns false.
        if (null != contiRight) {
            int num = contiRight.optInt("num");
            int effectLevel = contiRight.optInt("effectLevel");
            int rightLabel = contiRight.optInt("rightLabel");
            // The provider is looked up from the context on each submission and may be absent, in
            // which case no streak animation is shown.
            IAchievementAction provide = ProxUtil.getProvide(mContext, IAchievementAction.class);
            if (null != provide) {
                UpdateRequest updateRequest = new UpdateRequest();
                updateRequest.setEffectLevel(effectLevel);
                updateRequest.setRightLabel(rightLabel);
                updateRequest.setContiRights(num);
                if (!provide.showContiRightAnim(updateRequest, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        showResult(resultJson);
                    }
                })) {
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
     * Passes the flag set by onForceResult, so results shown after a forced result close
     * themselves.
     */
    private void showResult(final JSONObject resultJson) {
        showResult(resultPagerAudoClose, resultJson);
    }

    /**
     * Needs commonH5Pager and liveGetInfo to be set; neither is null-checked here.
     */
    public void showResult(boolean audoClose, final JSONObject resultJson) {
        if (resultPagerManager == null) {
            resultPagerManager = new ResultPagerManager(mContext, liveViewAction, liveGetInfo, null);
        }
        resultPagerManager.addGoldRewardView(112, resultJson, true, false, commonH5Pager.getInteractionId());
        // The ranking list appears only in live lessons that are neither 3v3 nor 1v6. In the other
        // cases nothing is scheduled to close the reward view, even when audoClose is true.
        if (!LiveVideoConfig.is1v6(liveGetInfo.getPattern()) && !LiveVideoConfig.is3v3(
                liveGetInfo.getPattern()) && !commonH5Pager.getIsPlayBack()) {
            rankingListResultView = resultPagerManager.getRankingListView(59, commonH5Pager.getInteractionId(),
                    true, true, true,
                    new RankingListResultView.Callback() {

                        @Override
                        public void closeWebPage() {
                            // In replay, closing the ranking list asks to leave the room instead
                            // of just removing the result views.
                            if (isRecordedLive()) {
                                showBackDialog();
                                return;
                            }
                            if (rankingListResultView != null) {
                                resultPagerManager.removeRankListView(rankingListResultView.getRootView());
                            }
                            resultPagerManager.onDestroy();

                        }

                        @Override
                        public void showAnswer(int type) {

                        }
                    });
            if (audoClose) {
                // Teardown runs 8000 ms later through resultPageAudoClose; onDestory cancels it
                // only while resultPagerAudoClose is false.
                LiveMainHandler.postDelayed(resultPageAudoClose, 8000);
            }
        }
    }

    /**
     * Removes the ranking view, if one was created, and destroys the result pager; does nothing if
     * no result was ever shown.
     */
    private Runnable resultPageAudoClose = new Runnable() {
        @Override
        public void run() {
            if (null != resultPagerManager) {
                if (null != rankingListResultView)
                    resultPagerManager.removeRankListView(rankingListResultView.getRootView());
                resultPagerManager.onDestroy();
            }
        }
    };

    /**
     * 显示关闭弹框
     */
    @Override
    public void showBackDialog() {
        boolean isRecordedLive = isRecordedLive();
        if (null == backAlertDialog) {
            // The dialog type is fixed when the dialog is first built, 1 in replay and 2
            // otherwise; later calls reuse that dialog and change only its text and style.
            int type = 2;
            if (isRecordedLive) {//回看
                type = 1;
            }
            backAlertDialog = new ConfirmAlertDialog(mContext, (Application) (mContext.getApplicationContext()), false, type);
        }
        if (isRecordedLive) {//回看
            backAlertDialog.initInfo("确定退出直播间吗？");
            backAlertDialog.setVerifyShowText("确定");
            backAlertDialog.setCancelShowText("取消");
        } else {
            backAlertDialog.setDarkStyle();
            // Live mode shows a title plus a second line saying that re-entering the room reloads
            // the question, unlike the base class's single message.
            backAlertDialog
                    .initInfo("确定退出课件？",
                            "先退出再进入直播间，可以重新加载该题目");
            backAlertDialog.setVerifyShowText("退出");
            backAlertDialog.setCancelShowText("取消");
        }
        backAlertDialog.showDialog();
        // Confirm finishes the Activity in replay and destroys only the H5 pager in live, the same
        // as the base dialog.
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
}
