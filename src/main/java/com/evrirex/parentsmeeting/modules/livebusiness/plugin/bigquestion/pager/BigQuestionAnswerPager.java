/*
 * Shows a native answer view for a one-page big-question interaction, keeps the user's answer on
 * the page list, and turns that answer into a submission request. initView creates the view and
 * its listener, and it must run before loadCourseWare, which builds the view, sets pageListInfo
 * and adds the view to the room. When the view reports a submit, questionNativeAnswerSubmit
 * notifies the submit listener. getSubmitAnswerData then builds the request from page 0's answer,
 * saves the answer state and keeps it in featureAnswerRequestInfo. The success and failure
 * callbacks read that request info and requestTime to log the outcome, or to store retry data when
 * the submit fails.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.bigquestion.pager;

import com.google.gson.Gson;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.CourseWarePageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.FeatureAnswerRequestInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.view.QuestionNativeAnswerView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.bigquestion.BigQuestionAnswerBasePager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.bigquestion.BigQuestionAnswerViewConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.bigquestion.BigQuestionLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.selfquestion.SelfQuestionLog;
import com.evrirex.parentsmeeting.modules.livebusiness.question.AnswerStateEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.question.QuestionManager;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BigQuestionAnswerPager extends BigQuestionAnswerBasePager {
    private static final String TAG = "LightQuestionAnswerPager";

    private QuestionNativeAnswerView questionNativeAnswerView;
    protected List<CourseWarePageEntity.PageListBean> pageListInfo;
    /**
     * Index of the page whose answer the view listener stores; it starts at 0 and nothing in this
     * class changes it.
     */
    protected int currentIndex = 0;
    /**
     * 请求提交的时间
     */
    private long requestTime;
    /**
     * Set once the course ware is loaded; getSubmitAnswerData subtracts it to get the whole
     * seconds spent before submitting.
     */
    private long createTime;

    /**
     * FeatureAnswer 网络提交，保存的数据
     */
    protected FeatureAnswerRequestInfo featureAnswerRequestInfo;

    public BigQuestionAnswerPager(BaseLivePluginDriver baseLivePluginDriver, ILiveRoomProvider liveRoomProvider,
                                  CourseWarePageEntity courseWarePageEntity, String configModuleJsonStr) {
        super(baseLivePluginDriver, liveRoomProvider, courseWarePageEntity, configModuleJsonStr);
        mLogtf.d("创建 大题互动答题器 mInteractId: " + courseWarePageEntity.getInteractIds());
    }

    @Override
    public void initView() {
        // The view is built from the page list and the big-question size config; loadCourseWare
        // and submitDataForce use this field without a null check, so initView must come first.
        questionNativeAnswerView = new QuestionNativeAnswerView(baseLivePluginDriver, liveRoomProvider, courseWarePageEntity.getPageList(), getViewConfigSizeEntity(), false, interactId, mLogtf);
        questionNativeAnswerView.setQuestionNativeAnswerListener((type, answerObj) -> {
            // pageListInfo is only assigned in loadCourseWare, so this callback relies on that
            // having run; the bounds check skips the store if the index falls outside the list.
            if (currentIndex >= 0 && currentIndex < pageListInfo.size()) {
                pageListInfo.get(currentIndex).setUserAnswerObj(answerObj);
            }
            // 3：主动提交，4：强制提交
            if (type == 3) {
                questionNativeAnswerSubmit(0);
            } else if (type == 4) {
                questionNativeAnswerSubmit(1);
            }
        });
        mLogtf.d("大题互动答题器 View初始化成功 mInteractId: " + courseWarePageEntity.getInteractIds());
    }

    @Override
    public void loadCourseWare() {
        super.loadCourseWare();
        BigQuestionLog.loading(getDlLogger(), courseWarePageEntity.getInteractIds(), BigQuestionLog.BIGQUESTIONEVENTTYPE);
        // Kept so the listener and getSubmitAnswerData can reach the answers that the view writes
        // onto these page beans.
        pageListInfo = courseWarePageEntity.getPageList();
        questionNativeAnswerView.createView(currentIndex, courseWarePageEntity, true);
        mLogtf.d("大题互动答题器 加载试题成功 mInteractId: " + courseWarePageEntity.getInteractIds());
        createTime = System.currentTimeMillis();
        BigQuestionLog.loaded(getDlLogger(), courseWarePageEntity.getInteractIds(), BigQuestionLog.BIGQUESTIONEVENTTYPE);
        BigQuestionLog.show(getDlLogger(), courseWarePageEntity.getInteractIds(), BigQuestionLog.BIGQUESTIONEVENTTYPE);

        // The view is added to the room only after the load and show logs, and loadSuccessTime is
        // stamped after it is attached.
        liveRoomProvider.addView(baseLivePluginDriver, questionNativeAnswerView, "course_ware_view", questionNativeAnswerView.getLiveViewRegion());
        loadSuccessTime = System.currentTimeMillis();
    }

    /**
     * Builds no data itself; it passes isForce and true to the submit listener and does nothing
     * when no listener is set.
     */
    public void questionNativeAnswerSubmit(int isForce) {
        if (questionAnswerSubmitNotifyListener != null) {
            questionAnswerSubmitNotifyListener.submitQuestionAnswerNotify(isForce, true);
        }
    }

    @Override
    public FeatureAnswerRequestInfo getSubmitAnswerData(int isForce) {
        JSONArray answerArray = new JSONArray();
        // Only the first page's answer is read, whatever currentIndex holds, which matches the
        // single pageId that getSubmitFutureCourseInfo sends.
        JSONObject answerObj = pageListInfo.get(0).getUserAnswerObj();
        answerArray.put(answerObj);
        if (questionNativeAnswerView != null) {
            // 提交前隐藏输入面板
            questionNativeAnswerView.hideInputMode();
        }

        // Stamped before the request is built, so the durations logged in submitSuccess and
        // saveRetrySno are measured from this point.
        requestTime = System.currentTimeMillis();
        JSONObject featureInfoJson = getSubmitFutureCourseInfo(isForce, answerObj);
        // With no base JSON, nothing is saved or logged and featureAnswerRequestInfo keeps its
        // earlier value.
        if (featureInfoJson == null) {
            return null;
        }
        // The submit id comes from the init module config key "submitCourseWareV2"; the same id
        // keys the saved answer state.
        String featureAnswerId = LivePluginConfigUtil.getStringValue(getInitModuleJsonStr(), "submitCourseWareV2");
        // 提交时，需要保存答题信息
        saveAnswerState(featureAnswerId, featureInfoJson);

        // Each time is cut to whole seconds before subtracting: with createTime 10500 ms and a
        // current time of 15200 ms, this gives 15 - 10 = 5, while (15200 - 10500) / 1000 would
        // give 4.
        int createTimeSecond = (int) (System.currentTimeMillis() / 1000 - createTime / 1000);

        SelfQuestionLog.live_sno4_1(getDlLogger(), courseWarePageEntity.getInteractIds(), SelfQuestionLog.QUESTIONEVENTTYPE, createTimeSecond);
        BigQuestionLog.request(getDlLogger(), courseWarePageEntity.getInteractIds(), BigQuestionLog.BIGQUESTIONEVENTTYPE, isForce);
        mLogtf.d("大题互动答题器 获取答案成功 准备提交 mInteractId: " + courseWarePageEntity.getInteractIds());
        featureAnswerRequestInfo = new FeatureAnswerRequestInfo(featureAnswerId, featureInfoJson);
        return featureAnswerRequestInfo;
    }

    /**
     * Adds pointIds as a string and testAnswer as the string form of a one-element array; if a
     * JSONException occurs it is reported, and the partly filled object is still returned.
     */
    private JSONObject getSubmitFutureCourseInfo(int isForce, JSONObject answerObj) {
        JSONObject jsonObject = getBaseJson(isForce);
        if (jsonObject == null) {
            return null;
        }

        try {
            // 答题信息数组
            JSONArray testAnswerArray = new JSONArray();
            // 一个答题器只有一个pointIds
            jsonObject.put("pointIds", String.valueOf(courseWarePageEntity.getDotId()));

            // 答题信息
            JSONObject testQuestion = new JSONObject();
            // The id is fixed at 1 because this pager submits exactly one question.
            testQuestion.put("id", 1);
            testQuestion.put("pageId", courseWarePageEntity.getPageList().get(0).getId());
            testQuestion.put("pointId", courseWarePageEntity.getDotId());
            testQuestion.put("userAnswer", answerObj);
            testAnswerArray.put(testQuestion);
            // 答题信息都放入
            jsonObject.put("testAnswer", testAnswerArray.toString());
        } catch (JSONException e) {
            LiveCrashReport.postCatchedException(TAG, e);
        }
        return jsonObject;
    }

    @Override
    public void submitDataForce() {
        // Delegates to the view with no null check, so this needs initView to have run.
        questionNativeAnswerView.submitDataForce();
    }

    @Override
    public void onModeChange() {
        super.onModeChange();
        Loger.d(TAG, "大题互动 切流");
        if (questionNativeAnswerView != null) {
            // 切流时，需要隐藏软键盘
            questionNativeAnswerView.hideInputMode();
        }
    }

    @Override
    public void submitSuccess(JSONObject jsonObject, int answerTimeDuration, int isForce) {
        // The view is removed first; whether the question counts as answered is then worked out
        // from the stored request info and the server response, and the duration is measured from
        // requestTime.
        super.submitSuccess(jsonObject, answerTimeDuration, isForce);
        if (questionNativeAnswerView != null) {
            questionNativeAnswerView.removeRootView();
        }

        boolean isAnswered = checkIsAnswerQuestion(featureAnswerRequestInfo, jsonObject);

        long submitDuration = System.currentTimeMillis() - requestTime;
        BigQuestionLog.submit(getDlLogger(), courseWarePageEntity.getInteractIds(), true, BigQuestionLog.BIGQUESTIONEVENTTYPE, submitDuration, false, "", isForce, isAnswered);
    }


    @Override
    public void submitError(int isForce, int errType, String errorInfo) {
        super.submitError(isForce, errType, errorInfo);
        // Clearing both flags leaves the pager neither marked as submitting nor as submitted, so a
        // new submit can be made.
        setSubmitIsSuccess(false);
        setIsSubmitting(false);
        saveRetrySno(courseWarePageEntity.getInteractIds(), System.currentTimeMillis() - requestTime, errorInfo, isForce);
    }

    @Override
    public void submitFailure(int isForce, String errorInfo) {
        super.submitFailure(isForce, errorInfo);
        setSubmitIsSuccess(false);
        setIsSubmitting(false);
        saveRetrySno(courseWarePageEntity.getInteractIds(), System.currentTimeMillis() - requestTime, errorInfo, isForce);
    }

    /**
     * Builds the failed-submit log map, marks it with isResubmit=1 and ex=Y, and saves its Gson
     * JSON as the retry data on the answer state stored for eventId. If no state was saved, for
     * example when getSubmitAnswerData returned before saveAnswerState, nothing is stored.
     */
    private void saveRetrySno(String eventId, long requestDuration, String errorInfo, int isForce) {
        boolean isAnswered = checkIsAnswerQuestion(featureAnswerRequestInfo);
        ConcurrentHashMap<String, String> ids = BigQuestionLog.submit(getDlLogger(), eventId, false,
                BigQuestionLog.BIGQUESTIONEVENTTYPE, System.currentTimeMillis() - requestTime, false, errorInfo, isForce, isAnswered);
        ids.put("isResubmit", "1");
        ids.put("ex", "Y");
        Gson gson = new Gson();
        String retrySno = gson.toJson(ids);

        AnswerStateEntity answerState = QuestionManager.getInstance().getAnswerState(eventId);
        if (answerState != null) {
            answerState.setRetrySno(retrySno);
            answerState.setEventType(BigQuestionLog.BIGQUESTIONEVENTTYPE);
            QuestionManager.getInstance().saveAnswerState(answerState);
        }
    }

    @Override
    public void snoResultLog() {
        super.snoResultLog();
        BigQuestionLog.receive(getDlLogger(), courseWarePageEntity.getInteractIds(), BigQuestionLog.BIGQUESTIONEVENTTYPE);
    }

    @Override
    public void setViewConfigSizeEntity() {
        // This pager always uses the default big-question size rather than a configured one.
        viewSizeEntity = BigQuestionAnswerViewConfig.getDefaultBigQuestionSize();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The close log is written before the view is torn down; the null checks cover a pager
        // destroyed before initView created its view.
        BigQuestionLog.closeShow(getDlLogger(), courseWarePageEntity.getInteractIds(), BigQuestionLog.BIGQUESTIONEVENTTYPE);
        if (questionNativeAnswerView != null) {
            questionNativeAnswerView.removeRootView();
        }
        if (questionNativeAnswerView != null) {
            questionNativeAnswerView.onDestroy();
        }
    }
}
