/*
 * Shows a native answer panel for a light-interaction question inside a live-video page, then
 * submits the student's answer and logs each stage. The control flow is: initView builds the
 * container and the answer view; loadCourseWare fills pageListInfo and draws the questions; the
 * view's listener stores answers and requests a submit through questionAnswerSubmitNotifyListener;
 * getSubmitAnswerData builds the request from the first page. requestTime is shared between that
 * request step and the success, error and failure callbacks, which use it to report elapsed time
 * in sno logs. Failed submits that are not duplicates leave a retry log on the cached answer
 * state.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.pager;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.FeatureAnswerRequestInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces.KeyboardListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces.QuestionAnswerPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces.QuestionNativeAnswerListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.view.QuestionNativeAnswerView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.FutureCourseWareSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.entity.CourseWarePageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.QuestionLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.entity.QuestionPageResult;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.BusinessLiveUtil;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.courseware.question_cache.AnswerStateEntity;
import com.evrirex.parentsmeeting.modules.livevideo.business.courseware.question_cache.QuestionManager;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.util.LayoutParamsUtil;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 轻互动 答题器
 */
public class LightQuestionAnswerPager extends QuestionAnswerBasePager implements QuestionAnswerPager {

    private static final String TAG = "LightQuestionAnswerPager";

    /**
     * Native answer panel that reports answers and keyboard movement back through listeners;
     * created in initView and released in onDestroy.
     */
    private QuestionNativeAnswerView questionNativeAnswerView;

    /** 答题器View*/
    private View lightQuestionNativeAnswerView;

    /** 当前页*/
    protected int currentIndex = 0;
    /** 试题信息集合*/
    protected List<CourseWarePageEntity.PageListBean> pageListInfo;
    /**
     * Container the answer panel is added to; its margins are kept in line with the video area,
     * and it is hidden after a successful submit.
     */
    private RelativeLayout rlCourseControl;
    /**
     * Start time of the latest submit request, set in getSubmitAnswerData; every submit callback
     * subtracts it from the current time for the logged duration.
     */
    private long requestTime;

