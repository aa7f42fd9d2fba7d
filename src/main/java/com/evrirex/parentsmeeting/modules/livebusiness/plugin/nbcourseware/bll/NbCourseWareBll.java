/*
 * Runs the Nb experiment interaction inside a live or playback room. A publish signal
 * (`doNbExperiment` with `pub` true) opens one web pager, chosen by the experiment type, and adds
 * it to the room. A stop signal submits the pager's data and closes it after a delay. The pager
 * calls back through the presenter methods: `getTestInfo` loads the question (for non-free
 * experiments it logs in first to get a token and pid), and `submitResult` saves and posts the
 * answer. All of these share `currentExperiment` and `nbExperimentView`. The back key, the
 * player's back button and `onBack` lead to a confirm dialog that destroys the whole plugin.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.nbcourseware.bll;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.base.live.framework.callback.LiveActivityCallback;
import com.evrirex.base.live.framework.callback.PluginClickListener;
import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.livelogger.ILiveLogger;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.nbcourseware.NbExperimentLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.nbcourseware.entity.NbExperimentEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.nbcourseware.entity.NbExperimentInfoParams;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.nbcourseware.entity.NbResultSubmitParams;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.nbcourseware.http.NbHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.nbcourseware.pager.BaseNbView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.nbcourseware.pager.NbExperimentX5Pager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.nbcourseware.pager.NbFreeExperimentX5Pager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.LiveAppUserInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.question.AnswerStateEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.question.QuestionManager;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * Acts as presenter for the pagers, as an activity callback for back-key handling and as a click
 * listener for the player's back button.
 */
public class NbCourseWareBll implements INbCourseWarePresenter, LiveActivityCallback,PluginClickListener {

    private BaseLivePluginDriver mBaseLivePluginDriver;

    private ILiveRoomProvider mILiveRoomProvider;

    /**
     * The single open pager, or null when none is open. A new publish replaces it, and
     * `colseExperitment` clears it.
     */
    protected BaseNbView nbExperimentView;

    /**
     * Data for the open experiment. Its interact id is used to drop a repeated publish.
     * `getTestInfo` and `submitResult` read it and write into it, so they expect it to be
     * non-null.
     */
    protected NbExperimentEntity currentExperiment;

    private ILiveLogger iLiveLogger;

    private LiveHttpManager liveHttpManager;

    private NbHttpManager nbHttpManager;

    /**
     * The four URLs are read once, in the constructor, from the module's init JSON.
     */
    private String mResultUrl;

    private String mNbLoginUrl;

    private String mTestInfoUrl;

    private String mNubmitUrl;

    /**
     * Set by a successful `nbLogin` and not cleared by `colseExperitment`, so later experiments
     * reuse the token instead of logging in again.
     */
    private String mNbToken;

    private String mPid;

    private boolean mPlayback;

    /**
     * Written by `doNbExperiment` and `getTestInfo`. It becomes true only after a cached question
     * has been found for the current experiment.
     */
    private boolean isLoacl=false;


    /**
     * Keeps the room provider's logger and HTTP manager, and wraps that HTTP manager in an
     * `NbHttpManager` used for the login, question and submit requests.
     */
    public NbCourseWareBll(BaseLivePluginDriver baseLivePluginDriver, ILiveRoomProvider iLiveRoomProvider,
                           boolean isPlayBack) {
        this.mPlayback = isPlayBack;
        this.mBaseLivePluginDriver = baseLivePluginDriver;
        this.mILiveRoomProvider = iLiveRoomProvider;
        this.iLiveLogger = iLiveRoomProvider.getDLLogger();
        this.liveHttpManager = iLiveRoomProvider.getHttpManager();
        this.nbHttpManager = new NbHttpManager(liveHttpManager);
        mResultUrl =
                LivePluginConfigUtil
                        .getStringValue(baseLivePluginDriver.getInitModuleJsonStr(),
                                "getNBStatisticResult");
        mNbLoginUrl =
                LivePluginConfigUtil
                        .getStringValue(baseLivePluginDriver.getInitModuleJsonStr(),
                                "nbLogin");
        mTestInfoUrl =
                LivePluginConfigUtil
                        .getStringValue(baseLivePluginDriver.getInitModuleJsonStr(),
                                "getNBTestInfo");
        mNubmitUrl =
                LivePluginConfigUtil
                        .getStringValue(baseLivePluginDriver.getInitModuleJsonStr(),
                                "submitNBResult");

    }


