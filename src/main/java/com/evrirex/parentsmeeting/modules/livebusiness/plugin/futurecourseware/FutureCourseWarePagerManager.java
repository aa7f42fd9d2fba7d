/*
 * Runs one interactive courseware question from loading to teardown. loadCourseWare builds an
 * answer pager through FutureCourseFactory, and the pager's submit requests come back through
 * submitCourseData. From there they go to the external QuestionAnswerSubmitListener, which reports
 * back by calling submitSuccess, submitFailure or submitError. A success may build a
 * FeatureResultManagerPager, and closing either pager leads to closeView and then destroy. Three
 * AtomicBoolean flags carry state across these calls: forced collection, whether the question was
 * collected, and whether the owner was already told to destroy. setCourseType and setLoadType must
 * run before loadCourseWare, because their values are only applied there.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware;

import android.content.Context;
import android.text.TextUtils;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.common.business.AppBll;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.CourseWarePageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.FeatureAnswerRequestInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.interfaces.QuestionAnswerSubmitNotifyListener;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.interfaces.QuestionDestroySelfListener;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.interfaces.QuestionSwitchToOtherListener;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.pager.QuestionAnswerBasePager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.util.BusinessCourseUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.message.MessageActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.resultview.ResultViewBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.goldreward.CloseViewPagerListener;
import com.evrirex.parentsmeeting.modules.livebusiness.goldreward.FeatureResultManagerPager;
import com.evrirex.parentsmeeting.modules.livebusiness.goldreward.SwitchQuestionAnswerAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.interfaces.QuestionAnswerSubmitListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.util.FutureCourseFactory;
import com.evrirex.parentsmeeting.modules.livebusiness.util.BusinessLiveUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.VistorLoginAlertUtils;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * @describe 负责互动未来课件管理
 */
public class FutureCourseWarePagerManager {
    private static final   String                          TAG = "FutureCourseWarePagerManager";
    /**
     * Set by closeCourseWare and cleared at each loadCourseWare. While true, a success shows a
     * forced result page, and a failure or error may close the view.
     */
    private                AtomicBoolean                   mSubmitForce          = new AtomicBoolean(false);
    /**
     * Once set, destroy no longer calls destroySelf. No method here clears it.
     */
    private                AtomicBoolean                   isDestroyAtomic       = new AtomicBoolean(false);
    //是否已经收题
    private AtomicBoolean isCloseCourseWareAtomic = new AtomicBoolean(false);
    /**
     * Assigned in loadCourseWare. Most methods read its interact ids for logging, so they must not
     * run before a load.
     */
    protected              CourseWarePageEntity            courseWarePageEntity;
    /**
     * Replaced on each load. It stays null if the factory returns no pager for the chosen
     * answerFunction.
     */
    protected              QuestionAnswerBasePager         questionAnswerBasePager;
    protected              Context                         mContext;
    private                QuestionAnswerSubmitListener    questionAnswerSubmitListener;
    protected              QuestionAnswerSubmitNotifyListener questionAnswerSubmitNotifyListener;
    /**
     * Only created in createResultManager. closeCourseWare and destroy handle it being null.
     */
    FeatureResultManagerPager       featureResultManagerPager;
    private                QuestionDestroySelfListener     questionDestroySelfListener;
    protected              QuestionSwitchToOtherListener   questionSwitchToOtherListener;
    protected              int                             mInteractType;
    /**
     * Recomputed on each load. It picks the pager type in the factory and decides whether the
     * close-action listener is attached.
     */
    protected              int                             answerFunction;
    private                boolean                         isPlayBack;
    ILiveRoomProvider       liveRoomProvider;
    BaseLivePluginDriver    baseLivePluginDriver;
    protected              String                          mInitModuleJsonStr;
    CloseViewPagerListener        mCloseViewPagerListener;
    protected VistorLoginAlertUtils.onClickButtonCallBack onClickButtonCallBack;
    protected          DLLoggerToDebug mLogtf;
    String pageIds;
    protected          int             courseType;
    protected          int             loadType;

