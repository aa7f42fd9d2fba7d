/*
 * Runs one self-question session. loadSelfCourse creates a QuestionSelfPager for the entity, sends
 * the open notice and starts loading; the pager asks for a submit through a listener, and this
 * class then checks login state, takes the answer payload from the pager and POSTs it as JSON. The
 * HTTP result goes back to the same pager through submitSuccess, submitFailure or submitError,
 * with an optional loading overlay around the request. closeCourseWare, closeView, onModeChange
 * and onDestroy pass lifecycle events to the pager, and closeView and onDestroy also drop it, so
 * calls that depend on the pager stop at their null checks afterwards.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.selfquestion.bill;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.evrirex.base.live.framework.http.LiveInterConfig;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.FeatureAnswerRequestInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.interfaces.QuestionAnswerSubmitNotifyListener;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.interfaces.QuestionDestroySelfListener;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.interactionnotice.InteractionNoticeBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.selfquestion.entity.QuestionEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.selfquestion.pager.QuestionSelfPager;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.VistorLoginAlertUtils;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.dataload.DataLoadManager;

import org.json.JSONObject;

public class QuestionLiveBill {
    private static final String TAG = "QuestionLiveBill";
    /**
     * Passed both to DataLoadManager for the overlay and to each HttpCallBack.
     */
    protected DataLoadEntity dataLoadEntity;
    private Context mContext;
    private BaseLivePluginDriver baseLivePluginDriver;
    private ILiveRoomProvider liveRoomProvider;
    protected String mInteractId;
    private QuestionSelfPager questionLivePager;
    private QuestionDestroySelfListener questionDestroySelfListener;
    protected QuestionAnswerSubmitNotifyListener questionAnswerSubmitNotifyListener;
    private String mInitModuleJsonStr;

    public QuestionLiveBill(BaseLivePluginDriver baseLivePluginDriver, ILiveRoomProvider liveRoomProvider, String moduleJsonObject) {
        // The context is read from the weak reference once; it is later cast to Activity for the
        // overlay, so a non-Activity context throws ClassCastException whenever showLoading is
        // true.
        mContext = liveRoomProvider.getWeakRefContext().get();
        this.baseLivePluginDriver = baseLivePluginDriver;
        this.liveRoomProvider = liveRoomProvider;
        mInitModuleJsonStr = moduleJsonObject;
        dataLoadEntity = new DataLoadEntity(mContext);
        // The listener ignores showLoading and always goes through submitCourseData, which in turn
        // always passes true.
        questionAnswerSubmitNotifyListener = (int isForce, boolean showLoading) -> {
            submitCourseData(isForce);
        };
    }

    public void loadSelfCourse(QuestionEntity questionEntity){
        // Kept so that closeCourseWare can send its close notice for the same interaction.
        mInteractId = questionEntity.getInteractId();
        InteractionNoticeBridge.sendInteractionNotice(getClass(),1,0,
                3, mInteractId,"","");
        // The pager must exist before the submit listener is attached and loading starts, since
        // both calls are made on it.
        createQuestionLivePager(questionEntity);
        questionLivePager.setQuestionAnswerSubmitNotifyListener(questionAnswerSubmitNotifyListener);
        questionLivePager.loadSelfCourse();
    }

    public void createQuestionLivePager(QuestionEntity questionEntity){
        // The destroy listener is copied in here, so setQuestionDestroySelfListener only reaches
        // pagers created after it has been called.
        questionLivePager = new QuestionSelfPager(baseLivePluginDriver,liveRoomProvider,questionEntity,mInitModuleJsonStr);
        // 离开答题
        questionLivePager.setQuestionDestroySelfListener(questionDestroySelfListener);
    }

    private void submitCourseData(final int isForce){
        // A logged-out user on a forced submit (isForce 1) gets only a toast and nothing is sent;
        // a non-forced submit moves on to the visitor login check below.
        if (!AppBll.getAppBillInstance().isAlreadyLogin()&&isForce==1){
            XesToastUtils.showToast("老师已结束作答");
            return;
        }
        // When loginAlertDialog returns true, the submit stops here.
        if (VistorLoginAlertUtils.loginAlertDialog(mContext)) {
            return;
        }
        if(questionLivePager==null){
            return;
        }
        // The pager builds both the URL and the JSON body; a null result means there is nothing to
        // send.
        FeatureAnswerRequestInfo featureAnswerInfo = questionLivePager.getSubmitAnswerData(isForce);
        if(featureAnswerInfo==null){
            return;
        }
        submitQuestionAnswer(isForce, true, featureAnswerInfo);
    }

    public void submitQuestionAnswer(final int isForce, final boolean showLoading, final FeatureAnswerRequestInfo featureAnswerInfo) {
        final String url = featureAnswerInfo.getUrl();
        final JSONObject jsonObject = featureAnswerInfo.getJsonObject();
        if (showLoading) {
            DataLoadManager.newInstance().loadDataStyle((Activity) mContext, dataLoadEntity.beginLoading());
        }
        // An empty or null URL from the pager falls back to the default submit endpoint on
        // LiveInterConfig.HTTP_HOST.
        String realUrl = TextUtils.isEmpty(url) ? LiveInterConfig.HTTP_HOST + "/v1/student/courseware/submitV2" : url;
        HttpRequestParams requestParams = new HttpRequestParams();
        // The pager's JSONObject must be non-null, since toString is called on it directly.
        requestParams.setJson(jsonObject.toString());
        liveRoomProvider.getHttpManager().sendJsonPostDefault(realUrl, requestParams, new HttpCallBack(dataLoadEntity, false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                if (showLoading) {
                    DataLoadManager.newInstance().loadDataStyle((Activity) mContext, dataLoadEntity.webDataSuccess());
                }
                // answerTimeDuration is read from the request body that was sent, not from the
                // response; optInt gives 0 when the key is absent.
                int answerTime = jsonObject.optInt("answerTimeDuration");
                //题目总用时
                if (questionLivePager != null) {
                    questionLivePager.submitSuccess((JSONObject) (responseEntity.getJsonObject()), answerTime, isForce);
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                if (showLoading) {
                    DataLoadManager.newInstance().loadDataStyle((Activity) mContext, dataLoadEntity.webDataSuccess());
                }
                if (questionLivePager != null) {
                    questionLivePager.submitFailure(isForce, msg);
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                if (showLoading) {
                    DataLoadManager.newInstance().loadDataStyle((Activity) mContext, dataLoadEntity.webDataSuccess());
                }
                // The server's error message is sent as a warning under livenew_tests_submit_fail
                // before the pager is told of the error.
                UmsAgentManager.warningLog("livenew_tests_submit_fail", responseEntity.getErrorMsg());
                if (questionLivePager != null) {
                    questionLivePager.submitError(isForce, responseEntity.getBusinessCode(), responseEntity.getErrorMsg());
                }
            }
        });
    }

    public void closeCourseWare(String method) {
        // Sends the close notice with second argument 1, against 0 on load, for mInteractId even
        // when no pager exists; the courseware is closed only if there is a pager.
        InteractionNoticeBridge.sendInteractionNotice(getClass(),1,1,
                3, mInteractId,"","");

        if (questionLivePager!= null) {
            questionLivePager.closeCourseWare();
        }
    }


    // 答题结束
    public void setQuestionDestroySelfListener(QuestionDestroySelfListener questionDestroySelfListener){
        this.questionDestroySelfListener = questionDestroySelfListener;
    }

    public void onModeChange(){
        if(questionLivePager!=null){
            questionLivePager.onModeChange();
        }
    }


    /**
     * 关闭作答
     */
    public void closeView(){
        // Closes with the reason "back" and drops the pager, so later submits and mode changes
        // stop at their null checks.
        if(questionLivePager!=null){
            questionLivePager.closeView("back");
            questionLivePager=null;
        }
    }

    // 直播销毁
    public void onDestroy() {
        if (questionLivePager != null) {
            // Destroys with a fixed label naming this caller, then drops the pager in the same way
            // as closeView.
            questionLivePager.destroy("QuestionLiveBill onDestroy");
            questionLivePager = null;
        }
    }

}
