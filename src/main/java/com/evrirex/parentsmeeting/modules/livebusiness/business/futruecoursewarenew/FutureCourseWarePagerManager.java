/*
 * Runs one interactive courseware question in a live or replayed lesson, from loading to teardown.
 * loadCourseWare asks BusinessFactory for an answer pager, hands it this manager's listeners, and
 * addView attaches it to the injected LiveViewAction. A pager's submit request comes back through
 * submitCourseData and goes to the external QuestionAnswerSubmitListener, whose outcome arrives in
 * submitSuccess, submitFailure or submitError; a success may lead, possibly after a streak
 * animation, to a result page built by createResultManager. closeCourseWare, the teacher's
 * collection, sets the shared force flag that the result and failure paths read, and destroy
 * releases the pager, the result page, the layout entry and any EventBus registration.
 * setCourseType and setLoadType must be called before loadCourseWare, because their values are
 * copied into the pager during loading.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.evrirex.common.business.AppBll;
import com.evrirex.common.config.AppConfig;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.bll.IAchievementAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.UpdateRequest;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.FeatureAnswerRequestInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces.CloseViewPagerListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces.QuestionAnswerSubmitListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces.QuestionAnswerSubmitNotifyListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces.QuestionSwitchToOtherListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.pager.FeatureResultManagerPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.pager.QuestionAnswerBasePager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.util.BusinessFactory;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.entity.CourseWarePageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.SwitchQuestionAnswerAdapter;
import com.evrirex.parentsmeeting.modules.livepublic.operationh5.event.GoldCoinEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.config.entity.QuestionResultEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.GroupClassAction;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.message.MessageActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.VistorLoginAlertUtils;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveException;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 未来测试卷的入口
 */
public class FutureCourseWarePagerManager {
    /**
     * Tag for the file logger created in the constructor and for the debug-only Loger calls.
     */
    private final static String TAG = "FutureCourseWarePagerManager";

    protected LiveGetInfo mGetInfo;
    protected Context mContext;
    /**
     * 是否是回放直播
     */
    protected boolean isPlayBack;
    /**
     * 课件类型
     */
    protected int mInteractType;

    /**
     * Per-manager file logger; loadCourseWare adds the interact id as a common field so each later
     * entry carries it.
     */
    protected LogToFile mLogtf;
    /**
     * 互动题
     * 老师是否已经收题
     */
    private AtomicBoolean mSubmitForce = new AtomicBoolean(false);
    /**
     * True only while this instance is subscribed to EventBus by createResultManager; destroy
     * checks it so unregister is only called after a register, and it resets the flag afterwards.
     */
    private boolean mRegisterBus = false;
    /**
     * 互动题布局控制
     */
    protected LiveViewAction mLiveViewAction;
    /**
     * 是否debug观察信息
     */
    protected LiveAndBackDebug mLiveAndBackDebug;

    // 未来测试卷答题区域
    protected QuestionAnswerBasePager questionAnswerBasePager;
    /**
     * External sender of answer requests; when it is unset, submitCourseData builds the request
     * but sends nothing.
     */
    private QuestionAnswerSubmitListener questionAnswerSubmitListener;
    /**
     * Result page from the latest createResultManager call; closeCourseWare uses its presence to
     * choose between scheduling removal of the result page and closing at once.
     */
    FeatureResultManagerPager featureResultManagerPager;
    /**
     * 课件页id
     */
    String pageIds;
    // 课件信息
    protected CourseWarePageEntity courseWarePageEntity;
    //课程类型
    protected int courseType;
    //课件跳转监听
    protected QuestionSwitchToOtherListener questionSwitchToOtherListener;
    /**
     * Created once in the constructor and handed to every pager at load, so any submit a pager
     * triggers funnels into submitCourseData.
     */
    protected QuestionAnswerSubmitNotifyListener questionAnswerSubmitNotifyListener;
    //呼出展示方式
    protected int loadType;

