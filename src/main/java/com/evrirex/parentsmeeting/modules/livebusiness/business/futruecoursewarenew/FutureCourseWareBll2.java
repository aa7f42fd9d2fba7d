/*
 * Drives one interactive courseware pager at a time. loadCourseWare closes any previous
 * FutureCourseWarePagerManager, builds a new one and configures it. It wires the pager's submit
 * listener back to submitFutureCourseWare, then loads the page entity and attaches the view. A
 * submission posts the pager's JSON with automatic retry and reports success, failure or business
 * error to the pager that submitted, which may no longer be the current one. The field
 * h5CoursewarePager2 is the shared state that closeCourseWare, getAnswerFunction, onModeChange,
 * onBack and onDestroy delegate to.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew;

import android.app.Activity;
import android.content.Context;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.http.retry.RetryerParams;
import com.evrirex.common.http.retry.RetryerParamsBuilder;
import com.evrirex.common.http.retry.strategies.RetryStrategies;
import com.evrirex.common.http.retry.strategies.StopStrategies;
import com.evrirex.common.http.retry.strategies.WaitStrategies;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.FeatureAnswerRequestInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces.QuestionAnswerSubmitListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.entity.CourseWarePageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.entity.QuestionAnswerResult;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.BusinessBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.core.LivePagerBack;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.dataload.DataLoadManager;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class FutureCourseWareBll2 extends BusinessBaseBll implements LivePagerBack{
    String TAG = "FutureCourseWareBll2";
    protected DataLoadEntity dataLoadEntity;
    /**
     * The pager now on screen: null before the first load and after onDestroy, and replaced by
     * each loadCourseWare call.
     */
    protected FutureCourseWarePagerManager h5CoursewarePager2;
    protected LiveHttpAction liveHttpAction;
    protected LiveAndBackDebug mLiveAndBackDebug;
    protected LogToFile mLogtf;
    Boolean isPlayBack;
    /**
     * The entity from the latest loadCourseWare call; submitFutureCourseWare dereferences it, so a
     * load must come before any submission.
     */
    protected CourseWarePageEntity courseWarePageEntity;
    /**
     * Holds the answered flag of the most recent submission only; each callback uses its own
     * captured copy instead.
     */
    boolean isUserAnswer = false;
    int courseType;

    public FutureCourseWareBll2(Context context, LiveViewAction liveViewAction, LiveGetInfo getInfo,
                                LiveHttpAction liveHttpAction, LiveAndBackDebug mLiveAndBackDebug, Boolean isPlayBack) {
        super(context, liveViewAction, getInfo);
        this.liveHttpAction = liveHttpAction;
        this.mLiveAndBackDebug = mLiveAndBackDebug;
        this.isPlayBack = isPlayBack;
        dataLoadEntity = new DataLoadEntity(mContext);
        mLogtf = new LogToFile(context, "FutureCourseWareBll");
    }

    public void loadCourseWare(final int time, int loadType, final CourseWarePageEntity courseWarePageEntity, final int courseType) {
        this.courseWarePageEntity = courseWarePageEntity;
        this.courseType = courseType;
        mLogtf.d("互动题开始创建答题器控制器, mInteractId: " + courseWarePageEntity.getInteractIds());
        // Closing and dropping the old pager first keeps a single courseware view attached, so the
        // null check that follows always passes.
        if (h5CoursewarePager2 != null) {
            XesLog.d(TAG, "未来课件 已经创建 直接关闭view:code=" + h5CoursewarePager2.hashCode());
            h5CoursewarePager2.closeView("loadCourseWare");
            h5CoursewarePager2 = null;
        }
        if (h5CoursewarePager2 == null) {
            h5CoursewarePager2 = new FutureCourseWarePagerManager(mContext, mGetInfo, time, isPlayBack,mLiveAndBackDebug);
        }
        XesLog.d(TAG, "创建code=" + h5CoursewarePager2.hashCode());
        h5CoursewarePager2.setCourseType(courseType);
        h5CoursewarePager2.setLoadType(loadType);
        h5CoursewarePager2.setLiveViewAction(mViewManager);
        // The listener receives the submitting pager and passes it on, so results reach that
        // instance even if a later load has replaced the field.
        h5CoursewarePager2.setQuestionAnswerSubmitListener(new QuestionAnswerSubmitListener() {
            @Override
            public void submitQuestionAnswer(int isForce, boolean showLoading,
                                             FeatureAnswerRequestInfo featureAnswerRequestInfo, FutureCourseWarePagerManager h5CoursewarePager2) {
                submitFutureCourseWare(isForce, showLoading, featureAnswerRequestInfo, h5CoursewarePager2);
            }
        });
        // Content is loaded before the view is added to the layout.
        h5CoursewarePager2.loadCourseWare(courseWarePageEntity, true);
        h5CoursewarePager2.addView();
    }

    public void closeCourseWare(String method) {
        if (h5CoursewarePager2 != null) {
            XesLog.d(TAG, "closeCourseWare:code=" + h5CoursewarePager2.hashCode() + ",method=" + method);
            h5CoursewarePager2.closeCourseWare();
        }
    }

    @Override
    public void onBack(LiveBasePager livebasePager) {
        h5CoursewarePager2.back();
    }

    /**
     * A fresh policy for each request: xesOpRetry decides which responses are retried, with a
     * fixed 2-second wait between attempts and a stop strategy built from
     * stopAfterDelayAndAttempt(3, 5, SECONDS).
     */
    private RetryerParams createRetryParams() {
        return RetryerParamsBuilder.newBuilder().withRetryStrategy(RetryStrategies.<ResponseEntity>xesOpRetry())
                .withWaitStrategy(WaitStrategies.<ResponseEntity>fixedWait(2, TimeUnit.SECONDS))
                .withStopStrategy(StopStrategies.<ResponseEntity>stopAfterDelayAndAttempt(3, 5, TimeUnit.SECONDS)).build();
    }

    /**
     * 提交题目
     */
    public void submitFutureCourseWare(final int isForce, final boolean showLoading, FeatureAnswerRequestInfo featureAnswerRequestInfo,
                                       final FutureCourseWarePagerManager h5CoursewarePager2) {
        String url = featureAnswerRequestInfo.getUrl();
        JSONObject jsonObject = featureAnswerRequestInfo.getJsonObject();
        courseWarePageEntity.getIsAnswer();
        // The loading indicator appears only when requested; onPmSuccess switches it to the
        // success state under the same flag.
        if (showLoading) {
            DataLoadManager.newInstance().loadDataStyle((Activity) mContext, dataLoadEntity.beginLoading());
        }
        // Reset on every submission. The callbacks use the value captured for their own
        // submission.
        isUserAnswer = false;
        if (jsonObject != null) {
            // A null JSON body leaves the flag false, so the pager is told the submission was not
            // a user answer.
            isUserAnswer = QuestionAnswerResult.getIsAnswer(jsonObject);
        }
        final boolean userAnswer = isUserAnswer;
        HttpRequestParams params = new HttpRequestParams();
        // With no JSON, the request is sent without a JSON body.
        if (jsonObject != null) {
            params.setJson(jsonObject.toString());
        }
        liveHttpAction.sendJsonPostDefaultWithAutoRetry(url, params, createRetryParams(),
                new HttpCallBack(dataLoadEntity, false) {

                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                        if (showLoading) {
                            DataLoadManager.newInstance().loadDataStyle((Activity) FutureCourseWareBll2.this.mContext,
                                    FutureCourseWareBll2.this.dataLoadEntity.webDataSuccess());
                        }
                        // Only logs whether the submitting pager is still the current one; the
                        // result is delivered to the submitting pager either way.
                        boolean b = FutureCourseWareBll2.this.h5CoursewarePager2 == h5CoursewarePager2;
                        FutureCourseWareBll2.this.mLogtf.d("大班未来课件_提交请求成功:equals=" + b);
                        XesLog.d(FutureCourseWareBll2.this.TAG, "submitFutureCourseWare:equals=" + b);
                        h5CoursewarePager2.submitSuccess((JSONObject) responseEntity.getJsonObject(), isForce,
                                userAnswer);
                    }

                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        // The base handling runs before the pager is notified of the failure.
                        super.onPmFailure(error, msg);
                        boolean b = FutureCourseWareBll2.this.h5CoursewarePager2 == h5CoursewarePager2;
                        FutureCourseWareBll2.this.mLogtf.d("大班未来课件_提交请求失败:" + msg + ",equals=" + b);
                        h5CoursewarePager2.submitFailure(isForce, msg, userAnswer);
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        super.onPmError(responseEntity);
                        // Reports the server's error message to analytics before notifying the
                        // pager with the business code and message.
                        UmsAgentManager.warningLog("livenew_tests_submit_fail", responseEntity.getErrorMsg());
                        boolean b = FutureCourseWareBll2.this.h5CoursewarePager2 == h5CoursewarePager2;
                        FutureCourseWareBll2.this.mLogtf.d("大班未来课件_提交请求失败:" + responseEntity.getErrorMsg() + ",equals=" + b);
                        h5CoursewarePager2.submitError(isForce, responseEntity.getBusinessCode(),
                                responseEntity.getErrorMsg(), userAnswer);
                    }

                });
    }

    /**
     * Returns 0 when no pager exists.
     */
    public int getAnswerFunction(){
        if(h5CoursewarePager2 != null){
            return h5CoursewarePager2.getAnswerFunction();
        }else{
            return 0;
        }

    }

    public void onModeChange(String oldMode, String mode, boolean isPresent){
        if(h5CoursewarePager2 != null){
            h5CoursewarePager2.onModeChange(oldMode, mode, isPresent);
        }

    }

    @Override
    public void onDestroy() {
        // Destroying the pager and clearing the field makes the null-guarded methods do nothing
        // afterwards.
        if(h5CoursewarePager2 != null){
            h5CoursewarePager2.destroy("FutureCourseWareBll2 onDestroy");
            h5CoursewarePager2 = null;
        }
    }

}
