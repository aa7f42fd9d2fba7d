/*
 * Runs the super speech question during playback. showQuestion reads the question's JSON
 * properties and the plugin settings into fields. It then picks one of three paths: offer a
 * re-answer dialog, show an upload-in-progress notice, or start recording. Recording first plays
 * an entry animation, waits two seconds, then opens the camera through a SuperSpeakerBridge and
 * stops playback. Later dialog clicks and HTTP calls read the fields that showQuestion stored, so
 * showQuestion must run first. Activity stop, resume and destroy events go to the bridge and to
 * the pending delayed task.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech;

import com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.interfaces.ISuperSpeechRecordStart;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.config.SuperSpeechLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.entity.UploadVideoEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.http.SuperSpeechHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.utils.StorageUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.utils.SuperSpeakerUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.BusinessBaseBll;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.loadingcontroller.LiveBusinessHalfBofyTransAnim;
import com.evrirex.parentsmeeting.modules.livevideo.R;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.entity.LivePlugin;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveException;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveLoggerFactory;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passed to the bridge twice, as its camera presenter and as its record-start listener, so the
 * bridge calls back into this object for animation, playback control and camera status.
 */
public class SuperSpeakerBackBll extends BusinessBaseBll implements ISuperSpeakerContract.ICameraPresenter, ISuperSpeechRecordStart {
    private LiveHttpAction mLiveHttpAction;
    private VideoAction mVideoAction;
    private int mPackageId;
    private String mPageIds;
    private String mCourseWareId;
    private String mInteractionId;
    private String mTipContent;
    private String mScoreWeight;
    private String mBaseScore;
    private String mSpeechSubmitUrl;
    private String mReportOpenCameraUrl;
    private LogToFile mLogToFile;
    public LiveGetInfo mGetInfo;
    private int mTimeLimit;
    /**
     * Kept so the dialog buttons can later seek past this question's end time.
     */
    private VideoQuestionEntity questionEntity;
    /**
     * Parsed from the plugin's maxVideoTime; 0 when that is empty. If parsing fails, it keeps the
     * value from an earlier question.
     */
    private int maxTime = 0;
    private SuperSpeakerBridge superSpeakerBridge;
    private ConfirmAlertDialog alertDialog;
    protected Logger logger = LiveLoggerFactory.getLogger(getClass().getSimpleName());
    private int mGold;
    /**
     * Created on the first recording start. It is disposed in onActivityDestroy, which cancels a
     * camera opening that has not fired yet.
     */
    private CompositeDisposable compositeDisposable;
    private ISuperSpeakerContract.ITeacherPopListener mTeacherPopListener;

    public SuperSpeakerBackBll(Context context, LiveAndBackDebug liveAndBackDebug, LiveViewAction liveViewAction, LiveGetInfo getInfo, LiveHttpAction liveHttpAction, VideoAction videoAction, ISuperSpeakerContract.ITeacherPopListener teacherPopListener) {
        super(context, liveViewAction, getInfo);
        mLogToFile = new LogToFile(context, "SuperSpeakerBackBll");
        mGetInfo = getInfo;
        mLiveHttpAction = liveHttpAction;
        mVideoAction = videoAction;
        mLiveAndBackDebug = liveAndBackDebug;
        mTeacherPopListener = teacherPopListener;
    }

    protected LiveAndBackDebug mLiveAndBackDebug;

