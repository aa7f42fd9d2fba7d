/*
 * Builds the result overlay shown after an interactive question: an answer-explanation bar and a
 * gold ranking web view in two stacked containers, plus a gold reward toast. initView must run
 * first, because it looks up the containers that addQuestionAnswerBar and addRankingListView fill,
 * and the two views swap visibility through each other's callbacks. Closing is a chain:
 * removeCurrentResultShowDelayForSafe waits 2000 ms, then removeCurrentResultShowDelay starts a
 * 2300 ms CountDownTimer once, on the main thread. When the timer finishes, it clears the timer,
 * toast and pending handler work, then asks the close listener to close. Data from the "class_pk"
 * plugin event is forwarded into the ranking view.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.goldreward;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.lifecycle.Observer;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.ViewSizeEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.view.QuestionSeeAnswerView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.paper.InteractiveQuestionAnswerView;
import com.evrirex.parentsmeeting.modules.livebusiness.goldreward.paper.RankingListResultView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.group3v3game.transfer.HttpDataTransfer;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import org.json.JSONObject;

/**
 * 结果页面管理器
 *
 */
public class FeatureResultManagerPager extends BaseLivePluginView {

    private static final String TAG = "FeatureResultManagerPager";
    /**
     * 金币奖励的提示view
     */
    private GoldEnergyToast goldEnergyToast;
    /**
     * Created on first use in registerThreeCountDown and reused after that; both
     * removeCurrentResultShowNow and onDestroy cancel it.
     */
    private CountDownTimer countDownTimer;
    /**
     * Receives closeActionView from the ranking page's close button and from the end of the
     * countdown. addQuestionGoldReward copies the current reference into the toast, so set this
     * listener before calling it.
     */
    public CloseViewPagerListener mOnCloseListener;
    /**
     * mainHandler
     */
    Handler mainHandler;
    /**
     * Used as the postDelayed wait in removeCurrentResultShowDelayForSafe and as the base of the
     * timer length (2000 + 300 = 2300 ms).
     */
    private static final int DELAY_TIME_ANIMATION = 2000;
    private BaseLivePluginDriver baseLivePluginDriver;
    private ILiveRoomProvider liveRoomProvider;
    private RelativeLayout rlQuestionAnswerBar;
    private RelativeLayout rlQuestionRankList;
    private QuestionSeeAnswerView questionSeeAnswerView;
    RankingListResultView rankingListResultView;
    private DLLoggerToDebug mLogtf;
    private ViewSizeEntity viewSizeEntity;
    String radio;
    /**
     * Set to true by the first removeCurrentResultShowDelay call and never reset in this class, so
     * the countdown can start at most once per instance.
     */
    boolean countDowning = false;
    /** 是否关闭结果页 */
    private boolean isCloseResult = false;
    private ConfirmAlertDialog mAlertFinishDialog;
    /**
     * Built once, so the slide distance is the bar height at the moment of the first animation.
     */
    private AnimatorSet animatorShowQuestionAnswer;

    public FeatureResultManagerPager(
            Context context,
            BaseLivePluginDriver baseLivePluginDriver,
            ILiveRoomProvider liveRoomProvider,
            ViewSizeEntity viewSizeEntity) {
        super(context);
        this.liveRoomProvider = liveRoomProvider;
        this.baseLivePluginDriver = baseLivePluginDriver;
        this.viewSizeEntity = viewSizeEntity;
        mLogtf =
                new DLLoggerToDebug(
                        liveRoomProvider.getDLLogger(),
                        FeatureResultManagerPager.TAG);
        final String evClassPk = "class_pk";
        // Events that arrive before addRankingListView has created the ranking view are dropped by
        // the null check below; they are not queued.
        PluginEventBus.register(baseLivePluginDriver, evClassPk, new Observer<PluginEventData>() {
                    @Override
                    public void onChanged(PluginEventData pluginEventData) {
                        if (rankingListResultView != null) {
                            rankingListResultView.transmitToCourseWare(pluginEventData.getString("data"));
                        }
                    }
                });
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_feature_result_manager_pager;
    }

    public void initView(LiveViewRegion liveViewRegion) {
        // Both containers stay null until this runs; the add methods and the visibility callbacks
        // dereference them without checks.
        rlQuestionAnswerBar = (RelativeLayout) getInflateView().findViewById(R.id.rl_live_business_question_answer_bar);
        rlQuestionRankList = (RelativeLayout) getInflateView().findViewById(R.id.rl_live_business_question_rank_list);
        // Attaches this overlay to the live room under the "course_ware_view_result" key;
        // onDestroy detaches it with removeView.
        liveRoomProvider.addView(baseLivePluginDriver, this, "course_ware_view_result", liveViewRegion);
    }

    public void setRadio(String radio) {
        this.radio = radio;
    }

    public void setOnCloseListener(CloseViewPagerListener onCloseListener) {
        this.mOnCloseListener = onCloseListener;
    }

