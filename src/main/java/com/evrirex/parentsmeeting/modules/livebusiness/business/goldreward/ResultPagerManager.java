/*
 * Shows and removes the result feedback after an interaction in a live lesson, and builds the
 * ranking list view. addGoldRewardView either posts a ResultDataNotifyEvent on EventBus, when
 * module 145 is allowed, or builds a GoldEnergyToastView from the result JSON. Both paths use the
 * force, notice code, PK and H5 type values set beforehand. Removal runs on the main thread,
 * either at once or after a 2000 ms handler delay followed by a 2300 ms countdown. The
 * countDowning flag, cleared by each addGoldRewardView, stops a second countdown from being
 * queued.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces.CloseViewPagerListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.entity.CmpType;
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.paper.GoldEnergyToastView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.paper.InteractiveQuestionAnswerView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.paper.RankingListResultView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.resultview.entity.ResultDataNotifyEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.common.animationfactory.AnimationBusiness;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.BusinessLiveUtil;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class ResultPagerManager {
    private Context mContext;
    private LiveViewAction mLiveViewAction;
    private GoldEnergyToastView goldEnergyToastView;
    /**
     * Created lazily by getMainHandler, so it stays null until a post or delayed removal first
     * needs it.
     */
    Handler mainHandler;
    private CountDownTimer countDownTimer;
    /**
     * Used both as the handler delay in removeCurrentResultShowDelayForSafe and, plus 300 ms, as
     * the countdown length.
     */
    private static final int DELAY_TIME_ANIMATION = 2000;
    AnimationBusiness animationBusiness;
    private boolean isPlayBack;
    private LiveGetInfo mGetInfo;
    private String mInteractId;
    public CloseViewPagerListener mOnCloseListener;
    private int noticeCode;
    public int mH5type;
    String radio;
    private boolean isForce;

    public void setRadio(String radio) {
        this.radio = radio;
    }

    public void setOnCloseListener(CloseViewPagerListener onCloseListener) {
        this.mOnCloseListener = onCloseListener;
    }

    public void setmH5type(int type) {
        this.mH5type = type;
    }

    /**
     * getInfo is not checked here. The private helpers tolerate null, but getRankingListView
     * dereferences it directly.
     */
    public ResultPagerManager(Context context, LiveViewAction liveViewAction, LiveGetInfo getInfo, CloseViewPagerListener onCloseListener) {
        this.mContext = context;
        this.mLiveViewAction = liveViewAction;
        this.mGetInfo = getInfo;
        this.mOnCloseListener = onCloseListener;
    }

    /**
     * Returns true only when the key exists and its value is not 3. For example, {"panelType":3}
     * and {} both give false, while {"panelType":1} gives true. A non-numeric value reads as 0
     * through optInt, so it also gives true.
     */
    public boolean isHasRightAnswer(JSONObject jsonObject) {
        if (jsonObject == null) {
            return false;
        }
        if (!jsonObject.has("panelType")) {
            return false;
        }
        int panelType = jsonObject.optInt("panelType");
        return panelType != 3;
    }

    /**
     * Force, notice code, PK flag, H5 type and play-back flag are read here, so their setters must
     * be called before this method.
     */
    public void addGoldRewardView(int businessModuleId, JSONObject jsonObject, boolean flyGold, boolean isEnglish, String interactId) {
        mInteractId = interactId;
        boolean moudleAllowed = mGetInfo != null && mGetInfo.isMoudleAllowed(145);
        if (moudleAllowed) {
            //通过EventBus通知结果页展示
            ResultDataNotifyEvent dataNotifyEvent = new ResultDataNotifyEvent();
            dataNotifyEvent.setResultData(jsonObject);
            dataNotifyEvent.setDelayShowResult(false);
            dataNotifyEvent.setInteractId(interactId);
            dataNotifyEvent.setFlyEnergy(true);
            dataNotifyEvent.setFlyGold(true);
            dataNotifyEvent.setForce(isForce);
            dataNotifyEvent.setPluginId(businessModuleId);
            dataNotifyEvent.setNoticeType(noticeCode);
            EventBus.getDefault().post(dataNotifyEvent);
        } else {
            // The previous toast view reference is replaced without being destroyed here. The
            // replaced view is only torn down if it was removed earlier.
            goldEnergyToastView = new GoldEnergyToastView(mContext, mLiveViewAction,
                    mGetInfo, isPlayBack, businessModuleId);
            goldEnergyToastView.createGoldToastView(jsonObject, flyGold, isEnglish, isForce);
            goldEnergyToastView.setmH5type(mH5type);
            goldEnergyToastView.isPkTeam(isPkQuestion);
            goldEnergyToastView.setInteractId(mInteractId);
            goldEnergyToastView.setNoticeCode(noticeCode);
            // The close listener is attached only when isHasRightAnswer is false, for example when
            // panelType is 3 or missing.
            if (!isHasRightAnswer(jsonObject)) {
                goldEnergyToastView.setOnCloseListener(mOnCloseListener);
            }
        }
        // Clearing the flag lets the next removeCurrentResultShowDelay start a new countdown for
        // this result.
        countDowning = false;
    }

    public InteractiveQuestionAnswerView getQuestionAnswerView(boolean haveGroupRank, JSONObject jsonObject, InteractiveQuestionAnswerView.SwitchQuestionAnswer switchQuestionAnswer, String interactId) {
        InteractiveQuestionAnswerView questionAnswerView = new InteractiveQuestionAnswerView(mContext, jsonObject, haveGroupRank
                , switchQuestionAnswer, interactId, mGetInfo);
        return questionAnswerView;
    }

    /**
     * 获取排行榜布局
     *
     * @param businessModuleId 业务模块id
     * @param interactId       互动id
     * @param isAddToParent    是否添加到父布局 true 表示加载父容器中
     * @param callback         获取 排行榜响应的消息回调，
     * @return 排行榜布局
     */
    public RankingListResultView getRankingListView(int businessModuleId, String interactId, boolean isAddToParent, RankingListResultView.Callback callback) {
        // Defaults isCheckHalfBodyUI to true.
        return getRankingListView(businessModuleId, interactId, isAddToParent, true, callback);
    }

    /**
     * @return 排行榜布局
     */
    public RankingListResultView getRankingListView(int businessModuleId, String interactId, boolean isAddToParent, boolean isCheckHalfBodyUI, RankingListResultView.Callback callback) {
        // Defaults isHideCloseButton to false.
        return getRankingListView(businessModuleId, interactId, isAddToParent, isCheckHalfBodyUI, false, callback);
    }

    /**
     * @return 排行榜布局
     */
    public RankingListResultView getRankingListView(int businessModuleId, String interactId,
                                                    boolean isAddToParent, boolean isCheckHalfBodyUI,
                                                    boolean isHideCloseButton,
                                                    RankingListResultView.Callback callback) {
        // mGetInfo is dereferenced directly below, so it must be non-null here.
        RankingListResultView rankingListResultView = new RankingListResultView(mContext, mGetInfo, interactId, businessModuleId, isHideCloseButton, callback);

        // The page URL stays empty unless module 119 is allowed, in which case CmpType.PKLIST is
        // loaded.
        String h5url = "";
        if (mGetInfo.isMoudleAllowed(119)) {
            h5url = CmpType.PKLIST;
        }
        rankingListResultView.loadRankingListUrl(h5url);
        if (isAddToParent) {
            RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            relativeParams.topMargin = BusinessLiveUtil.getTopMargin(mGetInfo);
            relativeParams.rightMargin = BusinessLiveUtil.getRightMargin(mGetInfo, isCheckHalfBodyUI);
            relativeParams.bottomMargin = BusinessLiveUtil.getBottomMargin(mGetInfo);
            relativeParams.leftMargin = BusinessLiveUtil.getLeftMargin(mGetInfo);
            // Group classes place the view on the message-input level instead of the ranking-list
            // level.
            if (!is1v2GroupClass()) {
                mLiveViewAction.addView(LiveVideoLevel.LEVEL_RANKING_LIST, rankingListResultView.getRootView(), relativeParams);
            } else {
                mLiveViewAction.addView(LiveVideoLevel.LEVEL_MSG_INPUT, rankingListResultView.getRootView(), relativeParams);
            }
        }
        return rankingListResultView;
    }

    /**
     * 立即移除当前的金币结果页
     *
     * @return
     */
    public boolean removeCurrentResultShowNow() {
        // Removes every pending post on mainHandler, including a delayed removal queued by
        // removeCurrentResultShowDelayForSafe. The countdown timer is cancelled as well.
        if (countDownTimer != null) {
            // Cancelling stops the pending onFinish, so removeCurrentResultShowNowInternal will
            // not run later for this result.
            countDownTimer.cancel();
        }
        if (goldEnergyToastView != null) {
            // Nulling the reference makes removeCurrentResultShowDelayForSafe a no-op until
            // addGoldRewardView builds a new toast view.
            goldEnergyToastView.destroy();
            goldEnergyToastView = null;
        }
        if (mainHandler != null)
            mainHandler.removeCallbacksAndMessages(null);
        return true;
    }

    public AnimationBusiness getAnimationBusiness() {
        // Created on first use and reused after that.
        if (animationBusiness == null) {
            animationBusiness = new AnimationBusiness(mContext);
        }
        return animationBusiness;
    }

    /**
     * Always tears down the view first. The close listener is then skipped for group classes or
     * recorded-live-type lessons unless the result was forced.
     */
    private void removeCurrentResultShowNowInternal() {
        removeCurrentResultShowNow();
        if (mOnCloseListener != null) {
            if ((is1v2GroupClass() || isRecordedLiveType()) && !isForce) {
                return;
            }
            mOnCloseListener.closeActionView();
        }
    }

    /**
     * Stays true after the countdown finishes, until addGoldRewardView clears it. Repeated calls
     * in between return at once.
     */
    private boolean countDowning = false;

    public boolean removeCurrentResultShowDelay() {
        if (countDowning) {
            return true;
        }
        countDowning = true;
        // Off the main thread, the timer is built and started through the main handler, so its
        // callbacks run on the main looper.
        if (isMainThread()) {
            registerThreeCountDown();
        } else {
            getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    registerThreeCountDown();
                }
            });
        }
        return true;
    }

    public void registerThreeCountDown() {
        if (countDownTimer == null) {
            // Lasts 2000 + 300 = 2300 ms, and the removal runs only in onFinish.
            countDownTimer = new CountDownTimer(DELAY_TIME_ANIMATION + 300, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    int time = (int) (millisUntilFinished / 1000);
                }

                @Override
                public void onFinish() {
                    removeCurrentResultShowNowInternal();
                }
            };
        }
        // The single timer instance is reused, so calling start again restarts the 2300 ms
        // countdown.
        countDownTimer.start();
    }

    /**
     * Runs the teardown on the main thread, posting it there when called from another thread.
     */
    public void onDestroy() {
        if (isMainThread()) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            removeCurrentResultShowNow();
        } else {
            getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    removeCurrentResultShowNow();
                }
            });
        }
    }

    private Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    /**
     * Removes a view added by getRankingListView with isAddToParent true, or any view the caller
     * passes in.
     */
    public void removeRankListView(View layout) {
        mLiveViewAction.removeView(layout);
    }

    /**
     * Does nothing when no toast view exists. In a group class or recorded live, a forced result
     * whose toast has no result view is removed at once. Otherwise removal starts after 2000 ms
     * plus the 2300 ms countdown, about 4300 ms in total. A removeCurrentResultShowNow call in
     * between clears the delayed post.
     */
    public void removeCurrentResultShowDelayForSafe() {
        if (goldEnergyToastView != null) {
            if ((is1v2GroupClass() || isRecordedLive())
                    && isForce && !goldEnergyToastView.isHasResultView()) {
                getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        removeCurrentResultShowNowInternal();
                    }
                });
            } else {
                getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        removeCurrentResultShowDelay();
                    }
                }, DELAY_TIME_ANIMATION);
            }
        }
    }

    public void isForce(boolean isForce) {
        this.isForce = isForce;
    }

    public void setPlayBack(boolean isPlayBack) {
        this.isPlayBack = isPlayBack;
    }

    private boolean is1v2GroupClass() {
        return mGetInfo != null && mGetInfo.isGroupClass();
    }

    private boolean isRecordedLive() {
        return mGetInfo != null && mGetInfo.isRecordedLive();
    }

    private boolean isRecordedLiveType() {
        return mGetInfo != null && mGetInfo.isRecordedLiveType();
    }

    /**
     * True only when the calling thread's looper is the main looper.
     */
    public boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    /**
     * Defaults to true until isPkTeam is called, and is passed to the toast view in
     * addGoldRewardView.
     */
    boolean isPkQuestion = true;

    public void isPkTeam(boolean isPk) {
        isPkQuestion = isPk;
    }

    public void setInteractId(String interactId) {
        mInteractId = interactId;
    }

    public void setNoticeCode(int noticeCode) {
        this.noticeCode = noticeCode;
    }
}
