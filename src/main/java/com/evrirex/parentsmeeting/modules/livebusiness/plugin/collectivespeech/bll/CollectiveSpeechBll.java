/*
 * Runs one collective speech interaction in a live room. start() skips the interaction last closed
 * by the user or teacher in the same live, adds the speech view, checks microphone permission and
 * asks the server for an RTC token. With a usable token it joins an RTC room, whose captured audio
 * drives the volume ripples, and starts online recognition once the local user has joined; without
 * one, or in in-class mode with sub-pattern 1, it starts recognition directly. Uploads go through
 * CollectiveSpeechHttp, and a final upload or recognizer error restarts recognition after one
 * second unless stop() has set isStop. The start, isStop, isRecord and isPause flags are shared by
 * these callbacks, and collectiveHttp must be set before start because it is used without a null
 * check.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.collectivespeech.bll;

import android.Manifest;
import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioRecordingConfiguration;
import android.media.MediaRecorder;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.eaydu.omni.RTCEngine;
import com.garrora.speech.speechrecognizer.SpeechParamEntity;
import com.garrora.speechonline.recognizer2.SpeechManager2;
import com.garrora.speechonline.speechrecognizer.EvaluatorOnlineListener;
import com.garrora.speechonline.speechrecognizer.ResultOnlineEntity;
import com.garrora.speechonline.speechrecognizer.SpeechOnlineParamEntity;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.base.live.rtc.IRtcBridgeProvider;
import com.evrirex.base.live.rtc.core.room.IRtcRoom;
import com.evrirex.base.live.rtc.core.room.RoomListener;
import com.evrirex.base.live.rtc.listener.RtcEventListenerAdapter;
import com.evrirex.base.live.rtc.strategy.StrategyFactory;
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
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.player.PlayerActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.resultview.ResultViewBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.audit.AuditHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.collectivespeech.config.CollectiveSpeechLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.collectivespeech.config.SpeechCollectiveConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.business.collectivespeech.http.CollectiveSpeechHttp;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.collectivespeech.presenter.CollectiveSpeechPresenter;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.collectivespeech.view.CollSpeechStartDialog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.collectivespeech.view.CollectiveSpeechPager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.collectivespeech.view.CollectiveSpeechView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.collectivespeech.view.SoundWaveView;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveActivityPermissionCallback;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveException;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.LiveCacheFile;
import com.evrirex.ui.dialog.VerifyCancelAlertDialog;

import java.io.File;
import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * [描述] (集体语音)
 */
public class CollectiveSpeechBll {
    /**
     * Callback for the owner; releaseComplete is posted to the main thread by stop after the
     * recognizer and RTC room are torn down and the view is removed if still attached.
     */
    public interface BllStateListener {
        void closePager();

        void releaseComplete();
    }

    private String TAG = "CollectiveSpeechBll";
    protected Context context;
    protected BaseLivePluginDriver baseLivePluginDriver;
    protected ILiveRoomProvider liveRoomProvider;
    private SpeechManager2 mSpeechManager;
    protected String interactId;
    private String from;
    private Logger logger = LoggerFactory.getLogger(TAG);
    private DLLoggerToDebug mLogtf;
    private SpeechParamEntity param;
    private SpeechOnlineParamEntity paramOnline;
    /**
     * RTC uid reported by localUserJoindWithUid; onPause and onResume use it to switch the local
     * audio network stream off and on, and it stays 0 until a room is joined.
     */
    private long mUid = 0;
    /**
     * Set on the first successful upload so showLottieView runs once; stop does not clear it, so
     * it holds for the life of this object.
     */
    private boolean addEnergy = false;
    private boolean tipIsShow = false;
    /**
     * Limits scheduling of the eight-second no-result tip to the first onBeginOfSpeech of this
     * object.
     */
    private boolean isFirstSpeech = true;
    /**
     * Reset by start and stop so the first level-one ripple of each interaction logs the receive
     * event once.
     */
    private AtomicBoolean isFirstShowLottie = new AtomicBoolean(true);
    private boolean hasShowTip = false;
    /**
     * Becomes true on the first non-empty result; eightSecondsRunnable checks it so the tip is not
     * shown after anything was recognized.
     */
    private boolean recognizeSuccess = false;
    /**
     * Starts true and nothing here changes it, so startAIAndShowView does not schedule the
     * six-second restart watchdog.
     */
    private boolean isUseNewRecognizer = true;
    /**
     * Lets the first non-empty partial result of this object be uploaded at once, before any final
     * result.
     */
    private boolean isFirstResult = true;
    /**
     * Latest non-empty recognized text; it is appended to ansStr and cleared whenever a result is
     * uploaded.
     */
    private String recognizeStr = "";
    /**
     * Built per upload and replaced by a fresh builder right after its content is read.
     */
    private StringBuilder ansStr = new StringBuilder();
    /**
     * True while a recognizer session is active; final results are uploaded only while it is set,
     * so onPause and the post-upload cancel clear it to drop late finals.
     */
    private AtomicBoolean isRecord = new AtomicBoolean(false);
    /**
     * -1 means the gold microphone signal has not fired; performVolume sends it only while this is
     * -1, then records the time, and nothing resets it.
     */
    private long lottieLastPlayTime = -1;
    /**
     * Time of the last level-two or level-three ripple; level-one ripples do not update it.
     */
    private long lastVolumeTime = -1;
    /**
     * Set by stop and cleared by start; queued restart runnables read it so a restart posted
     * before stop does nothing.
     */
    private AtomicBoolean isStop = new AtomicBoolean(false);
    /**
     * Session flag: start returns early while it is true and stop returns early while it is false,
     * so repeated calls are ignored.
     */
    private boolean start = false;
    /**
     * True when the user closed this interaction or start found it already closed in the stored
     * record.
     */
    private boolean userClose = false;
    /**
     * SharedPreferences key holding a JSON object with the liveid and interactId of the last
     * closed interaction.
     */
    private String SP_COLLECTIVE_SPEECH = "sp_live_collectivespeech";
    private boolean denyAudioClose = false;
    /**
     * Per-level ripple timestamps that throttle how often each ripple level is added.
     */
    private long lastOneLevelTime = -1;
    private long lastTwoLevelTime = -1;
    private long lastThreeLevelTime = -1;
    private CollSpeechStartDialog speechStartDialog;
    /**
     * Created lazily once and reused so stop can remove the pending restart posted after an
     * upload.
     */
    private Runnable mRunnableSpeechAssess;
    boolean isFirstEngInit = true;
    boolean isFirstChInit = true;
    /**
     * Cache directory where each recognizer session saves its mp3 file; the constructor creates
     * it.
     */
    private File dir;
    private String agoraLogFilePath;
    /**
     * Token from the last successful token request; stop clears it so the next start requests a
     * fresh one.
     */
    private String mRTCToken;
    private String oldMode = "";
    private String newMode = "";
    /**
     * Counts token requests since the last success; onPmFailure falls back to recognition without
     * RTC once it reaches 3.
     */
    private int getTokenCount = 0;
    /**
     * Set by onPause; startEvaluator returns early while it is true so no session starts in the
     * background.
     */
    private boolean isPause = false;
    /**
     * Sent to the recognizer as isNeedRecord, 1 when set and 0 otherwise; stop resets it.
     */
    private boolean isJoinedRTC = false;
    BllStateListener bllStateListener;
    /**
     * Server flag; only a value of 1 together with a non-empty token leads to joining the RTC
     * room.
     */
    private int getRTCStatus;
    /**
     * Lets only the first non-null upload response of a session reach the result view; start
     * resets it.
     */
    private boolean fristUploadSuccess = true;
    CollectiveSpeechView speechCollectiveView;
    CollectiveSpeechHttp collectiveHttp;
    private IRtcRoom mRtcRoom;
    long bigVolumeTime;
    long startTime;

