/*
 * Runs one experiment interaction in a live or playback class. A push with pub true builds a free
 * or standard pager from the entity's experitype and adds it to the question layer. A push with
 * pub false makes the pager submit, shows a toast and closes it after a delay. The pager calls
 * back into this presenter: getTestInfo serves a cached question from QuestionManager or requests
 * it over HTTP, logging in first for a token and pid when needed, and submitResult records the
 * answer state before posting it. currentExperiment, nbExperimentView and the cached token and pid
 * are the state these paths share.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.nbcourseware.bll;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.nbcourseware.NbExperimentLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.nbcourseware.entity.NbExperimentEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.nbcourseware.entity.NbExperimentInfoParams;
import com.evrirex.parentsmeeting.modules.livebusiness.business.nbcourseware.entity.NbResultSubmitParams;
import com.evrirex.parentsmeeting.modules.livebusiness.business.nbcourseware.http.NbHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.nbcourseware.pager.INbExperimentView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.nbcourseware.pager.NbExperimentX5Pager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.nbcourseware.pager.NbFreeExperimentX5Pager;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.BusinessBaseBll;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.courseware.question_cache.AnswerStateEntity;
import com.evrirex.parentsmeeting.modules.livevideo.business.courseware.question_cache.QuestionManager;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.entity.LivePlugin;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpManager;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.json.JSONObject;

/**
 * currentExperiment must be set by a pub push before the pager calls getTestInfo or submitResult,
 * since both read it without setting it.
 */
public class NbCourseWareBll extends BusinessBaseBll implements INbCourseWarePresenter {
    /**
     * These four endpoints come from the plugin properties in the constructor and stay null when
     * the plugin is absent.
     */
    private String mResultUrl;
    private String mNbLoginUrl;
    private String mTestInfoUrl;
    private String mNubmitUrl;

    /**
     * Filled by nbLogin and kept for this instance; colseExperitment does not clear them, so a
     * later experiment reuses the same token and pid without logging in again.
     */
    private String mNbToken;
    private String mPid;
    private NbHttpManager nbHttpManager;
    /**
     * Set on a pub push and cleared by colseExperitment; its interactId is what blocks a repeated
     * push of the same interaction.
     */
    protected NbExperimentEntity currentExperiment;
    protected INbExperimentView nbExperimentView;
    /**
     * Copied onto each entity, passed to the start and end logs, and when true skips submitting
     * unanswered questions at the end.
     */
    private boolean mPlayback;
    protected LiveViewAction mViewManager;

    private final LiveHttpAction mLiveHttpAction;
    private LiveHttpManager liveHttpManager;

    public NbCourseWareBll(Context context, LiveViewAction viewAction, LiveHttpManager liveHttpManager, LiveGetInfo getInfo, LiveHttpAction liveHttpAction, boolean isPlayBack) {
        super(context, viewAction, getInfo);
        mPlayback = isPlayBack;
        this.mViewManager = viewAction;
        this.mLiveHttpAction = liveHttpAction;
        this.liveHttpManager = liveHttpManager;
        this.nbHttpManager = new NbHttpManager(liveHttpAction);
        // The plugin is looked up by a fixed module id; if it is missing, every URL field stays
        // null.
        LivePlugin livePluginByModuleId = this.mGetInfo.getLivePluginByModuleId(69);
        if (livePluginByModuleId!=null){
            Map<String, String> properties = livePluginByModuleId.properties;
            this.mResultUrl = properties.get("getNBStatisticResult");
            this.mNbLoginUrl = properties.get("nbLogin");
            this.mTestInfoUrl = properties.get("getNBTestInfo");
            this.mNubmitUrl = properties.get("submitNBResult");
        }
    }

    /**
     * Mirrors the local flag last set on the entity: true when test info came from the question
     * cache, false when it is fetched over the network.
     */
    private boolean isLoacl = false;

