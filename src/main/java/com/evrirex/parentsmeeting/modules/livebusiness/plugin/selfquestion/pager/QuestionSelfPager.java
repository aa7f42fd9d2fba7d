/*
 * Runs one self-uploaded interactive question in a live room: it builds a native answer view,
 * turns the view's answer callbacks into submit notifications, builds the submit payload, and then
 * either shows a result page or stores retry log data. Some state is shared across calls:
 * userAnswerObj is written by the view callback and read when the payload is built, createTime is
 * set when the question is shown, and requestTime is set when the request is built.
 * closeCourseWare sets mSubmitForce and isCloseCourseWareAtomic, which later make the result page
 * forced and let destroy notify the destroy listener. The constructor calls initView, so the view
 * exists before loadSelfCourse runs.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.selfquestion.pager;

import android.app.Application;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.FeatureAnswerRequestInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.interfaces.QuestionDestroySelfListener;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.pager.QuestionAnswerSelfBasePager;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.question.QuestionActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.resultview.ResultViewBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.goldreward.FeatureResultManagerPager;
import com.evrirex.parentsmeeting.modules.livebusiness.goldreward.SwitchQuestionAnswerAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.selfquestion.SelfQuestionAnswerViewConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.selfquestion.SelfQuestionLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.selfquestion.entity.QuestionEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.selfquestion.view.QuestionSelfNativeAnswerView;
import com.evrirex.parentsmeeting.modules.livebusiness.question.AnswerStateEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.question.QuestionManager;
import com.evrirex.parentsmeeting.modules.livebusiness.util.BusinessLiveUtil;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * 自传互动题布局
 */
public class QuestionSelfPager extends QuestionAnswerSelfBasePager {
    private static final String TAG = "QuestionSelfPager";
    /**
     * 提交回答的答案
     */
    private JSONObject userAnswerObj;
    /**
     * 是否老师强制收题
     */
    private AtomicBoolean mSubmitForce = new AtomicBoolean(false);
    /**
     * 当前index
     */
    protected int currentIndex = 0;
    private QuestionSelfNativeAnswerView questionSelfNativeAnswerView;
    /**
     * Set once destroy has called destroySelf, so destroy notifies the listener at most once.
     */
    private AtomicBoolean isDestroyAtomic = new AtomicBoolean(false);
    /**
     * Set only by closeCourseWare; destroy notifies the destroy listener only after this is true.
     */
    private AtomicBoolean isCloseCourseWareAtomic = new AtomicBoolean(false);
    /**
     * Wall-clock milliseconds stamped when the question view is created; used for the answer
     * duration sent in submit logs.
     */
    private long createTime;
    /**
     * Created lazily by showVerifyDialog and reused on later shows.
     */
    protected ConfirmAlertDialog alertDialog;
    /**
     * Cleared after destroySelf is called, in both onModeChange and destroy, so each path notifies
     * at most once.
     */
    private QuestionDestroySelfListener questionDestroySelfListener;
    protected QuestionEntity questionEntity;
    /**
     * The last request built by getSubmitAnswerData; the success and retry paths pass it to
     * checkIsAnswerQuestion.
     */
    protected FeatureAnswerRequestInfo featureAnswerRequestInfo;
    /**
     * Null until submitSuccess creates it in createResultManager; closeCourseWare and destroy
     * check for null.
     */
    private FeatureResultManagerPager featureResultManagerPager;

    public QuestionSelfPager(BaseLivePluginDriver baseLivePluginDriver, ILiveRoomProvider liveRoomProvider, QuestionEntity questionEntity, String initModuleJsonStr) {
        super(baseLivePluginDriver, liveRoomProvider, initModuleJsonStr);
        this.questionEntity = questionEntity;
        this.interactId = questionEntity.getInteractId();
        // mLogtf and interactId are assigned before initView because the answer view constructor
        // receives both.
        mLogtf = new DLLoggerToDebug(liveRoomProvider.getDLLogger(), TAG);
        initView();
        //关闭监听
        mCloseViewPagerListener = () -> closeView("closeActionView");
    }