    /**
     * With `pub` true this opens an experiment; with `pub` false it ends the one shown.
     * `signalType` is used only in the start log.
     */
    public void doNbExperiment(NbExperimentEntity data, boolean pub, String signalType) {
        if (pub) {
            boolean isFreeExperiment = false;
            if (currentExperiment != null) {
                if (currentExperiment.getInteractId().equals(data.getInteractId())) {
                    //重复推送不处理
                    return;
                }
            }
            // The previous pager is destroyed and removed before the new one is built, so at most
            // one experiment view is in the room at a time.
            colseExperitment();
            currentExperiment = data;
            data.setPlayback(mPlayback);
            isFreeExperiment = data != null && data.getExperitype() == 1;
            if (data != null) {
                //全息实验开始
                NbExperimentLog.nbExpriStart(
                        iLiveLogger, mPlayback, data.getInteractId(), signalType, isFreeExperiment);
                // Type 1 builds the free-experiment pager. Type 0 builds `NbExperimentX5Pager`,
                // which first receives the result URL, grade and subject.
                if (data.getExperitype() == 1) {
                    nbExperimentView = new NbFreeExperimentX5Pager(mILiveRoomProvider, data, this);
                } else if (data.getExperitype() == 0) {
                    data.setResultUrl(mResultUrl);
                    data.setGradeId(mILiveRoomProvider.getDataStorage().getPlanInfo().getGrade() + "");
                    // Uses the first of the plan's subject ids, or an empty string when the array
                    // is null or empty. For example, {"3","5"} gives "3".
                    data.setSubjectId(
                            mILiveRoomProvider.getDataStorage().getPlanInfo().getSubjectIds() != null
                                    && mILiveRoomProvider.getDataStorage().getPlanInfo().getSubjectIds().length > 0
                                    ? mILiveRoomProvider.getDataStorage().getPlanInfo().getSubjectIds()[0] : "");
                    // getTestInfo sets the flag again once this experiment's question is loaded:
                    // true only when it came from the local cache.
                    isLoacl=false;
                    data.setLocal(isLoacl);
                    nbExperimentView = new NbExperimentX5Pager(mILiveRoomProvider, data, this);
                }
                // The pager covers the "all" region, at the view level the plugin config gives for
                // "nbCourseWare".
                LiveViewRegion liveViewRegion = new LiveViewRegion("all");
                String nbCourseWare =
                        mBaseLivePluginDriver.getPluginConfData().getViewLevel("nbCourseWare");
                mILiveRoomProvider.addView(mBaseLivePluginDriver, nbExperimentView, nbCourseWare,
                        liveViewRegion);
            }
        } else {
            boolean isFreeExperiment = data != null && data.getExperitype() == 1;
            if (data != null) {
                //全息实验结束
                NbExperimentLog.nbExperiEnd(iLiveLogger, mPlayback, data.getInteractId(), isFreeExperiment);
            }
            // Only in live mode is an unanswered interaction submitted, with an empty argument.
            if (!mPlayback) {
                //关闭交互题post答案到后台
                QuestionManager.getInstance().submitUnAnswer(liveHttpManager, "");
            }
            // Without an open pager, an end signal only logs and submits the unanswered state;
            // nothing is closed.
            if (nbExperimentView != null) {
                nbExperimentView.submitData();
                BigLiveToast.showToast("3s 后老师将结束本实验");
                // The view being closed is captured so the delayed task can compare it with
                // whatever view is open 5000 ms later.
                final BaseNbView closingView = nbExperimentView;
                nbExperimentView.getRootView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A newer experiment opened meanwhile stays open.
                        if (nbExperimentView == null || nbExperimentView == closingView) {
                            onDestroy();
                        }
                    }
                }, 5000);

            }

        }
    }

    @Override
    public void colseExperitment() {
        if (nbExperimentView != null) {
            nbExperimentView.destroy();
            mILiveRoomProvider.removeView(nbExperimentView);
            nbExperimentView = null;
        }
        currentExperiment = null;
    }


    /**
     * Also asks the driver to destroy the plugin itself. The delayed end task and the back confirm
     * dialog use this, not `colseExperitment` alone.
     */
    public void onDestroy() {
        colseExperitment();
        mBaseLivePluginDriver.destroySelf();
    }

    /**
     * Logs in with the plan's biz id, the plan and user ids parsed as integers, and the nickname.
     * The caller's callback is passed through, so on success it receives the test-info response
     * fetched by `getTestInfo`, not the login response.
     */
    private void nbLogin(final HttpCallBack callBack) {
        nbHttpManager.nbLogin(mNbLoginUrl, mILiveRoomProvider.getDataStorage().getPlanInfo()
                        .getBizId(),
                Integer.valueOf(mILiveRoomProvider.getDataStorage().getPlanInfo().getId()),
                Integer.valueOf(mILiveRoomProvider.getDataStorage().getUserInfo().getId()),
                LiveAppUserInfo.getInstance().getNickName(), 2,
                new HttpCallBack() {
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                        // Expects the response body to be an org.json `JSONObject`. A missing key
                        // gives "" through `optString`.
                        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                        mNbToken = jsonObject.optString("token", "");
                        mPid = jsonObject.optString("pid", "");
                        // Both the token and the pid must be non-empty. Otherwise the caller gets
                        // a failure with a null throwable, and `getTestInfo` is not called.
                        if (TextUtils.isEmpty(mNbToken) || TextUtils.isEmpty(mPid)) {
                            callBack.onPmFailure(null, "Nbtoken获取失败");
                        } else {
                            getTestInfo(callBack);
                        }

                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        // Errors and failures are first handled by the base callback, then
                        // forwarded unchanged to the caller.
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
    public void submitResult(String userResult, int isForce, long answerTimeDuration,
                             HttpCallBack callBack) {
        // Every id comes from `currentExperiment` or the plan info, so a result must be submitted
        // while the experiment is still open.
        NbResultSubmitParams nbResultSubmitParams = new NbResultSubmitParams();

        nbResultSubmitParams.setAnswerTimeDuration(answerTimeDuration);
        nbResultSubmitParams.setBizId(mILiveRoomProvider.getDataStorage().getPlanInfo().getBizId());
        nbResultSubmitParams.setIsForce(isForce);
        nbResultSubmitParams.setInteractionId(currentExperiment.getInteractId());
        nbResultSubmitParams.setCourseWareId(currentExperiment.getCoursewareId());
        nbResultSubmitParams.setUserResult(userResult);
        nbResultSubmitParams.setPackageId(currentExperiment.getPackageId());
        nbResultSubmitParams.setPageId(currentExperiment.getPageIds());
        nbResultSubmitParams.setPlanId(Integer.valueOf(mILiveRoomProvider.getDataStorage().getPlanInfo().getId()));
        nbResultSubmitParams.setSourceId(1);

        // The answer is recorded in `QuestionManager` before the request is sent, so the saved
        // state exists even if the submission fails.
        AnswerStateEntity answerStateEntity = new AnswerStateEntity();
        answerStateEntity.setSubmitUrl(mNubmitUrl);
        answerStateEntity.setIsAnswer(1);
        answerStateEntity.setPlanId(mILiveRoomProvider.getDataStorage().getPlanInfo().getId());
        // The plan start stamp is in seconds. Multiplying by `1000L` keeps the product a long:
        // 1,600,000,000 s times 1000 is 1.6e12 ms, beyond the int range. The date uses the
        // device's default time zone.
        answerStateEntity.setPlanDate(new SimpleDateFormat("yyyyMMdd").format(
                new Date(mILiveRoomProvider.getDataStorage().getPlanInfo().getStartStampTime()
                        * 1000L)));
        answerStateEntity.setInterectionId(currentExperiment.getInteractId());
        // The stored answer data is the fastjson form of the same params object passed to
        // `submitResult` below.
        answerStateEntity.setAnswerData(JSON.toJSONString(nbResultSubmitParams));
        answerStateEntity.setTestType(116);
        QuestionManager.getInstance().saveAnswerState(answerStateEntity);
        nbHttpManager.submitResult(mNubmitUrl, nbResultSubmitParams, callBack);
    }

    @Override
    public void getTestInfo(HttpCallBack callBack) {
        if (!isFreeExpriment(currentExperiment)){
            if (!TextUtils.isEmpty(mNbToken)) {
                // Plan id and biz id are written into the experiment only on this non-free path.
                currentExperiment.setNbToken(mNbToken);
                currentExperiment.setPlanId(Integer.valueOf(mILiveRoomProvider.getDataStorage().getPlanInfo().getId()));
                currentExperiment.setBizId(mILiveRoomProvider.getDataStorage().getPlanInfo().getBizId());
                currentExperiment.setPid(mPid);
                // The cache lookup is keyed by live id, courseware id, package id, page ids and
                // interact id. The same ids are later used in the network request.
                String question = QuestionManager.getInstance().getQuestion(currentExperiment.getLiveId(), String.valueOf(currentExperiment.getCoursewareId())
                        , String.valueOf(currentExperiment.getPackageId()), currentExperiment.getPageIds(), currentExperiment.getInteractId());
                if (!TextUtils.isEmpty(question)) {
                    try {
                        // The flag is set before parsing, so an invalid cached string throws to
                        // the outer catch, which falls through and resets the flag to false.
                        isLoacl=true;
                        currentExperiment.setLocal(true);
                        ResponseEntity responseEntity = new ResponseEntity();
                        responseEntity.setJsonObject(new JSONObject(question));
                        // The inner catch keeps an exception thrown by the caller's callback from
                        // reaching the outer catch. That reaches the `return` and avoids a second,
                        // network request for the same question.
                        try {
                            callBack.onPmSuccess(responseEntity);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                isLoacl=false;
                currentExperiment.setLocal(false);
                // The network request carries the experiment ids plus the plan's biz id and plan
                // id; the reply goes straight to the caller's callback.
                NbExperimentInfoParams nbExperimentInfoParams = new NbExperimentInfoParams();
                nbExperimentInfoParams
                        .setBizId(mILiveRoomProvider.getDataStorage().getPlanInfo().getBizId());
                nbExperimentInfoParams
                        .setPlanId(Integer.valueOf(mILiveRoomProvider.getDataStorage().getPlanInfo().getId()));
                nbExperimentInfoParams.setInteractionId(currentExperiment.getInteractId());
                nbExperimentInfoParams.setCourseWareId(currentExperiment.getCoursewareId());
                nbExperimentInfoParams.setPackageId(currentExperiment.getPackageId());
                nbExperimentInfoParams.setPageIds(currentExperiment.getPageIds());
                nbHttpManager.nbTestInfoGet(mTestInfoUrl, nbExperimentInfoParams, callBack);
            } else {
                nbLogin(callBack);
            }
        }else{

            // The free-experiment path needs no login. The token and pid are copied as they stand,
            // which is null if `nbLogin` has not succeeded in this session.
            currentExperiment.setNbToken(mNbToken);
            currentExperiment.setPid(mPid);
            String question = QuestionManager.getInstance().getQuestion(currentExperiment.getLiveId(), String.valueOf(currentExperiment.getCoursewareId())
                    , String.valueOf(currentExperiment.getPackageId()), currentExperiment.getPageIds(), currentExperiment.getInteractId());
            if (!TextUtils.isEmpty(question)) {
                try {
                    isLoacl=true;
                    currentExperiment.setLocal(true);
                    ResponseEntity responseEntity = new ResponseEntity();
                    responseEntity.setJsonObject(new JSONObject(question));
                    try {
                        callBack.onPmSuccess(responseEntity);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            isLoacl=false;
            currentExperiment.setLocal(false);
            NbExperimentInfoParams nbExperimentInfoParams = new NbExperimentInfoParams();
            nbExperimentInfoParams
                    .setBizId(mILiveRoomProvider.getDataStorage().getPlanInfo().getBizId());
            nbExperimentInfoParams
                    .setPlanId(Integer.valueOf(mILiveRoomProvider.getDataStorage().getPlanInfo().getId()));
            nbExperimentInfoParams.setInteractionId(currentExperiment.getInteractId());
            nbExperimentInfoParams.setCourseWareId(currentExperiment.getCoursewareId());
            nbExperimentInfoParams.setPackageId(currentExperiment.getPackageId());
            nbExperimentInfoParams.setPageIds(currentExperiment.getPageIds());
            nbHttpManager.nbTestInfoGet(mTestInfoUrl, nbExperimentInfoParams, callBack);



        }
    }

    private boolean isFreeExpriment(NbExperimentEntity currentExperiment) {
        // A null experiment counts as not free, so `getTestInfo` takes the login path for it.
        return currentExperiment != null && currentExperiment.getExperitype() == 1;
    }

    @Override
    public boolean onBack() {
        //页面未处理返回时，弹窗确认是否关闭实验
        if (nbExperimentView != null && !nbExperimentView.onBack()) {
            ConfirmAlertDialog confirmAlertDialog =
                    new ConfirmAlertDialog(mILiveRoomProvider.getWeakRefContext().get(),
                            ContextManager.getApplication(), false,
                            2);
            // Confirming closes the experiment and destroys the plugin. The click is then reported
            // to the Sensors Data auto-track helper.
            confirmAlertDialog.setVerifyBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onDestroy();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            confirmAlertDialog.setDarkStyle();
            // Shows a dark-style dialog asking whether to close the experiment, warning that the
            // user returns to the live room and cannot re-enter. `true` is returned to consume the
            // back action while the dialog is shown.
            confirmAlertDialog.initInfo("确定关闭实验吗?", "关闭后将回到直播间,无法重进");
            confirmAlertDialog.showDialog();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean onActivityDispatchKeyEvent(KeyEvent event) {
        // Only the back key is routed to `onBack`; other key events are not consumed.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return onBack();
        }
        return false;
    }

    @Override
    public boolean onActivityDispatchTouchEvent(MotionEvent event) {
        // Touch events are never consumed here.
        return false;
    }

    @Override
    public int getPriority() {
        return 10;
    }

    @Override
    public boolean onClick(View v) {
        int viewId = v.getId();
        // The player's back button gets the same confirm-to-close handling as the back key; every
        // other click is left unconsumed.
        if (viewId == R.id.iv_video_mediacontroller_back) {
            return onBack();
        } else {
            return false;
        }
    }
}
