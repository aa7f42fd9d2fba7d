/*
 * Drives one light-interaction question in the live room, from showing the answer view to
 * submitting the answer and logging the result. initView creates the native answer view, and
 * loadCourseWare then builds that view and adds it to the room, so the two must run in that order.
 * Answers from the view are stored on page beans, and type 3 or type 4 results raise a submit
 * notice. getSubmitAnswerData wraps the first page's answer into a request and records requestTime
 * and featureAnswerRequestInfo. The submit result callbacks read both values for their log
 * entries, and failed submits, other than duplicates, store a retry log on the saved answer state.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.pager;

import com.google.gson.Gson;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.CourseWarePageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.FeatureAnswerRequestInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.interfaces.QuestionAnswerPager;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.pager.QuestionAnswerBasePager;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.view.QuestionNativeAnswerView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.FutureCourseWareSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.FutureQuestionAnswerViewConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.question.AnswerStateEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.question.QuestionManager;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 轻互动交卷器
 */
public class LightQuestionAnswerPager extends QuestionAnswerBasePager implements QuestionAnswerPager {
    private static final String TAG = "LightQuestionAnswerPager";
    private QuestionNativeAnswerView questionNativeAnswerView;
    protected ConfirmAlertDialog alertDialog;
    /**
     * Set when a request is built; the result callbacks subtract it from the current time to log
     * how long the submit took, and it stays 0 if a callback comes before any request is built.
     */
    private long requestTime;
    /**
     * The last request built, which the result callbacks pass to checkIsAnswerQuestion; it is left
     * unchanged when building returns null.
     */
    private FeatureAnswerRequestInfo featureAnswerRequestInfo;


    public LightQuestionAnswerPager(BaseLivePluginDriver baseLivePluginDriver, ILiveRoomProvider liveRoomProvider, CourseWarePageEntity courseWarePageEntity, String initPluginJsonStr) {
        super(baseLivePluginDriver, liveRoomProvider, courseWarePageEntity, initPluginJsonStr);
        mLogtf.d("创建 轻互动答题器 mInteractId: " + courseWarePageEntity.getInteractIds());
    }

    @Override
    public void initView() {
        questionNativeAnswerView = new QuestionNativeAnswerView(baseLivePluginDriver, liveRoomProvider, courseWarePageEntity.getPageList(),
                getViewConfigSizeEntity(), false, interactId, mLogtf);
        // The result is stored on the page at currentIndex only when that index is inside
        // pageListInfo. Type 3 then submits with actionCode 0 and type 4 with actionCode 1, while
        // any other type only stores the answer.
        questionNativeAnswerView.setQuestionNativeAnswerListener((type, res) -> {
            if (currentIndex >= 0 && currentIndex < pageListInfo.size()) {
                CourseWarePageEntity.PageListBean pageListBean = pageListInfo.get(currentIndex);
                //赋值
                pageListBean.setUserAnswerObj(res);
            }
            if (type == 3) {
                questionNativeAnswerSubmit(0);
            } else if (type == 4) {
                questionNativeAnswerSubmit(1);
            }
        });
        FutureCourseWareSnoLog.snoLoading(getDlLogger(), courseWarePageEntity.getInteractIds(), 0, 0, "", "");
        mLogtf.d("轻互动答题器 View初始化成功 mInteractId: " + courseWarePageEntity.getInteractIds());

    }

    @Override
    public void loadCourseWare() {
        super.loadCourseWare();
        FutureCourseWareSnoLog.snoLoad(getDlLogger(), courseWarePageEntity.getInteractIds(), "Y", true,
                "", "",
                0L, "", "", 0, courseWarePageEntity.getTemplateId(), courseWarePageEntity.getPageIds(), "");
        // getSubmitAnswerData reads pageListInfo.get(0), so it depends on this assignment having
        // run.
        pageListInfo = courseWarePageEntity.getPageList();
        // questionNativeAnswerView is created in initView, so calling loadCourseWare first would
        // throw a NullPointerException here.
        questionNativeAnswerView.createView(currentIndex, courseWarePageEntity, false);
        liveRoomProvider.addView(baseLivePluginDriver, questionNativeAnswerView,
                "course_ware_view_input",
                questionNativeAnswerView.getLiveViewRegion());
        mLogtf.d("轻互动答题器 加载试题成功 mInteractId: " + courseWarePageEntity.getInteractIds());
        // The time the question was shown, recorded after the view has been added.
        loadSuccessTime = System.currentTimeMillis();
        FutureCourseWareSnoLog.snoShow(getDlLogger(), courseWarePageEntity.getInteractIds());
    }