    @Override
    public void initView() {
        // The constructor's closing listener, installed after this, is what the result page later
        // uses to close the question.
        questionSelfNativeAnswerView = new QuestionSelfNativeAnswerView(mContext, 1, viewSizeEntity, isPlayBack, interactId, mLogtf, liveRoomProvider);
        // The answer is stored before branching, so a later getSubmitAnswerData sends the latest
        // answer. Type 3 is a user submit and may go through the confirm dialog with isForce 0.
        // Type 4 submits with isForce 1. Any other type only stores the answer.
        questionSelfNativeAnswerView.setQuestionNativeAnswerListener((answerSubmitType, userAnswerObj) -> {
            this.userAnswerObj = userAnswerObj;
            if (answerSubmitType == 3) {
                //答案提交信号量回调,调用提交数据代码逻辑
                questionSelfCourseSubmitByNative();
            } else if (answerSubmitType == 4) {
                questionNativeAnswerSubmit(1);
            }
        });
    }

    /**
     * Loads the base courseware, creates the view at currentIndex, stamps createTime, writes the
     * load and show logs, and adds the view to the "course_ware_view" region last.
     */
    public void loadSelfCourse() {
        super.loadCourseWare();
        SelfQuestionLog.loading(getDlLogger(), questionEntity.getInteractId(), SelfQuestionLog.QUESTIONEVENTTYPE);
        questionSelfNativeAnswerView.createView(this.currentIndex, questionEntity);
        createTime = System.currentTimeMillis();
        SelfQuestionLog.loaded(getDlLogger(), questionEntity.getInteractId(), SelfQuestionLog.QUESTIONEVENTTYPE);
        SelfQuestionLog.show(getDlLogger(), questionEntity.getInteractId(), SelfQuestionLog.QUESTIONEVENTTYPE);
        mLogtf.d("自传互动题答题器 加载试题成功 mInteractId: " + questionEntity.getInteractId());
        liveRoomProvider.addView(baseLivePluginDriver, questionSelfNativeAnswerView, "course_ware_view", questionSelfNativeAnswerView.getLiveViewRegion());
    }

    /**
     * 自定义试题提交
     */
    public void questionNativeAnswerSubmit(int isForce) {
        // With no notifier registered, nothing is submitted and the call returns silently.
        if (questionAnswerSubmitNotifyListener != null) {
            questionAnswerSubmitNotifyListener.submitQuestionAnswerNotify(isForce, true);
        }
    }

    @Override
    public FeatureAnswerRequestInfo getSubmitAnswerData(int isForce) {
        // The view's input mode is hidden before the payload is built.
        if (questionSelfNativeAnswerView != null) {
            questionSelfNativeAnswerView.hideInputMode();
        }
        // Stamped here so the submit logs can report request latency as now minus requestTime.
        requestTime = System.currentTimeMillis();
        JSONObject additionData = getSubmitFutureCourseInfo(isForce, userAnswerObj);
        String url = LivePluginConfigUtil.getStringValue(getInitModuleJsonStr(), "suQuestionSubmitURLV2");
        // Both times are cut to whole seconds before subtracting. For example, createTime 10900 ms
        // and now 12100 ms give 12 - 10 = 2, even though 1.2 s passed.
        int duration = (int) (System.currentTimeMillis() / 1000 - createTime / 1000);
        SelfQuestionLog.live_sno4_1(getDlLogger(), questionEntity.getInteractId(), SelfQuestionLog.QUESTIONEVENTTYPE, duration);

        // The answer state is saved with the URL and payload before the request info is returned;
        // saveRetrySno later looks it up by interactId.
        saveAnswerState(url, additionData);
        SelfQuestionLog.request(getDlLogger(), questionEntity.getInteractId(), SelfQuestionLog.QUESTIONEVENTTYPE, isForce);
        mLogtf.d("自传互动答题器 获取答案成功 准备提交 mInteractId: " + questionEntity.getInteractId());
        featureAnswerRequestInfo = new FeatureAnswerRequestInfo(url, additionData);
        return featureAnswerRequestInfo;
    }

