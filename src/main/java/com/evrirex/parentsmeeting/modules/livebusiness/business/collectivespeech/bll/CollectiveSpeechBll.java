/*
 * Runs one collective-speech interaction in a live class: it shows a speech pager, gets microphone
 * permission, optionally joins an RTC channel, then loops online speech recognition and uploads
 * each recognized sentence. start() leads through addView, the permission callback and
 * getUserRTCToken. The token result picks one of two paths: enableLastmileTest then startRTC,
 * whose local-join callback calls startAIAndShowView, or a direct call to startAIAndShowView. That
 * method starts the recognizer, whose listener uploads results through CollectiveSpeechHttp and
 * schedules the next round, while volume callbacks drive the pager's ripples. The flags start,
 * isStop, isRecord and isPause are shared by all of these and gate every delayed restart; stop()
 * undoes the whole chain.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.collectivespeech.bll;

import android.content.Context;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioRecordingConfiguration;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.eaydu.omni.RTCEngine;
import com.eaydu.omni.listener.RTCConnectionStateType;
import com.garrora.speech.speechrecognizer.SpeechParamEntity;
import com.garrora.speechonline.recognizer2.SpeechManager2;
import com.garrora.speechonline.speechrecognizer.EvaluatorOnlineListener;
import com.garrora.speechonline.speechrecognizer.ResultOnlineEntity;
import com.garrora.speechonline.speechrecognizer.SpeechOnlineParamEntity;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.business.auditclass.AuditHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.business.collectivespeech.config.CollectiveSpeechLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.collectivespeech.config.SpeechCollectiveConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.business.collectivespeech.http.CollectiveSpeechHttp;
import com.evrirex.parentsmeeting.modules.livebusiness.business.collectivespeech.presenter.CollectiveSpeechPresenter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.collectivespeech.view.CollSpeechStartDialog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.collectivespeech.view.CollectiveSpeechPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.collectivespeech.view.CollectiveSpeechView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.collectivespeech.view.SoundWaveView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.resultview.entity.ResultDataNotifyEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.business.agora.AgoraUpload;
import com.evrirex.parentsmeeting.modules.livevideo.business.agora.CloudWorkerThreadPool;
import com.evrirex.parentsmeeting.modules.livevideo.business.agora.MyEngineEventHandler;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveException;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.parentsmeeting.modules.livevideo.playbase.RtcAuditStatusListener;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveActivityPermissionCallback;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveCacheFile;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BasePlayerFragment;
import com.evrirex.ui.dialog.VerifyCancelAlertDialog;

import java.io.File;
import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * One instance serves one interaction at a time: the start flag makes repeated start() and stop()
 * calls no-ops, and the class also answers the audit-status query that the RTC worker makes
 * through getAuditStatus.
 */
public class CollectiveSpeechBll  implements RtcAuditStatusListener{

    /**
     * These static audio settings and bufferSizeInBytes are read only by isHasAudioPermission,
     * which overwrites bufferSizeInBytes on each call.
     */
    public static int audioFormat = 2;
    public static int audioSource = 1;
    public static int bufferSizeInBytes;
    public static int channelConfig = 12;
    public static int sampleRateInHz = 16000;

    private String TAG = "CollectiveSpeechBll";
    /**
     * The key holds a JSON pair {liveid, interactId} for the last interaction that the user closed
     * or that the teacher level ended; start() skips any interaction that matches it.
     */
    private String SP_COLLECTIVE_SPEECH = "sp_live_collectivespeech";

    private Logger logger = LoggerFactory.getLogger("CollectiveSpeechBll");
    private LogToFile mLogtf;
    private LiveGetInfo liveGetInfo;
    private RelativeLayout mRootView;
    LiveAndBackDebug liveAndBackDebug;
    private Context context;
    CollectiveSpeechHttp collectiveHttp;
    CollectiveSpeechView speechCollectiveView;
    private LiveViewAction liveViewAction;
    private String interactId;
    private String from;
    private SpeechManager2 mSpeechManager;
    private SpeechParamEntity param;
    private SpeechOnlineParamEntity paramOnline;
    private AgoraUpload agoraUpload;
    private File dir = null;
    private CloudWorkerThreadPool mWorkerThread;
    private String agoraLogFilePath;
    private String mRTCToken;
    /**
     * A value of 1 together with a non-empty token selects the RTC path in getUserRTCToken.
     */
    private int getRTCStatus;
    private Runnable mRunnableSpeechAssess;
    /**
     * Set once and never cleared here, so the energy animation shows at most once per instance.
     */
    private boolean addEnergy = false;
    private boolean tipIsShow = false;
    private boolean isFirstSpeech = true;
    /**
     * Reset by both start and stop; performVolume uses it to log the first level-one ripple of a
     * session only once.
     */
    private AtomicBoolean isFirstShowLottie = new AtomicBoolean(true);
    private boolean hasShowTip = false;
    /**
     * Set by the first non-empty result and not cleared by this class; while true,
     * eightSecondsRunnable returns without showing its tip.
     */
    private boolean recognizeSuccess = false;
    /**
     * Assigned only here, so the branches that need the old recognizer (the sixSecondsRunnable
     * post) do not run.
     */
    private boolean isUseNewRecognizer = true;
    /**
     * Lets the first non-empty partial result of this instance be uploaded at once, before any
     * final result arrives.
     */
    private boolean isFirstResult = true;
    private String recognizeStr = "";
    /**
     * Collects text until a final result or the first partial is uploaded; it is then replaced by
     * a fresh builder.
     */
    private StringBuilder ansStr = new StringBuilder();
    /**
     * True while a recognition round is running; a final result is uploaded only while it is set,
     * so a result that arrives after a cancel or pause is dropped.
     */
    private AtomicBoolean isRecord = new AtomicBoolean(false);
    /**
     * The value -1 means no gold-microphone volume has been seen yet; performVolume fires its
     * one-time call only in that state.
     */
    private long lottieLastPlayTime = -1l;
    private long lastVolumeTime = -1l;
    /**
     * Set by stop and cleared by start; every delayed restart runnable checks it before it calls
     * startEvaluator.
     */
    private AtomicBoolean isStop = new AtomicBoolean(false);
    private boolean start = false;
    /**
     * Set when the pager is closed or when the stored marker matches; start() clears it before it
     * reads the marker.
     */
    private boolean userClose = false;
    private boolean denyAudioClose = false;
    /**
     * The three timestamps throttle ripple levels one to three separately in performVolume.
     */
    private long lastOneLevelTime = -1l;
    private long lastTwoLevelTime = -1l;
    private long lastThreeLevelTime = -1l;
    private CollSpeechStartDialog speechStartDialog;
    BllStateListener bllStateListener;
    boolean isFirstEngInit = true;
    boolean isFirstChInit = true;
    /**
     * All view changes and delayed restarts go through this main-thread handler, because results
     * and RTC callbacks can arrive on other threads.
     */
    Handler handler = LiveMainHandler.getMainHandler();
    private String oldMode = "";
    /**
     * Set together by setModeState; they drive the half-body margin and the shortcut at the top of
     * getUserRTCToken.
     */
    private String newMode = "";
    /**
     * Counts token request failures in a row; a success or the third failure resets it to 0.
     */
    private int getTokenCount = 0;
    private boolean isPause = false;
    /**
     * Only cleared in this class; it is passed to the recognizer as need-record 1 or 0.
     */
    private boolean isJoinedRTC = false;
    /**
     * Reset on each start so that the first successful upload of a session posts a
     * ResultDataNotifyEvent.
     */
    private boolean fristUploadSuccess = true;
    int lastvolume;
    long bigVolumeTime;