    /**
     * 通知监听器提交答案
     *
     * @param actionCode 作为 isForce 传给监听器
     */
    public void questionNativeAnswerSubmit(final int actionCode) {
        // Does nothing when no listener is set, and the second argument is always true here.
        if (this.questionAnswerSubmitNotifyListener != null) {
            this.questionAnswerSubmitNotifyListener.submitQuestionAnswerNotify(actionCode, true);
        }
    }

    @Override
    public FeatureAnswerRequestInfo getSubmitAnswerData(int actionCode) {
        // Only the first page's answer is sent, whatever currentIndex is, and an empty page list
        // throws IndexOutOfBoundsException.
        CourseWarePageEntity.PageListBean pageListBean = pageListInfo.get(0);
        JSONObject userAnswer = pageListBean.getUserAnswerObj();

        if (questionNativeAnswerView != null) {
            questionNativeAnswerView.hideInputMode();
        }
        // Taken after the input is hidden and before the request is built; the elapsed times in
        // the result callbacks start from here.
        requestTime = System.currentTimeMillis();
        return getSubmitAnswerDataWsParam(actionCode, userAnswer);
    }

    /**
     * Builds a one-element array such as [{"id":1,"pageId":<first page id>,"userAnswer":{...}}]
     * and hands it on to the base JSON.
     */
    private FeatureAnswerRequestInfo getSubmitAnswerDataWsParam(int actionCode, JSONObject answerJson) {
        JSONArray userAnswer = new JSONArray();
        JSONObject userPageAnswer = new JSONObject();
        try {
            userPageAnswer.put("id", 1);
            userPageAnswer.put("pageId", courseWarePageEntity.getPageList().get(0).getId());
            userPageAnswer.put("userAnswer", answerJson);
        } catch (JSONException e) {
            // The error is only printed, so the array still gets whatever fields were put before
            // the failure.
            e.printStackTrace();
        }
        userAnswer.put(userPageAnswer);

        JSONObject jsonObject = getSubmitFutureCourseInfo(actionCode, userAnswer);
        // If the base JSON cannot be built, nothing is saved or logged and null is returned.
        if (jsonObject == null) {
            return null;
        }
        // The socket event name comes from the module config key "submitCourseWareV2". The answer
        // state is saved under it before the request object is returned.
        String eventSocketName = LivePluginConfigUtil.getStringValue(
                getInitModuleJsonStr(), "submitCourseWareV2");
        saveAnswerState(eventSocketName, jsonObject);
        FutureCourseWareSnoLog.snoSubmitRequest(getDlLogger(), courseWarePageEntity.getInteractIds(), actionCode);
        mLogtf.d("轻互动答题器 获取答案成功 准备提交 mInteractId: " + courseWarePageEntity.getInteractIds());
        featureAnswerRequestInfo = new FeatureAnswerRequestInfo(eventSocketName, jsonObject);
        return featureAnswerRequestInfo;
    }

    private JSONObject getSubmitFutureCourseInfo(int actionCode, JSONArray answerJson) {
        JSONObject jsonObject = getBaseJson(actionCode);
        if (jsonObject == null) {
            return null;
        }
        try {
            //轻互动中 Array改为string
            jsonObject.put("testAnswer", answerJson.toString());
        } catch (JSONException e) {
            LiveCrashReport.postCatchedException(TAG, e);
        }
        return jsonObject;
    }

    @Override
    public void submitDataForce() {
        // There is no null check, so this needs initView to have run.
        questionNativeAnswerView.submitDataForce();
    }

    @Override
    public void onModeChange() {
        super.onModeChange();
        Loger.d(TAG, "轻互动 切流");
        if (questionNativeAnswerView != null) {
            questionNativeAnswerView.hideInputMode();
        }
    }