    /**
     * Must be called before start, since the token request and every upload use collectiveHttp
     * without a null check.
     */
    public void setCollectiveHttp(CollectiveSpeechHttp collectiveHttp) {
        this.collectiveHttp = collectiveHttp;
    }

    /**
     * Takes the debug logger from the plugin driver and makes sure the speech cache directory
     * exists before any recognizer session writes into it.
     */
    public CollectiveSpeechBll(Context context, BaseLivePluginDriver baseLivePluginDriver,
            ILiveRoomProvider liveRoomProvider) {
        this.context = context;
        this.baseLivePluginDriver = baseLivePluginDriver;
        this.liveRoomProvider = liveRoomProvider;
        mLogtf = baseLivePluginDriver.getDLLoggerToDebug();
        this.dir = LiveCacheFile.geCacheFile(context, "speechCollective");
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    public void setInteractId(String interactId) {
        this.interactId = interactId;
    }

    public String getVoiceId() {
        return interactId;
    }

    public String getFrom() {
        return from;
    }

    /**
     * 判断学科是否是英语
     *
     * @return true:英语
     */
    public boolean useEnglishRecognization() {
        return LiveBussUtil.isEnglish(liveRoomProvider);
    }

    public void setModeState(String oldMode, String newMode) {
        this.oldMode = oldMode;
        this.newMode = newMode;
    }

    public void start(final String from, final String interactId, String method) {
        // Logged before the guard, so a repeated start is still recorded even though it does
        // nothing else.
        CollectiveSpeechLog.snoReceive(context, interactId, method, start);
        // The id and source are updated even when a session is running, so a repeated start with
        // another id changes the id used by that session's uploads.
        this.interactId = interactId;
        this.from = from;
        if (start) {
            return;
        }
        // Set before the closed check, so when that check returns early a later start is ignored
        // until stop runs.
        start = true;
        // Clear per-session flags left over from a previous stop.
        isStop.set(false);
        isFirstShowLottie.set(true);
        fristUploadSuccess = true;
        try {
            mLogtf.addCommon("interactId", interactId);
            mLogtf.addCommon("from", from);
            mLogtf.d("start:interactId=" + interactId + ",from=" + from + ",method=" + method);
        } catch (Exception e) {
            LiveCrashReport.postCatchedException(new LiveException(TAG, e));
        }
        try {
            userClose = false;
            // The default is an empty JSON object, so a first run finds no liveid and continues.
            String string = ShareDataManager.getInstance().getString(SP_COLLECTIVE_SPEECH, "{}", 1);
            logger.d("start:string=" + string);
            JSONObject jsonObject = new JSONObject(string);
            if (jsonObject.has("liveid")) {
                String lastLiveid = jsonObject.getString("liveid");
                String liveid = liveRoomProvider.getDataStorage().getPlanInfo().getId();
                // Same live and same interaction as the record written by onClose or
                // onTeacherLevel: no view is added and recognition is not started.
                if (liveid.equals(lastLiveid) && interactId.equals(jsonObject.getString("interactId"))) {
                    userClose = true;
                    return;
                }
            }
        } catch (Exception e) {
            // A stored value that fails to parse is reset to an empty object and the interaction
            // continues.
            ShareDataManager.getInstance().put(SP_COLLECTIVE_SPEECH, "{}", 1);
            LiveCrashReport.postCatchedException(new LiveException(TAG, e));
        }
        // The view is added before the permission result so a denial can be shown on it through
        // onDeny.
        addView();
        boolean hasAudioPermission = XesPermission.hasSelfPermission(context, Manifest.permission.RECORD_AUDIO);
        if (hasAudioPermission) {
            getUserRTCToken();
        } else {
            // Without RECORD_AUDIO the request uses code 202; getCallBack continues to the token
            // request only when it is granted.
            XesPermission.checkPermissionUnPerList(context, getCallBack(), 202);
        }
    }

    /**
     * Posts to the main thread because it is reached from HTTP and RTC callbacks; it starts the
     * view and the recognizer and ducks the player volume.
     */
    private void startAIAndShowView() {
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                mLogtf.d("使用新服务 ");
                if (speechCollectiveView != null) {
                    speechCollectiveView.start();
                }
                // Clears the last-result time so the six-second watchdog, when used, measures from
                // this start.
                resultTime = 0;
                // 6秒还未收到识别结果，则重启
                if (!isUseNewRecognizer) {
                    LiveMainHandler.postDelayed(sixSecondsRunnable, 6000);
                }
                setAudioMode("startAIAndShowView", true);
                startEvaluator();
                // Lowers the live stream to 70 while the student speaks; stop restores it to 100.
                openRtmpVolume(false, 70);
            }
        });
    }

    /**
     * Shared by start and the view's retry request: a denial informs the view and shows a toast, a
     * grant continues to the token request.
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
                String toastMsg = "不开启麦克风权限则无法参与互动";
                showToast(toastMsg);
            }

            @Override
            public void onGuarantee(String permission, int position) {
                logger.i("onGuarantee()");
                getUserRTCToken();
            }
        };
    }

    /**
     * 判断是否有录音权限
     */
    public static boolean isHasAudioPermission(final Context context) {
        // Probes the microphone by opening an AudioRecord with the static 16 kHz stereo 16-bit
        // settings and checking whether it enters the recording state; the recorder is released on
        // both outcomes and the static bufferSizeInBytes is overwritten.
        bufferSizeInBytes = 0;
        bufferSizeInBytes = AudioRecord.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);
        AudioRecord audioRecord = new AudioRecord(audioSource, sampleRateInHz, channelConfig, audioFormat, bufferSizeInBytes);

        // 开始录制音频
        try {
            audioRecord.startRecording();
        } catch (IllegalStateException e) {
            // A failing startRecording is handled by the recording-state check below rather than
            // by this catch.
            e.printStackTrace();
        }
        if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            audioRecord.release();
            return false;
        }
        audioRecord.stop();
        audioRecord.release();
        return true;
    }

    /**
     * 创建view
     */
    protected void createSpeechView() {
        // Protected so a subclass can supply another view; addView calls it, replacing
        // speechCollectiveView on every start that gets past the closed check.
        speechCollectiveView = new CollectiveSpeechPager(context, interactId, baseLivePluginDriver, liveRoomProvider);
    }

    protected void addView() {
        createSpeechView();
        // Presenter wiring: the view can ask for permission again, report a permission-denied
        // close, or report the user's close.
        speechCollectiveView.setSpeechCollecPresenter(new CollectiveSpeechPresenter() {
            @Override
            public void onRequest() {
                XesPermission.checkPermissionNoAlert(context, getCallBack(), new int[]{202});
            }

            @Override
            public void onDenyAudioClose() {
                // Marks the close as caused by permission denial before stopping.
                denyAudioClose = true;
                stop("denyAudioClose");
            }

            @Override
            public void onClose() {
                if (speechCollectiveView != null) {
                    liveRoomProvider.removeView(speechCollectiveView);
                    // Recording the liveid and interactId makes a later start for this interaction
                    // in the same live return early.
                    userClose = true;
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("liveid", liveRoomProvider.getDataStorage().getPlanInfo().getId());
                        jsonObject.put("interactId", interactId);
                        ShareDataManager.getInstance().put(SP_COLLECTIVE_SPEECH, jsonObject + "", 1);
                    } catch (Exception e) {
                        LiveCrashReport.postCatchedException(new LiveException(TAG, e));
                    }
                    stop("userClose");
                }
            }
        });
        // Placed in the ppt region at the layer configured under collspeech_view.
        LiveViewRegion liveViewRegion = new LiveViewRegion("ppt");
        String collspeech_view = baseLivePluginDriver.getPluginConfData().getViewLevel("collspeech_view");
        liveRoomProvider.addView(baseLivePluginDriver, speechCollectiveView, collspeech_view, liveViewRegion);
        tipIsShow = true;
        // The view calls hide when its volume tip disappears, which clears tipIsShow.
        speechCollectiveView.onHaveVolume(new CollectiveSpeechView.OnTipHide() {

            @Override
            public void hide() {
                tipIsShow = false;
            }
        });//有声音(集体语音界面)
        CollectiveSpeechLog.snoShow(liveRoomProvider.getDLLogger(), interactId);
    }

    private void startEvaluator() {
        // No recognizer starts while paused; onResume calls this again.
        if (isPause) {
            return;
        }
        log(" startEvaluator:recognizeSuccess=" + recognizeSuccess + "---------------");
        logger.i(TAG + " startEvaluator:recognizeSuccess=" + recognizeSuccess + "---------------");
        isRecord.set(true);
        // SpeechManager2 is obtained once and reused; a running session is cancelled before the
        // next one is started.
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

    private void startRecognizerOnlineNew() {
        // A timestamped name gives each session its own mp3 file in the cache directory.
        String filePath = "speechbul" + System.currentTimeMillis() + ".mp3";
        File file = new File(dir, filePath);
        // The parameter object is created once and refreshed for each session.
        if (paramOnline == null) {
            paramOnline = new SpeechOnlineParamEntity();
        }
        paramOnline.setRecogType(3);
        paramOnline.setLocalSavePath(file.getPath());
        paramOnline.setEnglish(useEnglishRecognization());
        paramOnline.setEventType("Speaktogether");
        paramOnline.setIsNeedRecord(isJoinedRTC ? 1 : 0);
        mSpeechManager.startRecog(paramOnline, evaluatorOnlineListener);
    }

    /**
     * Recorder settings used only by isHasAudioPermission.
     */
    public static int audioSource = MediaRecorder.AudioSource.MIC;
    public static int sampleRateInHz = 16000;
    public static int channelConfig = AudioFormat.CHANNEL_IN_STEREO;
    public static int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    public static int bufferSizeInBytes = 0;

    int lastvolume;
    /**
     * Recognizer callbacks: onResult routes by status, and volume updates feed the same ripple
     * logic as the RTC capture path.
     */
    private EvaluatorOnlineListener evaluatorOnlineListener = new EvaluatorOnlineListener() {
        @Override
        public void onBeginOfSpeech() {
            logger.d(TAG + " onBeginOfSpeech:isFirstSpeech=" + isFirstSpeech);
            // Only the first speech start of this object schedules the eight-second tip.
            if (isFirstSpeech) {
                log(TAG + " onBeginOfSpeech:isFirstSpeech=" + isFirstSpeech);
                isFirstSpeech = false;
                LiveMainHandler.postDelayed(eightSecondsRunnable, 8000);
            }
        }

        @Override
        public void onResult(ResultOnlineEntity resultEntity) {
            log(" onResult:errorno=" + resultEntity.getErrorNo() + " curString:" + resultEntity.getCurString()
                    + " status:" + resultEntity.getStatus());
            logger.i(TAG + " onResult:errorno=" + resultEntity.getErrorNo() + " curString:" + resultEntity.getCurString()
                    + " status:" + resultEntity.getStatus());
            // Any result counts as activity for the six-second watchdog.
            resultTime = System.currentTimeMillis();
            // Status 0 is a finished result: a positive error number goes to the error path,
            // otherwise the text is handled as final.
            if (resultEntity.getStatus() == 0) {
                if (resultEntity.getErrorNo() > 0) {
                    recognizeError(resultEntity.getErrorNo());
                } else {//正常就正常返回
                    // Speech duration is rounded half up to a whole number, e.g. 2.5 becomes 3.
                    recognizeSuccessOnlineNew(resultEntity.getCurString(), getInt(resultEntity.getSpeechDuration()), true);
                }
            } else if (resultEntity.getStatus() == -100) {
                // Status -100 with error 1101 is reported to the view as a permission denial with
                // no restart; any other -100 cancels and retries after one second unless stopped.
                if (resultEntity.getErrorNo() == 1101) {
                    if (speechCollectiveView != null) {
                        speechCollectiveView.onDeny();
                    }
                } else {
                    if (!isStop.get()) {
                        if (mSpeechManager != null) {
                            mSpeechManager.cancel();
                        }
                    }
                    LiveMainHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            if (!isStop.get()) {
                                startEvaluator();
                            }
                        }
                    }, 1000);
                }
            } else if (resultEntity.getStatus() == 1) {
                // Status 1 is an intermediate result; other status values are ignored.
                recognizeSuccessOnlineNew(resultEntity.getCurString(), getInt(resultEntity.getSpeechDuration()), false);
            }

        }

        @Override
        public void onVolumeUpdate(int volume) {// 录音音量
            logger.d(TAG + " NoVoice:onVolumeUpdate:volume=" + volume);
            // Goes through the same synchronized volume handling as the RTC capture path.
            performVolume(volume, true);
        }
    };
    /**
     * Shows an encouragement tip when nothing was recognized within eight seconds of the first
     * speech start; a non-empty result removes it before it runs.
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
            }//无识别结果超过8秒 气泡提示
        }

    };
    /**
     * Time of the last recognizer result, reset to 0 when recognition starts.
     */
    long resultTime;
    /**
     * Watchdog that reposts itself every six seconds while start is true; when no result arrived
     * in the last six seconds it cancels the recognizer and restarts it after one second. stop
     * removes it.
     */
    private Runnable sixSecondsRunnable = new Runnable() {

        @Override
        public void run() {
            if (!start) {
                return;
            }
            if (System.currentTimeMillis() - resultTime >= 6000) {
                if (mSpeechManager != null) {
                    mSpeechManager.cancel();
                    isRecord.set(false);
                    LiveMainHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            startEvaluator();
                        }
                    }, 1000);
                }
            }
            LiveMainHandler.postDelayed(this, 6000);
        }
    };

    /**
     * Primary skin uses the large live toast, other skins the common toast.
     */
    private void showToast(String toastMsg) {
        if (isPrimary()) {
            BigLiveToast.showToast(toastMsg, isPrimary());
        } else {
            XesToastUtils.showToast(toastMsg);
        }
    }

    private boolean isPrimary() {
        return LiveBussUtil.isPrimary(liveRoomProvider.getDataStorage().getEnterConfig().getSkinType());
    }

    /**
     * Rounds half up through BigDecimal: 2.5 gives 3, 2.4 gives 2, -2.5 gives -3; a result outside
     * the int range, or a NaN or infinite input, makes the conversion throw NumberFormatException.
     */
    private int getInt(double floatValue) {
        BigDecimal bigDecimal = BigDecimal.valueOf(floatValue);
        BigDecimal valueRM = bigDecimal.setScale(0, BigDecimal.ROUND_HALF_UP);
        String s = valueRM.toString();
        return Integer.parseInt(s);
    }

    // 老师关闭互动
    public void onTeacherLevel() {
        // Writes the same closed-interaction record as a user close, so a later start for this
        // interaction in the same live does not reopen it, then stops.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("liveid", liveRoomProvider.getDataStorage().getPlanInfo().getId());
            jsonObject.put("interactId", interactId);
            ShareDataManager.getInstance().put(SP_COLLECTIVE_SPEECH, jsonObject + "", 1);
        } catch (Exception e) {
            LiveCrashReport.postCatchedException(new LiveException(TAG, e));
        }
        stop("onTeacherLevel");
    }

    public void stop(String method) {
        mLogtf.d(TAG + " stop:from=" + from + ",method=" + method + ",interactId=" + interactId + ",userClose="
                + userClose + ",start=" + start);
        CollectiveSpeechLog.snoReceiveOver(context, interactId, method, userClose, start);
        // A stop without a running session only logs, and releaseComplete is not called.
        if (!start) {
            return;
        }
        mRTCToken = null;
        start = false;
        LiveMainHandler.removeCallbacks(sixSecondsRunnable);
        isPause = false;
        volumeValue = 0.7f;
        // Restores the live stream to full volume after it was lowered to 70.
        openRtmpVolume(true, 100);
        if (null != mRunnableSpeechAssess) {
            LiveMainHandler.removeCallbacks(mRunnableSpeechAssess);
        }
        // The recognizer is cancelled and released but the reference is kept; onResume does not
        // restart it because start is now false.
        if (mSpeechManager != null) {
            mSpeechManager.cancel();
            mSpeechManager.release();
        }
        isFirstChInit = true;
        isFirstEngInit = true;
        setAudioMode("startAIAndShowView", false);
        // Leaves and destroys the RTC room if there is one and reports the rtcready audit state.
        stopRTC();
        isJoinedRTC = false;
        // Queued one-second restarts check this flag and do nothing once it is set.
        isStop.set(true);
        isRecord.set(false);
        isFirstShowLottie.set(true);
        denyAudioClose = false;
        CollectiveSpeechLog.snoEndShow(liveRoomProvider.getDLLogger(), interactId);
        // View removal runs on the main thread; the view is dropped only if it is still attached,
        // then the owner is told the release is done.
        LiveMainHandler.post(new Runnable() {

            @Override
            public void run() {
                if (speechCollectiveView != null && speechCollectiveView.getParent() != null) {
                    liveRoomProvider.removeView(speechCollectiveView);
                    speechCollectiveView = null;
                }
                if (bllStateListener != null) {
                    bllStateListener.releaseComplete();
                }
            }
        });

    }

    public void onResume() {
        // The RTC uplink is re-enabled even without a running session; the recognizer restarts
        // only if a session is running and a manager was created.
        isPause = false;
        CollectiveSpeechLog.snoAPPonResume(context, interactId, start);
        if (mRtcRoom != null) {
            mRtcRoom.enableAudioNetStream(mUid, true);
        }
        if (!start) {
            return;
        }
        if (mSpeechManager != null) {
            startEvaluator();
        }
    }

    public void onPause() {
        // Mutes the RTC uplink and cancels the recognizer; clearing isRecord keeps a late final
        // result from being uploaded.
        isPause = true;
        CollectiveSpeechLog.snoAPPonPause(context, interactId, start);
        if (mRtcRoom != null) {
            mRtcRoom.enableAudioNetStream(mUid, false);
        }
        if (!start) {
            return;
        }
        if (mSpeechManager != null) {
            mSpeechManager.cancel();
        }
        isRecord.set(false);
    }

    private void recognizeSuccessOnlineNew(String resultStr, int duration, boolean isFinish) {
        try {
            // Empty text never overwrites the last recognized text, and any non-empty text cancels
            // the eight-second tip.
            if (!TextUtils.isEmpty(resultStr)) {
                recognizeStr = resultStr;
                recognizeSuccess = true;
                LiveMainHandler.removeCallbacks(eightSecondsRunnable);
            }
            if (isFinish && isRecord.get()) {
                ansStr.append(recognizeStr);
                String str = ansStr.toString();
                // Buffer and text are cleared before the upload so the next session starts empty.
                ansStr = new StringBuilder();
                recognizeStr = "";
                logger.i("recognizeSuccess");
                log("recognizeSuccess");
                // Cancelling and clearing isRecord keeps later finals of this session from
                // uploading again.
                mSpeechManager.cancel();
                isRecord.set(false);
                logger.d("最终结果上传：" + str);
                // The response body goes to addEnergy; a body that is not a JSONObject is printed
                // and passed on as null.
                collectiveHttp.uploadSpeechMsg(interactId, str + "", duration, new AbstractBusinessDataCallBack() {
                    @Override
                    public void onDataSucess(Object... objData) {
                        CollectiveSpeechLog.snoSubmit(liveRoomProvider.getDLLogger(), interactId, true);
                        ResponseEntity responseEntity = (ResponseEntity) objData[0];
                        JSONObject body = null;
                        if (responseEntity != null) {
                            try {
                                body = (JSONObject) responseEntity.getJsonObject();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        addEnergy(body);
                    }

                    @Override
                    public void onDataFail(int errStatus, String failMsg) {
                        super.onDataFail(errStatus, failMsg);
                        CollectiveSpeechLog.snoSubmit(liveRoomProvider.getDLLogger(), interactId, false);
                    }
                });
                // Recognition restarts one second after the upload request, whatever its outcome.
                startSpeechEvaluatorDelay();
            } else if (isFirstResult && !TextUtils.isEmpty(resultStr)) {
                // Runs once per object, since isFirstResult is never set back; the running session
                // is not cancelled.
                isFirstResult = false;
                ansStr.append(recognizeStr);
                String str = ansStr.toString();
                ansStr = new StringBuilder();
                recognizeStr = "";
                logger.d("第一次结果上传：" + str);
                collectiveHttp.uploadSpeechMsg(interactId, str + "", duration, new AbstractBusinessDataCallBack() {
                    @Override
                    public void onDataSucess(Object... objData) {
                        CollectiveSpeechLog.snoSubmit(liveRoomProvider.getDLLogger(), interactId, true);
                        ResponseEntity responseEntity = (ResponseEntity) objData[0];
                        JSONObject body = null;
                        if (responseEntity != null) {
                            try {
                                body = (JSONObject) responseEntity.getJsonObject();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        addEnergy(body);
                    }

                    @Override
                    public void onDataFail(int errStatus, String failMsg) {
                        super.onDataFail(errStatus, failMsg);
                        CollectiveSpeechLog.snoSubmit(liveRoomProvider.getDLLogger(), interactId, false);
                    }
                });
            }

        } catch (Exception e) {
            logger.i("recognizeSuccess" + e.getMessage());
            // A failure while handling the result is treated as error code 0, which cancels and
            // restarts the recognizer.
            recognizeError(0);
        }

    }

    private void startSpeechEvaluatorDelay() {
        // One runnable is reused so stop can remove it with removeCallbacks; it checks isStop
        // again when it runs.
        if (null == mRunnableSpeechAssess) {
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
        LiveMainHandler.postDelayed(mRunnableSpeechAssess, 1000);
    }

    private void addEnergy(JSONObject body) {
        // Every upload response passes through setFirstUploadData, but the lottie view is shown
        // only for the first one.
        setFirstUploadData(interactId, body);
        if (!addEnergy) {
            addEnergy = true;
            if (speechCollectiveView != null) {
                speechCollectiveView.showLottieView();
            }
        }
    }

    private void setFirstUploadData(String interactId, JSONObject jsonObject) {
        // Only the first non-null response after start is forwarded to ResultViewBridge; a null
        // body leaves the flag set so a later response can still be forwarded.
        if (fristUploadSuccess && jsonObject != null) {
            fristUploadSuccess = false;
            ResultViewBridge.onResultData(CollectiveSpeechBll.class, 153, jsonObject.toString(), false, false, true, interactId, false);
        }
    }

    private void recognizeError(int errorno) {
        // Shared error path: cancels the running session unless stopped and schedules a new one
        // after one second, which checks isStop again.
        logger.i("recognizeErrori:code=" + errorno);
        CollectiveSpeechLog.snoRecognizeError(context, interactId, errorno);
        if (!isStop.get()) {
            if (mSpeechManager != null) {
                mSpeechManager.cancel();
            }
        }
        LiveMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isStop.get()) {
                    startEvaluator();
                }
            }
        }, 1000);
    }

    /**
     * 根据音量更新星星动画和波纹
     *
     * @param volume
     */
    private synchronized void performVolume(int volume, boolean isOnline) {
        // Synchronized because both the recognizer's volume callback and the RTC capture callback
        // call it; nothing happens after stop or once the view is gone.
        if (isStop.get()) {
            return;
        } else if (null == speechCollectiveView) {
            return;
        }
        // Integer math: volume 10 gives 10*100/16 = 62, so from 10 upward the star call passes
        // false; volume 9 gives 56, so below 10 it passes true, and only while the lottie view is
        // showing.
        if (volume * 100 / 16 >= 60) {
            speechCollectiveView.startOrStopStarAnimation(0L, false);
        } else {
            if (speechCollectiveView.isLottieViewShowing()) {
                speechCollectiveView.startOrStopStarAnimation(0L, true);

            }
        }
        lastvolume = volume;

        long currentTime = System.currentTimeMillis();
        // A volume above GOLD_MICROPHONE_VOLUME after LOTTIE_VIEW_INTERVAL records the time, and
        // only the first such volume sends the gold microphone signal.
        if (currentTime - lottieLastPlayTime > SpeechCollectiveConfig.LOTTIE_VIEW_INTERVAL) {
            if (volume > SpeechCollectiveConfig.GOLD_MICROPHONE_VOLUME) {
                if (lottieLastPlayTime == -1) {
                    sendIsGoldMicroPhone(true, true, "");
                }
                lottieLastPlayTime = currentTime;
            }
        }

        // 控制间隔
        if (currentTime - lastVolumeTime > SpeechCollectiveConfig.VOLUME_INTERVAL) {
            //控制音量动画间隔
            if (volume < SpeechCollectiveConfig.ONE_GEAR_RIGHT && volume >= SpeechCollectiveConfig.ONE_GEAR_LEFT) {
                // 控制 音量一级动画出现频率
                List<SoundWaveView.Circle> ripples = speechCollectiveView.getRipples();
                // Level one fires after its own interval, or when a level-two or level-three
                // ripple is newer than the last level-one ripple and the view has no ripples left.
                if (currentTime - lastOneLevelTime > SpeechCollectiveConfig.GOLD_ONE_LEVEL_INTEVAL || (lastVolumeTime > lastOneLevelTime && ripples.size() == 0)) {

                    lastOneLevelTime = currentTime;
                    speechCollectiveView.addRipple(1);
                    // Logs the receive event on the first level-one ripple of an interaction.
                    if (isFirstShowLottie.get()) {
                        isFirstShowLottie.set(false);
                        CollectiveSpeechLog.snoReceive(liveRoomProvider.getDLLogger(), interactId);
                    }
                }
            } else if (volume > SpeechCollectiveConfig.ONE_GEAR_RIGHT && volume < SpeechCollectiveConfig.TWO_GEAR_RIGHT) {
                // 控制 音量二级动画出现频率
                if (currentTime - lastTwoLevelTime > SpeechCollectiveConfig.GOLD_TWO_LEVEL_INTEVAL) {
                    // Level two covers volumes strictly between ONE_GEAR_RIGHT and TWO_GEAR_RIGHT;
                    // levels two and three also move lastVolumeTime, which gates all levels
                    // through VOLUME_INTERVAL.
                    lastTwoLevelTime = currentTime;
                    lastVolumeTime = currentTime;
                    speechCollectiveView.addRipple(2);
                }
            } else if (currentTime - lastThreeLevelTime > SpeechCollectiveConfig.GOLD_THREE_LEVEL_INTEVAL) {
                // 控制 音量三级动画出现频率
                lastThreeLevelTime = currentTime;
                // Any volume in neither range, including one exactly equal to ONE_GEAR_RIGHT, gets
                // a level-three ripple once its own interval has passed.
                lastVolumeTime = currentTime;
                speechCollectiveView.addRipple(3);
            }
        }
    }

    float playerLeftVolume = 0.0f;
    float playerRightVolume = 0.0f;
    float volumeValue = 0.7f;

    private void isAppRecording() {
        // Logs whether the device reports any active recording before the token request; below
        // Android N the list stays null and false is logged.
        AudioManager audiomanager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        List<AudioRecordingConfiguration> list = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            list = audiomanager.getActiveRecordingConfigurations();
        }
        boolean isExitRecord = list != null && !list.isEmpty();
        CollectiveSpeechLog.snoCheckAudioUsed(context, interactId, isExitRecord);

    }

    private void getUserRTCToken() {
        // In in-class mode with sub-pattern 1, RTC is skipped and recognition starts at once.
        if (liveRoomProvider.getDataStorage() != null && liveRoomProvider.getDataStorage().getRoomData() != null &&
                liveRoomProvider.getDataStorage().getPlanInfo() != null) {
            String mode = liveRoomProvider.getDataStorage().getRoomData().getMode();
            int subPattern = liveRoomProvider.getDataStorage().getPlanInfo().getSubPattern();
            if (LiveBussUtil.isInClassMode(mode) && subPattern == 1) {
                startAIAndShowView();
                return;
            }
        }

        isAppRecording();
        // The attempt is counted before the request and only a success resets it.
        getTokenCount++;
        collectiveHttp.getRTCToken(interactId, new HttpCallBack(false) {

            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                getTokenCount = 0;
                JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                logger.d(TAG + "====get rtc token = " + jsonObject.toString());
                mRTCToken = jsonObject.optString("rtcToken");
                getRTCStatus = jsonObject.optInt("getRTCStatus");
                // A missing token or a status other than 1 starts recognition without RTC;
                // otherwise recognition starts only after the room reports the local join.
                if (TextUtils.isEmpty(mRTCToken) || getRTCStatus != 1) {
                    startAIAndShowView();
                } else {
                    initRtc(mRTCToken);
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                logger.i(TAG + "===onPmError errorMsg:" + responseEntity.getErrorMsg());
                // A server-side error also falls back to recognition without RTC.
                startAIAndShowView();
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                logger.i(TAG + "===onPmFailure msg:" + msg);
                // The first two network failures show a retry dialog and the third falls back:
                // fail (count 1) shows the dialog, a retry fails (2) shows it again, a third
                // failure (3) starts recognition without RTC.
                if (getTokenCount >= 3) {
                    getTokenCount = 0;
                    startAIAndShowView();
                } else {
                    showGetTokenFailDialog();
                }
            }
        });
    }

    private void showGetTokenFailDialog() {
        VerifyCancelAlertDialog verifyAlertDialog = new VerifyCancelAlertDialog(context, ContextManager.getApplication(), false, 1);
        // Yes retries the token request and No stops the interaction.
        verifyAlertDialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getUserRTCToken();
            }
        });
        verifyAlertDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stop("network week cancel");
            }
        });
        verifyAlertDialog.setVerifyShowText("是").setCancelShowText("否")
                .initInfo("当前网络信号差，是否需要重连？")
                .showDialog();
    }

    public static short[] bytesToShort(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        // Reads little-endian 16-bit samples and drops an odd trailing byte; e.g. bytes 0x01, 0x02
        // give 0x0201 = 513.
        short[] shorts = new short[bytes.length / 2];
        // to turn bytes to shorts as either big endian or little endian.
        ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(shorts);
        return shorts;
    }

    private int calculateRealVolume(short[] buffer, int readSize) {
        double sum = 0;
        for (int i = 0; i < readSize; i++) {
            // Each squared short is an int product; the largest, (-32768)^2 = 1073741824, still
            // fits.
            sum += buffer[i] * buffer[i];
        }
        if (readSize > 0) {
            double amplitude = sum / readSize;
            // Root mean square scaled to 0..30; the cast truncates the root before scaling, e.g.
            // RMS 5000.7 becomes 5000, then 5000*30/10000 = 15, and from 10000 upward the result
            // is 30.
            int mVolume = (int) Math.sqrt(amplitude) * 30 / 10000;
            if (mVolume <= 30) {
                return mVolume;
            } else {
                return 30;
            }
        }
        return 0;
    }

    private void openRtmpVolume(boolean open, float scale) {
        // Only the scale reaches the player bridge: 70 during speech, 100 after stop.
        PlayerActionBridge.setVolume(getClass(), scale);
    }

    public void stopRTC() {
        // Works without a room; with one, the event listener is removed first, then the room is
        // left, destroyed and cleared, and the audit state is set to rtcready in either case.
        CollectiveSpeechLog.snoLeaveRTC(context, interactId, "leaveChannel");
        if (mRtcRoom != null) {
            mRtcRoom.removeEventListener(rtcEventListenerAdapter);
            mRtcRoom.leaveRoom();
            mRtcRoom.destroy();
            mRtcRoom = null;
        }
        auditStatusChange(false);
    }

    private void initRtc(String token) {
        IRtcBridgeProvider rtcProvider = liveRoomProvider.getRtcBridge();
        // Without an RTC bridge it only logs and returns.
        if (rtcProvider == null) {
            mLogtf.d("RTC initRtc: IRtcBridgeProvider = null");
            return;
        }
        // Captured microphone PCM is turned into a 0..30 volume and passed to performVolume;
        // errors in that path are printed and ignored.
        rtcProvider.addMediaAudioProcessListener(new RTCEngine.IRTCMediaAudioProcess() {
            @Override
            public void didCapturedAuidoData(RTCEngine.RTCAudioData audioData) {
                if (audioData != null && audioData.bufferLength > 0) {
                    try {
                        short[] shorts = bytesToShort(audioData.buffer);
                        // bufferLength counts bytes, so halving it gives the number of 16-bit
                        // samples.
                        int readSize = audioData.bufferLength / 2;
                        int volume = calculateRealVolume(shorts, readSize);
                        performVolume(volume, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void didRenderAudioData(long uid, RTCEngine.RTCAudioData audioData) {

            }
        });
        // The join result arrives through rtcEventListenerAdapter, attached right after the room
        // is created; room errors only show a toast.
        mRtcRoom = rtcProvider.getRoom("demo", token, new RoomListener() {
            @Override
            public void onError(int code, String errMsg) {
                BigLiveToast.showToast(String.format(Locale.getDefault(), "RtcRoom error [%d]: %s", code, errMsg));
            }
        });
        mRtcRoom.setEventListener(rtcEventListenerAdapter);
        mRtcRoom.setStrategy(context, StrategyFactory.createDefaultStrategy(
                baseLivePluginDriver.getInitModuleJsonStr(),
                liveRoomProvider.getDataStorage().getPlanInfo(),
                liveRoomProvider.getDataStorage().getCourseInfo()
        ));
        // Audio only: video capture is disabled here and again after the join.
        mRtcRoom.enableVideoCapture(false);
    }

    private RtcEventListenerAdapter rtcEventListenerAdapter = new RtcEventListenerAdapter() {

        @Override
        public void localUserJoindWithUid(long uid) {
            // On the local join the uid is stored for pause and resume, recognition and the view
            // start, and the audit state becomes rtchudong.
            mUid = uid;
            mLogtf.d("RTC localUserJoindWithUid: uid=" + uid + "， 所在线程 : " + Thread.currentThread().getName());
            CollectiveSpeechLog.snoJoinRTC(context, interactId, true, null);
            startAIAndShowView();
            mRtcRoom.enableVideoCapture(false);
            auditStatusChange(true);
        }

    };

    public void setBllStateListener(BllStateListener bllStateListener) {
        this.bllStateListener = bllStateListener;
    }

    /**
     * 直播-音频通话、互动开启 埋点
     */
    protected void auditStatusChange(boolean isInteraction) {
        // 音频通话埋点
        String anchor_state = "";
        // rtchudong marks an active RTC interaction and rtcready a room that was left.
        if (isInteraction) {
            anchor_state = "rtchudong";
        } else {
            anchor_state = "rtcready";
        }
        AuditHelper.getInstance(liveRoomProvider.getDataStorage()).auditStatusChange(anchor_state);
    }

    private void log(String msg) {
    }

    private void sendIsGoldMicroPhone(boolean isOpenMicrophone, boolean isGoldMicrophone, String sign) {
    }

    private void setAudioMode(final String method, boolean start) {

    }

}