    /**
     * 添加问题解析bar
     *
     * @param jsonObject
     * @param isShowRankListView
     * @param interactId
     * @param listener
     */
    public void addQuestionAnswerBar(JSONObject jsonObject, boolean isShowRankListView, String interactId, final InteractiveQuestionAnswerView.SwitchQuestionAnswer listener) {
        // Each call creates a new view and adds it to the bar container, so calling twice leaves
        // two bars there while the field points only to the newest.
        questionSeeAnswerView = new QuestionSeeAnswerView(liveRoomProvider, mLogtf, viewSizeEntity);
        View inflateV = questionSeeAnswerView.initView(
                jsonObject, isShowRankListView, interactId, new InteractiveQuestionAnswerView.SwitchQuestionAnswer() {
                    @Override
                    public void showGoneRankingListView(boolean showRankList) {
                        // INVISIBLE rather than GONE keeps the hidden container laid out, so the
                        // bar keeps a measured height for the slide-up animation in
                        // showQuestionAnswerAnimation.
                        if (showRankList) {
                            rlQuestionRankList.setVisibility(View.VISIBLE);
                            rlQuestionAnswerBar.setVisibility(View.INVISIBLE);
                        } else {
                            rlQuestionRankList.setVisibility(View.INVISIBLE);
                            rlQuestionAnswerBar.setVisibility(View.VISIBLE);
                            showQuestionAnswerAnimation();
                        }
                    }

                    @Override
                    public void switchQuestionByIndex(int index) {
                        // Only the question switch reaches the caller's listener; visibility and
                        // board height are handled inside this class.
                        listener.switchQuestionByIndex(index);
                    }

                    @Override
                    public void changeBoard(int line) {
                        questionSeeAnswerView.setQuestionAnswerBoardHeight(mContext, line, 59);
                    }
                });
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        // Full width and its own height, pinned to the bottom of the container.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rlQuestionAnswerBar.addView(inflateV, layoutParams);
        // When the ranking list is to be shown first, the bar starts hidden; the ranking
        // container's visibility is left as the layout defines it.
        if (isShowRankListView) {
            rlQuestionAnswerBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 添加金币排名
     *
     * @param interactId
     * @param jsonObject
     */
    public void addRankingListView(String interactId, JSONObject jsonObject, int answerTimeDuration) {
        // The callbacks route the page's close and show-answer actions back into this overlay.
        rankingListResultView
                = new RankingListResultView(mContext, liveRoomProvider, liveRoomProvider.getDLLogger(), interactId, 59, false, new RankingListResultView.Callback() {
            @Override
            public void closeWebPage() {
                // With no close listener, the close request is ignored and isCloseResult stays
                // false.
                if (mOnCloseListener == null) {
                    return;
                }
                if (isRecordedLive()) {
                    showBackDialog();
                } else {
                    isCloseResult = true;
                    mOnCloseListener.closeActionView();
                }
            }

            @Override
            public void showAnswer(int pageId) {
                // Ignored when no answer bar was added. Otherwise it switches straight to the bar
                // and the page given by pageId, without the slide animation used by
                // showGoneRankingListView.
                if (questionSeeAnswerView == null) {
                    return;
                }
                rlQuestionRankList.setVisibility(View.INVISIBLE);
                rlQuestionAnswerBar.setVisibility(View.VISIBLE);
                questionSeeAnswerView.showQuestion(pageId);
            }
        });
        rankingListResultView.setResultJson(jsonObject);
        rankingListResultView.setAnswerTimeDuration(answerTimeDuration);
        // The transfer is bound to the live room's HTTP manager and the ranking web view, and is
        // attached before loadRankingListUrl so it is in place when the page starts loading.
        HttpDataTransfer httpDataTransfer = new HttpDataTransfer();
        httpDataTransfer.bind(liveRoomProvider.getHttpManager(), rankingListResultView.getStaticWeb());
        rankingListResultView.setHttpDataTransfer(httpDataTransfer);
        rankingListResultView.loadRankingListUrl();
        rlQuestionRankList.addView(rankingListResultView.getRootView());
    }

    /**
     * 添加金币View
     */
    public void addQuestionGoldReward(GoldEnergyToast goldEnergyToast, boolean isHasRightAnswer) {
        this.goldEnergyToast = goldEnergyToast;
        // The toast gets the close listener only when no question was answered correctly;
        // otherwise it is stored without one.
        if (!isHasRightAnswer) {
            goldEnergyToast.setOnCloseListener(mOnCloseListener);
        }
    }


    /**
     * 是否有题目回答正确
     *
     * @param jsonObject
     * @return true有题目回答正确,false没有题目回答正确
     */
    public boolean isHasRightAnswer(JSONObject jsonObject) {
        // Returns false for null input or a missing panelType; otherwise only panelType 1 or 2
        // counts. For example, 2 gives true, while 0 or 3 gives false, and a non-numeric value
        // reads as 0 through optInt.
        if (jsonObject == null) {
            return false;
        }
        if (!jsonObject.has("panelType")) {
            return false;
        }
        int panelType = jsonObject.optInt("panelType");
        return panelType == 1 || panelType == 2;
    }

    public boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    public void registerThreeCountDown() {
        Loger.d(TAG, "未来课件 结果页管理器 开始注册倒计时，关闭结果页");
        if (countDownTimer == null) {
            // Runs 2300 ms with a tick each second, so the close fires about 2.3 s after start;
            // calling start again on the reused timer restarts the full period.
            countDownTimer = new CountDownTimer(DELAY_TIME_ANIMATION + 300, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    long seconds = millisUntilFinished / 1000;
                }

                @Override
                public void onFinish() {
                    removeCurrentResultShowNowInternal();
                }
            };
        }
        countDownTimer.start();
    }

    /**
     * 移除结果页面
     *
     * @return true，关闭成功，false，关闭失败
     */
    public boolean removeCurrentResultShowNow() {
        // Stops pending work but does not detach any view or notify the listener, and it always
        // returns true.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (goldEnergyToast != null) {
            goldEnergyToast.destroy();
        }
        if (mainHandler != null) {
            // A null token removes every pending runnable, including the delayed start from
            // removeCurrentResultShowDelayForSafe and any posted registerThreeCountDown.
            mainHandler.removeCallbacksAndMessages(null);
        }
        return true;
    }