    @Override
    public void submitSuccess(JSONObject jsonObject, int betweenTime, int actionCode) {
        super.submitSuccess(jsonObject, betweenTime, actionCode);

        if (questionNativeAnswerView != null) {
            // On success the answer view is taken off the screen before the success log is
            // written.
            questionNativeAnswerView.removeRootView();
        }

        boolean isStandardRequest = checkIsAnswerQuestion(featureAnswerRequestInfo, jsonObject);

        FutureCourseWareSnoLog.snoSubmitSuccess(getDlLogger(), courseWarePageEntity.getInteractIds(), "Y",
                actionCode, isStandardRequest, true,
                System.currentTimeMillis() - requestTime, "");
    }

    @Override
    public void submitError(int actionCode, int errorNo, String errorMsg) {
        super.submitError(actionCode, errorNo, errorMsg);

        // Error number 60902, or a message that contains the duplicate-submit text, is logged as a
        // successful submit and no retry log is stored.
        if (errorNo == 60902 || errorMsg.contains("重复提交")) {
            FutureCourseWareSnoLog.snoSubmitSuccess(getDlLogger(), courseWarePageEntity.getInteractIds(), "Y",
                    actionCode, true, true,
                    System.currentTimeMillis() - requestTime, "");
        } else {
            boolean isStandardRequest = checkIsAnswerQuestion(featureAnswerRequestInfo);
            // Any other error stores a retry log, with the time since requestTime and the error
            // message.
            saveRetrySno(courseWarePageEntity.getInteractIds(), System.currentTimeMillis() - requestTime, errorMsg, actionCode, isStandardRequest);
        }
    }

    @Override
    public void submitFailure(int actionCode, String msg) {
        super.submitFailure(actionCode, msg);

        // Same duplicate-submit rule as submitError, but it checks only the message text because
        // no error number is given.
        if (msg.contains("重复提交")) {
            FutureCourseWareSnoLog.snoSubmitSuccess(getDlLogger(), courseWarePageEntity.getInteractIds(), "Y",
                    actionCode, true, true,
                    System.currentTimeMillis() - requestTime, "");
        } else {
            boolean isStandardRequest = checkIsAnswerQuestion(featureAnswerRequestInfo);
            saveRetrySno(courseWarePageEntity.getInteractIds(), System.currentTimeMillis() - requestTime, msg, actionCode, isStandardRequest);
        }
    }

    /**
     * Builds the error log map, marks it with isResubmit "1" and ex "Y", turns it into JSON with
     * Gson and attaches it to the stored answer state with the event type. When no answer state is
     * stored for interactId, nothing is saved. Here requestTime is the elapsed duration passed in,
     * not the field.
     */
    private void saveRetrySno(String interactId, long requestTime, String msg, int actionCode, boolean isStandardRequest) {
        ConcurrentHashMap<String, String> concurrentHashMap = FutureCourseWareSnoLog.snoSubmitError(getDlLogger(), interactId, "N",
                actionCode, isStandardRequest, true,
                requestTime, msg, "");
        concurrentHashMap.put("isResubmit", "1");
        concurrentHashMap.put("ex", "Y");
        String json = new Gson().toJson(concurrentHashMap);
        AnswerStateEntity answerState = QuestionManager.getInstance().getAnswerState(interactId);
        if (answerState != null) {
            answerState.setRetrySno(json);
            answerState.setEventType(FutureCourseWareSnoLog.mEventType);
            QuestionManager.getInstance().saveAnswerState(answerState);
        }
    }

    @Override
    public void snoResultLog() {
        super.snoResultLog();
    }

    @Override
    public void setViewConfigSizeEntity() {
        // Always uses the default future-courseware size for this question type.
        this.viewSizeEntity = FutureQuestionAnswerViewConfig.getDefaultFutureCourseWareSize();
    }

    @Override
    public void onDestroy() {
        // The base class is destroyed first. Then the answer view, if it was created, is destroyed
        // and removed from the live room.
        super.onDestroy();
        if (questionNativeAnswerView != null) {
            questionNativeAnswerView.onDestroy();
            liveRoomProvider.removeView(questionNativeAnswerView);
        }
    }
}