    /**
     * Stores the question first, so seekToEnd works even when the JSON fails to parse. The branch
     * then depends on the server isSubmit flag and, when that is not 1, on the locally stored
     * submit state.
     */
    public void showQuestion(VideoQuestionEntity lastVideo, final VideoQuestionEntity videoQuestionLiveEntity, LiveBackBll.ShowQuestion showQuestion, LivePlugin livePlugin) {
        this.questionEntity = videoQuestionLiveEntity;
        String orgDataStr = videoQuestionLiveEntity.getOrgDataStr();
        JSONObject jsonObject = null;
        try {
            // orgDataStr must be JSON with a "properties" object. If it is not, the exception is
            // reported and the method returns without showing anything.
            jsonObject = new JSONObject(orgDataStr).getJSONObject("properties");
        } catch (JSONException e) {
            e.printStackTrace();
            LiveCrashReport.postCatchedException(new LiveException("SuperSpeech",e));
        }
        if (jsonObject == null) {
            return;
        }
        // Missing keys become "" through optString and 0 through optInt, so a missing packageId is
        // stored as package 0.
        mInteractionId = jsonObject.optString("interactionId");
        mPackageId = jsonObject.optInt("packageId");
        mPageIds = jsonObject.optString("pageIds");
        mCourseWareId = jsonObject.optString("coursewareId");
        mGold = jsonObject.optInt("gold");
        mTimeLimit = jsonObject.optInt("timeLimit");
        int isSubmit = jsonObject.optInt("isSubmit");
        // Without plugin properties, none of the branches below run, and neither a dialog nor the
        // camera appears.
        if (livePlugin != null && livePlugin.properties != null) {
            mSpeechSubmitUrl = livePlugin.properties.get("speechSubmit");
            mReportOpenCameraUrl = livePlugin.properties.get("reportOpenCamera");
            mTipContent = livePlugin.properties.get("tipContent");
            String strTime = livePlugin.properties.get("maxVideoTime");
            mScoreWeight = livePlugin.properties.get("scoreWeight");
            mBaseScore = livePlugin.properties.get("baseScore");
            try {
                // An empty or null maxVideoTime counts as "0". A non-numeric value throws, and the
                // exception is reported instead.
                maxTime = Integer.parseInt(TextUtils.isEmpty(strTime) ? "0" : strTime);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                LiveCrashReport.postCatchedException(new LiveException("SuperSpeech",e));
            }
            addLog(isSubmit +"");
            SuperSpeechLog.snoStart(mLiveAndBackDebug, mInteractionId, false, true);
            // The server says this question was already submitted, so the user is only offered an
            // optional re-answer.
            if (isSubmit == 1) {
                addLog("isSubmit == 1");
                performLoadOver();
            } else {
                //1:已提交未观看成功，2：已提交已观看成功
                int submit = StorageUtils.getStorageSPValue(mGetInfo.getId(), mCourseWareId + mPackageId);
                if (submit == 0) {
                    addLog("isSubmit == 0");
                    performStartRecord(mSpeechSubmitUrl, mInteractionId, mScoreWeight, mBaseScore, mPackageId, mPageIds, mCourseWareId, mTipContent, maxTime, false);
                } else if (submit == 2) {
                    addLog("isSubmit == 2");
                    performLoadOver();
                }else {
                    // Any other stored value, such as 1, is treated as submitted but not yet
                    // watched. If the service's uploading list still holds the video path, the
                    // user is told the upload is running; otherwise recording starts again.
                    if (RecordAndUploadService.getUploadingList().contains(StorageUtils.getVideoPath())){
                        addLog("is_uploading");
                        performShowInLoad();
                    }else {
                        addLog("isSubmit == 0");
                        performStartRecord(mSpeechSubmitUrl, mInteractionId, mScoreWeight, mBaseScore, mPackageId, mPageIds, mCourseWareId, mTipContent, maxTime, false);
                    }
                }
            }
        }
    }


    /**
     * The end time is multiplied by 1000, so an end time of 90 becomes 90000. It is both sought to
     * and stored as the current position.
     */
    private void seekToEnd(VideoQuestionEntity questionEntity) {
        if (mVideoAction != null) {
            mVideoAction.seekTo(questionEntity.getvEndTime() * 1000);
            mVideoAction.putCurrentPos(questionEntity.getvEndTime() * 1000);
        }
    }