    public LightQuestionAnswerPager(Context mContext, LiveGetInfo mGetInfo, CourseWarePageEntity courseWarePageEntity, boolean isPlayBack, LiveAndBackDebug mLiveAndBackDebug) {
        super(mContext, mGetInfo, courseWarePageEntity, isPlayBack, mLiveAndBackDebug);
        // The base constructor receives the page entity, so courseWarePageEntity is available here
        // for the interact ids.
        mLogtf.d("创建 轻互动答题器 mInteractId: " + courseWarePageEntity.getInteractIds());
    }
    @Override
    public void initView() {
        // The layout must be inflated before rlCourseControl can be looked up, and every later
        // step in this method uses that container.
        view = View.inflate(mContext, R.layout.page_livevideo_h5_future_courseware_native2, null);
        rlCourseControl = (RelativeLayout) view.findViewById(R.id.rl_livevideo_new_course_control);
        // 初始化答题器View
        questionNativeAnswerView = new QuestionNativeAnswerView(mContext, courseWarePageEntity.getPageList().size(), mGetInfo, rlCourseControl, isPlayBack,false, interactId, mLogtf);

        questionNativeAnswerView.setQuestionNativeAnswerListener(new QuestionNativeAnswerListener() {
            @Override
            public void getQuestionAnswer(int getAnswerType, JSONObject userAnswer) {
                // pageListInfo is only assigned in loadCourseWare, so this listener expects
                // loadCourseWare to have run before the panel reports an answer; the bounds check
                // skips storing when currentIndex falls outside the list.
                if (currentIndex >= 0 && currentIndex < pageListInfo.size()) {
                    pageListInfo.get(currentIndex).setUserAnswerObj(userAnswer);
                }
                // Type 3 asks for a normal submit (isForce 0) and type 4 for a forced one (isForce
                // 1); any other type only stores the answer without submitting.
                if (getAnswerType == 3) {
                    questionNativeAnswerSubmit(0);
                } else if (getAnswerType == 4) {
                    questionNativeAnswerSubmit(1);
                }
            }
        });
        //试题加载中
        FutureCourseWareSnoLog.snoLoading(QuestionLog.getDebugInstance(mContext), courseWarePageEntity.getInteractIds(), 0, 0, "", "");
        // Applies the starting margins before the panel is attached; the size-change listener
        // below repeats the same calculation later.
        checkSize4_3();
        // 键盘监听
        questionNativeAnswerView.setKeyboardListener(new KeyboardListener() {
            @Override
            public void change(ValueAnimator leftValueAnimator, ValueAnimator rightValueAnimator) {
                // The left and right animators each drive a different margin of the container, so
                // the panel shifts while the keyboard animates.
                BusinessLiveUtil.setMarginAnimation(leftValueAnimator, rlCourseControl, 1);
                BusinessLiveUtil.setMarginAnimation(rightValueAnimator, rlCourseControl, 0);
            }
        });
        LiveVideoPoint.getInstance().addVideoSizeChange(mContext, new LiveVideoPoint.VideoSizeChange() {
            @Override
            public void videoSizeChange(LiveVideoPoint livePoint) {
                // 视频尺寸变化时，重新调整边距
                if (rlCourseControl == null) {
                    return;
                }
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rlCourseControl.getLayoutParams();
                if (params == null) {
                    return;
                }
                // Without mGetInfo the margins are left as they were, and the unchanged params are
                // still reapplied.
                if (null != mGetInfo) {
                    params.leftMargin = BusinessLiveUtil.getLeftMargin(mGetInfo);
                    params.rightMargin = BusinessLiveUtil.getRightMargin(mGetInfo);
                    params.bottomMargin = BusinessLiveUtil.getBottomMargin(mGetInfo);
                }
                LayoutParamsUtil.setViewLayoutParams(rlCourseControl, params);
            }
        });

        // The container is made visible before the panel view is added; submitSuccess reverses
        // both steps.
        rlCourseControl.setVisibility(View.VISIBLE);
        // 获取答题器View
        lightQuestionNativeAnswerView = questionNativeAnswerView.initView();
        // 将答题器View 添加到父容器中
        rlCourseControl.addView(lightQuestionNativeAnswerView);
        mLogtf.d("轻互动答题器 View初始化成功 mInteractId: "+courseWarePageEntity.getInteractIds());
    }

    /**
     * 调整答题器容器的边距
     */
    private void checkSize4_3() {
        // A fresh MATCH_PARENT params object replaces any params from the inflated layout, so only
        // the three margins set here differ from full size.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.leftMargin = BusinessLiveUtil.getLeftMargin(mGetInfo);
        params.rightMargin = BusinessLiveUtil.getRightMargin(mGetInfo);
        params.bottomMargin = BusinessLiveUtil.getBottomMargin(mGetInfo);
        rlCourseControl.setLayoutParams(params);
    }

    @Override
    public void loadCourseWare() {
        // The base load runs first, and only then is the panel filled with the pages.
        super.loadCourseWare();
        // 试题加载成功
        FutureCourseWareSnoLog.snoLoad(QuestionLog.getDebugInstance(mContext), courseWarePageEntity.getInteractIds(), "Y", true, "", "", 0L, "", 0, courseWarePageEntity.getTemplateId(), courseWarePageEntity.getPageIds(), "");
        // 试题信息集合
        pageListInfo = courseWarePageEntity.getPageList();
        // 创建试题布局 需要当前页，页数，试题信息
        questionNativeAnswerView.createView(currentIndex, pageListInfo);
        mLogtf.d("轻互动答题器 加载试题成功 mInteractId: " + courseWarePageEntity.getInteractIds());
        // 答题器显示
        FutureCourseWareSnoLog.snoShow(QuestionLog.getDebugInstance(mContext), courseWarePageEntity.getInteractIds());
    }

    @Override
    public LiveVideoLevel getLiveVideoLevel() {
        return LiveVideoLevel.LEVEL_QUES_BIG;
    }

    /**
     * Hands the submit request to the registered listener with the given force flag; with no
     * listener registered the request is dropped.
     */
    public void questionNativeAnswerSubmit(int isForce) {
        if (questionAnswerSubmitNotifyListener != null) {
            questionAnswerSubmitNotifyListener.submitQuestionAnswerNotify(isForce, true);
        }
    }