    /**
     * 获取自传互动题提交实体类
     */
    public JSONObject getSubmitFutureCourseInfo(int isForce, JSONObject answerObj) {
        JSONObject jsonObject = new JSONObject();
        // Any exception, such as NumberFormatException when testId is not an integer string, is
        // swallowed. Fields put before it remain, later ones such as testType and answer are
        // missing, and the partial object is still returned.
        try {
            jsonObject.put("bizId", dataStorage.getPlanInfo().getBizId());
            jsonObject.put("planId", valueOfInteger(dataStorage.getPlanInfo().getId()));
            jsonObject.put("stuId", valueOfInteger(dataStorage.getUserInfo().getId()));
            jsonObject.put("interactionId", questionEntity.getInteractId());
            // 1 for a forced submission and 0 for a user submission, as passed by
            // questionNativeAnswerSubmit.
            jsonObject.put("isForce", isForce);
            jsonObject.put("isPlayback", isPlayBack ? 1 : 0);
            jsonObject.put("playMode", questionEntity.getPlayMode());
            jsonObject.put("testId", Integer.parseInt(questionEntity.getTestId()));
            jsonObject.put("testType", questionEntity.getTestType());
            jsonObject.put("answer", answerObj);
        } catch (Exception e) {
        }
        return jsonObject;
    }

    @Override
    public void submitSuccess(final JSONObject resultJson, int answerTimeDuration, final int isForce) {
        mLogtf.d("自传互动答题器 答案提交成功 mInteractId: " + questionEntity.getInteractId() + " ,resultJson: " + resultJson.toString());
        //如果是回放，并且判断题目是否已经作答
        if (isPlayBack) {
            if (questionEntity != null) {
                showMsg(questionEntity.getIsAnswerd() == 1, null);
            }
        }
        // After the base success handling, the answer view is removed before the result page is
        // built, so the two are not shown together.
        super.submitSuccess(resultJson, answerTimeDuration, isForce);
        if (questionSelfNativeAnswerView != null) {
            questionSelfNativeAnswerView.removeRootView();
        }
        boolean isAnswerQuestion = checkIsAnswerQuestion(featureAnswerRequestInfo, resultJson);//返回题目做对做错
        SelfQuestionLog.submit(getDlLogger(), questionEntity.getInteractId(), true, SelfQuestionLog.QUESTIONEVENTTYPE, System.currentTimeMillis() - requestTime, false, "", isForce, isAnswerQuestion);
        // The toast event is forced only when this submission's isForce is 1; teacher collection
        // through mSubmitForce is not considered here.
        questionToastStartEvent(isForce == 1);
        createResultManager(isForce, resultJson, answerTimeDuration, LivePluginConfigUtil.getStringValue(getInitModuleJsonStr(), "isEnglish"));
    }

    @Override
    public void submitFailure(int isForce, String ex) {
        mLogtf.d("自传互动答题器 答案提交失败 mInteractId: " + questionEntity.getInteractId());
        super.submitFailure(isForce, ex);
        // A failed submission records retry log data on the stored answer state.
        saveRetrySno(interactId, ex, isForce);
    }

    @Override
    public void submitError(int isForce, int errStatus, String errMsg) {
        mLogtf.d("未来课件 答案提交错误 mInteractId: " + questionEntity.getInteractId());
        super.submitError(isForce, errStatus, errMsg);
        // Status 60902 is treated as a repeated submission, per the log line, so no retry data is
        // saved for it.
        if (errStatus != 60902) {
            saveRetrySno(interactId, errMsg, isForce);
        } else {
            mLogtf.d("重复提交，不再保存sno日志");
        }
    }

    /**
     * Builds the failure submit log params, marks them with isResubmit=1 and ex=Y, serialises them
     * with Gson, and attaches them to the stored answer state. If QuestionManager has no state for
     * interactId, nothing is saved.
     */
    private void saveRetrySno(String interactId, String errMsg, int isForce) {
        boolean isAnswerQuestion = checkIsAnswerQuestion(featureAnswerRequestInfo);//返回题目做对做错
        ConcurrentHashMap<String, String> params = SelfQuestionLog.submit(getDlLogger(), questionEntity.getInteractId(), false, SelfQuestionLog.QUESTIONEVENTTYPE, System.currentTimeMillis() - requestTime, false, errMsg, isForce, isAnswerQuestion);

        params.put("isResubmit", "1");
        params.put("ex", "Y");
        String retrySno = new Gson().toJson(params);
        AnswerStateEntity state = QuestionManager.getInstance().getAnswerState(interactId);
        if (state!=null) {
            state.setRetrySno(retrySno);
            state.setEventType(SelfQuestionLog.QUESTIONEVENTTYPE);
            QuestionManager.getInstance().saveAnswerState(state);
        }
    }