    public void doNbExperiment(NbExperimentEntity data, final boolean pub, String signalType) {
        if (pub) {
            // A push is treated as a repeat only when an experiment is still open, because
            // colseExperitment nulls currentExperiment.
            if (currentExperiment != null && currentExperiment.getInteractId().equals(data.getInteractId())) {
                //不允许重复推
                return;
            }
            // Closing first keeps at most one pager in the question layer before the new entity
            // takes its place.
            colseExperitment();
            currentExperiment = data;
            data.setPlayback(mPlayback);
            boolean isFree = data != null && data.getExperitype() == 1;
            if (data != null) {
                NbExperimentLog.nbExpriStart(mContext, mPlayback, data.getInteractId(), signalType, isFree);
                // Type 1 gets the free pager and type 0 the standard one. Any other type leaves
                // nbExperimentView null after the close above, so no view is added.
                if (data.getExperitype() == 1) {
                    nbExperimentView = new NbFreeExperimentX5Pager(mContext, data, this, this);
                } else if (data.getExperitype() == 0) {
                    data.setResultUrl(this.mResultUrl);
                    data.setGradeId(this.mGetInfo.getGrade() + "");
                    // Uses the first subject id, or "-1" when the array is null or empty.
                    data.setSubjectId(this.mGetInfo.getSubjectIds() != null && this.mGetInfo.getSubjectIds().length > 0 ? this.mGetInfo.getSubjectIds()[0] : "-1");
                    isLoacl = false;
                    data.setLocal(isLoacl);
                    nbExperimentView = new NbExperimentX5Pager(mContext, data, this, this, mViewManager);
                }
                if (nbExperimentView != null) {
                    mViewManager.addView(LiveVideoLevel.LEVEL_QUES, nbExperimentView.getRootView());
                }
            }
        } else {
            boolean isFree = data != null && data.getExperitype() == 1;
            if (data != null) {
                NbExperimentLog.nbExperiEnd(mContext, mPlayback, data.getInteractId(), isFree);
            }
            // Only live sessions submit outstanding unanswered questions, with an empty string as
            // the second argument.
            if (!mPlayback) {
                QuestionManager.getInstance().submitUnAnswer(liveHttpManager, "");
            }
            // With no open view this branch closes nothing, and currentExperiment stays set until
            // the next pub push replaces it.
            if (nbExperimentView != null) {
                nbExperimentView.submitData();
                BigLiveToast.showToast("3s 后老师将结束本实验");
                // The view is captured so the delayed task can check it. If another push replaced
                // or closed the view within the 5000 ms, the reference differs and the newer
                // experiment is left alone.
                final INbExperimentView closingView = nbExperimentView;
                nbExperimentView.getRootView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (nbExperimentView == closingView) {
                            colseExperitment();
                        }
                    }
                }, 5000);
            }
        }
    }

    @Override
    public void colseExperitment() {
        if(this.nbExperimentView != null) {
            this.nbExperimentView.destroy();
            this.mViewManager.removeView(this.nbExperimentView.getRootView());
            this.nbExperimentView = null;
        }
        currentExperiment = null;
    }

    /**
     * On success with both token and pid non-empty, this chains into getTestInfo, which now takes
     * the token branch. Errors and failures are passed to the caller's callback, so the pager gets
     * exactly one outcome.
     */
    private void nbLogin(final HttpCallBack callBack) {
        nbHttpManager.nbLogin(this.mNbLoginUrl, Integer.parseInt(this.mGetInfo.getBizId()), Integer.valueOf(this.mGetInfo.getId()), Integer.valueOf(LiveAppUserInfo.getInstance().getStuId()), LiveAppUserInfo.getInstance().getNickName(), 2, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // optString defaults to "", so a missing key counts as empty and leads to the
                // failure path below.
                JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                NbCourseWareBll.this.mNbToken = jsonObject.optString("token", "");
                NbCourseWareBll.this.mPid = jsonObject.optString("pid", "");
                if (!TextUtils.isEmpty(NbCourseWareBll.this.mNbToken) && !TextUtils.isEmpty(NbCourseWareBll.this.mPid)) {
                    NbCourseWareBll.this.getTestInfo(callBack);
                } else {
                    callBack.onPmFailure(null, "Nbtoken获取失败");
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                callBack.onPmError(responseEntity);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                callBack.onPmFailure(error, msg);
            }
        });
    }

    @Override
    public void submitResult(String userResult, int isForce, long answerTimeDuration, HttpCallBack callBack) {
        NbResultSubmitParams params = new NbResultSubmitParams();
        params.setAnswerTimeDuration(answerTimeDuration);
        params.setBizId(Integer.parseInt(this.mGetInfo.getBizId()));
        params.setIsForce(isForce);
        params.setInteractionId(currentExperiment.getInteractId());
        params.setCourseWareId(currentExperiment.getCoursewareId());
        params.setUserResult(userResult);
        params.setPackageId(currentExperiment.getPackageId());
        params.setPageId(currentExperiment.getPageIds());
        params.setPlanId(Integer.valueOf(this.mGetInfo.getId()));
        params.setSourceId(1);
        AnswerStateEntity entity = new AnswerStateEntity();
        entity.setSubmitUrl(this.mNubmitUrl);
        entity.setIsAnswer(1);
        entity.setPlanId(this.mGetInfo.getId());
        // sTime is in seconds and is multiplied by 1000 to get milliseconds for Date; the pattern
        // yields eight digits (year, month, day) in the device's default time zone.
        entity.setPlanDate((new SimpleDateFormat("yyyyMMdd")).format(new Date(this.mGetInfo.getsTime() * 1000L)));
        entity.setInterectionId(currentExperiment.getInteractId());
        entity.setAnswerData(JSON.toJSONString(params));
        entity.setTestType(116);
        QuestionManager.getInstance().saveAnswerState(entity);
        this.nbHttpManager.submitResult(this.mNubmitUrl, params, callBack);
    }

    @Override
    public void getTestInfo(HttpCallBack callBack) {
        if (this.isFreeExpriment(this.currentExperiment)) {
            this.currentExperiment.setNbToken(this.mNbToken);
            this.currentExperiment.setPid(this.mPid);
            // The cache key is liveId, coursewareId, packageId, pageIds and interactId. A
            // non-empty result is wrapped in a ResponseEntity and delivered synchronously without
            // a network call.
            String question = QuestionManager.getInstance().getQuestion(this.currentExperiment.getLiveId(), String.valueOf(this.currentExperiment.getCoursewareId()), String.valueOf(this.currentExperiment.getPackageId()), this.currentExperiment.getPageIds(), this.currentExperiment.getInteractId());
            if (!TextUtils.isEmpty(question)) {
                try {
                    this.isLoacl = true;
                    this.currentExperiment.setLocal(true);
                    ResponseEntity entity = new ResponseEntity();
                    // If the cached text is not valid JSON, the JSONObject constructor throws. The
                    // outer catch handles it and execution falls through to the network request.
                    entity.setJsonObject(new JSONObject(question));
                    try {
                        // An exception thrown inside the callback is caught here, and the method
                        // still returns, so no network request follows a callback that has already
                        // run.
                        callBack.onPmSuccess(entity);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // On the network path the entity is marked non-local before the request, so the pager
            // can tell where its data came from.
            this.isLoacl = false;
            this.currentExperiment.setLocal(false);
            NbExperimentInfoParams params = new NbExperimentInfoParams();
            params.setBizId(this.mGetInfo.getBizId());
            params.setPlanId(Integer.valueOf(this.mGetInfo.getId()));
            params.setInteractionId(this.currentExperiment.getInteractId());
            params.setCourseWareId(this.currentExperiment.getCoursewareId());
            params.setPackageId(this.currentExperiment.getPackageId());
            params.setPageIds(this.currentExperiment.getPageIds());
            this.nbHttpManager.nbTestInfoGet(this.mTestInfoUrl, params, callBack);
        } else if (!TextUtils.isEmpty(this.mNbToken)) {
            this.currentExperiment.setNbToken(this.mNbToken);
            this.currentExperiment.setPlanId(Integer.valueOf(this.mGetInfo.getId()));
            this.currentExperiment.setBizId(Integer.parseInt(this.mGetInfo.getBizId()));
            this.currentExperiment.setPid(this.mPid);
            String question = QuestionManager.getInstance().getQuestion(this.currentExperiment.getLiveId(), String.valueOf(this.currentExperiment.getCoursewareId()), String.valueOf(this.currentExperiment.getPackageId()), this.currentExperiment.getPageIds(), this.currentExperiment.getInteractId());
            if (!TextUtils.isEmpty(question)) {
                try {
                    this.isLoacl = true;
                    this.currentExperiment.setLocal(true);
                    ResponseEntity entity = new ResponseEntity();
                    entity.setJsonObject(new JSONObject(question));
                    try {
                        callBack.onPmSuccess(entity);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            this.isLoacl = false;
            this.currentExperiment.setLocal(false);
            NbExperimentInfoParams params = new NbExperimentInfoParams();
            params.setBizId(this.mGetInfo.getBizId());
            params.setPlanId(Integer.valueOf(this.mGetInfo.getId()));
            params.setInteractionId(this.currentExperiment.getInteractId());
            params.setCourseWareId(this.currentExperiment.getCoursewareId());
            params.setPackageId(this.currentExperiment.getPackageId());
            params.setPageIds(this.currentExperiment.getPageIds());
            this.nbHttpManager.nbTestInfoGet(this.mTestInfoUrl, params, callBack);
        } else {
            // There is no token yet, so login runs first and comes back here on success.
            this.nbLogin(callBack);
        }
    }

    /**
     * A null entity counts as not free.
     */
    private boolean isFreeExpriment(NbExperimentEntity currentExperiment) {
        return currentExperiment != null && currentExperiment.getExperitype() == 1;
    }

    @Override
    public void onBack(LiveBasePager liveBasePager) {
        if(this.nbExperimentView != null && !this.nbExperimentView.onBack()) {
            ConfirmAlertDialog dialog = new ConfirmAlertDialog(this.mContext, ContextManager.getApplication(), false, 2);
            dialog.setVerifyBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NbCourseWareBll.this.colseExperitment();
                    // Reports the click to the analytics SDK after the experiment has been closed.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            dialog.setDarkStyle();
            dialog.initInfo("确定关闭实验吗?", "关闭后将回到直播间,无法重进");
            dialog.showDialog();
        }

    }
}