    /**
     * The plan, team, class and student-course ids from mGetInfo must be numeric strings, because
     * they go through Integer.parseInt or Long.parseLong. Each call replaces superSpeakerBridge
     * with a new instance.
     */
    private void performStartRecord(String speechSubmitUrl, String interactionId, String scoreWeight, String baseScore, int packageId, String pageIds, String courseWareId, String tipContent, final int maxVideoTime, final boolean isForceSubmit) {
        UploadVideoEntity uploadVideoEntity = new UploadVideoEntity();
        uploadVideoEntity.setInteractionId(interactionId);
        uploadVideoEntity.setPlanId(Integer.parseInt(mGetInfo.getId()));
        uploadVideoEntity.setBizId(mGetInfo.getBizId());
        uploadVideoEntity.setTeamId(Integer.parseInt(mGetInfo.getStudentLiveInfo().getTeamId()));
        uploadVideoEntity.setSourceId(1);//1:直播 2：录播
        uploadVideoEntity.setClassId(Integer.parseInt(mGetInfo.getStudentLiveInfo().getClassId()));
        uploadVideoEntity.setStuCouId(Long.parseLong(mGetInfo.getStuCouId()));
        // Marks the upload as coming from playback.
        uploadVideoEntity.setIsPlayback(1);
        uploadVideoEntity.setGrade(mGetInfo.getGrade());
        uploadVideoEntity.setScoreWeights(scoreWeight);
        uploadVideoEntity.setBaseScore(baseScore);
        uploadVideoEntity.setPackageId(packageId);
        uploadVideoEntity.setPageIds(pageIds);
        //录像相关的桥接类
        superSpeakerBridge = new SuperSpeakerBridge(mContext,mLiveAndBackDebug, this,this, mViewManager, mGetInfo, courseWareId, pageIds, "1", speechSubmitUrl, tipContent, uploadVideoEntity, mGold, mTeacherPopListener);
        // subscribeOn puts the subscription on the main thread, so showAnima runs there at once.
        // The value then waits two seconds and comes back on the main thread to open the camera
        // and stop playback.
        Disposable disposable = Observable.just(0L).doOnNext(new Consumer<Long>() {
            @Override
            public void accept(Long o) throws Exception {
                showAnima();
            }
        }).delay(2, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) {
                superSpeakerBridge.performShowRecordCamera(mTimeLimit, maxVideoTime, isForceSubmit);
                stopLiveVideo();
            }
        });
        // Each scheduled start is added here so that onActivityDestroy can cancel it before it
        // fires.
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        compositeDisposable.add(disposable);
    }

    /**
     * Offers a re-answer. Any earlier dialog is cancelled first so that two dialogs do not stack.
     */
    private void performLoadOver() {
        if (alertDialog != null) {
            alertDialog.cancelDialog();
        }
        alertDialog = new ConfirmAlertDialog(mContext, (Application) mContext.getApplicationContext(), false, 2);
        alertDialog.initInfo("再次作答超级演讲秀", "多次练习可以更熟练哦");
        alertDialog.setVerifyShowText("确定");
        alertDialog.setCancelShowText("取消");
        alertDialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //再次作答
                performStartRecord(mSpeechSubmitUrl, mInteractionId, mScoreWeight, mBaseScore, mPackageId, mPageIds, mCourseWareId, mTipContent, maxTime, true);
                seekToEnd(questionEntity);
                stopLiveVideo();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        alertDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining skips the question by seeking to its end time.
                seekToEnd(questionEntity);
                alertDialog.cancelDialog();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        alertDialog.showDialog();
    }

    /**
     * Only informs the user that the upload continues in the background and skips past the
     * question. This dialog has no buttons set and does not cancel an earlier dialog.
     */
    private void performShowInLoad(){
        alertDialog = new ConfirmAlertDialog(mContext, (Application) mContext.getApplicationContext(), false, 3);
        alertDialog.initInfo(mContext.getString(R.string.super_speaker_back_upload_in_background));
        alertDialog.showDialog();
        seekToEnd(questionEntity);
    }

    /**
     * Reports whether RecordAndUploadService is running, looked up by its class name.
     */
    private boolean isServiceAlive() {
        return SuperSpeakerUtils.isServiceExisted(mContext, RecordAndUploadService.class.getName());
    }


    @Override
    public void sendSuperSpeakerCameraStatus() {
        getHttpManager().sendSuperSpeakerCameraStatus(mReportOpenCameraUrl, mInteractionId, mGetInfo.getId(), mGetInfo.getStudentLiveInfo().getClassId(), new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                logger.i("摄像头状态上传成功");
            }
        });
    }

    private SuperSpeechHttpManager mSpeechHttpManager;

    /**
     * The manager is created on first use around the shared LiveHttpAction and then reused.
     */
    private SuperSpeechHttpManager getHttpManager() {
        if (mSpeechHttpManager == null) {
            mSpeechHttpManager = new SuperSpeechHttpManager(mLiveHttpAction);
        }
        return mSpeechHttpManager;
    }


    @Override
    @Deprecated
    public void uploadSucess(String videoUrl, String audioUrl, String averVocieDecibel) {

    }

    @Override
    public void stopRecord() {

    }

    @Override
    public void submitSpeechShow(String isForce, String videoDuration) {

    }

    //演讲秀增加左右出场动画
    @Override
    public void showAnima() {
        new LiveBusinessHalfBofyTransAnim((Activity) mContext, mGetInfo).onModeChange(mGetInfo.getMode(), true);
    }


    @Override
    public void stopLiveVideo() {
        if (mVideoAction == null) {
            return;
        }
        mVideoAction.stopLiveVideo();
    }

    @Override
    public void startLiveVideo() {
        if (mVideoAction == null) {
            return;
        }
        mVideoAction.startLiveVideo();
    }

    @Override
    public void onActivityStop() {
        super.onActivityStop();
        if (superSpeakerBridge != null) {
            superSpeakerBridge.pauseVideo();
        }
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
        if (superSpeakerBridge == null) {
            return;
        }
        superSpeakerBridge.resumeVideo();
    }

    /**
     * 取消尚未执行的延时任务
     */
    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();

        if (compositeDisposable != null) {
            compositeDisposable.dispose();
        }

    }

    @Override
    public void onRecordStart() {
        stopLiveVideo();
    }

    @Override
    public void onRtcStop() {

    }


    /**
     * Writes to the SuperSpeakerBackBll log file created in the constructor.
     */
    private void addLog(String log) {
        if (mLogToFile == null) {
            return;
        }
        mLogToFile.i(log);
    }


}
