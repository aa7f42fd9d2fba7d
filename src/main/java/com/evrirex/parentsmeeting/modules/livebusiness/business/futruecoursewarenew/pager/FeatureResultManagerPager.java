/*
 * Builds and drives a result overlay for interactive courseware: one inflated layout holds two
 * stacked containers, an answer bar docked at the bottom and a ranking list, and the layout is
 * added to the live view. The answer bar, ranking list and gold reward methods write into
 * containers created by initView, so initView must run first. Callbacks from the answer view and
 * the ranking view toggle which container is visible. Closing runs through
 * removeCurrentResultShowDelayForSafe, which either closes at once or waits DELAY_TIME_ANIMATION
 * and then a 2300 ms countdown. It then cancels pending work, destroys the gold toast and notifies
 * mOnCloseListener, unless the class is group or recorded and isForce is false.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.pager;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces.CloseViewPagerListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.view.QuestionSeeAnswerView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.GoldEnergyToast;
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.entity.CmpType;
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.paper.InteractiveQuestionAnswerView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.paper.RankingListResultView;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.BusinessLiveUtil;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import org.json.JSONObject;

/**
 * 直播未来课件功能 结果页管理器
 */
public class FeatureResultManagerPager {

    /**
     * Wait in milliseconds before the closing countdown starts when a gold toast is present, so a
     * normal close takes about 2000 ms plus the 2300 ms countdown.
     */
    private static final int DELAY_TIME_ANIMATION = 2000;
    private static final String TAG = "FeatureResultManagerPager";
    private Context mContext;
    private LiveViewAction mLiveViewAction;
    private LiveGetInfo mGetInfo;
    private View view;
    /**
     * 问答结果页
     */
    private RelativeLayout rlQuestionAnswerBar;
    /**
     * 排名结果页
     */
    private RelativeLayout rlQuestionRankList;
    /**
     * Receives the request to close the whole result view; while it is null, none of the close
     * paths do anything beyond cleanup.
     */
    public CloseViewPagerListener mOnCloseListener;
    RankingListResultView rankingListResultView;
    /**
     * 结果页自动关闭的倒数时间
     */
    private CountDownTimer countDownTimer;
    private GoldEnergyToast goldEnergyToast;
    private QuestionSeeAnswerView questionSeeAnswerView;
    private AnimatorSet animatorShowQuestionAnswer;
    /**
     * 是否正在倒计时
     */
    boolean countDowning = false;
    /**
     * Created lazily by getMainHandler; removeCurrentResultShowNow clears every pending post on
     * it, including the delayed close runnable.
     */
    Handler mainHandler;
    private ConfirmAlertDialog mAlertFinishDialog;
    /**
     * When true, group and recorded classes may close the whole result view, which they otherwise
     * never do.
     */
    private boolean isForce;

    String radio;

    public FeatureResultManagerPager(Context context, LiveGetInfo getInfo, LiveViewAction action) {
        this.mContext = context;
        this.mGetInfo = getInfo;
        this.mLiveViewAction = action;
    }

    /**
     * The four margins come from BusinessLiveUtil using mGetInfo; isCheckHalfBodyUI only affects
     * the right margin.
     */
    public void initView(boolean isCheckHalfBodyUI) {
        view = View.inflate(mContext, R.layout.live_business_feature_result_manager_pager, null);
        rlQuestionAnswerBar = view.findViewById(R.id.rl_live_business_question_answer_bar);
        rlQuestionRankList = view.findViewById(R.id.rl_live_business_question_rank_list);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout
                .LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.topMargin = BusinessLiveUtil.getTopMargin(mGetInfo);
        layoutParams.rightMargin = BusinessLiveUtil.getRightMargin(mGetInfo, isCheckHalfBodyUI);
        layoutParams.bottomMargin = BusinessLiveUtil.getBottomMargin(mGetInfo);
        layoutParams.leftMargin = BusinessLiveUtil.getLeftMargin(mGetInfo);
        // Group classes place the overlay at the message-input level; every other class uses the
        // ranking-list level.
        if (is1v2GroupClass()) {
            mLiveViewAction.addView(LiveVideoLevel.LEVEL_MSG_INPUT, view, layoutParams);
        } else {
            mLiveViewAction.addView(LiveVideoLevel.LEVEL_RANKING_LIST, view, layoutParams);
        }
    }

    public void setRadio(String radio) {
        this.radio = radio;
    }

    public void setOnCloseListener(CloseViewPagerListener listener) {
        this.mOnCloseListener = listener;
    }