    /**
     * 展示toast
     *
     * @param isAnswered
     */
    protected void showMsg(boolean isAnswered, String errorMessage) {
        // isAnswered takes precedence; otherwise an empty or null message shows nothing.
        if (isAnswered) {
            XesToastUtils.showToast("本题已作答");
        } else {
            if (!TextUtils.isEmpty(errorMessage)) {
                XesToastUtils.showToast(errorMessage);
            }
        }
    }

    /**
     * Builds a new result pager on each call and decides whether the result is forced, whether to
     * add the answer bar and ranking list, and what result data to send through ResultViewBridge.
     */
    public void createResultManager(int isForce, JSONObject resultJson, int duration, String isEnglish) {
        featureResultManagerPager = new FeatureResultManagerPager(mContext, baseLivePluginDriver, liveRoomProvider, viewSizeEntity);
        featureResultManagerPager.initView(getLiveViewRegion());
        mLogtf.d("自传互动题 答案提交成功，开始显示结果页 mInteractId: " + questionEntity.getInteractId());
        //老师强制收题, 或者isForce=1
        boolean isSubmitForce = mSubmitForce.get() || isForce == 1;
        featureResultManagerPager.isForce(isSubmitForce);
        featureResultManagerPager.setOnCloseListener(mCloseViewPagerListener);

        // 显示答案解析条
        if (featureResultManagerPager.isHasRightAnswer(resultJson)) {
            mLogtf.d("自传互动答题器 答案提交成功，开始添加答案解析 mInteractId: " + questionEntity.getInteractId());
            boolean isHasBar = BusinessLiveUtil.isAddRankListView(liveRoomProvider);
            featureResultManagerPager.addQuestionAnswerBar(resultJson, isHasBar, questionEntity.getInteractId(), new SwitchQuestionAnswerAdapter() {
                @Override
                public void switchQuestionByIndex(int index) {
                }
            });
            if (isHasBar) {
                mLogtf.d("自传互动答题器 答案提交成功，开始添加排行榜 mInteractId: " + questionEntity.getInteractId());
                featureResultManagerPager.addRankingListView(questionEntity.getInteractId(), resultJson, duration);
            }
        }

        mLogtf.d("自传互动答题器 答案提交成功，开始显示 激励奖励 mInteractId: " + questionEntity.getInteractId());
        ResultViewBridge.onResultData(getClass(), 3, resultJson.toString(), true, true, false,
                questionEntity.getInteractId(), isSubmitForce);
        SelfQuestionLog.receive(getDlLogger(), questionEntity.getInteractId(), SelfQuestionLog.QUESTIONEVENTTYPE);

        //如果老师强制收题,重复回调关闭结果页
        if (isSubmitForce && featureResultManagerPager != null) {
            mLogtf.d("自传互动答题器 老师强制收题，开始强制关闭结果页 mInteractId: " + questionEntity.getInteractId());
            featureResultManagerPager.removeCurrentResultShowDelayForSafe();
        }
    }

    /**
     * Teacher collection of the question. Both flags are set before branching, so a result page
     * created later is forced and destroy can notify the listener.
     */
    public void closeCourseWare() {
        mLogtf.d("自传互动题 开始收题 mInteractId: " + questionEntity.getInteractId());
        mSubmitForce.set(true);
        isCloseCourseWareAtomic.set(true);
        // If the answer was already submitted and a result page is still open, that page is forced
        // and removed. With no open page, the view closes at once. If nothing was submitted, the
        // answer view is forced to submit.
        if (isSubmitSuccess()) {
            if (featureResultManagerPager != null && !featureResultManagerPager.isCloseResult()) {
                mLogtf.d("自传互动题 已经提交成功, 等待结果页关闭 mInteractId: " + questionEntity.getInteractId());
                featureResultManagerPager.isForce(true);
                //有结果页,等待结果页关闭
                featureResultManagerPager.removeCurrentResultShowDelayForSafe();
            } else {
                mLogtf.d("自传互动题 已经提交成功, 没有结果页 直接关闭页面 mInteractId: " + questionEntity.getInteractId());
                //如果无结果页,直接关闭界面
                closeView("closeCourseWare");
            }
        } else {
            mLogtf.d("自传互动题 未提交，开始强制提交数据 mInteractId: " + questionEntity.getInteractId());
            submitDataForce();
        }
    }