    public void setPageIds(String pageIds) {
        this.pageIds = pageIds;
    }

    /**
     * @param baseLivePluginDriver
     * @param liveRoomProvider
     * @param mInitModuleJsonStr   本地配置
     */
    public FutureCourseWarePagerManager(BaseLivePluginDriver baseLivePluginDriver, ILiveRoomProvider liveRoomProvider, String mInitModuleJsonStr) {
        this.baseLivePluginDriver = baseLivePluginDriver;
        this.liveRoomProvider = liveRoomProvider;
        // The playback flag is read once here, so it holds for the whole life of this manager.
        this.isPlayBack = liveRoomProvider.getDataStorage().isPlayback();
        this.mInitModuleJsonStr = mInitModuleJsonStr;
        this.mContext = liveRoomProvider.getWeakRefContext().get();
        mLogtf = new DLLoggerToDebug(liveRoomProvider.getDLLogger(), TAG);
        // Shared by the answer pager's close action and the result page's close listener, so both
        // lead to the same teardown.
        mCloseViewPagerListener = () -> closeView("closeActionView");

        onClickButtonCallBack = (state) -> closeView("ButtonCall");

        // The answer pager calls this when it wants to submit, which routes its requests into
        // submitCourseData.
        questionAnswerSubmitNotifyListener = this::submitCourseData;
    }

    /**
     * 提交课件数据 最终回调
     *
     * @param isForce
     */
    protected void submitCourseData(final int isForce, boolean isShowLoading) {
        // A guest facing a forced collection gets no submission: the view is closed and the user
        // sees that the teacher ended answering.
        if (!AppBll.getAppBillInstance().isAlreadyLogin() && (isForce == 1)) {
            closeView("submitCourseData");
            XesToastUtils.showToast("老师已结束答题");
            return;
        }
        // A true result stops the submission. The callback closes the view when the dialog button
        // is pressed.
        if (VistorLoginAlertUtils.loginAlertDialog(mContext, onClickButtonCallBack)) {
            return;
        }
        // Guards against duplicate submits, both while a request is in flight and after one has
        // already succeeded.
        if (questionAnswerBasePager.getIsSubmitting()) {
            Loger.d(TAG, "正在提交中");
            return;
        } else if (questionAnswerBasePager.isSubmitSuccess()) {
            Loger.d(TAG, "已经提交成功");
            return;
        }
        // The flag is raised before the answer data is built. It is lowered again when no data
        // comes back, so a later attempt can still submit.
        questionAnswerBasePager.setIsSubmitting(true);
        FeatureAnswerRequestInfo submitAnswerData = questionAnswerBasePager.getSubmitAnswerData(isForce);
        if (null == submitAnswerData) {
            questionAnswerBasePager.setIsSubmitting(false);
            mLogtf.d("互动题未来课件开始提交答案 mInteractId: " + courseWarePageEntity.getInteractIds() + " ,answer:null");
        } else {
            mLogtf.d("互动题未来课件开始提交答案 mInteractId: " + courseWarePageEntity.getInteractIds() + " ,answer: "
                    + submitAnswerData.getJsonObject());
            if (null != questionAnswerSubmitListener) {
                // Passes this manager along with the answer data, so the listener has the object
                // whose submitSuccess, submitFailure or submitError it can call.
                questionAnswerSubmitListener.submitQuestionAnswer(isForce, isShowLoading, submitAnswerData, this);
            }
        }
    }