    /**
     * 添加答题结果栏
     */
    public void addQuestionAnswerBar(JSONObject resultJson, boolean isShowAllRankingListNext, String interactId,
                                     final InteractiveQuestionAnswerView.SwitchQuestionAnswer switchQuestionAnswer) {
        // Each call builds a new answer view and adds another child to the bar, so the field
        // always points at the most recent one.
        questionSeeAnswerView = new QuestionSeeAnswerView(mContext, mGetInfo);
        View answerView = questionSeeAnswerView.initView(resultJson, isShowAllRankingListNext, interactId, new InteractiveQuestionAnswerView.SwitchQuestionAnswer() {
            @Override
            public void showGoneRankingListView(boolean isGone) {
                // True shows the ranking list and hides the bar; false shows the bar and replays
                // the slide-in animation.
                if (isGone) {
                    rlQuestionRankList.setVisibility(View.VISIBLE);
                    rlQuestionAnswerBar.setVisibility(View.INVISIBLE);
                } else {
                    rlQuestionRankList.setVisibility(View.INVISIBLE);
                    rlQuestionAnswerBar.setVisibility(View.VISIBLE);
                    showQuestionAnswerAnimation();
                }
            }

            @Override
            public void switchQuestionByIndex(int num) {
                switchQuestionAnswer.switchQuestionByIndex(num);
            }

            @Override
            public void changeBoard(int lineNum) {
                // Resizes the answer board for the reported number of text lines.
                questionSeeAnswerView.setQuestionAnswerBoardHeight(mContext, lineNum, mGetInfo, 59);
            }
        });
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Bottom alignment with wrap-content height keeps the bar docked to the lower edge
        // regardless of its content.
        rlQuestionAnswerBar.addView(answerView, params);
        //如果有排名，则排名页优先显示
        if (isShowAllRankingListNext) {
            // The bar keeps its layout but stays invisible until showGoneRankingListView(false) or
            // the ranking view's showAnswer reveals it.
            rlQuestionAnswerBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 添加排名列表
     */
    public void addRankingListView(String interactId) {
        rankingListResultView = new RankingListResultView(mContext, mGetInfo, interactId, 59, false, new RankingListResultView.Callback() {
            @Override
            public void closeWebPage() {
                // Without a listener the close button is ignored; group and recorded classes get
                // an exit-room dialog instead of a plain close.
                if (mOnCloseListener == null) {
                    return;
                }
                if (is1v2GroupClass() || isRecordedLive()) {//显示对话框
                    showBackDialog();
                } else {
                    mOnCloseListener.closeActionView();
                }
            }

            @Override
            public void showAnswer(int interactId) {
                // Only works after addQuestionAnswerBar has run; otherwise the ranking list stays
                // visible and the request is dropped.
                if (questionSeeAnswerView == null) {
                    return;
                }
                rlQuestionRankList.setVisibility(View.INVISIBLE);
                rlQuestionAnswerBar.setVisibility(View.VISIBLE);
                questionSeeAnswerView.showQuestion(interactId);
            }
        });
        String pkListCmp = "";
        // Only when module 119 is allowed does the ranking request carry the PK list component
        // type.
        if (mGetInfo.isMoudleAllowed(119)) {
            pkListCmp = CmpType.PKLIST;
        }
        rankingListResultView.loadRankingListUrl(pkListCmp);
        rlQuestionRankList.addView(rankingListResultView.getRootView());
    }

    /**
     * 添加答题金币奖励
     */
    public void addQuestionGoldReward(GoldEnergyToast goldEnergyToast, boolean isAllHasRightAnswer) {
        this.goldEnergyToast = goldEnergyToast;
        // Only when not every answer is right does the toast get the close listener, which lets
        // the toast itself close the result view.
        if (!isAllHasRightAnswer) {//没有全部答对奖励
            if (goldEnergyToast != null) {
                goldEnergyToast.setOnCloseListener(mOnCloseListener);
            }
        }
    }

    /**
     * 是否直播状态下，有奖励弹窗展示（领奖）
     */
    public boolean isHasRightAnswer(JSONObject result_json) {
        // Returns true only for a panelType of 1 or 2. A null object, a missing key or any other
        // value gives false, and optInt reads a non-numeric value as 0.
        if (result_json == null) {
            return false;
        }
        if (!result_json.has("panelType")) {
            return false;
        }
        int enSwitchTo = result_json.optInt("panelType");
        if (enSwitchTo == 1 || enSwitchTo == 2) {
            return true;
        } else {
            return false;
        }
    }

    public void registerThreeCountDown() {
        Loger.d(TAG, "未来课件 结果页管理器 开始注册倒计时，关闭结果页");
        if (countDownTimer == null) {
            // The timer is built once and reused, and a later start() restarts it. With 2300 ms
            // and a 1000 ms interval only onFinish does any work.
            countDownTimer = new CountDownTimer(2300, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    // 倒计时的过程中会回调
                    millisUntilFinished = millisUntilFinished / 1000;
                }

                @Override
                public void onFinish() {
                    // 倒计时结束后会回调
                    removeCurrentResultShowNowInternal();
                }
            };
        }
        countDownTimer.start();
    }

    /**
     * 立即销毁金币奖励提示并清除待执行的任务
     */
    public boolean removeCurrentResultShowNow() {
        // Calling it again is harmless because each step checks for null or is a cancel. It does
        // not reset countDowning, and it always returns true.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (goldEnergyToast != null) {
            goldEnergyToast.destroy();
        }
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        return true;
    }