    public FutureCourseWarePagerManager(Context context, LiveGetInfo getInfo, int time, Boolean isPlayBack, LiveAndBackDebug liveAndBackDebug) {
        this.mContext = context;
        this.mGetInfo = getInfo;
        this.isPlayBack = isPlayBack;
        this.mLiveAndBackDebug = liveAndBackDebug;
        this.mLogtf = new LogToFile(context, TAG);

        // Timeout comes from property group 59 and is clamped to at least 20000 ms: "15000"
        // becomes 20000, "30000" stays 30000, and a non-numeric or null value (Long.parseLong
        // throws NumberFormatException for both) falls back to 20000.
        try {
            courseWareTimeOutTime = Long.parseLong(getInfo.getProperties(59,
                    "coursewareTimeoutMS"));
            if (courseWareTimeOutTime < 20000) {
                courseWareTimeOutTime = 20000;
            }
        } catch (NumberFormatException e) {
            courseWareTimeOutTime = 20000;
            e.printStackTrace();
        }
        // The three callbacks are built once and refer to this manager, not to a particular pager,
        // so they stay valid after a reload replaces questionAnswerBasePager.
        mCloseViewPagerListener = new CloseViewPagerListener() {
            @Override
            public void closeActionView() {
                closeView("closeActionView");
            }
        };
        onClickButtonCallBack = new VistorLoginAlertUtils.onClickButtonCallBack() {
            @Override
            public void onclickButton(int which) {
                closeView("ButtonCall");
            }
        };
        questionAnswerSubmitNotifyListener = new QuestionAnswerSubmitNotifyListener() {
            @Override
            public void submitQuestionAnswerNotify(int isForce, boolean removeClose) {
                submitCourseData(isForce, removeClose);
            }
        };
    }

    /**
     * 设置课件页id
     */
    public void setPageIds(String pageIds) {
        this.pageIds = pageIds;
    }

    /**
     * 注入布局
     *
     * @param liveViewAction
     */
    public void setLiveViewAction(LiveViewAction liveViewAction) {
        this.mLiveViewAction = liveViewAction;
    }

    /**
     * 设置提交监听器
     *
     * @param questionAnswerSubmitListener
     */
    public void setQuestionAnswerSubmitListener(QuestionAnswerSubmitListener questionAnswerSubmitListener) {
        this.questionAnswerSubmitListener = questionAnswerSubmitListener;
    }

    /**
     * Given to the login alert dialog; a click on any of its buttons closes the whole courseware
     * view.
     */
    protected VistorLoginAlertUtils.onClickButtonCallBack onClickButtonCallBack;

    /**
     * 提交答题卡数据
     *
     * @param isForce
     * @param removeClose
     */
    protected void submitCourseData(int isForce, boolean removeClose) {
        //未登录状态冒泡过来的课件消失事件
        if (!AppBll.getAppBillInstance().isAlreadyLogin()) {
            // A guest who receives a forced submit (isForce 1) gets the view closed and a toast
            // instead of a login prompt; a non-forced submit falls through to the login dialog
            // check below.
            if (isForce == 1) {
                closeView("submitCourseData");
                XesToastUtils.showToast("老师已结束答题");
                return;
            }
        }
        // When the login dialog check returns true, submission stops here and closing is left to
        // onClickButtonCallBack.
        if (VistorLoginAlertUtils.loginAlertDialog(mContext, onClickButtonCallBack)) {
            return;
        }
        // These two checks drop duplicate triggers, for example a user submit and a teacher's
        // forced submit arriving close together, so only one request is built.
        if (questionAnswerBasePager.getIsSubmitting()) {
            Loger.d(TAG, "正在提交中");
            return;
        }
        if (questionAnswerBasePager.isSubmitSuccess()) {
            Loger.d(TAG, "已经提交成功");
            return;
        }
        // The submitting flag is set before the request is built and handed off, so a trigger that
        // arrives while the request is pending is dropped by the check above.
        questionAnswerBasePager.setIsSubmitting(true);
        FeatureAnswerRequestInfo requestInfo = questionAnswerBasePager.getSubmitAnswerData(isForce);
        mLogtf.d("互动题未来课件开始提交答案 mInteractId: " + courseWarePageEntity.getInteractIds() + " ,answer: " + requestInfo.getJsonObject());
        if (questionAnswerSubmitListener != null) {
            // The listener receives this manager along with the request and both flags.
            questionAnswerSubmitListener.submitQuestionAnswer(isForce, removeClose, requestInfo, this);
        }
    }

