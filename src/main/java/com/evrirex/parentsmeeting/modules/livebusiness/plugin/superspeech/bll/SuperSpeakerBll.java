/*
 * Runs a recording step during a live class: it shows a SuperSpeakerBridge page, mutes the live
 * stream while recording, and reports the camera opening to the server. When recording stops, it
 * removes the page and restores live audio and device access. performShowRecordCamera builds an
 * UploadVideoEntity from DataStorage and the constructor parameters, then creates the bridge and
 * passes itself in both interface roles. The activity resume and stop hooks are forwarded to the
 * bridge, and onActivityDestroy disposes any pending stop sequence.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.bll;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.deviceoccupy.DeviceOccupyBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.player.PlayerActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.view.LiveBusinessHalfBodyTransAnim;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.entity.UploadVideoEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.http.SuperSpeechHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.interfaces.ISuperSpeakerContract;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.interfaces.ISuperSpeechRecordStart;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.interfaces.ISuperSpeechViewListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.pager.SuperSpeakerBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveException;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import org.json.JSONObject;

/**
 * 超级演说家
 */
public class SuperSpeakerBll implements ISuperSpeakerContract.ICameraPresenter,
        ISuperSpeechRecordStart {
    private static String TAG = "SuperSpeech_Bll";
    public Context mContext;
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    private ISuperSpeechViewListener mSpeechViewListener;
    private DLLogger mLogger;

    /**
     * 服务端返回的时间戳
     */
    private long mTimestamp;

    /**
     * 当前的交互id
     */
    private String mInteractionId;

    /**
     * 当前的题目应该获得的金币数
     */
    private int mGold;

    /**
     * 页面展示控制器
     */
    public SuperSpeakerBridge superSpeakerBridge;

    /**
     * 数据
     */
    private DataStorage mDataStorage;
    //网络
    private LiveHttpManager mLiveHttpManager;
    /**
     * Created lazily by getHttpManager on the first camera status report.
     */
    private SuperSpeechHttpManager mSpeechHttpManager;

    //参数
    private String mSpeechSubmitUrl;
    private String mReportOpenCameraUrl;
    private String mScoreWeights;
    private String mBaseScore;
    /**
     * Upper bound on the recording time: a requested 90 with mMaxTime 60 is shown as 60.
     */
    private int mMaxTime;
    /**
     * Playback flag, sent to the bridge as "1"/"0" and to the entity as 1/0.
     */
    private boolean mIsBack;
    private String mTipContent;
    private DLLoggerToDebug mDLLoggerToDebug;

    /**
     * Only stores its arguments; no view or request is made until performShowRecordCamera.
     */
    public SuperSpeakerBll(Context context, ISuperSpeechViewListener speechViewListener,
                           DLLogger logger, DLLoggerToDebug dlLoggerToDebug, DataStorage dataStorage,
                           String speechSubmitUrl, String reportOpenCameraUrl, String scoreWeights,
                           String baseScore, int maxTime, String tipContent,
                           LiveHttpManager liveHttpManager, boolean isBack) {
        this.mContext = context;
        this.mSpeechViewListener = speechViewListener;
        this.mLogger = logger;
        this.mDLLoggerToDebug = dlLoggerToDebug;
        this.mDataStorage = dataStorage;
        this.mSpeechSubmitUrl = speechSubmitUrl;
        this.mReportOpenCameraUrl = reportOpenCameraUrl;
        this.mScoreWeights = scoreWeights;
        this.mBaseScore = baseScore;
        this.mMaxTime = maxTime;
        this.mTipContent = tipContent;
        this.mLiveHttpManager = liveHttpManager;
        this.mIsBack = isBack;
    }

    @Override
    public void showAnim() {
        // Casts mContext to Activity, so the context passed in must be an Activity or this throws
        // ClassCastException.
        LiveBusinessHalfBodyTransAnim playerPager = new LiveBusinessHalfBodyTransAnim((Activity) mContext);
        playerPager.onModeChange();
    }

    /**
     * 以音量控制直播声音
     */
    @Override
    public void stopLiveVideo() {
        // Stopping only silences the stream by setting volume 0; device occupation is left
        // unchanged.
        openVolume(false);
    }

    @Override
    public void startLiveVideo() {
        // Device occupation is released before the volume is put back to 100.
        setRtc(true);
        openVolume(true);
    }

    private void openVolume(boolean isStart) {
        if (isStart) {
            PlayerActionBridge.setVolume(getClass(), 100.0F);
        } else {
            PlayerActionBridge.setVolume(getClass(), 0.0F);
        }
    }

    /**
     * 展示摄像头通知
     */
    public void performShowRecordCamera(int recordTime, int anwerTime, String videoId,
                                        String couserwareId, int gold, int packageId, String testId, boolean isSubmitAgain) {
        try {
            // Returns early while a bridge view is showing, so repeated notices neither stack
            // pages nor overwrite mInteractionId and mGold.
            if (superSpeakerBridge != null && superSpeakerBridge.containsView()) {
                return;
            }

            // Must be set before initUploadVideoEntity, which copies mInteractionId into the
            // entity.
            mInteractionId = videoId;
            mGold = gold;
            UploadVideoEntity entity = initUploadVideoEntity(packageId, testId);
            mDLLoggerToDebug.d(entity.toString());

            superSpeakerBridge =
                    new SuperSpeakerBridge(mContext, mLogger, mDLLoggerToDebug, mDataStorage, mLiveHttpManager,
                            mSpeechViewListener, this, this, mDataStorage.getPlanInfo().getId(),
                            couserwareId, testId,
                            mIsBack ? "1" : "0", mSpeechSubmitUrl, mTipContent, entity, mGold);
            // The record time is capped by mMaxTime, for example min(120, 60) = 60.
            superSpeakerBridge.performShowRecordCamera(anwerTime, Math.min(recordTime, mMaxTime), isSubmitAgain);
        } catch (Exception e) {
            // Any failure, such as missing plan or course info, is logged and reported, and no
            // page is shown.
            e.printStackTrace();
            mDLLoggerToDebug.e("performShowRecordCamera_Exception", e);
            LiveCrashReport.postCatchedException(new LiveException("SuperSpeech", e));
        }
    }

    private UploadVideoEntity initUploadVideoEntity(int packageId, String testId) {
        UploadVideoEntity entity = new UploadVideoEntity();
        entity.setInteractionId(mInteractionId);
        // planId and stuCouId are parsed from the plan's string fields; sourceId is fixed at 1.
        entity.setPlanId(XesConvertUtils.parseInteger(mDataStorage.getPlanInfo().getId()));
        entity.setBizId(mDataStorage.getPlanInfo().getBizId());
        entity.setTeamId(mDataStorage.getCourseInfo().getTeamId());
        entity.setSourceId(1);
        entity.setClassId(mDataStorage.getCourseInfo().getClassId());
        entity.setStuCouId(XesConvertUtils.parserLong(mDataStorage.getPlanInfo().getStuCouId()));
        entity.setIsPlayback(mIsBack ? 1 : 0);
        // The grade is set only when the first grade id is non-empty: for ids ["3","5"] the grade
        // becomes 3, and an empty array leaves it unset.
        if (mDataStorage.getPlanInfo() != null) {
            if (mDataStorage.getPlanInfo().getGradeIds() != null) {
                if (mDataStorage.getPlanInfo().getGradeIds().length > 0) {
                    if (!TextUtils.isEmpty(mDataStorage.getPlanInfo().getGradeIds()[0])) {
                        entity.setGrade(XesConvertUtils.parseInteger(mDataStorage.getPlanInfo().getGradeIds()[0]));
                    }
                }
            }
        }

        entity.setScoreWeights(mScoreWeights);
        entity.setBaseScore(mBaseScore);
        entity.setPackageId(packageId);
        entity.setPageIds(testId);
        return entity;
    }

    /**
     * 设置设备占用状态
     *
     * @param isRtc true :释放设备占用
     */
    public void setRtc(boolean isRtc) {
        // Both flags are the negation of isRtc, so true sends (false, false) and false sends
        // (true, true).
        DeviceOccupyBridge.occupyChange(getClass(), !isRtc, !isRtc);
    }

    /**
     * 发送展示摄像头的通知
     */
    @Override
    public void sendSuperSpeakerCameraStatus() {
        mDLLoggerToDebug.d("sendSuperSpeakerCameraStatus");
        // Only the success callback is overridden; on success the response's timestamp is stored
        // in mTimestamp.
        getHttpManager().sendSuperSpeakerCameraStatus(mReportOpenCameraUrl, mInteractionId,
                mDataStorage.getPlanInfo().getId(), mDataStorage.getCourseInfo().getClassId(), new HttpCallBack() {
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                        try {
                            JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                            // optInt yields 0 when "timestamp" is missing, and the int is widened
                            // into the long field.
                            mTimestamp = jsonObject.optInt("timestamp");
                        } catch (Exception e) {
                            e.printStackTrace();
                            LiveCrashReport.postCatchedException(new LiveException("SuperSpeech", e));
                        }
                        mDLLoggerToDebug.d("sendSuperSpeakerCameraStatus_success");
                    }
                });
    }

    private SuperSpeechHttpManager getHttpManager() {
        if (mSpeechHttpManager == null) {
            mSpeechHttpManager = new SuperSpeechHttpManager(mLiveHttpManager);
        }
        return mSpeechHttpManager;
    }

    /**
     * 结束录制点击
     */
    @Override
    public void stopRecord() {
        // A user stop always goes back to live; onModeChange lets the caller choose.
        stopRecordAndGoLive(true);
    }


    public void onModeChange(final boolean goOn) {
        stopRecordAndGoLive(goOn);
    }

    private void stopRecordAndGoLive(boolean goOn) {
        // The emitted flag is false when there is no bridge or goOn is false, and then both steps
        // do nothing. stopRecordVideo runs on the caller's thread, because no subscribeOn is set.
        compositeDisposable.add(Observable.just(superSpeakerBridge != null && goOn)
                .doOnNext(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            superSpeakerBridge.stopRecordVideo();
                        }
                    }
                }).observeOn(AndroidSchedulers.mainThread())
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
                        // If stopRecordVideo throws, control ends here, and the view is not
                        // removed and live video is not restored.
                        throwable.printStackTrace();
                        mDLLoggerToDebug.e(throwable.getMessage(), throwable);
                    }
                }));
    }

    public void onActivityResume() {
        if (superSpeakerBridge != null) {
            superSpeakerBridge.resumeVideo();
        }
    }

    public void onActivityStop() {
        if (superSpeakerBridge != null) {
            superSpeakerBridge.pauseVideo();
        }
    }

    public void onActivityDestroy() {
        if (compositeDisposable != null) {
            // After dispose, any subscription that stopRecordAndGoLive adds is disposed at once,
            // so later stops have no effect.
            compositeDisposable.dispose();
        }
    }

    /**
     * 开始录制的时候的回调
     */
    @Override
    public void onRecordStart() {
        // Recording start mutes the live stream by volume only.
        stopLiveVideo();
    }

    /**
     * rtc关闭
     */
    @Override
    public void onRtcStop() {
        // setRtc(false) sends occupyChange(true, true).
        setRtc(false);
    }

    /**
     * 返回键拦截，交给页面控制器处理
     */
    public boolean onUserBackPressed() {
        if (superSpeakerBridge == null) {
            // Returning false leaves back handling to the caller when no page was ever shown.
            return false;
        }
        return superSpeakerBridge.onUserBackPressed();
    }

    @Override
    @Deprecated
    public void uploadSucess(String localAudioPath,String localVideoPath, String videoBlockToken) {
    }

    @Override
    public void submitSpeechShow(String type, String videoUrl) {

    }


}