    /**
     * 1v2直播点击返回按钮或者结果页自动消失
     * 调用结果页关闭接口，通知未来课件打开模块的相关关闭方法
     */
    private void removeCurrentResultShowNowInternal() {
        removeCurrentResultShowNow();
        if (mOnCloseListener != null) {
            // && binds tighter than ||, so this reads (not group and not recorded) or forced. For
            // example, a group class with isForce false gets cleanup but no close.
            if (!is1v2GroupClass() && !isRecordedLive() || isForce) {//小班与录播无法结束整体结果页
                mOnCloseListener.closeActionView();
            }
        }
    }

    public void removeCurrentResultShowDelayForSafe() {
        if (goldEnergyToast != null) {
            // A forced group or recorded class closes on the next main-loop pass; all other cases
            // wait DELAY_TIME_ANIMATION and then start the countdown.
            if ((is1v2GroupClass() || isRecordedLive()) && isForce) {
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
        } else {
            // With no toast, the close happens synchronously on the calling thread under the same
            // condition as the internal close.
            if (mOnCloseListener != null) {
                if (!is1v2GroupClass() && !isRecordedLive() || isForce) {//小班与录播无法结束整体结果页
                    mOnCloseListener.closeActionView();
                }
            }
        }
    }


    /**
     * 本地定时，模拟给关闭的时机
     */
    public boolean removeCurrentResultShowDelay() {
        // countDowning is set once and never cleared here, so only the first call schedules a
        // countdown and later calls just return true.
        if (countDowning) {
            return true;
        }
        countDowning = true;
        // Off the main thread the timer's creation and start are posted, keeping the
        // CountDownTimer on the main looper.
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

    /**
     * 是否是主线程
     */
    public boolean isMainThread() {
        // The calling thread is the main thread exactly when its looper is the main looper; a
        // thread with no looper gets null and so false.
        return Looper.getMainLooper() == Looper.myLooper();
    }

    private Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    public void isForce(boolean isForce) {
        this.isForce = isForce;
    }

    /**
     * 是否是1v2班级
     *
     * @return true:是
     * false:否
     */
    private boolean is1v2GroupClass() {
        return mGetInfo != null && mGetInfo.isGroupClass();
    }

    /**
     * 是否是录播
     *
     * @return true:是
     * false:否
     */
    private boolean isRecordedLive() {
        return mGetInfo != null && mGetInfo.isRecordedLive();
    }

    private boolean isRecordedLiveType() {
        return mGetInfo != null && mGetInfo.isRecordedLiveType();
    }

    /**
     * The view is removed on the calling thread, while the timer cancel and cleanup run on the
     * main thread and are posted when needed. The ranking view is destroyed right away.
     */
    public void onDestroy() {
        Loger.d(TAG, "未来课件 关闭结果页");
        mLiveViewAction.removeView(view);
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

    /**
     * 展示退出个人或1v2直播间
     */
    protected void showBackDialog() {
        // The dialog is created once and reused; its text and both button listeners are set again
        // on every show.
        if (mAlertFinishDialog == null) {
            mAlertFinishDialog = new ConfirmAlertDialog(
                    mContext, (Application) mContext
                    .getApplicationContext(), false, 1);
        }
        mAlertFinishDialog.initInfo("确定退出直播间吗？");
        mAlertFinishDialog.setVerifyShowText("确定");
        mAlertFinishDialog.setCancelShowText("取消");
        mAlertFinishDialog.showDialog();
        mAlertFinishDialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirming finishes the hosting screen only when the context is an Activity;
                // otherwise only the click is tracked.
                if (mContext instanceof Activity) {
                    ((Activity) mContext).finish();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        mAlertFinishDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel only dismisses the dialog and leaves the result view open.
                mAlertFinishDialog.cancelDialog();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    /**
     * 答题结果栏自底部滑入的显示动画
     */
    private void showQuestionAnswerAnimation() {
        // The start offset is read from the bar's height the first time the animator is built and
        // reused after that. With a 200 px bar, each run slides the bar from translationY 200 to 0
        // over 500 ms.
        if (animatorShowQuestionAnswer == null) {
            animatorShowQuestionAnswer = new AnimatorSet();
            ObjectAnimator showQuestion = ObjectAnimator.ofFloat(rlQuestionAnswerBar, "translationY", rlQuestionAnswerBar.getHeight(), 0f);
            animatorShowQuestionAnswer.playTogether(showQuestion);
            animatorShowQuestionAnswer.setDuration(500);
        }
        if (animatorShowQuestionAnswer != null) {
            animatorShowQuestionAnswer.start();
        }
    }

}