    /**
     * 对内关闭
     */
    public void closeCourseWare() {
        // courseWarePageEntity is read before any null check, so this needs a prior
        // loadCourseWare.
        mLogtf.d("未来课件 开始收题 mInteractId: " + courseWarePageEntity.getInteractIds());
        // Marks the question as collected, which lets destroy go on to notify destroySelf.
        isCloseCourseWareAtomic.set(true);
        if (null != questionAnswerBasePager) {
            // Forces every later outcome: a success shows a forced result page, and a failure or
            // error may close the view.
            mSubmitForce.set(true);
            if (!LiveBussUtil.isPrimary(liveRoomProvider.getDataStorage())) {//不是主讲老师
                if (questionAnswerBasePager.showCloseToast()) {
                    XesToastUtils.showToast("老师已结束作答");
                }
            }
            // If already submitted, an open result page is forced and scheduled for removal, and
            // otherwise the view closes at once. If not yet submitted, a forced submit starts and
            // its outcome arrives through the submit callbacks.
            if (questionAnswerBasePager.isSubmitSuccess()) {
                if (null != featureResultManagerPager && !featureResultManagerPager.isCloseResult()) {
                    mLogtf.d("未来课件 已经提交成功, 等待结果页关闭 mInteractId: " + courseWarePageEntity.getInteractIds());
                    featureResultManagerPager.isForce(true);
                    featureResultManagerPager.removeCurrentResultShowDelayForSafe();
                } else {
                    mLogtf.d("未来课件 已经提交成功, 没有结果页 直接关闭页面 mInteractId: " + courseWarePageEntity.getInteractIds());
                    closeView("closeCourseWare");
                }
            } else {
                mLogtf.d("未来课件 未提交，开始强制提交数据 mInteractId: " + courseWarePageEntity.getInteractIds());
                questionAnswerBasePager.submitDataForce();
                MessageActionBridge.updateRightLabel(FutureCourseWarePagerManager.class, 0);
            }
            // Runs in every branch, after submission or closing has been started.
            questionAnswerBasePager.onCloseCourseWare();
        }
    }

    public void back() {
        if (null != questionAnswerBasePager) {
            questionAnswerBasePager.back();
        }
    }

    /**
     * 修改模式
     */
    public void onModeChange() {
        if (null == questionAnswerBasePager) {
            return;
        }
        // The pager first handles the mode change itself. It then decides, through
        // closeModeChange, whether the question must go away.
        questionAnswerBasePager.onModeChange();
        questionAnswerBasePager.serviceAutoDisableLiveMessage(false);
        if (!questionAnswerBasePager.closeModeChange()) {

            return;
        }
        // This asks the owner to destroy directly, without going through the isDestroyAtomic and
        // isCloseCourseWareAtomic checks in destroy.
        if (null != questionDestroySelfListener) {
            questionDestroySelfListener.destroySelf();
        }
    }

    /**
     * 关闭课件
     *
     * @param from 调用来源
     */
    public void closeView(String from) {
        if (null != questionAnswerBasePager) {
            // Calls serviceAutoDisableLiveMessage with false before releasing, as onModeChange
            // also does.
            questionAnswerBasePager.serviceAutoDisableLiveMessage(false);
        }
        destroy(from);
    }

    /**
     * 加载课件
     *
     * @param courseWarePageEntity
     */
    public void loadCourseWare(CourseWarePageEntity courseWarePageEntity, boolean isCheckInputType, boolean isBigQuestion) {
        // The entity must be non-null, since its interact type and ids are read right away.
        this.courseWarePageEntity = courseWarePageEntity;
        mInteractType = courseWarePageEntity.getInteractType();
        mLogtf.addCommon("interactId", courseWarePageEntity.getInteractIds());
        mLogtf.d("互动题未来课件开始加载课件, mInteractId: " + courseWarePageEntity.getInteractIds());
        // Each load starts as not forced, so a forced collection from an earlier question does not
        // carry over.
        mSubmitForce.set(false);
        // Example: a result of 1 attaches the close-action listener below, while any value outside
        // 0, 1, 4 and 5 leaves it unattached.
        answerFunction = BusinessCourseUtil.getQuestionAnswerFunction(courseWarePageEntity, isCheckInputType, isBigQuestion);
        mLogtf.d("互动题未来课件开始获取答题形式, mInteractId: " + courseWarePageEntity.getInteractIds() + " answerFunction：" + answerFunction);
        // Destroys any previous pager before the factory builds a new one.
        createQuestionPager();
        if (null == questionAnswerBasePager) {
            mLogtf.d("互动题未来课件获取答题器失败, mInteractId: " + courseWarePageEntity.getInteractIds());
            return;
        }
        // courseType and loadType, plus the switch listener from setCourseType, take effect only
        // here, so they must be set before this call.
        questionAnswerBasePager.setCourseType(courseType);
        questionAnswerBasePager.setLoadType(loadType);
        questionAnswerBasePager.setQuestionAnswerSubmitNotifyListener(questionAnswerSubmitNotifyListener);
        questionAnswerBasePager.setQuestionSwitchToOtherListener(questionSwitchToOtherListener);
        if (answerFunction == 0 || answerFunction == 1 || answerFunction == 4 || answerFunction == 5) {//单选,多选,填空题,图片互动题
            questionAnswerBasePager.setCloseActionViewListener(mCloseViewPagerListener);
        }
        mLogtf.d("互动题未来课件答题器开始初始化View, mInteractId: " + courseWarePageEntity.getInteractIds());
        // initView runs before loadCourseWare, so the views exist before the content loads into
        // them.
        questionAnswerBasePager.initView();
        questionAnswerBasePager.loadCourseWare();
    }