    private void removeCurrentResultShowNowInternal() {
        removeCurrentResultShowNow();
        if (mOnCloseListener != null) {
            // The listener is asked to close unless isRecordedLive reports true; isForce overrides
            // that check.
            if (!isRecordedLive() || isForce) {
                mOnCloseListener.closeActionView();
            }
        }
    }

    public boolean isCloseResult() {
        return isCloseResult;
    }

    /**
     * 延时后再开始关闭结果页的倒计时
     */
    public void removeCurrentResultShowDelayForSafe() {
        // Together with the 2300 ms timer, the overlay closes about 4.3 s after this call unless
        // it is cancelled first.
        getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                removeCurrentResultShowDelay();
            }
        }, DELAY_TIME_ANIMATION);
    }

    /**
     * 开始关闭结果页的倒计时，已在倒计时中则不处理
     *
     * @return true
     */
    public boolean removeCurrentResultShowDelay() {
        // Repeat calls are no-ops while returning true, so the result says nothing about whether a
        // countdown was started by this call.
        if (countDowning) {
            return true;
        }
        countDowning = true;
        // CountDownTimer delivers its callbacks through a Handler bound to the creating thread's
        // looper, so the timer is built and started on the main thread.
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

    private Handler getMainHandler() {
        // Bound to the main looper, so code posted through it runs on the UI thread whichever
        // thread calls first.
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    /**
     * Set through isForce(boolean) and read only when the countdown finishes.
     */
    private boolean isForce;

    public void isForce(boolean isForce) {
        this.isForce = isForce;

    }

    public void onDestroy() {
        Loger.d(TAG, "未来课件 关闭结果页");
        // The view is detached and the ranking view destroyed on the calling thread right away.
        // The timer and toast cleanup runs later on the main thread when this is called from
        // another thread.
        liveRoomProvider.removeView(this);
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
        if (rankingListResultView != null) {
            rankingListResultView.destroy();
        }
    }

    protected void showBackDialog() {
        // The dialog is created once and reused; its texts and both button listeners are set again
        // on every call.
        if (mAlertFinishDialog == null) {
            mAlertFinishDialog = new ConfirmAlertDialog(mContext, (Application) mContext.getApplicationContext(),
                    false, 1);
        }
        mAlertFinishDialog.initInfo("确定退出直播间吗？");
        mAlertFinishDialog.setVerifyShowText("确定");
        mAlertFinishDialog.setCancelShowText("取消");
        mAlertFinishDialog.showDialog();
        mAlertFinishDialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming leaves the live room through the provider, or finishes the hosting
                // Activity when no provider is set; cancel only dismisses the dialog.
                if (liveRoomProvider != null) {
                    liveRoomProvider.backLiveRoom();
                } else {
                    if (mContext instanceof Activity) {
                        ((Activity) mContext).finish();
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mAlertFinishDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAlertFinishDialog.cancelDialog();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    private boolean isRecordedLive() {
        return false;
    }

    /**
     * 展示看答案λ结果页面底部框
     */
    private void showQuestionAnswerAnimation() {
        if (animatorShowQuestionAnswer == null) {
            animatorShowQuestionAnswer = new AnimatorSet();
            // Slides the bar from one bar-height below its resting place up to 0 over 500 ms.
            // Because the animator is built only once, a later size change does not alter the
            // distance.
            ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(rlQuestionAnswerBar, "translationY", rlQuestionAnswerBar.getHeight(), 0f);
            animatorShowQuestionAnswer.playTogether(translationAnimator);
            animatorShowQuestionAnswer.setDuration(500);
        }
        animatorShowQuestionAnswer.start();
    }
}