    /**
     * 获取需要提交的 数据
     * @param isForce
     * @return FeatureAnswerRequestInfo 提交的URL和 json Body
     */
    @Override
    public FeatureAnswerRequestInfo getSubmitAnswerData(int isForce) {
        JSONArray answerList = new JSONArray();
        // Only the answer stored on page 0 is sent; with a single page this is the same page that
        // currentIndex points at.
        JSONObject answerObj = pageListInfo.get(0).getUserAnswerObj();
        answerList.put(answerObj);
        if (questionNativeAnswerView != null) {
            // Closes the input mode before submitting so the keyboard does not stay open over the
            // page.
            questionNativeAnswerView.hideInputMode();
        }
        requestTime = System.currentTimeMillis();
        JSONObject jsonObject = getSubmitFutureCourseInfo(isForce, answerObj);
        // The endpoint comes from a configuration property, with submitCourseWareV2 as the lookup
        // name, and is then completed from mGetInfo.
        String url = BusinessLiveUtil.getCourseWareSubmit(mGetInfo.getProperties(59, "submitCourseWareV2"), mGetInfo);
        // The answer state is cached with its url and body before the request is returned;
        // saveRetrySno later updates that same cached entry.
        saveAnswerState(url, jsonObject);
        FutureCourseWareSnoLog.snoSubmitRequest(QuestionLog.getDebugInstance(mContext), courseWarePageEntity.getInteractIds(), isForce);
        mLogtf.d("轻互动答题器 " + "获取答案成功 准备提交 mInteractId: " + courseWarePageEntity.getInteractIds());
        return new FeatureAnswerRequestInfo(url, jsonObject);
    }

    /**
     * Adds testAnswer to the base JSON as a string form of a one-element array holding id 1, the
     * first page id and the answer, for example [{"id":1,"pageId":...,"userAnswer":{...}}].
     */
    private JSONObject getSubmitFutureCourseInfo(int isForce, JSONObject answerObj) {
        JSONObject jsonBase = getBaseJson(isForce);
        try {
            JSONArray answerListAll = new JSONArray();
            JSONObject answerObjs = new JSONObject();
            answerObjs.put("id", 1);
            answerObjs.put("pageId", courseWarePageEntity.getPageList().get(0).getId());
            answerObjs.put("userAnswer", answerObj);
            answerListAll.put(answerObjs);
            jsonBase.put("testAnswer", answerListAll.toString());
        } catch (JSONException e) {
            LiveCrashReport.postCatchedException("LightQuestionAnswerPager", e);
        }
        return jsonBase;
    }

    @Override
    public void submitDataForce() {
        // Forwards the forced submit to the panel, which then reports type 4 through the answer
        // listener so the normal submit path runs.
        questionNativeAnswerView.submitDataForce();
    }

    @Override
    public void onModeChange(String oldMode, String mode, boolean isPresent) {
        super.onModeChange(oldMode, mode, isPresent);
        Loger.d(TAG, "轻互动 切流");
        // A stream switch closes any open input mode, the same way a submit does.
        if (questionNativeAnswerView != null) {
            questionNativeAnswerView.hideInputMode();
        }
    }

    /**
     * 提交成功
     * @param jsonObject
     * @param isForce
     * @param isUserAnswer
     */
    @Override
    public void submitSuccess(JSONObject jsonObject, int isForce, boolean isUserAnswer) {
        super.submitSuccess(jsonObject, isForce, isUserAnswer);
        setSubmitIsSuccess(true);
        setIsSubmitting(false);
        // After a successful submit the panel is removed and the container hidden; the null checks
        // allow for initView not having run.
        if (lightQuestionNativeAnswerView != null) {
            if (rlCourseControl != null) {
                rlCourseControl.removeView(lightQuestionNativeAnswerView);
                rlCourseControl.setVisibility(View.GONE);
            }
        }
        // When the caller did not mark the submit as answered, the server response decides it, so
        // the logged answered flag reflects the result.
        if (!isUserAnswer) {
            if (jsonObject != null) {
                isUserAnswer =  QuestionPageResult.getIsAnswer(jsonObject);
            }
        }
        FutureCourseWareSnoLog.snoSubmitSuccess(QuestionLog.getDebugInstance(mContext), courseWarePageEntity.getInteractIds(), "Y", isForce, isUserAnswer, System.currentTimeMillis() - requestTime, "");
    }

