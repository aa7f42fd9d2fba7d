/*
 * Runs continuous online speech recognition as a loop of short sessions through SpeechManager2,
 * forwarding volume and text to one listener. start checks the record-audio permission, then
 * startAI arms a repeating 6-second watchdog and startEvaluator opens a session that reports to
 * evaluatorOnlineListener. A final result, an error or a silent watchdog period cancels the
 * session and starts a new one after 1 second. Shared atomic flags gate the loop: mIsStart spans
 * start to stop, mIsPause blocks new sessions, mIsRecord marks an unfinished session, and mIsStop
 * tells delayed restarts to give up. stop cancels the timers, releases the manager and drops the
 * listener.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.util.speech;

import android.app.Application;
import android.text.TextUtils;

import com.garrora.speechonline.recognizer2.SpeechManager2;
import com.garrora.speechonline.speechrecognizer.EvaluatorOnlineListener;
import com.garrora.speechonline.speechrecognizer.ResultOnlineEntity;
import com.garrora.speechonline.speechrecognizer.SpeechOnlineParamEntity;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.common.permission.PermissionCallback;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.group1v1.log.Group1V1LogUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.LiveCacheFile;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

public class SpeechRecognitionUtil implements ISpeechRecognition {
    private static final String TAG = "SpeechRecognitionUtil";
    private Application mApplication;

    private SpeechRecognitionUtil(Application application) {
        this.mApplication = application;
    }

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile SpeechRecognitionUtil sSpeechRecognitionUtil;

    /**
     * Locks on SpeechManager2.class; the Application from the first call is kept and later
     * arguments are ignored.
     */
    public static SpeechRecognitionUtil getInstance(Application application) {
        if (sSpeechRecognitionUtil == null) {
            synchronized (SpeechManager2.class) {
                if (sSpeechRecognitionUtil == null) {
                    sSpeechRecognitionUtil = new SpeechRecognitionUtil(application);
                }
            }
        }
        return sSpeechRecognitionUtil;
    }


    /**
     * mIsPause makes startEvaluator return early until onResume clears it.
     */
    private final AtomicBoolean mIsPause = new AtomicBoolean(false);
    /**
     * mIsStop is true only after stop; delayed restarts check it before opening a new session.
     */
    private final AtomicBoolean mIsStop = new AtomicBoolean(false);
    private final AtomicBoolean mIsStart = new AtomicBoolean(false);
    /**
     * mIsRecord is true from session start until its first final result, so each session handles
     * one final result.
     */
    private final AtomicBoolean mIsRecord = new AtomicBoolean(false);
    private File mDir;
    private boolean mIsJoinedRTC = false;
    private SpeechOnlineParamEntity mParamOnline;
    /**
     * Time of the last engine result; reset to 0 by startAI and read by the watchdog.
     */
    private long mResultTime;
    private Runnable mRunnableSpeechAssess;
    private SpeechManager2 mSpeechManager;
    private TalEvaluatorOnlineListener mListener;
    /**
     * Set by the first result after start and reset by start and stop, so onLoadSuccess fires once
     * per start.
     */
    private final AtomicBoolean mIsLoadSuccess = new AtomicBoolean(false);
    private boolean mIsEnglish;

    @Override
    public void start(SpeechRecognitionFrom from, boolean isEnglish) {
        Group1V1LogUtil.log2HuaTuo(mApplication, TAG, "start>>>from=" + from + "，isEnglish=" + isEnglish + "，mIsStart=" + mIsStart);
        // A second start while started only logs.
        if (!mIsStart.get()) {
            mDir = LiveCacheFile.geCacheFile(mApplication, "speechCollective");
            if (!mDir.exists()) {
                mDir.mkdirs();
            }
            this.mIsEnglish = isEnglish;
            // Flags are set before the permission check, so even when permission is refused
            // mIsStart stays true and stop is still needed before a new start.
            mIsStart.set(true);
            mIsStop.set(false);
            mIsLoadSuccess.set(false);
            boolean hasAudioPermission = XesPermission.hasSelfPermission(mApplication, "android.permission.RECORD_AUDIO");
            Group1V1LogUtil.log2HuaTuo(mApplication, TAG, "start>>>hasAudioPermission=" + hasAudioPermission);
            if (!hasAudioPermission) {
                // Only onGuarantee starts recognition; onFinish and onDeny just log, leaving no
                // session running.
                XesPermission.checkPermissionUnPerList(mApplication, new PermissionCallback() {
                    @Override
                    public void onFinish() {
                        Group1V1LogUtil.log2HuaTuo(mApplication, TAG, "checkPermission>>>onFinish");
                    }

                    @Override
                    public void onDeny(String permission, int position) {
                        Group1V1LogUtil.log2HuaTuo(mApplication, TAG, "checkPermission>>>onDeny，permission=" + permission);
                    }

                    @Override
                    public void onGuarantee(String permission, int position) {
                        Group1V1LogUtil.log2HuaTuo(mApplication, TAG, "checkPermission>>>onGuarantee，permission=" + permission);
                        startAI();
                    }
                }, 202);
            } else {
                startAI();
            }
        }
    }

    @Override
    public void stop(SpeechRecognitionFrom from) {
        Group1V1LogUtil.log2HuaTuo(mApplication, TAG, "stop>>>mIsStart=" + mIsStart + "，from=" + from);
        // stop without a prior start does nothing.
        if (!mIsStart.get()) {
            return;
        }
        mIsLoadSuccess.set(false);
        mIsStart.set(false);
        // Removes the watchdog and the shared post-result restart; the anonymous one-second
        // retries are not removed here and exit on mIsStop instead.
        LiveMainHandler.removeCallbacks(sixSecondsRunnable);
        mIsPause.set(false);
        if (mRunnableSpeechAssess != null) {
            LiveMainHandler.removeCallbacks(mRunnableSpeechAssess);
        }
        if (mSpeechManager != null) {
            mSpeechManager.cancel();
            mSpeechManager.release();
        }
        mIsJoinedRTC = false;
        mIsStop.set(true);
        mIsRecord.set(false);
        // After stop, callbacks are dropped until a listener is set again.
        mListener = null;
    }

    @Override
    public void onPause() {
        Group1V1LogUtil.log2HuaTuo(mApplication, TAG, "onPause");
        // Cancels the running session; mIsPause keeps startEvaluator from opening another until
        // onResume.
        if (mIsStart.get()) {
            mIsPause.set(true);
            if (mSpeechManager != null) {
                mSpeechManager.cancel();
            }
            mIsRecord.set(false);
        }
    }

    @Override
    public void onResume() {
        Group1V1LogUtil.log2HuaTuo(mApplication, TAG, "onResume");
        if (mIsStart.get()) {
            mIsPause.set(false);
            // Restarts through startAI, which also re-arms the watchdog, only while the permission
            // is held.
            if (XesPermission.hasSelfPermission(mApplication, "android.permission.RECORD_AUDIO")) {
                startAI();
            }
        }
    }

    @Override
    public void setEvaluatorOnlineListener(TalEvaluatorOnlineListener listener) {
        this.mListener = listener;
    }

    @Override
    public boolean isLoadSuccess() {
        return mIsLoadSuccess.get();
    }


    private void startAI() {
        Group1V1LogUtil.log2HuaTuo(mApplication, TAG, "startAI");
        // Posted through LiveMainHandler so the timer reset and session start run as one step
        // there.
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                Group1V1LogUtil.log2HuaTuo(mApplication, TAG, "startAI>>>run");
                // With mResultTime at 0 the first watchdog check counts as silent unless a result
                // came in; a result 4000 ms after start gives 2000 ms elapsed at the 6000 ms
                // check, so no restart.
                mResultTime = 0;
                LiveMainHandler.removeCallbacks(sixSecondsRunnable);
                LiveMainHandler.postDelayed(sixSecondsRunnable, 6000);
                startEvaluator();
            }
        });
    }

    private void startEvaluator() {
        Group1V1LogUtil.log2HuaTuo(mApplication, TAG, "startEvaluator>>>mIsPause=" + mIsPause.get());
        if (mIsPause.get()) {
            //暂停中
            return;
        }
        mIsRecord.set(true);
        // The manager is obtained once and reused; an existing session is cancelled first so only
        // one runs.
        if (mSpeechManager == null) {
            mSpeechManager = SpeechManager2.getInstance(mApplication);
        } else {
            mSpeechManager.cancel();
        }
        startRecognizerOnlineNew();
    }

    private void startRecognizerOnlineNew() {
        Group1V1LogUtil.log2HuaTuo(mApplication, TAG, "startRecognizerOnlineNew");
        // Each session records to a new file named by the current milliseconds.
        File file = new File(mDir, "speechbul" + System.currentTimeMillis() + ".mp3");
        if (mParamOnline == null) {
            mParamOnline = new SpeechOnlineParamEntity();
        }
        // The parameter entity is reused and every field is overwritten before each session.
        mParamOnline.setRecogType(3);
        mParamOnline.setLocalSavePath(file.getPath());
        mParamOnline.setEnglish(mIsEnglish);
        mParamOnline.setEventType(TAG);
        mParamOnline.setIsNeedRecord(mIsJoinedRTC ? 1 : 0);
        if (mSpeechManager != null) {
            mSpeechManager.startRecog(mParamOnline, evaluatorOnlineListener);
        }
    }

    private EvaluatorOnlineListener evaluatorOnlineListener = new EvaluatorOnlineListener() {

        @Override
        public void onBeginOfSpeech() {

        }

        @Override
        public void onVolumeUpdate(int volume) {
            if (mListener != null) {
                mListener.onVolumeUpdate(volume);
            }
        }

        @Override
        public void onResult(ResultOnlineEntity resultEntity) {
            Group1V1LogUtil.log2HuaTuo(mApplication, TAG, "onResult>>>" + JsonUtil.toJson(resultEntity));
            mResultTime = System.currentTimeMillis();
            // Status 0 is a final result or, with errorNo above 0, an error; status -100 restarts
            // after 1 second; status 1 is interim text; other statuses are ignored.
            if (resultEntity.getStatus() == 0) {
                if (resultEntity.getErrorNo() > 0) {
                    recognizeError(resultEntity.getErrorNo());
                } else {
                    recognizeSuccessOnlineNew(resultEntity.getCurString(), resultEntity.getSpeechDuration(), true);
                }
            } else if (resultEntity.getStatus() == -100) {
                // For errorNo 1101 nothing is scheduled, so only the watchdog can restart
                // recognition.
                if (resultEntity.getErrorNo() != 1101) {
                    if (!mIsStop.get()) {
                        if (mSpeechManager != null) {
                            mSpeechManager.cancel();
                        }
                    }
                    LiveMainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!mIsStop.get()) {
                                startEvaluator();
                            }
                        }
                    }, 1000);
                }
            } else if (resultEntity.getStatus() == 1) {
                recognizeSuccessOnlineNew(resultEntity.getCurString(), resultEntity.getSpeechDuration(), false);
            }
        }
    };

    /**
     * errorNo is only logged; every error cancels the session unless stopped and retries after 1
     * second if still not stopped.
     */
    private void recognizeError(int errorNo) {
        Group1V1LogUtil.log2HuaTuo(mApplication, TAG, "recognizeError>>>code=" + errorNo);
        if (!mIsStop.get()) {
            if (mSpeechManager != null) {
                mSpeechManager.cancel();
            }
        }
        LiveMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!mIsStop.get()) {
                    startEvaluator();
                }
            }
        }, 1000);
    }

    /**
     * 识别结果
     */
    private void recognizeSuccessOnlineNew(String curString, double duration, boolean isFinish) {
        try {
            // Fires onLoadSuccess on the first result since start, before the flag is set.
            if (mListener != null && !mIsLoadSuccess.get()) {
                mListener.onLoadSuccess();
            }
            mIsLoadSuccess.set(true);
            // 识别到最终结果则延迟1秒重新开启测评
            if (isFinish && mIsRecord.get()) {
                if (mSpeechManager != null) {
                    mSpeechManager.cancel();
                }
                mIsRecord.set(false);
                Group1V1LogUtil.log2HuaTuo(mApplication, TAG, "最终识别结果>>>" + curString);
                startSpeechEvaluatorDelay();
                if (mListener != null) {
                    mListener.onResult(curString, duration, true);
                }
            } else if (!TextUtils.isEmpty(curString)) {
                Group1V1LogUtil.log2HuaTuo(mApplication, TAG, "识别中结果>>>" + curString);
                if (mListener != null) {
                    mListener.onResult(curString, duration, false);
                }
            }
        } catch (Exception e) {
            Group1V1LogUtil.log2HuaTuo(mApplication, TAG, "解析数据异常>>>" + e.getMessage());
            recognizeError(0);
        }
    }

    private void startSpeechEvaluatorDelay() {
        Group1V1LogUtil.log2HuaTuo(mApplication, TAG, "startSpeechEvaluatorDelay>>>新的测评开启延迟1秒");
        // Built once and reused so stop can remove it by reference; each call posts it again.
        if (mRunnableSpeechAssess == null) {
            mRunnableSpeechAssess = new Runnable() {
                @Override
                public void run() {
                    if (mIsStop.get()) {
                        return;
                    }
                    startEvaluator();
                }
            };
        }
        LiveMainHandler.postDelayed(mRunnableSpeechAssess, 1000);
    }

    /**
     * Watchdog: every 6000 ms while started it restarts a session that has produced no result for
     * 6000 ms or more.
     */
    private Runnable sixSecondsRunnable = new Runnable() {
        @Override
        public void run() {
            if (mIsStart.get()) {
                // Example: last result at 10000 ms, check at 17000 ms gives 7000 ms, so the
                // session is cancelled and reopened 1 second later.
                if (System.currentTimeMillis() - mResultTime >= 6000) {
                    if (mSpeechManager != null) {
                        mSpeechManager.cancel();
                        mIsRecord.set(false);
                        LiveMainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!mIsStop.get()) {
                                    startEvaluator();
                                }
                            }
                        }, 1000);
                    }
                }
                // Reposts itself only while mIsStart holds, so it ends after stop even without
                // removal.
                LiveMainHandler.postDelayed(this, 6000);
            }
        }
    };

    /**
     * Receives recognition output; onLoadSuccess comes once per start, and onVolumeUpdate passes
     * the engine's volume through unchanged.
     */
    public interface TalEvaluatorOnlineListener {
        /**
         * 激活成功了
         */
        void onLoadSuccess();

        /**
         * isLast is true only for the single final result handled per session.
         */
        void onResult(String result, double duration, boolean isLast);

        void onVolumeUpdate(int volume);
    }
}
