/*
 * Runs one big-question courseware in a live room, from building its answer pager to handling the
 * submitted answer and the result page. loadCourseWare picks an answer function, gets a pager from
 * BigQuestionFactory and wires it to this manager. When the pager asks to submit, the request
 * passes through submitCourseData to an outside QuestionAnswerSubmitListener, and the outcome
 * comes back through submitSuccess, submitFailure or submitError. closeCourseWare, closeView and
 * destroy end the question, and mSubmitForce and the current entity and pager are shared by all
 * these paths. setCourseType and setLoadType must be called before loadCourseWare, because their
 * values are copied into the pager there.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.bigquestion;

import android.content.Context;
import android.text.TextUtils;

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
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.resultview.ResultViewBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.goldreward.CloseViewPagerListener;
import com.evrirex.parentsmeeting.modules.livebusiness.goldreward.FeatureResultManagerPager;
import com.evrirex.parentsmeeting.modules.livebusiness.goldreward.SwitchQuestionAnswerAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.bigquestion.util.BigQuestionFactory;
import com.evrirex.parentsmeeting.modules.livebusiness.question.AnswerStateEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.question.QuestionManager;
import com.evrirex.parentsmeeting.modules.livebusiness.util.BusinessLiveUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.VistorLoginAlertUtils;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class BigQuestionPagerManager {


    /**
     * Tag for the Loger messages in submitCourseData.
     */
    private static final String TAG = "BigQuestionPagerManager";
    /**
     * Set by loadCourseWare; most methods read its interact ids without a null check, so a
     * courseware must be loaded before they run.
     */
    protected CourseWarePageEntity courseWarePageEntity;
    protected int mInteractType;
    protected Context mContext;
    protected DLLoggerToDebug mLogtf;

    /**
     * 是否强制提交过答案
     */
    private AtomicBoolean mSubmitForce = new AtomicBoolean(false);

    /**
     * Called from onModeChange when the pager asks to close, and from destroy at most once after
     * closeCourseWare.
     */
    private QuestionDestroySelfListener questionDestroySelfListener;

    /**
     * Passed to the visitor login dialog in submitCourseData; any button click there closes the
     * view.
     */
    protected VistorLoginAlertUtils.onClickButtonCallBack onClickButtonCallBack;

    /**
     * Reads the playback flag and the context once, so later changes to the live room's data
     * storage are not seen here.
     */
    public BigQuestionPagerManager(BaseLivePluginDriver baseLivePluginDriver,
                                   ILiveRoomProvider liveRoomProvider, String mInitModuleJsonStr) {
        this.baseLivePluginDriver = baseLivePluginDriver;
        this.liveRoomProvider = liveRoomProvider;
        this.isPlayBack = liveRoomProvider.getDataStorage().isPlayback();
        this.mInitModuleJsonStr = mInitModuleJsonStr;
        mContext = liveRoomProvider.getWeakRefContext().get();
        mLogtf = new DLLoggerToDebug(liveRoomProvider.getDLLogger(), "FutureCourseWarePagerManager");
        // One close callback shared by the answer pager (for some answer functions) and by the
        // result pager; both routes end in closeView.
        mCloseViewPagerListener = new CloseViewPagerListener() {
            @Override
            public void closeActionView() {
                closeView("closeActionView");
            }
        };

        //登录状态判断弹框消失按钮回调
        onClickButtonCallBack = new VistorLoginAlertUtils.onClickButtonCallBack() {
            @Override
            public void onclickButton(int type) {
                closeView("ButtonCall");
            }
        };
        //答题结果提交
        questionAnswerSubmitNotifyListener = (isForce, isShowLoading) -> submitCourseData(isForce, isShowLoading);
    }

    public void setPageIds(String pageIds) {
        this.pageIds = pageIds;
    }

    /**
     * The listener sends the request and receives this manager as its last argument, whose
     * submitSuccess, submitFailure and submitError then handle the outcome.
     */
    public void setQuestionAnswerSubmitListener(QuestionAnswerSubmitListener questionAnswerSubmitListener) {
        this.questionAnswerSubmitListener = questionAnswerSubmitListener;
    }

    /**
     * 答案提交成功
     *
     * @param resultJson
     * @param answerTimeDuration
     * @param isForce
     */
    public void submitSuccess(final JSONObject resultJson, final int answerTimeDuration, int isForce) {
        mLogtf.d("互动题未来课件答案提交成功 mInteractId: " + courseWarePageEntity.getInteractIds() + " ,resultJson: " + resultJson.toString());

        // In playback a toast shows only when the entity is already answered, because the message
        // passed here is null.
        if (isPlayBack) {
            if (courseWarePageEntity != null) {
                showMsg(courseWarePageEntity.getIsAnswer() == 1, null);
            }
        }

        // Marks the cached answer state for these interact ids as submitted in the QuestionManager
        // singleton; if nothing is cached, this step is skipped.
        AnswerStateEntity answerState = QuestionManager.getInstance().getAnswerState(courseWarePageEntity.getInteractIds());

        if (answerState != null) {
            answerState.setIsSubmit(1);
            QuestionManager.getInstance().saveAnswerState(answerState);
        }

        // The pager updates its own state first, so its showResultPager answer below reflects this
        // submission.
        questionAnswerBasePager.submitSuccess(resultJson, answerTimeDuration, isForce);

        //判断是否需要结果页
        if (!questionAnswerBasePager.showResultPager()) {
            mLogtf.d("未来课件答案提交成功，不需要结果页");
            return;
        }

        // Read from the initial module JSON and passed on to createResultManager.
        String isEnglish = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "isEnglish");

        // Only the value 1 counts as forced; 0 or any other value gives false.
        boolean isForceBoolean = (isForce == 1) ? true : false;
        questionAnswerBasePager.questionToastStartEvent(isForceBoolean);

        //显示结果页
        createResultManager(isForce, resultJson, answerTimeDuration, isEnglish);
    }

    /**
     * 答案提交失败
     */
    public void submitFailure(int isForce, String msg) {
        // A failure toasts the server message, or the fixed answered text if isAnswer is 1. The
        // view then closes only if the question was forced or already answered, and the pager's
        // closeForceSubmitFailureOrError agrees.
        mLogtf.d("未来课件 答案提交失败 mInteractId: " + courseWarePageEntity.getInteractIds());
        questionAnswerBasePager.submitFailure(isForce, msg);
        boolean isAnswer = courseWarePageEntity.getIsAnswer() == 1;
        showMsg(isAnswer, msg);
        //老师强制收题
        if (mSubmitForce.get() || isForce == 1 || isAnswer) {
            if (questionAnswerBasePager.closeForceSubmitFailureOrError()) {
                closeView("submitFailure");
            }
        }
    }

    /**
     * 答案提交错误
     */
    public void submitError(int isForce, int errStatus, String responseBody) {
        // Same flow as submitFailure, with the raw response body as the toast text.
        mLogtf.d("未来课件 答案提交错误 mInteractId: " + courseWarePageEntity.getInteractIds());
        questionAnswerBasePager.submitError(isForce, errStatus, responseBody);
        boolean isAnswer = courseWarePageEntity.getIsAnswer() == 1;
        showMsg(isAnswer, responseBody);

        //老师强制收题
        if (mSubmitForce.get() || isForce == 1 || isAnswer) {
            if (questionAnswerBasePager.closeForceSubmitFailureOrError()) {
                closeView("submitError");
            }
        }
    }

    /**
     * isAnswer takes priority over msg; a null or empty msg shows no toast at all.
     */
    protected void showMsg(boolean isAnswer, String msg) {
        if (isAnswer) {
            XesToastUtils.showToast("本题已作答");
        } else {
            if (!TextUtils.isEmpty(msg)) {
                XesToastUtils.showToast(msg + "");
            }
        }
    }


    /**
     * Raw initial module JSON; read for the isEnglish flag and passed to the pager factory.
     */
    protected String mInitModuleJsonStr;
    protected QuestionAnswerBasePager questionAnswerBasePager;
    /**
     * Recomputed on each load; it selects the pager kind in the factory and decides whether the
     * close callback is attached.
     */
    protected int answerFunction;
    /**
     * Only setCourseType(8) assigns it; for other course types the value already held, which
     * starts as null, is handed to the pager.
     */
    protected QuestionSwitchToOtherListener questionSwitchToOtherListener;
    String pageIds;

    /**
     * 构建单题动态课件
     *
     * @param courseWarePageEntity
     * @param isCheckInputType
     */
    public void loadCourseWare(CourseWarePageEntity courseWarePageEntity, boolean isCheckInputType, boolean isBigQuestion) {
        this.courseWarePageEntity = courseWarePageEntity;
        mInteractType = courseWarePageEntity.getInteractType();
        mLogtf.d("互动题未来课件开始加载课件, mInteractId: " + courseWarePageEntity.getInteractIds());
        // Clears any forced state from the previous courseware so the new one starts unforced.
        mSubmitForce.set(false);
        // Derived from the entity and both flags, e.g. the same entity may give a different
        // function when isBigQuestion changes.
        answerFunction = BusinessCourseUtil.getQuestionAnswerFunction(courseWarePageEntity, isCheckInputType, isBigQuestion);
        mLogtf.d("互动题未来课件开始获取答题形式, mInteractId: " + courseWarePageEntity.getInteractIds() + " answerFunction：" + answerFunction);
        createQuestionPager();
        // The factory may return null; the method then stops, and no listeners are wired and no
        // view is built.
        if (questionAnswerBasePager == null) {
            mLogtf.d("互动题未来课件获取答题器失败, mInteractId: " + courseWarePageEntity.getInteractIds());
            return;
        }
        // courseType and loadType are copied at this point, so calling their setters after loading
        // has no effect on this pager.
        questionAnswerBasePager.setCourseType(courseType);
        questionAnswerBasePager.setLoadType(loadType);

        questionAnswerBasePager.setQuestionAnswerSubmitNotifyListener(questionAnswerSubmitNotifyListener);
        questionAnswerBasePager.setQuestionSwitchToOtherListener(questionSwitchToOtherListener);

        //仅这些答题形式设置关闭回调
        if (answerFunction == 0 ||
                answerFunction == 1 ||
                answerFunction == 4 ||
                answerFunction == 5) {
            // Other answer functions get no close callback from here, so their pager cannot close
            // this view through it.
            questionAnswerBasePager.setCloseActionViewListener(mCloseViewPagerListener);
        }

        mLogtf.d("互动题未来课件答题器开始初始化View, mInteractId: " + courseWarePageEntity.getInteractIds());
        // initView must run before loadCourseWare so the pager has its views before content loads.
        questionAnswerBasePager.initView();
        questionAnswerBasePager.loadCourseWare();
    }


    /**
     * 创建答题器
     */
    protected void createQuestionPager() {
        // Protected so a subclass can choose another pager; a null result is handled by
        // loadCourseWare.
        questionAnswerBasePager = BigQuestionFactory.getQuestionAnswerPager(answerFunction, baseLivePluginDriver, liveRoomProvider, courseWarePageEntity, mInitModuleJsonStr);
    }

    private QuestionAnswerSubmitListener questionAnswerSubmitListener;
    CloseViewPagerListener mCloseViewPagerListener;

    /**
     * Null until a successful submit shows a result page; closeCourseWare uses it to decide
     * whether to wait for that page.
     */
    FeatureResultManagerPager featureResultManagerPager;

    /**
     * 显示结果页
     *
     * @param isForce
     * @param resultJson
     * @param answerTimeDuration
     * @param isEnglish
     */
    public void createResultManager(int isForce, JSONObject resultJson, int answerTimeDuration, String isEnglish) {

        // A new result pager is built on each call, sized from the answer pager's view config and
        // placed in its live view region.
        featureResultManagerPager = new FeatureResultManagerPager(mContext, baseLivePluginDriver, liveRoomProvider,
                questionAnswerBasePager.getViewConfigSizeEntity());
        featureResultManagerPager.initView(questionAnswerBasePager.getLiveViewRegion());
        mLogtf.d("未来课件答案提交成功，开始显示结果页 mInteractId: " + courseWarePageEntity.getInteractIds());

        boolean isForceBoolean = false;
        // Forced if the teacher already closed the question or this request carried isForce 1.
        if (mSubmitForce.get() || isForce == 1) {
            isForceBoolean = true;
        }
        featureResultManagerPager.isForce(isForceBoolean);
        featureResultManagerPager.setOnCloseListener(mCloseViewPagerListener);
        // The answer bar and ranking are added only when the result holds a right answer; the
        // ranking also needs BusinessLiveUtil to allow it.
        if (featureResultManagerPager.isHasRightAnswer(resultJson)) {
            mLogtf.d("未来课件答案提交成功，开始添加答案解析 mInteractId: " + courseWarePageEntity.getInteractIds());
            boolean showRanking = BusinessLiveUtil.isAddRankListView(liveRoomProvider);
            // Tapping a question in the answer bar switches the answer pager to that index; a null
            // pager makes the tap do nothing.
            featureResultManagerPager.addQuestionAnswerBar(resultJson, showRanking, courseWarePageEntity.getInteractIds(), new SwitchQuestionAnswerAdapter() {
                @Override
                public void switchQuestionByIndex(int position) {
                    if (questionAnswerBasePager == null) {
                        return;
                    }
                    questionAnswerBasePager.switchQuestionByIndex(position);
                }
            });

            if (showRanking) {
                mLogtf.d("未来课件答案提交成功，开始添加排行榜 mInteractId: " + courseWarePageEntity.getInteractIds());
                featureResultManagerPager.addRankingListView(courseWarePageEntity.getInteractIds(), resultJson, answerTimeDuration);
            }
        }

        mLogtf.d("未来课件答案提交成功，开始显示 激励奖励 mInteractId: " + courseWarePageEntity.getInteractIds());
        // Passes the result JSON, interact ids and force flag to the result view bridge for the
        // reward display.
        ResultViewBridge.onResultData(getClass(),62,resultJson.toString(),true,true,
                false, courseWarePageEntity.getInteractIds(),isForceBoolean);

        questionAnswerBasePager.snoResultLog();

        // optInt gives 0 for a missing key, so a result without score or isRight reaches the hook
        // with 0; both hooks do nothing in this class.
        if (this.courseType == 44) {
            startGroupClassRollCallByScore(resultJson.optInt("score"));
            resultJson.optInt("gold");
        } else {
            startGroupClassRollCallbyResult(resultJson.optInt("isRight"));
        }

        //老师强制收题, 并且开始显示结果页, 强制关闭结果页
        if ((mSubmitForce.get() || isForce == 1)) {
            if (featureResultManagerPager != null) {
                mLogtf.d("未来课件 老师强制收题，开始强制关闭结果页 mInteractId: " + courseWarePageEntity.getInteractIds());
                featureResultManagerPager.removeCurrentResultShowDelayForSafe();
            }
        }
    }

    private void startGroupClassRollCallByScore(int score) {

    }

    /**
     * Protected hook that subclasses can override to act on isRight, where 1 is the value
     * submitSuccess treats as true.
     */
    protected void startGroupClassRollCallbyResult(int isRight) {
    }

    protected void submitCourseData(int isForce, boolean isShowLoadiing) {
        //检测登录状态
        if (AppBll.getAppBillInstance().isAlreadyLogin() || isForce != 1) {

        } else {
            // Reached only for a guest under a forced collection: the view closes with a toast
            // instead of submitting.
            closeView("submitCourseData");
            XesToastUtils.showToast("老师已结束答题");
            return;
        }
        // When this returns true, the submission stops and the dialog's buttons close the view.
        if (VistorLoginAlertUtils.loginAlertDialog(mContext, onClickButtonCallBack)) {
            return;
        }

        // Both checks stop duplicate requests: one while a request is in flight, one after a
        // success.
        if (questionAnswerBasePager.getIsSubmitting()) {
            Loger.d(TAG, "正在提交中");
            return;
        }

        if (questionAnswerBasePager.isSubmitSuccess()) {
            Loger.d(TAG, "已经提交成功");
            return;
        }
        // The flag is set before the request is built so that a second call made while it is built
        // is rejected.
        questionAnswerBasePager.setIsSubmitting(true);


        FeatureAnswerRequestInfo featureAnswerRequestInfo = questionAnswerBasePager.getSubmitAnswerData(isForce);
        // Clearing the flag on a null request lets a later submit try again.
        if (featureAnswerRequestInfo == null) {
            mLogtf.d("互动题未来课件开始提交答案 mInteractId: " + courseWarePageEntity.getInteractIds() + " ,answer:" + null);
            questionAnswerBasePager.setIsSubmitting(false);
            return;
        }
        mLogtf.d("互动题未来课件开始提交答案 mInteractId: " + courseWarePageEntity.getInteractIds() + " ,answer: " + featureAnswerRequestInfo.getJsonObject());
        if (questionAnswerSubmitListener != null) {
            questionAnswerSubmitListener.submitQuestionAnswer(isForce, isShowLoadiing, featureAnswerRequestInfo, this);
        }
    }

    protected int loadType;

    /**
     * Together these make destroy notify the destroy-self listener only once, and only after
     * closeCourseWare has run.
     */
    private AtomicBoolean isDestroyAtomic = new AtomicBoolean(false);
    private AtomicBoolean isCloseCourseWareAtomic = new AtomicBoolean(false);
    /**
     * 主动关闭课件
     */
    public void closeCourseWare() {
        // Marks the close and the forced state first, so submit outcomes that arrive later take
        // the forced paths.
        mLogtf.d("未来课件 开始收题 mInteractId: " + courseWarePageEntity.getInteractIds());
        isCloseCourseWareAtomic.set(true);
        if (questionAnswerBasePager != null) {
            mSubmitForce.set(true);
            // The toast is skipped for primary rooms and when the pager disallows it.
            if (!LiveBussUtil.isPrimary(liveRoomProvider.getDataStorage()) && questionAnswerBasePager.showCloseToast()) {
                XesToastUtils.showToast("老师已结束作答");
            }
            // Already submitted: close now if there is no result page or it is closed; otherwise
            // force the result page to remove itself.
            if (questionAnswerBasePager.isSubmitSuccess()) {
                if (featureResultManagerPager == null || featureResultManagerPager.isCloseResult()) {
                    mLogtf.d("未来课件 已经提交成功, 没有结果页 直接关闭页面 mInteractId: " + courseWarePageEntity.getInteractIds());
                    closeView("closeCourseWare");
                } else {
                    mLogtf.d("未来课件 已经提交成功, 等待结果页关闭 mInteractId: " + courseWarePageEntity.getInteractIds());
                    featureResultManagerPager.isForce(true);
                    featureResultManagerPager.removeCurrentResultShowDelayForSafe();
                }
            } else {
                mLogtf.d("未来课件 未提交，开始强制提交数据 mInteractId: " + courseWarePageEntity.getInteractIds());
                // Not yet submitted: the pager submits on its own with force instead of waiting
                // for the student.
                questionAnswerBasePager.submitDataForce();
            }
            // Runs in every branch once a pager exists.
            questionAnswerBasePager.onCloseCourseWare();
        }
    }

    /**
     * For type 8 a do-nothing switch listener is installed, which loadCourseWare then hands to the
     * pager.
     */
    public void setCourseType(int courseType) {
        this.courseType = courseType;
        if (courseType == 8) {
            questionSwitchToOtherListener = new QuestionSwitchToOtherListener() {
                @Override
                public void switchToOther(CourseWarePageEntity courseWarePageEntity, int loadType, int questionType) {
                }
            };
        }
    }

    public void back() {
        if (questionAnswerBasePager != null) {
            questionAnswerBasePager.back();
        }
    }

    /**
     * Both getters require a loaded pager; they dereference it without a check.
     */
    public List<CourseWarePageEntity.PageListBean> getPageListInfo() {
        return questionAnswerBasePager.getPageListInfo();
    }

    public long getStartDoTime() {
        return questionAnswerBasePager.getStartDoTime();
    }

    protected int courseType;

    /**
     * After the pager handles the mode change, the destroy-self listener runs only if
     * closeModeChange returns true, and this path does not use the once-only guard in destroy.
     */
    public void onModeChange() {
        if (questionAnswerBasePager == null) {
            return;
        }
        questionAnswerBasePager.onModeChange();
        questionAnswerBasePager.serviceAutoDisableLiveMessage(false);
        if (!questionAnswerBasePager.closeModeChange()) {
            return;
        }
        if (questionDestroySelfListener != null) {
            questionDestroySelfListener.destroySelf();
        }
    }

    public void setLoadType(int loadType) {
        this.loadType = loadType;
    }

    /**
     * method only labels the destroy log line; live messages are passed to the pager before
     * teardown.
     */
    public void closeView(String method) {
        if (questionAnswerBasePager != null) {
            questionAnswerBasePager.serviceAutoDisableLiveMessage(false);
        }
        destroy(method);
    }

    public void setQuestionDestroySelfListener(QuestionDestroySelfListener questionDestroySelfListener) {
        this.questionDestroySelfListener = questionDestroySelfListener;
    }

    BaseLivePluginDriver baseLivePluginDriver;
    ILiveRoomProvider liveRoomProvider;
    private boolean isPlayBack;


    protected QuestionAnswerSubmitNotifyListener questionAnswerSubmitNotifyListener;


    /**
     * Each call destroys both pagers but keeps their references, so the getters still reach the
     * destroyed pager.
     */
    public void destroy(String method) {
        mLogtf.d("未来课件 释放资源:method= " + method);
        if (questionAnswerBasePager != null) {
            questionAnswerBasePager.onDestroy();
        }
        if (this.featureResultManagerPager != null) {
            this.featureResultManagerPager.onDestroy();
        }

        //收题后只回调一次销毁
        if (questionDestroySelfListener != null) {
            // The flag is set before the callback so that a repeated destroy, even one made from
            // inside the callback, cannot notify twice.
            if(!isDestroyAtomic.get() && isCloseCourseWareAtomic.get()){
                isDestroyAtomic.set(true);
                questionDestroySelfListener.destroySelf();
            }
        }
    }
}