    /**
     * 创建答题界面
     */
    protected void createQuestionPager() {
        if (null != questionAnswerBasePager) {
            questionAnswerBasePager.onDestroy();
        }
        questionAnswerBasePager = FutureCourseFactory.getQuestionAnswerPager(
                answerFunction, baseLivePluginDriver, liveRoomProvider, courseWarePageEntity, mInitModuleJsonStr);
    }

    /**
     * 提交成功
     *
     * @param resultJson
     * @param answerTimeDuration
     * @param isForce            是否强制收题  0：主动答题关闭  1：老师强制收题
     */
    public void submitSuccess(final JSONObject resultJson, int answerTimeDuration, final int isForce) {
        mLogtf.d("互动题未来课件答案提交成功 mInteractId: " + courseWarePageEntity.getInteractIds() + " ,resultJson: " + resultJson.toString());
        // In playback, an already answered question shows its toast. Otherwise showMsg gets a null
        // message and shows nothing.
        if (isPlayBack && courseWarePageEntity != null) {//回放老师的结束显示
            showMsg(courseWarePageEntity.getIsAnswer() == 1, null);
        }
        questionAnswerBasePager.submitSuccess(resultJson, answerTimeDuration, isForce);
        // The pager decides whether a result page follows. If not, the pager's own submitSuccess
        // is the only handling.
        if (!questionAnswerBasePager.showResultPager()) {
            mLogtf.d("未来课件答案提交成功，不需要结果页");
            return;
        }
        String isEnglish = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "isEnglish");
        //主动答题关闭,不显示吐司
        questionAnswerBasePager.questionToastStartEvent(isForce == 1);
        // isEnglish is read from the local module config and handed on unchanged.
        createResultManager(isForce, resultJson, answerTimeDuration, isEnglish);
    }

    public void submitFailure(final int isForce, final String msg) {
        mLogtf.d("未来课件 答案提交失败 mInteractId: " + courseWarePageEntity.getInteractIds());
        questionAnswerBasePager.submitFailure(isForce, msg);
        // isAnswer comes from the entity, not from this submission's outcome.
        boolean isAnswered = courseWarePageEntity.getIsAnswer() == 1;
        showMsg(isAnswered, msg);
        // Example: isForce 0, no forced collection and isAnswer 0 keeps the view open. A teacher
        // collection by either flag, or an already answered question, closes it, but only if the
        // pager allows.
        if (mSubmitForce.get() || isForce == 1 || isAnswered) {//强制收题，也关闭
            if (questionAnswerBasePager.closeForceSubmitFailureOrError()) {
                closeView("submitFailure");
            }
        }
    }


    public void submitError(final int isForce, int requestCode, String msg) {
        mLogtf.d("未来课件 答案提交错误 mInteractId: " + courseWarePageEntity.getInteractIds());
        questionAnswerBasePager.submitError(isForce, requestCode, msg);
        boolean isAnswered = courseWarePageEntity.getIsAnswer() == 1;
        showMsg(isAnswered, msg);
        if (mSubmitForce.get() || isForce == 1 || isAnswered) {//强制收题，也关闭
            // Uses the same close rule as submitFailure, with the request code handed only to the
            // pager.
            if (questionAnswerBasePager.closeForceSubmitFailureOrError()) {
                closeView("submitError");
            }
        }
    }


    /**
     * toast提示
     *
     * @param isAnswered 是否已答
     * @param msg
     */
    protected void showMsg(boolean isAnswered, String msg) {
        // Being answered takes precedence over msg. A null or empty msg shows no toast.
        if (isAnswered) {
            XesToastUtils.showToast("本题已作答");
        } else {
            if (!TextUtils.isEmpty(msg)) {
                XesToastUtils.showToast(msg);
            }
        }
    }

    /**
     * 创建自己独有的结果页并展示
     *
     * @param isForce
     * @param resultJson
     * @param answerTimeDuration
     * @param isEnglish
     */
    public void createResultManager(final int isForce, JSONObject resultJson, int answerTimeDuration, String isEnglish) {
        // Builds a new result pager on each call, sized and placed from the current answer pager's
        // config and view region.
        featureResultManagerPager = new FeatureResultManagerPager(mContext, baseLivePluginDriver, liveRoomProvider, questionAnswerBasePager.getViewConfigSizeEntity());
        featureResultManagerPager.initView(questionAnswerBasePager.getLiveViewRegion());
        mLogtf.d("未来课件答案提交成功，开始显示结果页 mInteractId: " + courseWarePageEntity.getInteractIds());
        // The forced state combines a closeCourseWare collection with the teacher-forced isForce
        // value 1.
        boolean force = mSubmitForce.get() || isForce == 1;
        featureResultManagerPager.isForce(force);
        featureResultManagerPager.setOnCloseListener(mCloseViewPagerListener);
        // The answer bar and optional ranking list are added only when the result has a right
        // answer.
        boolean isHasRightAnswer = featureResultManagerPager.isHasRightAnswer(resultJson);
        if (isHasRightAnswer) {
            mLogtf.d("未来课件答案提交成功，开始添加答案解析 mInteractId: " + courseWarePageEntity.getInteractIds());
            // The ranking list needs both a right answer and this check to pass.
            boolean isAddRankView = BusinessLiveUtil.isAddRankListView(liveRoomProvider);
            featureResultManagerPager.addQuestionAnswerBar(resultJson, isAddRankView, courseWarePageEntity.getInteractIds(),
                    new SwitchQuestionAnswerAdapter() {
                        @Override
                        public void switchQuestionByIndex(int index) {
                            // The adapter may fire after the answer pager was destroyed or
                            // replaced, so it rechecks the field on each call.
                            if (null == questionAnswerBasePager) {
                                return;
                            }
                            questionAnswerBasePager.switchQuestionByIndex(index);
                        }
                    });
            if (isAddRankView) {
                mLogtf.d("未来课件答案提交成功，开始添加排行榜 mInteractId: " + courseWarePageEntity.getInteractIds());
                featureResultManagerPager.addRankingListView(courseWarePageEntity.getInteractIds(), resultJson, answerTimeDuration);
            }
        }
        mLogtf.d("未来课件答案提交成功，开始显示 激励奖励 mInteractId: " + courseWarePageEntity.getInteractIds());
        if (!isHasRightAnswer) {
            // Without an answer bar, closing waits for a closeResultView event on the plugin bus,
            // and that event ends in the same teardown.
            PluginEventBus.register(baseLivePluginDriver, "closeResultView", data -> closeView("closeActionView"));
        }
        // Reports the raw result JSON, the interact ids and the forced state to the result view
        // bridge.
        ResultViewBridge.onResultData(this.getClass(), 59,
                resultJson.toString(), true, true, false, courseWarePageEntity.getInteractIds(), force, "slide_test");
        questionAnswerBasePager.snoResultLog();

        // A missing key makes optInt return 0. So a courseType 44 result without score goes on
        // with score 0, and any other type without isRight goes on with isRight 0.
        if (courseType == 44) {
            int score = resultJson.optInt("score");
            startGroupClassRollCallByScore(score);
            int gold = resultJson.optInt("gold");
        } else {
            int isRight = resultJson.optInt("isRight");
            startGroupClassRollCallbyResult(isRight);
        }
        // On a teacher collection the new result page is scheduled for removal right after being
        // shown.
        if (mSubmitForce.get() || isForce == 1) {
            if (featureResultManagerPager != null) {//老师强制收题，开始强制关闭结果页
                mLogtf.d("未来课件 老师强制收题，开始强制关闭结果页 mInteractId: " + courseWarePageEntity.getInteractIds());
                featureResultManagerPager.removeCurrentResultShowDelayForSafe();
            }
        }
    }

    /**
     * Protected with an empty body, so only subclasses that override it act on isRight.
     */
    protected void startGroupClassRollCallbyResult(int isRight) {
    }

    private void startGroupClassRollCallByScore(int score) {

    }

    public void setCourseType(int courseType) {
        this.courseType = courseType;
        // For courseType 8 a switch request reloads the entity already held, ignoring the entity,
        // loadType and time passed in, with both load checks false. The listener is only attached
        // if this runs before loadCourseWare.
        if(courseType ==8){
            questionSwitchToOtherListener = new QuestionSwitchToOtherListener() {
                @Override
                public void switchToOther(CourseWarePageEntity courseWarePageEntity, int loadType, int time) {
                    loadCourseWare(FutureCourseWarePagerManager.this.courseWarePageEntity,false,false);
                }
            };
        }
    }

    public void removeFutureCourseWare() {

    }

    public List<CourseWarePageEntity.PageListBean> getPageListInfo() {
       // Needs a loaded pager, since the field is read without a null check.
       return questionAnswerBasePager.getPageListInfo();
    }


    public int getAnswerFunction() {
        return answerFunction;
    }

    /**
     * 让外部自动释放自己
     *
     * @param questionDestroySelfListener
     */
    public void setQuestionDestroySelfListener(QuestionDestroySelfListener questionDestroySelfListener) {
        this.questionDestroySelfListener = questionDestroySelfListener;
    }

    public long getStartDoTime() {
        // Also needs a loaded pager, since the field is read without a null check.
        return questionAnswerBasePager.getStartDoTime();
    }

    /**
     * 设置回调
     *
     * @param questionAnswerSubmitListener
     */
    public void setQuestionAnswerSubmitListener(QuestionAnswerSubmitListener questionAnswerSubmitListener) {
        this.questionAnswerSubmitListener = questionAnswerSubmitListener;
    }

    public void setLoadType(int loadType) {
        // Only takes effect at the next loadCourseWare.
        this.loadType = loadType;
    }

    /**
     * 重置收题判断原子类
     */
    public void resetIsCloseCourseWareAtomic() {
        // After a reset, destroy again only releases the pagers, until closeCourseWare marks the
        // question collected once more.
        isCloseCourseWareAtomic.set(false);
    }


    /**
     * 对外方法
     *
     * @param from 调用来源
     */
    public void destroy(String from) {
        mLogtf.d("未来课件 释放资源:" + "method= " + from);
        // The pagers are always released, whatever the flags say.
        if (questionAnswerBasePager != null) {
            questionAnswerBasePager.onDestroy();
        }
        if (featureResultManagerPager != null) {
            featureResultManagerPager.onDestroy();
        }
        //防止多次调用
        if (questionDestroySelfListener != null && !isDestroyAtomic.get()) {
            if (!isCloseCourseWareAtomic.get()) {
                return;
            }
            isDestroyAtomic.set(true);
            questionDestroySelfListener.destroySelf();
        }
    }
}