    /**
     * 添加布局
     */
    public void addView() {
        // Requires a loaded pager and an injected layout; the pager's own video level decides
        // where its full-size root view sits in the live layout.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams
                .MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        mLiveViewAction.addView(questionAnswerBasePager.getLiveVideoLevel(), questionAnswerBasePager.getRootView(),
                layoutParams);
        // Notifies the pager only after its root view has been added.
        questionAnswerBasePager.onViewAdded();
    }


    /**
     * 收题
     */
    public void closeCourseWare() {
        // Teacher collection of the question; it does nothing beyond logging when no pager was
        // loaded.
        mLogtf.d("未来课件 开始收题 mInteractId: " + courseWarePageEntity.getInteractIds());
        if (questionAnswerBasePager != null) {
            // Set before the branches so that a submit result arriving later is treated as forced
            // by createResultManager and by the failure and error handlers.
            mSubmitForce.set(true);
            // The "answering ended" toast is skipped for big live primary-school lessons and
            // whenever the pager declines it.
            if (!mGetInfo.isBigLivePrimarySchool()) {
                if (questionAnswerBasePager.showCloseToast()) {
                    XesToastUtils.showToast("老师已结束作答");
                }
            }
            // Three outcomes: already submitted with a result page marks that page as forced and
            // schedules its removal; already submitted without one closes at once; not yet
            // submitted forces a submit and resets the right label to 0.
            if (questionAnswerBasePager.isSubmitSuccess()) {
                if (featureResultManagerPager != null) {
                    //已经提交成功, 等待结果页关闭
                    mLogtf.d("未来课件 已经提交成功, 等待结果页关闭 mInteractId: " + courseWarePageEntity.getInteractIds());
                    featureResultManagerPager.isForce(true);
                    featureResultManagerPager.removeCurrentResultShowDelayForSafe();
                } else {
                    //已经提交成功, 没有结果页 直接关闭页面
                    mLogtf.d("未来课件 已经提交成功, 没有结果页 直接关闭页面 mInteractId: " + courseWarePageEntity.getInteractIds());
                    closeView("closeCourseWare");
                }
            } else {
                //未提交，开始强制提交数据
                mLogtf.d("未来课件 未提交，开始强制提交数据 mInteractId: " + courseWarePageEntity.getInteractIds());
                questionAnswerBasePager.submitDataForce();
                MessageActionBridge.updateRightLabel(FutureCourseWarePagerManager.class, 0);
            }
            // Runs in all three cases, after the branch has acted.
            questionAnswerBasePager.onCloseCourseWare();
        }
    }

    /**
     * 返回键处理
     */
    public void back() {
        if (questionAnswerBasePager != null) {
            questionAnswerBasePager.back();
        }
    }

    /**
     * 模式变化
     */
    public void onModeChange(String oldMode, String mode, boolean isPresent) {
        // Does nothing without a pager; otherwise it forwards the mode change, re-enables live
        // messages and tears down only when the pager's closeModeChange returns true.
        if (null == questionAnswerBasePager) return;
        questionAnswerBasePager.onModeChange(oldMode, mode, isPresent);
        questionAnswerBasePager.serviceAutoDisableLiveMessage(false);
        if (!questionAnswerBasePager.closeModeChange()) {
            return;
        }
        destroy("onModeChange");
    }


    /**
     * 关闭时，包含以下部分<br>
     * 1.关闭课件，清除画面 <br>
     * 2.关闭结果页 <br>
     */
    public void closeView(String method) {
        // Live messages are re-enabled before teardown; the method argument with a "_closeView"
        // suffix records in the log where the close came from.
        if (null != questionAnswerBasePager) {
            questionAnswerBasePager.serviceAutoDisableLiveMessage(false);
        }
        destroy(method + "_closeView");
    }

