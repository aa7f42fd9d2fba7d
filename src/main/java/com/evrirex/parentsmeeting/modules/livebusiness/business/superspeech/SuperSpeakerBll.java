/*
 * Drives a speech-recording interaction inside a live class: performShowRecordCamera builds an
 * upload entity from the live-session info and hands it to a new SuperSpeakerBridge that shows the
 * recording camera. The bridge gets this object twice as a listener, so it calls back here through
 * onRecordStart, onRtcStop, stopRecord and sendSuperSpeakerCameraStatus. Around a recording, the
 * live player is muted and the RTC camera flag is toggled, then both are restored when recording
 * stops. Activity resume and stop resume or pause the bridge's video, and destroy disposes the
 * pending stop-and-return subscriptions.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech;

import com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.interfaces.ISuperSpeechRecordStart;

import android.app.Activity;
import android.content.Context;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.entity.UploadVideoEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.http.SuperSpeechHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.utils.SuperSpeakerUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.BusinessBaseBll;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.loadingcontroller.LiveBusinessHalfBofyTransAnim;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.CameraControl;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveException;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveLoggerFactory;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BasePlayerFragment;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import org.json.JSONObject;

/**
 * 超能认证，管理类
 */
public class SuperSpeakerBll extends BusinessBaseBll
        implements ISuperSpeakerContract.ICameraPresenter, ISuperSpeechRecordStart {
    private static String TAG = "SuperSpeech_Bll";
    protected Logger logger = LiveLoggerFactory.getLogger(getClass().getSimpleName());
    public SuperSpeakerBridge superSpeakerBridge;
    public Context mContext;
    public LiveGetInfo mGetInfo;
    protected LiveBll2 mLiveBll;
    /** 上传视频接口地址 */
    private String mSpeechSubmitUrl;
    /** 上报摄像头状态接口地址 */
    private String mReportOpenCameraUrl;
    /** 媒体评分权重 */
    private String mScoreWeights;
    /** 媒体评分基分 */
    private String mBaseScore;
    /** 录制最大时长 */
    private int mMaxTime;
    /** 弹出框显示文字 */
    private String mTipContent;
    /** 老师弹出讲台回调 */
    private ISuperSpeakerContract.ITeacherPopListener mTeacherPopListener;
    /**
     * Set only by performShowRecordCamera, so the upload entity and the camera-status report both
     * depend on a show request having run first; before that it is null.
     */
    private String mInteractionId;
    private LogToFile mLogToFile;
    private LiveAndBackDebug mLiveAndBackDebug;
    private LiveHttpAction mLiveHttpAction;
    private SuperSpeechHttpManager mSpeechHttpManager;
    /**
     * Holds the "timestamp" field of the camera-status response; optInt yields 0 when the field is
     * missing or not numeric.
     */
    private long mTimestamp;
    /**
     * Collects every stop-and-return pipeline so onActivityDestroy can cancel them; in RxJava, a
     * disposable added after dispose is disposed at once.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Cached player fragment looked up lazily by openVolume; it stays null, and is looked up again
     * on the next call, until the lookup succeeds.
     */
    private BasePlayerFragment videoFragment;
    /**
     * 金币数
     */
    private int mGold;

    public SuperSpeakerBll(Context activity, LiveAndBackDebug liveAndBackDebug, String speechSubmitUrl,
            String reportUrl, String scoreWeights, String baseScore, int maxTime, String tipContent,
            LiveViewAction liveViewAction, LiveGetInfo getInfo, LiveBll2 liveBll, LiveHttpAction liveHttpAction,
            ISuperSpeakerContract.ITeacherPopListener teacherPopListener) {
        super(activity, liveViewAction, getInfo);
        mLogToFile = new LogToFile(activity, TAG);
        mLiveAndBackDebug = liveAndBackDebug;
        mSpeechSubmitUrl = speechSubmitUrl;
        mReportOpenCameraUrl = reportUrl;
        mScoreWeights = scoreWeights;
        mBaseScore = baseScore;
        mMaxTime = maxTime;
        mTipContent = tipContent;
        mLiveBll = liveBll;
        mContext = activity;
        mGetInfo = getInfo;
        mLiveHttpAction = liveHttpAction;
        mTeacherPopListener = teacherPopListener;
    }

    /**
     * 展示切换动画
     */
    @Override
    public void showAnima() {
        // A new animation helper is built on each call and given the current live mode.
        new LiveBusinessHalfBofyTransAnim((Activity) mContext, mGetInfo).onModeChange(mGetInfo.getMode(), true);
    }
    /**
     * 关闭直播视频
     */
    @Override
    public void stopLiveVideo() {
        // Only mutes the player; the RTC camera is handled separately through onRtcStop.
        openVolume(false);
    }

    /**
     * 开启直播视频
     */
    @Override
    public void startLiveVideo() {
        // Restores both things a recording changes: the RTC camera flag first, then full player
        // volume.
        setRtc(true);
        openVolume(true);
    }

    /**
     * 开启或关闭音量
     */
    private void openVolume(boolean openVolume) {
        // If no player fragment is found, the volume call is skipped silently and nothing is
        // logged.
        if (videoFragment == null) {
            videoFragment = ProxUtil.getProxUtil()
                    .get(mContext, BasePlayerFragment.class);
        }
        if (videoFragment != null) {
            if (openVolume) {
                // 开启音量
                videoFragment.setVolume(1.0f, 1.0f, null);
            } else {
                // 关闭音量
                videoFragment.setVolume(0.0f, 0.0f, null);
            }
            mLogToFile.d("openVolume(" + openVolume + ")");
        }
    }

    /**
     * 服务是否存活
     */
    private boolean isServiceAlive() {
        return SuperSpeakerUtils.isServiceExisted(mContext, RecordAndUploadService.class.getName());
    }

    /**
     * 展示超能录制界面
     *
     * @param totalTime 时长
     */
    public void performShowRecordCamera(int totalTime, int countDown, String interactionId, String courseWareId,
            int gold, int packageId, String pageIds) {
        try {
            // A second show request while the recording view is still attached is ignored, and the
            // fields below keep their earlier values.
            if (superSpeakerBridge != null && superSpeakerBridge.containsView()) {
                return;
            }
            // Must be assigned before initUploadVideoEntity, which reads mInteractionId.
            mInteractionId = interactionId;
            mGold = gold;
            UploadVideoEntity uploadVideoEntity = initUploadVideoEntity(packageId, pageIds);
            mLogToFile.d(uploadVideoEntity.toString());
            // 创建Presenter
            superSpeakerBridge = new SuperSpeakerBridge(mContext, this.mLiveAndBackDebug,
                    this, this, this.mViewManager, mGetInfo, courseWareId, pageIds,
                    "0", mSpeechSubmitUrl, mTipContent, uploadVideoEntity, mGold, mTeacherPopListener);
            // The requested length is capped by the configured maximum, e.g. totalTime 120 with
            // mMaxTime 60 gives 60.
            superSpeakerBridge.performShowRecordCamera(countDown, Math.min(totalTime, mMaxTime), false);
        } catch (Exception e) {
            e.printStackTrace();
            mLogToFile.e("performShowRecordCamera_Exception", e);
            LiveCrashReport.postCatchedException(new LiveException("SuperSpeech", e));
        }
    }

    private UploadVideoEntity initUploadVideoEntity(int packageId, String pageIds) {
        UploadVideoEntity uploadVideoEntity = new UploadVideoEntity();
        uploadVideoEntity.setInteractionId(mInteractionId);
        // Ids arrive as strings and are parsed here; a null or non-numeric value throws, and the
        // caller catches it.
        uploadVideoEntity.setPlanId(Integer.parseInt(mGetInfo.getId()));
        uploadVideoEntity.setBizId(mGetInfo.getBizId());
        uploadVideoEntity.setTeamId(Integer.parseInt(mGetInfo.getStudentLiveInfo().getTeamId()));
        uploadVideoEntity.setSourceId(1);
        uploadVideoEntity.setClassId(Integer.parseInt(mGetInfo.getStudentLiveInfo().getClassId()));
        uploadVideoEntity.setStuCouId(Long.parseLong(mGetInfo.getStuCouId()));
        uploadVideoEntity.setIsPlayback(0);
        uploadVideoEntity.setGrade(Integer.valueOf(mGetInfo.getGrade()));
        uploadVideoEntity.setScoreWeights(mScoreWeights);
        uploadVideoEntity.setBaseScore(mBaseScore);
        uploadVideoEntity.setPackageId(packageId);
        uploadVideoEntity.setPageIds(pageIds);
        return uploadVideoEntity;
    }

    public void setRtc(boolean openRtc) {
        // Only 3v3 and 1v6 patterns use RTC, so elsewhere this is a no-op; opening RTC passes
        // false to setStartCamera and closing passes true.
        if (isRTCBusiness()) {
            CameraControl.getInstance().setStartCamera("SuperSpeech", !openRtc);
        }
    }

    /** 是否为RTC业务（3v3或1v6） */
    private boolean isRTCBusiness() {
        // Null-safe, so a missing session info counts as not RTC.
        return mGetInfo != null && (LiveVideoConfig.is3v3(mGetInfo.getPattern())
                || LiveVideoConfig.is1v6(mGetInfo.getPattern()));
    }

    /**
     * 上传摄像头是否可用（是否能打开）
     */
    @Override
    public void sendSuperSpeakerCameraStatus() {
        mLogToFile.d("sendSuperSpeakerCameraStatus");
        // Only onPmSuccess is overridden here, so this callback adds no handling for a failed
        // request.
        getHttpManager().sendSuperSpeakerCameraStatus(mReportOpenCameraUrl,
                mInteractionId, mGetInfo.getId(),
                mGetInfo.getStudentLiveInfo().getClassId(), new HttpCallBack() {
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                        try {
                            // A cast failure or null body is caught locally, so the success log
                            // below is still written.
                            JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                            mTimestamp = jsonObject.optInt("timestamp");
                        } catch (Exception e) {
                            e.printStackTrace();
                            LiveCrashReport.postCatchedException(new LiveException("SuperSpeech", e));
                        }
                        mLogToFile.d("sendSuperSpeakerCameraStatus_success");
                        logger.i("摄像头状态上传成功");
                    }
                });
    }

    /**
     * Created on first use and then reused for every later request.
     */
    private SuperSpeechHttpManager getHttpManager() {
        if (mSpeechHttpManager == null) {
            mSpeechHttpManager = new SuperSpeechHttpManager(mLiveHttpAction);
        }
        return mSpeechHttpManager;
    }

    @Override
    public void stopRecord() {
        // Always passes true, so whether a bridge exists is the only thing that decides if
        // recording stops.
        stopRecordAndGoLive(true);
    }

    public void sendNoticeToMain(JSONObject jsonObject) {
        if (mLiveBll != null) {
            mLiveBll.sendNoticeToMain(jsonObject);
        }
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
        if (superSpeakerBridge != null) {
            superSpeakerBridge.resumeVideo();
        }
    }

    /**
     * A switch away from live emits false, so the recording is left as it is; only switching to
     * live stops it.
     */
    public void onModeChange(final boolean isLive) {
        stopRecordAndGoLive(isLive);
    }

    private void stopRecordAndGoLive(boolean isLive) {
        // The flag is computed once, when the call is made. With no subscribeOn, stopRecordVideo
        // runs on the caller's thread. Removing the view and restoring the live video then run on
        // the main thread.
        compositeDisposable.add(Observable.just(superSpeakerBridge != null && isLive)
                .doOnNext(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            superSpeakerBridge.stopRecordVideo();
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            superSpeakerBridge.removeView();
                            startLiveVideo();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors from stopping, removing the view or restoring the live video are
                        // logged here and not rethrown.
                        throwable.printStackTrace();
                        logger.e(throwable);
                    }
                }));
    }

    @Override
    public void onActivityStop() {
        super.onActivityStop();
        if (superSpeakerBridge != null) {
            // Pauses the recording video while the activity is stopped; onActivityResume resumes
            // it.
            superSpeakerBridge.pauseVideo();
        }
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        // Cancels a stop-and-return pipeline still waiting for the main thread, so its UI step is
        // not run after destroy.
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
        }
    }

    /** 录音回调开始 */
    @Override
    public void onRecordStart() {
        // The recording has begun, so the live audio is muted to keep it from playing during the
        // recording.
        stopLiveVideo();
    }

    /** 关闭rtc */
    @Override
    public void onRtcStop() {
        // Turns RTC off for the recording by calling setRtc(false), which passes true to
        // setStartCamera in RTC patterns; startLiveVideo turns it back on.
        setRtc(false);
    }

    @Deprecated
    @Override
    public void uploadSucess(String evaluType, String videoid, String videoAddr) {
    }

    @Override
    public void submitSpeechShow(String evaluType, String showAnswer) {
    }

}