    /**
     * 提交失败 有提交结果，如：无对应的试卷
     * @param isForce
     * @param errType
     * @param errMsg
     * @param isUserAnswer
     */
    @Override
    public void submitError(int isForce, int errType, String errMsg, boolean isUserAnswer) {
        super.submitError(isForce, errType, errMsg, isUserAnswer);
        setSubmitIsSuccess(false);
        setIsSubmitting(false);
        // 重复提交
        if (errType == 60902 || errMsg.contains("重复提交")) {
            FutureCourseWareSnoLog.snoSubmitSuccess(QuestionLog.getDebugInstance(mContext), courseWarePageEntity.getInteractIds(), "Y", isForce, true, System.currentTimeMillis() - requestTime, "");
            mLogtf.d("重复提交，不再保存sno日志Error");
        } else {
            // Any other error keeps a retry log, with the time elapsed since requestTime, on the
            // cached answer state.
            saveRetrySno(courseWarePageEntity.getInteractIds(), System.currentTimeMillis() - requestTime, errMsg, isForce, isUserAnswer);
        }
    }

    /**
     * 提交失败 无提交结果
     * @param isForce
     * @param errMsg
     * @param isUserAnswer
     */
    @Override
    public void submitFailure(int isForce, String errMsg, boolean isUserAnswer) {
        super.submitFailure(isForce, errMsg, isUserAnswer);
        setSubmitIsSuccess(false);
        setIsSubmitting(false);
        // Without an error code, a duplicate is detected from the message text alone.
        if (errMsg.contains("重复提交")) {
            FutureCourseWareSnoLog.snoSubmitSuccess(QuestionLog.getDebugInstance(mContext), courseWarePageEntity.getInteractIds(), "Y", isForce, true, System.currentTimeMillis() - requestTime, "");
            mLogtf.d("重复提交，不再保存sno日志Error");
        } else {
            //保存sno日志Error
            saveRetrySno(courseWarePageEntity.getInteractIds(), System.currentTimeMillis() - requestTime, errMsg, isForce, isUserAnswer);
        }
    }

    /**
     * 保存错误日志信息保存，用于重发之用
     * @param interactId
     * @param requestTime
     * @param errorMsg
     * @param force
     * @param isUserAnswer
     */
    private void saveRetrySno(String interactId, long requestTime, String errorMsg, int force, boolean isUserAnswer) {
        // Builds the error log map, then flags it as a resubmission before it is serialised.
        ConcurrentHashMap<String, String> snoSubmitError = FutureCourseWareSnoLog.snoSubmitError(QuestionLog.getDebugInstance(mContext), interactId, "N", force, isUserAnswer, requestTime, errorMsg, "");
        snoSubmitError.put("isResubmit", "1");
        snoSubmitError.put("ex", "Y");
        // The map is stored as a JSON string so it can be sent again later from the cached state.
        String snoLogStr = new Gson().toJson(snoSubmitError);// sno日志
        AnswerStateEntity answerStateEntity = QuestionManager.getInstance().getAnswerState(interactId);
        // If no answer state was cached for this interact id, the retry log is discarded.
        if (answerStateEntity != null) {
            answerStateEntity.setRetrySno(snoLogStr);
            answerStateEntity.setEventType(FutureCourseWareSnoLog.mEventType);
            QuestionManager.getInstance().saveAnswerState(answerStateEntity);
        }
    }

    @Override
    public void snoResultLog() {
        super.snoResultLog();
        // Logs receipt of the result after the base class has handled it.
        FutureCourseWareSnoLog.snoReceiveResult(QuestionLog.getDebugInstance(mContext), courseWarePageEntity.getInteractIds());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The panel is released after the base cleanup; the null check covers a pager destroyed
        // before initView ran.
        if (questionNativeAnswerView != null) {
            questionNativeAnswerView.onDestroy();
        }
    }
}