    /**
     * 加载课件
     *
     * @param courseWarePageEntity 课件信息
     * @param isCheckInputType     是否检测输入法模式
     */
    public void loadCourseWare(CourseWarePageEntity courseWarePageEntity, boolean isCheckInputType) {
        // Also the reload path used by the course type 8 switch listener, so all per-question
        // state is reset here, including the force flag below.
        this.courseWarePageEntity = courseWarePageEntity;
        mInteractType = courseWarePageEntity.getInteractType();
        try {
            // A failure to add the common log field is reported as a caught crash and does not
            // stop loading.
            mLogtf.addCommon("interactId", courseWarePageEntity.getInteractIds());
        } catch (Exception e) {
            LiveCrashReport.postCatchedException(new LiveException(TAG, e));
        }
        mLogtf.d("互动题未来课件开始加载课件, mInteractId: " + courseWarePageEntity.getInteractIds());
        mSubmitForce.set(false);

        // 答题形式
        this.answerFunction = BusinessFactory.getQuestionAnswerFunction(courseWarePageEntity, isCheckInputType);
        mLogtf.d("互动题未来课件开始获取答题形式, mInteractId: " + courseWarePageEntity.getInteractIds() + " answerFunction：" + answerFunction);
        questionAnswerBasePager = BusinessFactory.getQuestionAnswerPager(answerFunction, mContext, mGetInfo, courseWarePageEntity, isPlayBack, mLiveAndBackDebug);
        // With no pager, loading stops before initView and nothing is shown;
        // questionAnswerBasePager is left null, so addView must not follow.
        if (null == questionAnswerBasePager) {
            mLogtf.d("互动题未来课件获取答题器失败, mInteractId: " + courseWarePageEntity.getInteractIds());
            return;
        }
        // courseType, loadType and the two listeners are copied into the pager here, which is why
        // their setters must run before this method.
        questionAnswerBasePager.setCourseType(courseType);
        questionAnswerBasePager.setLoadType(loadType);
        questionAnswerBasePager.setQuestionAnswerSubmitNotifyListener(questionAnswerSubmitNotifyListener);
        questionAnswerBasePager.setQuestionSwitchToOtherListener(questionSwitchToOtherListener);
        // Only answer forms 0, 1, 4 and 5 receive the close listener from this manager.
        if (answerFunction == 0 || answerFunction == 1
                || answerFunction == 4 || answerFunction == 5) {
            questionAnswerBasePager.setCloseActionViewListener(mCloseViewPagerListener);
        }

        mLogtf.d("互动题未来课件答题器开始初始化View, mInteractId: " + courseWarePageEntity.getInteractIds());
        // initView runs before the pager's own loadCourseWare, so the views exist before content
        // is loaded into them.
        questionAnswerBasePager.initView();
        questionAnswerBasePager.loadCourseWare();

    }

    /**
     * Shared by the pager and the result page; either of them triggers a full closeView through
     * it.
     */
    CloseViewPagerListener mCloseViewPagerListener;