    @Override
    public void submitDataForce() {
        if (questionSelfNativeAnswerView != null) {
            questionSelfNativeAnswerView.submitDataForce();
        }
    }

    /**
     * 用户答案提交监听
     */
    private void questionSelfCourseSubmitByNative() {
        // The view decides whether a confirm dialog comes first; without one, the answer is
        // submitted directly with isForce 0.
        if (questionSelfNativeAnswerView.isConfirmPostAnswer()) {
            showVerifyDialog();
        } else {
            questionNativeAnswerSubmit(0);
        }
    }

    /**
     * 是否confirm弹窗
     */
    private void showVerifyDialog() {
        mLogtf.d("大班未来课件_有题目没有作答弹窗");
        // The dialog is built once, but its text and listeners are set again on every call.
        if (alertDialog == null) {
            alertDialog = new ConfirmAlertDialog(mContext, (Application) mContext.getApplicationContext(), false, 1);
        }
        alertDialog.initInfo("您还有题目未答完，加油完成吧");
        alertDialog.setVerifyShowText("继续作答");
        alertDialog.setCancelShowText("确认提交");
        alertDialog.showDialog();
        // The cancel button, labelled "确认提交", submits with isForce 0. The verify button, labelled
        // "继续作答", only dismisses the dialog so the user can keep answering.
        alertDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                questionNativeAnswerSubmit(0);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        alertDialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLogtf.d("大班未来课件_有题目没有作答弹窗_取消提交");
                alertDialog.cancelDialog();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * 老师布置站内信试题事件
     *
     * @param isForce 事件
     */
    public void questionToastStartEvent(boolean isForce) {
        // Forwards the interact id and force flag to QuestionActionBridge, tagged with this class.
        QuestionActionBridge.questionToastStartEvent(QuestionSelfPager.class, questionEntity.getInteractId(), isForce, true);
    }

    @Override
    public void setViewConfigSizeEntity() {
        // Replaces the size entity with the default self-question size.
        viewSizeEntity = SelfQuestionAnswerViewConfig.getDefaultSelfQuestionSize();
    }

    public void setQuestionDestroySelfListener(QuestionDestroySelfListener questionDestroySelfListener) {
        this.questionDestroySelfListener = questionDestroySelfListener;
    }

    @Override
    public void onModeChange() {
        // Unlike destroy, this notifies the destroy listener without waiting for closeCourseWare.
        serviceAutoDisableLiveMessage(false);
        if (questionDestroySelfListener != null) {
            questionDestroySelfListener.destroySelf();
            questionDestroySelfListener = null;
        }
    }

    /**
     * Reached from the result page's close listener and from closeCourseWare when no result page
     * is open.
     */
    public void closeView(String method) {
        serviceAutoDisableLiveMessage(false);
        destroy(method);
    }

    /**
     * The view and result page are released on every call. The destroy listener is notified only
     * after closeCourseWare has run, so closing the view before teacher collection leaves the
     * listener in place.
     */
    public void destroy(String method) {
        mLogtf.d("自传互动题 释放资源:method= " + method);
        /** 自传互动题自定义view */
        if (questionSelfNativeAnswerView != null) {
            questionSelfNativeAnswerView.removeRootView();
        }
        /** 结果页 */
        if (featureResultManagerPager != null) {
            featureResultManagerPager.onDestroy();
        }

        // isDestroyAtomic is set before destroySelf, so a repeated destroy does not notify twice.
        if (questionDestroySelfListener != null && !isDestroyAtomic.get()) {
            if (isCloseCourseWareAtomic.get()) {
                isDestroyAtomic.set(true);
                questionDestroySelfListener.destroySelf();
                questionDestroySelfListener = null;
            }
        }
    }
}