    /**
     * Sets up the file logger, the RTC log uploader and the cache folder where each recognition
     * round saves its recording.
     */
    public CollectiveSpeechBll(Context context) {
        this.context = context;
        mLogtf = new LogToFile(context, TAG);
        agoraUpload = new AgoraUpload(context);
        dir = LiveCacheFile.geCacheFile(context, "speechCollective");
        // The folder must exist, because startRecognizerOnlineNew builds file paths inside it for
        // the recognizer to write.
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    public void setCollectiveHttp(CollectiveSpeechHttp collectiveHttp) {
        this.collectiveHttp = collectiveHttp;
    }

    public void setLiveAndBackDebug(LiveAndBackDebug liveAndBackDebug) {
        this.liveAndBackDebug = liveAndBackDebug;
    }

    private LiveAndBackDebug getLiveAndBackDebug(){
        return liveAndBackDebug;
    }

    public void setLiveGetInfo(LiveGetInfo liveGetInfo) {
        this.liveGetInfo = liveGetInfo;
    }

    public void setInteractId(String interactId) {
        this.interactId = interactId;
    }

    /**
     * Returns the current interaction id under another name; start() updates it on every call.
     */
    public String getVoiceId() {
        return interactId;
    }

    public String getFrom() {
        return from;
    }

    /**
     * Returns true only when every subject id is "3" or "24". The first other id forces false, and
     * an empty list or a null liveGetInfo also gives false. Example: ["3","24"] gives true, but
     * ["3","2"] gives false.
     */
    public boolean useEnglishRecognization() {
        boolean isEnglish = false;
        if (liveGetInfo != null) {
            for (String subjectID :
                    liveGetInfo.getSubjectIds()) {
                if ("3".equals(subjectID) || "24".equals(subjectID)) {
                    isEnglish = true;
                } else {
                    isEnglish = false;
                    break;
                }
            }
        }
        return isEnglish;
    }

    /**
     * In a half-body live that is in class, or right after switching from training to class, the
     * pager stops at x4: for a screen width of 1920 and x4 of 1600 the margin is 320. A negative
     * result is clamped to 0.
     */
    private int getRigtMargin() {
        int rightMargin = LiveVideoPoint.getInstance().getRightMargin();
        //半身直播，默认都是课中，其他情况，可能是滑动到转身或者助教
        if ((isHalfBodyLive() && "in-class".equals(liveGetInfo.getMode())) || isNewHalfBodyMode()) {
            rightMargin = LiveVideoPoint.getInstance().screenWidth - LiveVideoPoint.getInstance().x4;
            if (rightMargin <= 0) {
                rightMargin = 0;
            }
        }
        mLogtf.d(TAG + " getRigtMargin rightMargin=" + rightMargin + ", isHalfBodyLive()=" + isHalfBodyLive());
        return rightMargin;
    }

    private int getLeftMargin() {
        return LiveVideoPoint.getInstance().x2;
    }

    private boolean isHalfBodyLive() {
        return liveGetInfo != null && liveGetInfo.isHalfBodyLive();
    }

    /**
     * True only for the step from in-training to in-class in a half-body live.
     */
    public boolean isNewHalfBodyMode() {
        return isHalfBodyLive() && "in-training".equals(oldMode) && "in-class".equals(newMode);
    }

    public void setModeState(String oldMode, String newMode) {
        this.oldMode = oldMode;
        this.newMode = newMode;
    }


    public boolean isInClassMode(String mode) {
        return "in-class".equals(mode);
    }

    /**
     * Logs every call, even a duplicate one, and stores the interaction id and source before
     * checking start. A second call during an active session therefore changes the id that later
     * uploads use, but nothing is restarted.
     */
    public void start(String from, String interactId, String method) {
        CollectiveSpeechLog.snoReceive(context,getLiveAndBackDebug(),interactId,method,start);
        this.interactId = interactId;
        this.from = from;
        if (start) {
            return;
        }
        start = true;
        // Clears the stop flag and the one-shot flags so that delayed runnables and the
        // first-upload event work again for this session.
        isStop.set(false);
        isFirstShowLottie.set(true);
        fristUploadSuccess = true;
        try {
            mLogtf.addCommon("interactId", interactId);
            mLogtf.addCommon("from", from);
            (mLogtf).d("start:interactId=" + interactId + ",from=" + from + ",method=" + method);
        } catch (Exception e) {
            LiveCrashReport.postCatchedException(new LiveException(TAG, e));
        }
        try {
            userClose = false;
            // Reads the closed-interaction marker, with "{}" as the default, so that no liveid key
            // means no match.
            String string = ShareDataManager.getInstance().getString(SP_COLLECTIVE_SPEECH, "{}",
                    1);
            logger.d("start:string=" + string);
            JSONObject object = new JSONObject(string);
            if (object.has("liveid")) {
                String liveid = object.getString("liveid");
                // When both the live id and the interaction id match, the method returns without
                // adding a view, but start stays true, so a later stop() still runs its teardown.
                // A null liveGetInfo or interactId throws here and lands in the catch below.
                if (liveGetInfo.getId().equals(liveid)) {
                    String interactId1 = object.getString("interactId");
                    if (interactId.equals(interactId1)) {
                        userClose = true;
                        return;
                    }
                }
            }
        } catch (Exception e) {
            // Any parse or lookup failure resets the marker to an empty object and the start goes
            // on.
            ShareDataManager.getInstance().put(SP_COLLECTIVE_SPEECH, "{}",
                    1);
            LiveCrashReport.postCatchedException(new LiveException(TAG, e));
        }
        // The pager is added before the permission check so that a denial can be shown on it
        // through onDeny.
        addView();
        // With the microphone already granted, the flow goes straight to the token request;
        // otherwise the callback from getCallBack requests the token once the permission is
        // granted.
        if (XesPermission.hasSelfPermission(context, "android.permission.RECORD_AUDIO")) {
            getUserRTCToken();
        } else {
            XesPermission.checkPermissionUnPerList(context, getCallBack(), 202);
        }
    }

    /**
     * Posted to the main handler because it is reached from the RTC local-join callback and from
     * HTTP callbacks as well as from the main thread.
     */
    private void startAIAndShowView() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                mLogtf.d("使用新服务");
                if (speechCollectiveView != null) {
                    speechCollectiveView.start();
                }
                // Resetting resultTime starts the six-second silence window from zero for the old
                // recognizer.
                resultTime = 0;
                //语音识别预超时
                if (!isUseNewRecognizer) {
                    handler.postDelayed(sixSecondsRunnable, 6000);
                }
                setAudioMode("startAIAndShowView", true);
                startEvaluator();
                // Turns the live player down to 0.7 for the session; stop() sets it back to 1.
                openRtmpVolume(false, 0.7f);
            }
        });
    }

    /**
     * Each call builds a new callback. A denial puts the pager into its deny state and shows a
     * toast, and a grant continues with getUserRTCToken.
     */
    LiveActivityPermissionCallback getCallBack() {
        return new LiveActivityPermissionCallback() {
            @Override
            public void onFinish() {
                logger.i("onFinish()");
            }

            @Override
            public void onDeny(String permission, int position) {
                logger.i("onDeny()");
                if (speechCollectiveView != null) {
                    speechCollectiveView.onDeny();
                }
                showToast("不开启麦克风权限则无法参与互动");
            }

            @Override
            public void onGuarantee(String permission, int position) {
                logger.i("onGuarantee()");
                getUserRTCToken();
            }
        };
    }

    /**
     * Checks that recording works by starting an AudioRecord with the static settings. If the
     * state afterwards is not RECORDSTATE_RECORDING, for example because startRecording threw
     * IllegalStateException, it returns false. The recorder is released on both paths.
     */
    public static boolean isHasAudioPermission(final Context context) {
        bufferSizeInBytes = 0;
        bufferSizeInBytes = AudioRecord.getMinBufferSize(sampleRateInHz,
                channelConfig, audioFormat);
        AudioRecord audioRecord = new AudioRecord(audioSource, sampleRateInHz,
                channelConfig, audioFormat, bufferSizeInBytes);
        try {
            audioRecord.startRecording();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            audioRecord.release();
            return false;
        } else {
            audioRecord.stop();
            audioRecord.release();
            return true;
        }
    }

    /**
     * Builds the pager and wires its callbacks. Closing it removes the view, stops the session and
     * stores the marker so that the same interaction in this live is not offered again. The
     * presenter asks again for the microphone without an alert dialog.
     */
    private void addView() {
        CollectiveSpeechPager pager = new CollectiveSpeechPager(context, interactId,
                mRootView, liveGetInfo);
        pager.setOnPagerClose(new LiveBasePager.OnPagerClose() {
            @Override
            public void onClose(LiveBasePager basePager) {
                liveViewAction.removeView(basePager.getRootView());
                userClose = true;
                // userClose is set before stop() so that stop's log and its close check see a user
                // close.
                stop("userClose");
                try {
                    JSONObject object = new JSONObject();
                    object.put("liveid", liveGetInfo.getId());
                    object.put("interactId", interactId);
                    ShareDataManager.getInstance().put(SP_COLLECTIVE_SPEECH, object + "",
                            1);
                } catch (Exception e) {
                    LiveCrashReport.postCatchedException(new LiveException(TAG, e));
                }
            }
        });
        pager.setSpeechCollecPresenter(new CollectiveSpeechPresenter() {
            @Override
            public void onRequest() {
                XesPermission.checkPermissionNoAlert(context, getCallBack(), new int[]{
                        202});
            }
        });
        pager.setSpeechPagerListener(speechPagerListener);

        // The margins keep the full-screen pager inside the video area; getRigtMargin narrows it
        // for half-body layouts.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        //下面两句会引起转半身或者转身之后view的处理
        params.rightMargin = getRigtMargin();
        params.leftMargin = getLeftMargin();

        liveViewAction.addView(LiveVideoLevel.LEVEL_COLLECTIVE_SPEECH, pager.getRootView(),
                params);
        speechCollectiveView = pager;
        // The tip counts as visible until the pager reports sound through the OnTipHide callback.
        tipIsShow = true;
        pager.onHaveVolume(new CollectiveSpeechView.OnTipHide() {
            @Override
            public void hide() {
                tipIsShow = false;
            }
        });
        CollectiveSpeechLog.snoShow(context,getLiveAndBackDebug(),interactId);
    }

    /**
     * Does nothing while paused, and onResume calls it again. The first call gets the shared
     * SpeechManager2, and later calls cancel the running round first so that only one recognition
     * is active at a time.
     */
    private void startEvaluator() {
        if (isPause) {
            return;
        }
        log(" startEvaluator:recognizeSuccess=" + recognizeSuccess + "---------------");
        logger.i(TAG + " startEvaluator:recognizeSuccess=" + recognizeSuccess + "---------------");
        isRecord.set(true);
        if (mSpeechManager == null) {
            mSpeechManager = SpeechManager2.getInstance(context.getApplicationContext());
        } else {
            mSpeechManager.cancel();
        }
        if (AppConfig.DEBUG) {
            XesToastUtils.showToastLong(isUseNewRecognizer ? "新服务" : "旧服务");
        }
        startRecognizerOnlineNew();
    }

    /**
     * Each round writes to a new timestamped file in the cache folder, while the one parameter
     * object is reused and its fields are set again before every startRecog.
     */
    private void startRecognizerOnlineNew() {
        File f = new File(dir, "speechbul" + System.currentTimeMillis() + ".mp3");
        if (paramOnline == null) {
            paramOnline = new SpeechOnlineParamEntity();
        }
        paramOnline.setRecogType(3);
        paramOnline.setLocalSavePath(f.getPath());
        paramOnline.setEnglish(useEnglishRecognization());
        paramOnline.setEventType("Speaktogether");
        paramOnline.setIsNeedRecord(isJoinedRTC ? 1 : 0);
        mSpeechManager.startRecog(paramOnline, evaluatorOnlineListener);
    }

    /**
     * Status 0 is a final result: an error number above 0 goes to recognizeError and otherwise the
     * text is treated as final. Status 1 is a partial result. Status -100 is an engine error. Any
     * other status is ignored. Every callback updates resultTime.
     */
    private EvaluatorOnlineListener evaluatorOnlineListener = new EvaluatorOnlineListener() {
        @Override
        public void onBeginOfSpeech() {
            logger.d(TAG + " onBeginOfSpeech:isFirstSpeech=" + isFirstSpeech);
            // isFirstSpeech is never set back to true, so the eight-second tip timer is armed once
            // per instance, at the first speech onset.
            if (isFirstSpeech) {
                log(TAG + " onBeginOfSpeech:isFirstSpeech=" + isFirstSpeech);
                isFirstSpeech = false;
                handler.postDelayed(eightSecondsRunnable, 8000);
            }
        }

        @Override
        public void onResult(ResultOnlineEntity resultEntity) {
            log(" onResult:errorno=" + resultEntity.getErrorNo() + " curString:" + resultEntity.getCurString() + " status:" + resultEntity.getStatus());
            logger.i(TAG + " onResult:errorno=" + resultEntity.getErrorNo() + " curString:" + resultEntity.getCurString() + " status:" + resultEntity.getStatus());
            resultTime = System.currentTimeMillis();
            if (resultEntity.getStatus() == 0) {
                int errorNo = resultEntity.getErrorNo();
                if (errorNo > 0) {
                    recognizeError(resultEntity.getErrorNo());
                } else {
                    String result = resultEntity.getCurString();
                    // The duration is rounded half up to whole units before upload, for example
                    // 2.5 to 3 and 2.4 to 2.
                    int time = getInt(resultEntity.getSpeechDuration());
                    recognizeSuccessOnlineNew(result, time, true);
                }
            } else if (resultEntity.getStatus() == -100) {
                int errorNo = resultEntity.getErrorNo();
                // Error 1101 is treated as a refusal: the pager shows its deny state and no
                // restart is scheduled.
                if (errorNo == 1101) {//拒绝
                    if (speechCollectiveView != null) {
                        speechCollectiveView.onDeny();
                    }
                } else {
                    // Any other engine error cancels the round and retries after one second,
                    // unless stop() has run by then.
                    if (!isStop.get() && mSpeechManager != null) {
                        mSpeechManager.cancel();
                    }
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!isStop.get()) {
                                startEvaluator();
                            }
                        }
                    }, 1000);
                }

            } else if (resultEntity.getStatus() == 1) {
                String result = resultEntity.getCurString();
                int time = getInt(resultEntity.getSpeechDuration());
                recognizeSuccessOnlineNew(result, time, false);
            }
        }

        @Override
        public void onVolumeUpdate(int i) {
            logger.d(TAG + " NoVoice:onVolumeUpdate:volume=" + i);
            // Raw recognizer volume goes to the ripple and gold-microphone logic; performVolume
            // ignores it once the session has stopped.
            performVolume(i, true);
        }
    };

    /**
     * Primary-school big-live classes use their own toast style; all others use the default toast.
     */
    private void showToast(String toastMsg) {
        if (isPrimary()) {
            BigLiveToast.showToast(toastMsg, isPrimary());
        } else {
            XesToastUtils.showToast(toastMsg);
        }
    }

    private boolean isPrimary() {
        if (liveGetInfo != null) {
            return liveGetInfo.isBigLivePrimarySchool();
        }
        return false;
    }

    /**
     * 8s 无声音
     */
    private Runnable eightSecondsRunnable = new Runnable() {
        @Override
        public void run() {
            if (recognizeSuccess) {
                return;
            }
            tipIsShow = true;
            if (speechCollectiveView != null) {
                speechCollectiveView.onNoVolume(new CollectiveSpeechView.OnTipHide() {
                    @Override
                    public void hide() {
                        tipIsShow = false;
                        logger.d("onNoVolume:hide");
                    }
                }, "说错了没关系，勇敢尝试吧");
            }
        }
    };
    long startTime;
    long resultTime;
    /**
     * 6s 声音
     */
    private Runnable sixSecondsRunnable = new Runnable() {
        @Override
        public void run() {
            if (start) {
                //6s无识别结果则重新开始识别
                if ((System.currentTimeMillis() - resultTime) >= 6000) {
                    if (mSpeechManager != null) {
                        mSpeechManager.cancel();
                        isRecord.set(false);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startEvaluator();
                            }
                        }, 1000);
                    }
                }
                handler.postDelayed(this, 6000);
            }
        }
    };

    /**
     * Rounds with BigDecimal HALF_UP and parses the integer text, so -2.5 becomes -3. A duration
     * outside the int range would make parseInt throw.
     */
    private int getInt(double speechDuration) {
        BigDecimal bigDecimal = BigDecimal.valueOf(speechDuration);
        return Integer.parseInt(bigDecimal.setScale(0, BigDecimal.ROUND_HALF_UP).toString());
    }

    /**
     * 变成老师讲话
     */
    public void onTeacherLevel() {
        try {
            JSONObject object = new JSONObject();
            object.put("liveid", liveGetInfo.getId());
            object.put("interactId", interactId);
            ShareDataManager.getInstance().put(SP_COLLECTIVE_SPEECH, object + "",
                    1);
        } catch (Exception e) {
            LiveCrashReport.postCatchedException(new LiveException(TAG, e));
        }
        stop("onTeacherLevel");
    }

    /**
     * Logs every call but tears down only an active session. isStop is set so that pending
     * one-second restarts exit, and the view removal is posted to the main thread.
     */
    public void stop(String method) {
        mLogtf.d(TAG + " stop:from=" + from + ",method=" + method + ",interactId=" + interactId + ",userClose=" + userClose + ",start=" + start);
        CollectiveSpeechLog.snoReceiveOver(context,getLiveAndBackDebug(),interactId,method,userClose,start);
        if (!start) {
            return;
        }
        mRTCToken = null;
        start = false;
        handler.removeCallbacks(sixSecondsRunnable);
        isPause = false;
        volumeValue = 0.7f;
        // Puts the live player back to full volume after the 0.7 set at session start.
        openRtmpVolume(true, 1f);
        // The stored runnable is removed by reference so that a pending next-round start cannot
        // fire after the stop.
        if (mRunnableSpeechAssess != null) {
            handler.removeCallbacks(mRunnableSpeechAssess);
        }
        if (mSpeechManager != null) {
            mSpeechManager.cancel();
        }
        isFirstChInit = true;
        isFirstEngInit = true;
        setAudioMode("startAIAndShowView", false);
        // Push must stop before stopRTC, because stopRTC may set mWorkerThread to null and
        // stopPushStream would then mute nothing.
        stopPushStream();
        stopRTC();
        isJoinedRTC = false;
        isStop.set(true);
        isRecord.set(false);
        isFirstShowLottie.set(true);
        if (!userClose && !denyAudioClose && !TextUtils.isEmpty(method) && !method.equals("onNotice")) {
            method.equals("onTopic");
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (speechCollectiveView != null) {
                    // The pager's close handler may already have removed the view, so removeView
                    // is called only while the view still has a parent.
                    if (speechCollectiveView.getRootView().getParent() != null) {
                        liveViewAction.removeView(speechCollectiveView.getRootView());
                    }
                    ((LiveBasePager) speechCollectiveView).onDestroy();
                    speechCollectiveView = null;
                }
            }
        });
        // Cleared after the teardown so that the next session starts without the deny-close flag.
        denyAudioClose = false;
        CollectiveSpeechLog.snoEndShow(context,getLiveAndBackDebug(),interactId);
    }

    /**
     * Unmutes local RTC audio whenever an engine exists, and restarts recognition only for an
     * active session whose manager was already created.
     */
    public void onResume() {
        isPause = false;
        CollectiveSpeechLog.snoAPPonResume(context,getLiveAndBackDebug(),interactId,start);
        if (mWorkerThread != null && mWorkerThread.getRtcEngine() != null) {
            mWorkerThread.getRtcEngine().muteLocalAudio(false);
        }
        if (start) {
            if (mSpeechManager != null) {
                startEvaluator();
            }
        }
    }

    /**
     * Mutes the RTC microphone and cancels the round; clearing isRecord makes a final result that
     * arrives later be ignored instead of uploaded.
     */
    public void onPause() {
        isPause = true;
        CollectiveSpeechLog.snoAPPonPause(context, getLiveAndBackDebug(), interactId, start);
        if (mWorkerThread != null && mWorkerThread.getRtcEngine() != null) {
            mWorkerThread.getRtcEngine().muteLocalAudio(true);
        }
        if (start) {
            if (mSpeechManager != null) {
                mSpeechManager.cancel();
            }
            isRecord.set(false);
        }
    }

    public void setBottomContent(final RelativeLayout mRootView) {
        this.mRootView = mRootView;
    }

    public void setLiveViewAction(LiveViewAction liveViewAction) {
        this.liveViewAction = liveViewAction;
    }

    /**
     * The pager calls this when the user leaves because audio was refused; the flag is set before
     * stop and cleared at its end.
     */
    private CollectiveSpeechPager.SpeechPagerListener speechPagerListener = new CollectiveSpeechPager.SpeechPagerListener() {
        @Override
        public void onDenyAudioClose() {
            denyAudioClose = true;
            stop("denyAudioClose");
        }
    };

    public interface BllStateListener {
        void closePager();

        void releaseComplete();
    }

    /**
     * 新的处理办法，两段结果都给
     *
     * @param result
     * @param time
     * @param isFinish
     */
    private void recognizeSuccessOnlineNew(final String result, final int time, boolean isFinish) {
        try {
            if (!TextUtils.isEmpty(result)) {
                recognizeStr = result;
                recognizeSuccess = true;
                handler.removeCallbacks(eightSecondsRunnable);
            }
            // A final result with empty text still uploads what earlier partials left: a partial
            // "hello" followed by an empty final uploads "hello".
            if (isFinish && isRecord.get()) {
                ansStr.append(recognizeStr);
                String upSpeech = ansStr.toString();
                ansStr = new StringBuilder();
                recognizeStr = "";
                logger.i("recognizeSuccess");
                log("recognizeSuccess");
                // The round is cancelled and isRecord cleared before the upload, so that duplicate
                // final callbacks for this round are not uploaded again.
                mSpeechManager.cancel();
                isRecord.set(false);
                logger.d("最终结果上传：" + upSpeech);
                collectiveHttp.uploadSpeechMsg(interactId, upSpeech + "", time, new AbstractBusinessDataCallBack() {
                    @Override
                    public void onDataSucess(Object... objData) {
                        CollectiveSpeechLog.snoSubmit(context,getLiveAndBackDebug(),interactId,true);
                        JSONObject resultData = null;
                        // The response JSON may stay null; it is passed on as it is to addEnergy
                        // and into the result event.
                        ResponseEntity responseEntity = (ResponseEntity) objData[0];
                        if (responseEntity != null) {
                            try {
                                resultData = (JSONObject) responseEntity.getJsonObject();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        addEnergy(resultData);
                    }

                    @Override
                    public void onDataFail(int errStatus, String failMsg) {
                        super.onDataFail(errStatus, failMsg);
                        CollectiveSpeechLog.snoSubmit(context,getLiveAndBackDebug(),interactId,false);
                    }
                });
                // Recognition restarts one second after a final result; the upload callback does
                // not wait for it.
                startSpeechEvaluatorDelay();
            } else if (isFirstResult && !TextUtils.isEmpty(result)) {
                isFirstResult = false;
                ansStr.append(recognizeStr);
                String upSpeech = ansStr.toString();
                ansStr = new StringBuilder();
                recognizeStr = "";
                logger.d("第一次结果上传：" + upSpeech);
                collectiveHttp.uploadSpeechMsg(interactId, upSpeech + "", time, new AbstractBusinessDataCallBack() {
                    @Override
                    public void onDataSucess(Object... objData) {
                        CollectiveSpeechLog.snoSubmit(context,getLiveAndBackDebug(),interactId,true);
                        JSONObject resultData = null;
                        ResponseEntity responseEntity = (ResponseEntity) objData[0];
                        if (responseEntity != null) {
                            try {
                                resultData = (JSONObject) responseEntity.getJsonObject();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        addEnergy(resultData);
                    }

                    @Override
                    public void onDataFail(int errStatus, String failMsg) {
                        super.onDataFail(errStatus, failMsg);
                        CollectiveSpeechLog.snoSubmit(context,getLiveAndBackDebug(),interactId,false);
                    }
                });
            }
        } catch (Exception e) {
            logger.i("recognizeSuccess" + e.getMessage());
            recognizeError(0);
        }
    }

    /**
     * 延迟开始下一轮语音识别
     */
    private void startSpeechEvaluatorDelay() {
        if (mRunnableSpeechAssess == null) {
            mRunnableSpeechAssess = new Runnable() {
                @Override
                public void run() {
                    if (isStop.get()) {
                        return;
                    }
                    startEvaluator();
                }
            };
        }
        //开启新的录音识别
        handler.postDelayed(mRunnableSpeechAssess, 1000);
    }

    /**
     * Requires a non-null liveGetInfo. Every successful upload offers the data to the first-upload
     * event, and team-PK lives also show the energy animation once.
     */
    private void addEnergy(JSONObject resultData) {
        setFirstUploadData(interactId, resultData);
        logger.d("addEnergy:pk=" + liveGetInfo.getIsAllowTeamPk());
        if (!addEnergy && "1".equals(liveGetInfo.getIsAllowTeamPk())) {
            addEnergy = true;
            if (speechCollectiveView != null) {
                speechCollectiveView.showLottieView();
            }
        }
    }

    /**
     * Posts one ResultDataNotifyEvent per session over EventBus, with delayed display and no
     * flying energy; fristUploadSuccess is set back to true in start().
     */
    private void setFirstUploadData(String interactId, JSONObject resultData) {
        if (fristUploadSuccess) {
            fristUploadSuccess = false;
            ResultDataNotifyEvent event = new ResultDataNotifyEvent();
            event.setResultData(resultData);
            event.setDelayShowResult(true);
            event.setInteractId(interactId);
            event.setFlyEnergy(false);
            event.setForce(false);
            event.setPluginId(153);
            EventBus.getDefault().post(event);
        }
    }

    /**
     * Logs the error, cancels the round unless the session has stopped, and retries after one
     * second. At that time the retry is skipped if stopped, and startEvaluator also skips it while
     * paused.
     */
    private void recognizeError(int errorno) {
        logger.i("recognizeErrori:code=" + errorno);
        CollectiveSpeechLog.snoRecognizeError(context,getLiveAndBackDebug(),interactId,errorno);
        if (!isStop.get() && mSpeechManager != null) {
            mSpeechManager.cancel();
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isStop.get()) {
                    startEvaluator();
                }
            }
        }, 1000);
    }

    /**
     * 处理音量大小
     *
     * @param i
     * @param isOnline
     */
    private synchronized void performVolume(int i, boolean isOnline) {
        if ((liveViewAction == null) || (isStop.get())) {
            return;
        }

        if (speechCollectiveView == null) {
            return;
        }
        int volume = i;
        int nowVolume = (volume * 100) / 16;
        if (nowVolume >= 60) {
            speechCollectiveView.startOrStopStarAnimation(0, false);
        } else if (speechCollectiveView.isLottieViewShowing()) {
            speechCollectiveView.startOrStopStarAnimation(0, true);
        }
        lastvolume = i;
        //声音这里处理金话筒时一扫释放存在的问题
        long currentTime = System.currentTimeMillis();
        // A gold-microphone volume counts only after LOTTIE_VIEW_INTERVAL has passed, and
        // sendIsGoldMicroPhone is called only the first time, while lottieLastPlayTime still holds
        // -1.
        if ((currentTime - lottieLastPlayTime > SpeechCollectiveConfig.LOTTIE_VIEW_INTERVAL) && volume > SpeechCollectiveConfig.GOLD_MICROPHONE_VOLUME) {
            if (lottieLastPlayTime == -1) {
                sendIsGoldMicroPhone(true, true, "");
            }
            lottieLastPlayTime = currentTime;
        }

        //处理金话筒逻辑
        long interval = currentTime - lastVolumeTime;
        if (interval > SpeechCollectiveConfig.VOLUME_INTERVAL) {
            // Level one covers ONE_GEAR_LEFT up to, but not including, ONE_GEAR_RIGHT. A ripple is
            // added after its own interval, or earlier when a louder ripple came after the last
            // level one and no ripples remain on screen.
            if (volume < SpeechCollectiveConfig.ONE_GEAR_RIGHT && volume >= SpeechCollectiveConfig.ONE_GEAR_LEFT) {
                List<SoundWaveView.Circle> ripples = speechCollectiveView.getRipples();
                if ((currentTime - lastOneLevelTime) > SpeechCollectiveConfig.GOLD_ONE_LEVEL_INTEVAL || ((lastVolumeTime > lastOneLevelTime) && ripples.size() == 0)) {
                    lastOneLevelTime = currentTime;
                    speechCollectiveView.addRipple(1);
                    if (isFirstShowLottie.get()) {
                        isFirstShowLottie.set(false);
                        CollectiveSpeechLog.snoReceive(context, getLiveAndBackDebug(), interactId);
                    }
                }

            } else if (volume > SpeechCollectiveConfig.ONE_GEAR_RIGHT && volume < SpeechCollectiveConfig.TWO_GEAR_RIGHT) {
                if ((currentTime - lastTwoLevelTime) > SpeechCollectiveConfig.GOLD_TWO_LEVEL_INTEVAL) {
                    lastTwoLevelTime = currentTime;
                    lastVolumeTime = currentTime;
                    speechCollectiveView.addRipple(2);
                }
            } else {
                if ((currentTime - lastThreeLevelTime) > SpeechCollectiveConfig.GOLD_THREE_LEVEL_INTEVAL) {
                    lastThreeLevelTime = currentTime;
                    lastVolumeTime = currentTime;
                    speechCollectiveView.addRipple(3);
                }
            }
        }
    }

    /**
     * 判断是否被录音
     */
    private void isAppRecording() {
        AudioManager audioManager = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);
        List<AudioRecordingConfiguration> configs = null;
        boolean isRecording = false;
        if (Build.VERSION.SDK_INT >= 24) {
            configs = audioManager.getActiveRecordingConfigurations();
        }
        if (configs != null && !configs.isEmpty()) {
            isRecording = true;
        }
        CollectiveSpeechLog.snoCheckAudioUsed(context, getLiveAndBackDebug(), interactId, isRecording);
    }

    /**
     * New-record lives that are in class skip RTC and start recognition directly. Otherwise a
     * token is requested. Success with a token and status 1 runs the network probe first, and an
     * error response starts without RTC. A transport failure shows a retry dialog the first two
     * times in a row; on the third (count 3) it resets the count and starts without RTC.
     */
    private void getUserRTCToken() {
        if (isInClassMode(newMode)) {
            if (liveGetInfo != null && liveGetInfo.isNewRecordLive()) {
                startAIAndShowView();
                return;
            }
        }
        isAppRecording();
        getTokenCount++;
        collectiveHttp.getRTCToken(interactId, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                getTokenCount = 0;
                JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                logger.d(TAG + "====get rtc token = " + jsonObject.toString());
                mRTCToken = jsonObject.optString("rtcToken");
                getRTCStatus = jsonObject.optInt("getRTCStatus");
                if (!TextUtils.isEmpty(mRTCToken) && getRTCStatus == 1) {
                    enableLastmileTest();
                } else {
                    startAIAndShowView();
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                logger.i(TAG + "===onPmError errorMsg:" + responseEntity.getErrorMsg());
                startAIAndShowView();
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                logger.i(TAG + "===onPmFailure msg:" + msg);
                if (getTokenCount >= 3) {
                    getTokenCount = 0;
                    startAIAndShowView();
                } else {
                    showGetTokenFailDialog();
                }
            }
        });
    }

    /**
     * "Yes" asks for the token again and counts toward the three-failure limit; "no" stops the
     * whole session.
     */
    private void showGetTokenFailDialog() {
        VerifyCancelAlertDialog dialog = new VerifyCancelAlertDialog(context, ContextManager.getApplication(), false, 1);
        dialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getUserRTCToken();
            }
        });
        dialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stop("network week cancel");
            }
        });
        dialog.setVerifyShowText("是").setCancelShowText("否").initInfo("当前网络信号差，是否需要重连？").showDialog();
    }

    /**
     * Reuses or creates the worker and registers the event listener. When the engine is created,
     * video and audio stay muted until the local join callback unmutes audio in startPushStream.
     * Video is set to 320x240 in fixed landscape. A negative joinChannel result is logged as a
     * failed join.
     */
    private void startRTC() {
        if (mWorkerThread == null) {
            mWorkerThread = new CloudWorkerThreadPool(context.getApplicationContext(), mRTCToken, this);
        }
        mWorkerThread.eventHandler().addEventHandler(rtcEngineEventListener);
        mWorkerThread.setEnableLocalAudio(true);
        mWorkerThread.setOnEngineCreate(new CloudWorkerThreadPool.OnEngineCreate() {
            @Override
            public void onEngineCreate(RTCEngine mRtcEngine, String fileFullPath) {
                if (mRtcEngine != null) {
                    agoraLogFilePath = fileFullPath;
                    mRtcEngine.muteLocalVideo(true);
                    mRtcEngine.muteLocalAudio(true);
                    mRtcEngine.setVideoEncoderConfiguration(
                            320,//宽
                            240,//高
                            RTCEngine.RTCEngineVideoBitrate.VIDEO_BITRATE_100,//码率
                            RTCEngine.RTC_ORIENTATION_MODE.RTC_ORIENTATION_MODE_FIXED_LANDSCAPE);//采集的照片旋转的方向
                    mRtcEngine.setRemoteMirror(true); //open mirror,but you mirror will inmirror,other's  not.
                }
                mWorkerThread.joinChannel(new CloudWorkerThreadPool.OnJoinChannel() {
                    @Override
                    public void onJoinChannel(int joinChannel) {
                        mLogtf.d("RTC onJoinChannel: " + joinChannel);
                        if (joinChannel < 0) {
                            CollectiveSpeechLog.snoJoinRTC(context,getLiveAndBackDebug(),interactId,false,"joinChannel="+joinChannel);
                        }
                    }
                });
            }
        });
        mWorkerThread.start();
    }

    /**
     * Only the local-join callback acts: it logs the join, starts recognition and unmutes the
     * stream. All the other callbacks only log.
     */
    private RTCEngine.IRtcEngineEventListener rtcEngineEventListener = new RTCEngine.IRtcEngineEventListener() {

        @Override
        public void localUserJoindWithUid(final long uid) {
            mLogtf.d("RTC localUserJoindWithUid: uid=" + uid + "， 所在线程 : " + Thread.currentThread().getName());
            CollectiveSpeechLog.snoJoinRTC(context,getLiveAndBackDebug(),interactId,true,null);
            startAIAndShowView();//表明已经加入到RTC
            startPushStream();
        }

        @Override
        public void remotefirstVideoRecvWithUid(final long uid) {
            mLogtf.d("RTC remotefirstVideoRecvWithUid: uid=" + uid + "， 所在线程 : " + Thread.currentThread().getName());
        }

        @Override
        public void remotefirstAudioRecvWithUid(long uid) {
            logger.d("RTC remotefirstAudioRecvWithUid: uid=" + uid);
        }

        @Override
        public void remoteUserJoinWitnUid(long uid) {
            logger.d("RTC remoteUserJoinWitnUid: uid=" + uid);
        }

        @Override
        public void didOfflineOfUid(long uid) {
            logger.d("RTC didOfflineOfUid: uid=" + uid);
        }

        @Override
        public void didAudioMuted(long uid, boolean muted) {
            logger.d("RTC didAudioMuted: uid=" + uid + ", muted=" + muted);
        }

        @Override
        public void didVideoMuted(final long uid, final boolean muted) {
            mLogtf.d("RTC didVideoMuted: uid=" + uid + ", muted=" + muted + "， 所在线程 : " + Thread.currentThread().getName());
        }

        @Override
        public void didOccurError(RTCEngine.RTCEngineErrorCode code) {
            logger.d("RTC didOccurError: code=" + code);
        }

        @Override
        public void connectionChangedToState(RTCConnectionStateType state, String reason) {
            logger.d("RTC connectionChangedToState: state=" + state + ", reason=" + reason);
        }

        @Override
        public void reportAudioVolumeOfSpeaker(long uid, int volume) {
            logger.d("RTC reportAudioVolumeOfSpeaker: uid=" + uid + ", volume=" + volume);
        }

        @Override
        public void onRemoteVideoStateChanged(long uid, int state) {
            logger.d("RTC onRemoteVideoStateChanged: uid=" + uid + ", state=" + state);
        }

        @Override
        public void onOnceLastMileQuality(RTCEngine.RTC_LASTMILE_QUALITY lastmileQuality) {
            logger.d("RTC onOnceLastMileQuality: lastmileQuality=" + lastmileQuality);
        }

        @Override
        public void reportRtcStats(RTCEngine.ReportRtcStats stats) {
            logger.d("RTC reportRtcStats: stats=" + stats);
        }

    };

    /**
     * Reads little-endian byte pairs, so {1,0,0,1} becomes {1,256}. An odd trailing byte is
     * dropped, and a null input returns null.
     */
    public static short[] bytesToShort(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        short[] shorts = new short[bytes.length / 2];
        ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(shorts);
        return shorts;
    }

    /**
     * Takes the root mean square of the first readSize samples and scales it to 0 to 30 as
     * 30*floor(rms)/10000, with values above 30 cut to 30. Example: every sample 5000 gives an rms
     * of 5000 and a volume of 15. A readSize of 0 returns 0, and a readSize longer than buffer
     * would throw.
     */
    private int calculateRealVolume(short[] buffer, int readSize) {
        int volumeSize = 30;
        double sum = 0;
        for (int i = 0; i < readSize; i++) {
            sum += buffer[i] * buffer[i];
        }
        if (readSize > 0) {
            double amplitude = sum / readSize;
            int mVolume = volumeSize * ((int) Math.sqrt(amplitude)) / (10000);
            mVolume = mVolume > volumeSize ? volumeSize : mVolume;
            return mVolume;
        } else {
            return 0;
        }
    }

    /**
     * Leaves the channel, removes the listener and shuts down the worker, but keeps the worker
     * object while the audit status is true. The RTC log file is then uploaded under the live id.
     */
    public void stopRTC() {
        CollectiveSpeechLog.snoLeaveRTC(context,getLiveAndBackDebug(),interactId,"leaveChannel");
        if (mWorkerThread != null) {
            mWorkerThread.leaveChannel();
            mWorkerThread.eventHandler().removeEventHandler(rtcEngineEventListener);
            mWorkerThread.exit();
            if(!getAuditStatus()){
                mWorkerThread = null;
            }
            if (agoraUpload != null) {
                agoraUpload.upload(agoraLogFilePath, liveGetInfo.getId());
            }
        }
    }

    /**
     * Marks RTC as in use for auditing, then unmutes the local microphone and all remote audio.
     */
    private void startPushStream() {
        if (mWorkerThread != null && mWorkerThread.getRtcEngine() != null) {
            auditStatusChange(true);
            mLogtf.d("开始推流");
            mWorkerThread.getRtcEngine().muteLocalAudio(false);
            mWorkerThread.getRtcEngine().muteAllRemoteAudio(false);
        }
    }

    /**
     * Mutes local video and audio, then sets the audit status back to ready.
     */
    private void stopPushStream() {
        if (mWorkerThread != null && mWorkerThread.getRtcEngine() != null) {
            mLogtf.d("停止推流");
            mWorkerThread.getRtcEngine().muteLocalVideo(true);
            mWorkerThread.getRtcEngine().muteLocalAudio(true);
            auditStatusChange(false);
        }
    }

    /**
     * The player volumes are recorded for the volume log only; they are captured while both are
     * still 0, so the first values read stay for the rest of the instance.
     */
    float playerLeftVolume = 0f;
    float playerRightVolume = 0f;
    float volumeValue = 0.7f;

    /**
     * Sets both player channels to v when a player fragment is found and does nothing without one;
     * the open flag is not read.
     */
    private void openRtmpVolume(boolean open, float v) {
        BasePlayerFragment playerFragment = ProxUtil.getProxUtil().get(context, BasePlayerFragment.class);
        if (playerFragment != null) {
            if (playerLeftVolume == 0 && playerRightVolume == 0) {
                playerLeftVolume = playerFragment.getLeftVolume();
                playerRightVolume = playerFragment.getRightVolume();
            }
            playerFragment.setVolume(v, v);
            CollectiveSpeechLog.snoPlayerVolume(context, liveAndBackDebug, interactId, String.valueOf(playerLeftVolume),
                    String.valueOf(playerRightVolume), String.valueOf(v));

        }
    }

    /**
     * Runs a network probe before joining. The first quality report turns the probe off, and
     * onQuit then discards this worker and calls startRTC, which creates a fresh one with the
     * current token; the channel is joined only after the probe quits.
     */
    private void enableLastmileTest() {
        logger.d("开始RTC网络探测");
        if (mWorkerThread == null) {
            logger.d("CloudWorkerThreadPool初始化");
            mWorkerThread = new CloudWorkerThreadPool(context.getApplicationContext(), mRTCToken, this);
        }
        mWorkerThread.enableLastmileTest(new MyEngineEventHandler.OnLastmileQuality() {

            @Override
            public void onLastmileQuality(int quality) {
                mLogtf.d("RTC网络探测：onLastmileQuality quality=" + quality);
                if (mWorkerThread != null) {
                    mWorkerThread.disableLastmileTest();
                }
            }

            @Override
            public void onQuit() {
                mLogtf.d("RTC网络探测结束：onQuit");
                mWorkerThread.exit();
                mWorkerThread = null;
                startRTC();
            }
        });

    }

    public void setBllStateListener(BllStateListener listener) {
        bllStateListener = listener;
    }

    private void sendIsGoldMicroPhone(boolean isGoldMicroPhone, boolean isMicrophoneSettingNormal, String from) {
    }

    private void setAudioMode(final String from, boolean open) {
    }

    private void log(String s) {
    }

    /**
     * Asked by stopRTC to decide whether the worker object is kept after it exits.
     */
    @Override
    public boolean getAuditStatus() {
        return AuditHelper.getInstance().getAuditStatus(context);
    }

    /**
     * Maps in-use to the status string for an active RTC session and not-in-use to the one for a
     * ready session.
     */
    private void auditStatusChange(boolean isUsing) {
        AuditHelper.getInstance().auditStatusChange(context,liveGetInfo,isUsing?"rtchudong":"rtcready");
    }
}