    /**
     * 答案提交成功
     */
    public void submitSuccess(final JSONObject resultJson, final int isForce, boolean isUserAnswer) {

        // In playback, a toast reports an already answered question; for an unanswered one
        // showMsg(false, null) shows nothing because the message is empty.
        mLogtf.d("互动题未来课件答案提交成功 mInteractId: " + courseWarePageEntity.getInteractIds() +
                " ,resultJson: " + String.valueOf(resultJson.toString()));
        if (isPlayBack) {
            if (courseWarePageEntity != null) {
                if (courseWarePageEntity.getIsAnswer() == 1) {
                    showMsg(true, null);
                } else {
                    showMsg(false, null);

                }

            }
        }
        // 回调给答题器处理提交成功
        questionAnswerBasePager.submitSuccess(resultJson, isForce, isUserAnswer);
        // Without a streak object the result is shown at once. With one, for example
        // {"num":3,"effectLevel":1,"rightLabel":2}, the values go into an UpdateRequest; if the
        // achievement provider accepts the animation, the result waits for onAnimationEnd, and if
        // it returns false the result is shown immediately.
        JSONObject contiRight = resultJson.optJSONObject("contiRight");
        if (contiRight == null) {
            showResultPager(resultJson, isForce, null, null);
        } else {
            mLogtf.d("互动题未来课件答案提交成功，开始判断连对 mInteractId: " + courseWarePageEntity.getInteractIds());
            int num = contiRight.optInt("num");
            int effectLevel = contiRight.optInt("effectLevel");
            int rightLabel = contiRight.optInt("rightLabel");
            final IAchievementAction achievementAction = ProxUtil.getProvide(mContext, IAchievementAction.class);
            if (achievementAction != null) {
                final UpdateRequest params = new UpdateRequest();
                params.setEffectLevel(effectLevel);
                params.setRightLabel(rightLabel);
                params.setContiRights(num);
                if (!achievementAction.showContiRightAnim(params, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        showResultPager(resultJson, isForce, achievementAction, params);
                    }
                })) {
                    showResultPager(resultJson, isForce, achievementAction, params);
                }
            } else {
                // Without an achievement provider the request is still built but passed with a
                // null action, so showResultPager skips the achievement update.
                UpdateRequest params = new UpdateRequest();
                params.setEffectLevel(effectLevel);
                params.setRightLabel(rightLabel);
                params.setContiRights(num);
                showResultPager(resultJson, isForce, achievementAction, params);
            }

        }
    }

    /**
     * 显示答案结果页
     */
    public void showResultPager(JSONObject resultJson, int isForce, IAchievementAction achievementAction, UpdateRequest params) {
        // The result event is sent whether or not a result page follows.
        questionAnswerBasePager.sendQuestionResultEvent();
        // When the pager wants no result page, a type 2 achievement update is sent, but only when
        // both the action and the request exist, and no page is built.
        if (!questionAnswerBasePager.showResult()) {
            if (achievementAction != null && params != null) {
                params.setUpdateType(2);
                achievementAction.update(params);
            }
            mLogtf.d("未来课件答案提交成功，不需要结果页");
            return;
        }
        // Property group 59's isEnglish value is passed on; only the exact string "1" counts as
        // English in createResultManager.
        String isEnglish = mGetInfo.getProperties(59, "isEnglish");
        if (AppConfig.DEBUG) {
            Loger.d(TAG, "答题结果：" + resultJson.toString());
        }
        createResultManager(isForce, resultJson, isEnglish);
    }

    /**
     * 提交失败。
     */
    public void submitFailure(int isForce, String msg, boolean isUserAnswer) {
        // The pager is notified first. The toast says "already answered" when the entity is marked
        // answered, otherwise it shows the server message if there is one; the view closes only
        // for a collected, forced or already answered question, and only when the pager agrees.
        mLogtf.d("未来课件 答案提交失败 mInteractId: " + courseWarePageEntity.getInteractIds());
        questionAnswerBasePager.submitFailure(isForce, msg, isUserAnswer);
        boolean isAnswer = courseWarePageEntity.getIsAnswer() == 1 ? true : false;
        showMsg(isAnswer, msg);
        if (mSubmitForce.get() || isForce == 1 || isAnswer) {
            if (questionAnswerBasePager.closeForceSubmitFailureOrError()) {
                closeView("submitFailure"); //强制关闭
            }
        }
    }

    /**
     * 提交错误。
     */
    public void submitError(int isForce, int code, String msg, boolean isUserAnswer) {
        // Same flow as submitFailure; the error code is passed only to the pager.
        mLogtf.d("未来课件 答案提交错误 mInteractId: " + courseWarePageEntity.getInteractIds());
        questionAnswerBasePager.submitError(isForce, code, msg, isUserAnswer);
        boolean isAnswer = courseWarePageEntity.getIsAnswer() == 1 ? true : false;
        showMsg(isAnswer, msg);
        if (mSubmitForce.get() || isForce == 1 || isAnswer) {
            if (questionAnswerBasePager.closeForceSubmitFailureOrError()) {
                closeView("submitError"); //强制关闭
            }
        }
    }

    /**
     * The answered state takes precedence over the message; a null or empty message with an
     * unanswered question shows no toast.
     */
    protected void showMsg(boolean isAnswered, String msg) {
        if (isAnswered) {
            XesToastUtils.showToast("本题已作答");
        } else {
            if (!TextUtils.isEmpty(msg)) {
                XesToastUtils.showToast(msg);
            }
        }
    }

    //加载结果管理页
    public void createResultManager(int submitType, JSONObject result, String isEnglish) {
        // Each call builds a new result page and replaces the stored reference; whether it uses
        // the half-body layout comes from the pager.
        featureResultManagerPager = new FeatureResultManagerPager(mContext, mGetInfo, mLiveViewAction);
        boolean isCheckHalf = questionAnswerBasePager.isCheckHalfBodyUI();
        featureResultManagerPager.initView(isCheckHalf);
        mLogtf.d("未来课件答案提交成功，开始显示结果页 mInteractId: " + courseWarePageEntity.getInteractIds());
        // Forced when the teacher has collected the question or when this submit was itself forced
        // (type 1).
        boolean isForce = (mSubmitForce.get() || submitType == 1) ? true : false;
        featureResultManagerPager.isForce(isForce);
        featureResultManagerPager.setOnCloseListener(mCloseViewPagerListener);
        // When the result contains a right answer, an answer bar is added whose switch callback
        // moves the pager to the chosen index, guarded because the pager may already be gone; a
        // ranking list is added only when isAddRankListView allows it.
        boolean hasRightAnswer = featureResultManagerPager.isHasRightAnswer(result);
        if (hasRightAnswer) {
            mLogtf.d("未来课件答案提交成功，开始添加答案解析 mInteractId: " + courseWarePageEntity.getInteractIds());
            boolean isAddRankListView = isAddRankListView();
            featureResultManagerPager.addQuestionAnswerBar(result, isAddRankListView, courseWarePageEntity.getInteractIds(), new SwitchQuestionAnswerAdapter() {
                @Override
                public void switchQuestionByIndex(int index) {
                    if (null == questionAnswerBasePager) {
                        return;
                    }
                    questionAnswerBasePager.switchQuestionByIndex(index);
                }
            });
            if (isAddRankListView) {
                mLogtf.d("未来课件答案提交成功，开始添加排行榜 mInteractId: " + courseWarePageEntity.getInteractIds());
                featureResultManagerPager.addRankingListView(courseWarePageEntity.getInteractIds());
            }
        }
        mLogtf.d("未来课件答案提交成功，开始显示 激励奖励 mInteractId: " + courseWarePageEntity.getInteractIds());
        // With no right answer and module 145 allowed, this manager subscribes to EventBus so that
        // a QuestionResultEvent closes the view; the flag is set so destroy unregisters it.
        if (!hasRightAnswer) {
            if (mGetInfo.isMoudleAllowed(145)) {
                mRegisterBus = true;
                EventBus.getDefault().register(this);
            }
        }
        // The pager builds the gold reward view; the hasRightAnswer value is passed along to the
        // result page.
        featureResultManagerPager.addQuestionGoldReward(questionAnswerBasePager.getResultGoldReword(mLiveViewAction, result,
                TextUtils.equals(isEnglish, "1"), isForce, 59), hasRightAnswer);
        questionAnswerBasePager.snoResultLog();
        // Course type 44 picks a roll-call effect from the score and posts a GoldCoinEvent with
        // the gold amount; other course types pick it from isRight.
        if (courseType == 44) {
            int score = result.optInt("score");
            startGroupClassRollCallByScore(score);
            int gold = result.optInt("gold");
            GoldCoinEvent coinEvent = new GoldCoinEvent(mGetInfo.getId(), gold);
            EventBus.getDefault().post(coinEvent);
        } else {
            int isRight = result.optInt("isRight");//2==回答正确
            startGroupClassRollCallbyResult(isRight);
        }

        /**
         * 老师强制收题时关闭结果页
         */
        if (mSubmitForce.get() || submitType == 1) {
            // For a forced submit the result page's removal is scheduled right after it has been
            // built.
            if (featureResultManagerPager != null) {
                mLogtf.d("未来课件 老师强制收题，开始强制关闭结果页 mInteractId: " + courseWarePageEntity.getInteractIds());
                featureResultManagerPager.removeCurrentResultShowDelayForSafe();
            }
        }
    }

    /**
     * Delivered on the main thread while registered; any QuestionResultEvent closes the whole
     * courseware view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final QuestionResultEvent questionResultEvent) {
        closeView("closeActionView");
    }

    /**
     * True only when lesson info exists, module 119 is allowed, this is not playback and the mode
     * is not "in-training".
     */
    public boolean isAddRankListView() {
        if (mGetInfo == null) {
            return false;
        }
        if (!mGetInfo.isMoudleAllowed(119)) {
            return false;
        }
        if (isPlayBack) {
            return false;
        }
        if ("in-training".equals(mGetInfo.getMode())) {
            return false;
        }
        return true;
    }

    /**
     * Acts only in group classes with interact type 2, read from the value cached at load: isRight
     * 2 shows action 1 and any other value shows action 2.
     */
    protected void startGroupClassRollCallbyResult(int isRight) {
        if (mGetInfo.isGroupClass()) {
            if (mInteractType == 2) {
                GroupClassAction groupClassAction = ProxUtil.getProxUtil().get(mContext, GroupClassAction.class);
                if (isRight == 2) {
                    groupClassAction.showAction(1);
                } else {
                    groupClassAction.showAction(2);
                }
            }
        }
    }

    /**
     * Score bands for group classes with interact type 2: up to 40 gives action 3, 41 to 60 gives
     * 4, 61 to 75 gives 5, 76 to 90 gives 6 and 91 to 100 gives 7; for example 75 gives 5 and 76
     * gives 6, while a score above 100 shows nothing.
     */
    private void startGroupClassRollCallByScore(int score) {
        if (mGetInfo.isGroupClass()) {
            if (courseWarePageEntity.getInteractType() == 2) {
                GroupClassAction groupClassAction = ProxUtil.getProxUtil().get(mContext, GroupClassAction.class);
                if (groupClassAction != null) {
                    if (score <= 40) {
                        groupClassAction.showAction(3);
                    } else if (score <= 60) {
                        groupClassAction.showAction(4);
                    } else if (score <= 75) {
                        groupClassAction.showAction(5);
                    } else if (score <= 90) {
                        groupClassAction.showAction(6);
                    } else if (score <= 100) {
                        groupClassAction.showAction(7);
                    }
                }
            }
        }
    }

    /**
     * Both the stored course type and the listener created below reach the pager only through
     * loadCourseWare, so this must be called first.
     */
    public void setCourseType(int courseType) {
        this.courseType = courseType;
        // Only course type 8 installs a switch listener. It removes the current root view, loads
        // the requested courseware entity and attaches the new pager, in that order.
        if (courseType == 8) {
            questionSwitchToOtherListener = new QuestionSwitchToOtherListener() {
                @Override
                public void switchToOther(CourseWarePageEntity pageEntity, int loadType, int time) {
                    mLiveViewAction.removeView(questionAnswerBasePager.getRootView());
                    loadCourseWare(pageEntity, false);
                    addView();
                }
            };
        }
    }

    /**
     * Delegates to the current pager, so a question must be loaded.
     */
    public List<CourseWarePageEntity.PageListBean> getPageListInfo() {
        return questionAnswerBasePager.getPageListInfo();
    }

    //获得答题形态
    public int getAnswerFunction() {
        // Form chosen by the most recent loadCourseWare call.
        return answerFunction;
    }

    protected int answerFunction;
    /**
     * Set only in the constructor, clamped to at least 20000 ms.
     */
    private long courseWareTimeOutTime;

    /**
     * Delegates to the current pager, so a question must be loaded.
     */
    public long getStartDoTime() {
        return questionAnswerBasePager.getStartDoTime();
    }

    /**
     * Copied into the pager at the next loadCourseWare call.
     */
    public void setLoadType(int loadType) {
        this.loadType = loadType;
    }

    /**
     * 释放资源
     *
     * @param method 关闭来源
     */
    public void destroy(String method) {
        // Without an injected layout nothing is torn down, not even the EventBus subscription.
        if (mLiveViewAction == null) {
            return;
        }
        // Order: the pager's onDestroy, then the result page's onDestroy, then removal of the
        // pager's root view, then unsubscribing from EventBus.
        mLogtf.d("未来课件 释放资源:method= " + method);
        /**
         * 关闭测验题
         */
        if (null != questionAnswerBasePager) {
            questionAnswerBasePager.onDestroy();
        }

        /**
         * 关闭结果页
         */
        if (null != featureResultManagerPager) {
            featureResultManagerPager.onDestroy();
        }

        /**
         * 移出布局
         */
        if (questionAnswerBasePager != null && questionAnswerBasePager.getRootView() != null) {
            mLiveViewAction.removeView(questionAnswerBasePager.getRootView());
        }

        // Guarded by the flag so only a registered instance is unregistered, and the flag is
        // cleared afterwards.
        if (mRegisterBus) {
            EventBus.getDefault().unregister(this);
            mRegisterBus = false;
        }
    }
}
