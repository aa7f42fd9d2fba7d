/*
 * Implements the remote speech-recognition service interface. initLanguage loads an offline model
 * through InitSpeechModel, and startRecog turns a numeric recognition type into parameter
 * settings, then queues a SpeechRunable on one worker thread. That task picks the online or
 * offline engine and records it in speechEvaluator, so later transferData, stop, cancel and
 * reSubmit calls reach the engine of the latest session. Engine results come back through
 * BaseListener or PcmListener, which forward them to the caller's IRecogCallback and log start and
 * end telemetry. Each startRecog overwrites mParam, mListener, mEvaCallback and
 * isOnlineAndOffline, so callbacks always use the most recent request's settings.
 */
package com.garrora.speech.service;

import android.os.RemoteException;
import android.util.Log;

import com.garrora.speech.asr.SpeechLog;
import com.garrora.speech.offline.InitSpeechModel;
import com.garrora.speech.offline.ModelInitCallback;
import com.garrora.speech.offline.SpeechEvaluatorOffline;
import com.garrora.speech.online.SpeechEvaluatorOnline;
import com.garrora.speech.speechrecognizer.EvaluatorListener;
import com.garrora.speech.speechrecognizer.EvaluatorListenerWithPCM;
import com.garrora.speech.speechrecognizer.IOnFileDownloadProgress;
import com.garrora.speech.speechrecognizer.IOnFileSuccess;
import com.garrora.speech.speechrecognizer.IRecogCallback;
import com.garrora.speech.speechrecognizer.ISpeechRecogInterface;
import com.garrora.speech.speechrecognizer.ResultEntity;
import com.garrora.speech.speechrecognizer.SpeechEvaluatorBase;
import com.garrora.speech.speechrecognizer.SpeechParamEntity;
import com.garrora.speech.speechrecognizer.SpeechUmsAgent;
import com.garrora.speech.speechrecognizer.TimeSpeechOut;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.XesLog;
import com.evrirex.lib.log.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * AIDL远程实现
 */
public class SpeechRecogBinder extends ISpeechRecogInterface.Stub {

    /**
     * Created in the constructor and not reassigned anywhere here, so the online paths can use it
     * without a null check.
     */
    private SpeechEvaluatorOnline speechEvaluatorOnline;
    /**
     * Stays null until modelSuccess creates it, and is reset to null when modelInit reports code
     * 100; offline routes test it to decide between failing, running offline or switching online.
     */
    private SpeechEvaluatorOffline speechEvaluatorOffline;
    /**
     * Engine of the current session, set when a SpeechRunable runs (or early in case 8); while it
     * is null, transferData, stop, cancel and reSubmit do nothing.
     */
    private SpeechEvaluatorBase speechEvaluator;
    /**
     * Parameters of the latest startRecog; the listeners and both failRequest overloads read its
     * recog type and extra JSON.
     */
    private SpeechParamEntity mParam;
    /**
     * Set true by modelSuccess and false by modelInit code 100; isOfflineSuccess and isOfflineFail
     * report it directly.
     */
    private boolean isInitSuccess;
    /**
     * Task kinds understood by SpeechRunable.run.
     */
    private final int EVALUATE_OFFLINE = 0, EVALUATE_ONLINE = 1, RECOGNITION_OFFLINE = 2, RECOGNITION_ONLINE = 3;
    /**
     * Remote callback of the latest request; every BaseListener method forwards to it.
     */
    private IRecogCallback mListener;
    /**
     * Local listener for the session: the PCM-forwarding variant when the request asks for PCM,
     * otherwise the plain one.
     */
    private EvaluatorListener mEvaCallback;
    /**
     * Language of the last init call; offline routes compare it with 1, 0 or the request's
     * getLang() before running offline.
     */
    private int language;
    /**
     * When true, a missing offline engine or a 1111 result switches to online evaluation instead
     * of reporting failure; reset to false at the start of every startRecog.
     */
    private boolean isOnlineAndOffline;
    /**
     * Keys under which checkCPUPerformance stores the measured time and the pass flag in
     * ShareDataManager.
     */
    public static final String RECOG_TIME = "check_cpu_recog_time";
    public static final String RECOG_RESULT = "check_cpu_recog_result";
    /**
     * Limits checkCPUPerformance to one run per binder instance.
     */
    private boolean isFirstInit = true;
    /**
     * Single thread, so engine starts, stops, cancels, pauses, resubmits and the CPU check run one
     * at a time in the order they were queued.
     */
    ExecutorService workThread = Executors.newSingleThreadExecutor();
    private EvaluatorListener evaluatorListener = new BaseListener();
    private EvaluatorListenerWithPCM evaluatorListenerWithPCM = new PcmListener();
    String TAG = "SpeechRecogBinder";
    protected Logger logger = LoggerFactory.getLogger(TAG);
    /**
     * Static, so it is shared by every binder instance; cleared once model loading succeeds or
     * fails.
     */
    public static IOnFileDownloadProgress progressListener;
    InitSpeechModel initSpeechModel;

    /**
     * Creates the online engine up front; in debug builds it also routes SpeechLog output to
     * logcat.
     */
    public SpeechRecogBinder() {
        if (speechEvaluatorOnline == null) {
            speechEvaluatorOnline = new SpeechEvaluatorOnline(ContextManager.getApplication());
        }
        if (AppConfig.DEBUG) {
            SpeechLog.outLog = new SpeechLog.OutLog() {
                @Override
                public void d(String TAG, String s) {
                    Log.d(TAG, s);
                }

                @Override
                public void i(String TAG, String s) {
                    Log.i(TAG, s);
                }

                @Override
                public void e(String TAG, String msg, Exception e) {
                    Log.e(TAG, msg, e);
                }
            };
        }
    }

    @Override
    public void initLanguage(int language, String tag, IOnFileSuccess l) throws RemoteException {
        // Holding the binder's lock keeps two concurrent initLanguage calls from running init at
        // the same time.
        synchronized (this) {
            init(language, tag, l);
        }
    }

    @Override
    public void setProgressListener(IOnFileDownloadProgress l) throws RemoteException {
        progressListener = l;
    }

    /**
     * Asks InitSpeechModel to load the model for the language and relays its callbacks to l. On
     * success the engine is created or retargeted, and if the loaded language differs from the
     * requested one, init runs again for the loaded one before l hears onFileSuccess.
     */
    private void init(final int language, String tag, final IOnFileSuccess l) {
        logger.d("new speech init:language=" + language);
        this.language = language;
        initSpeechModel = InitSpeechModel.getInstance();
        initSpeechModel.initModel(language, tag, new ModelInitCallback() {
            @Override
            public void modelInit(int type, int code) {
                logger.d("new speech initing lang=" + type + ",code " + code);
                // Code 100 makes the offline engine unusable: offline routes then fail with 1112,
                // or switch online, until a later success recreates it.
                if (100 == code) {
                    isInitSuccess = false;
                    speechEvaluatorOffline = null;
                }
                // Every progress code is passed on; a failed remote call is only printed so
                // loading continues.
                if (l != null) {
                    try {
                        l.onFileInit(code);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void modelSuccess() {
                logger.d("new speech init success");
                progressListener = null;
                isInitSuccess = true;
                // Reuses an existing engine and only switches its language rather than building a
                // new one.
                if (speechEvaluatorOffline == null) {
                    speechEvaluatorOffline = new SpeechEvaluatorOffline(language, ContextManager.getApplication());
                } else {
                    speechEvaluatorOffline.setLanguage(language);
                }
                logger.d("modelSuccess speechEvaluatorOffline=" + speechEvaluatorOffline);
                // The CPU check runs only for language 1 and is queued so it follows any pending
                // engine work.
                if (speechEvaluatorOffline != null && language == 1) {
                    workThread.execute(new Runnable() {
                        @Override
                        public void run() {
                            checkCPUPerformance();
                        }
                    });
                }
                logger.d("load lang=" + InitSpeechModel.language + "   cur lang=" + language);
                // Example: a request for 0 while InitSpeechModel.language holds 1 sets the static
                // to -1 and re-inits with 1; l gets onFileSuccess only once the languages match.
                if (InitSpeechModel.language != language) {
                    int tempLang = InitSpeechModel.language;
                    InitSpeechModel.language = -1;
                    init(tempLang, "selfreinit", l);
                } else {
                    if (l != null) {
                        try {
                            l.onFileSuccess();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void modelFail(int code) {
                // Failure also drops the static progress listener, just as success does.
                progressListener = null;
                logger.d("new speech init fail:code=" + code);
                if (l != null) {
                    try {
                        l.onFileFail();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void startRecog(SpeechParamEntity param, IRecogCallback l) throws RemoteException {
        isOnlineAndOffline = false;
        mParam = param;
        mListener = l;
        // Chosen before the switch so every branch and every failRequest uses the same listener.
        mEvaCallback = mParam.isPcm() ? evaluatorListenerWithPCM : evaluatorListener;
        int recogType = mParam.getRecogType();
        // error 1112: offline engine not ready, 1113: loaded language does not match
        switch (recogType) {
            case 1:
                logger.d("new speech SPEECH_RECOGNITIYON_OFFINE");
                if (speechEvaluatorOffline == null) {
                    logger.d("new speech SPEECH_RECOGNITIYON_OFFINE fail");
                    failRequest(l, 1112);
                } else {
                    if (1 != language) {
                        logger.d("new speech SPEECH_RECOGNITIYON_OFFINE fail lang");
                        failRequest(l, 1113);
                    } else {
                        workThread.execute(new SpeechRunable(RECOGNITION_OFFLINE, mParam, mEvaCallback));
                    }
                }
                break;
            case 2:
                logger.d("new speech SPEECH_ENGLISH_EVALUATOR");
                // Case 2 only adds long-speech mode, then falls through and shares case 3's setup.
                mParam.setLongSpeech("1");
            case 3:
                logger.d("new speech SPEECH_ENGLISH_EVALUATOR_OFFLINE");
                // The pid depends on multiple references, and compress is forced to "2" whatever
                // the caller sent.
                boolean isMult = mParam.isMultRef();
                if (isMult) {
                    mParam.setPid("1103804");
                } else {
                    mParam.setPid("1103801");
                }
                mParam.setCompress("2");
                isOnlineAndOffline = true;
                // Offline runs only when the engine exists and language is 1; otherwise the switch
                // to online is logged and online evaluation is queued.
                if (speechEvaluatorOffline != null && 1 == language) {
                    logger.d("new speech SPEECH_ENGLISH_EVALUATOR_OFFLINE : offline language:" + language
                            + ",spee=" + (speechEvaluatorOffline == null));
                    workThread.execute(new SpeechRunable(EVALUATE_OFFLINE, mParam, mEvaCallback));
                } else {
                    logger.d("new speech SPEECH_ENGLISH_EVALUATOR_OFFLINE : online language:" + language
                            + ",spee=" + (speechEvaluatorOffline == null));
                    changeOnlineLog(param);
                    workThread.execute(new SpeechRunable(EVALUATE_ONLINE, mParam, mEvaCallback));
                }
                break;
            case 4:
                logger.d("new speech SPEECH_RECOGNIZE_ONLINE");
                mParam.setPid("1300307");
                workThread.execute(new SpeechRunable(RECOGNITION_ONLINE, mParam, mEvaCallback));
                break;
            case 5:
                logger.d("new speech SPEECH_BULLET_RECOGNIZE_ONLINE");
                mParam.setPid("1103813");
                workThread.execute(new SpeechRunable(RECOGNITION_ONLINE, mParam, mEvaCallback));
                break;
            case 6:
                logger.d("new speech SPEECH_ENGLISH_EVALUATOR_ONLINE");
                // The pid depends on both the isEnglish flag and multiple references.
                if (mParam.isEnglish()) {
                    if (mParam.isMultRef()) {
                        mParam.setPid("1103804");
                    } else {
                        mParam.setPid("1103801");
                    }
                } else {
                    mParam.setPid("1103803");
                }
                // Only fills in a default, so a compress value supplied by the caller is kept.
                if (mParam.getCompress() == null) {
                    mParam.setCompress("2");
                }
                workThread.execute(new SpeechRunable(EVALUATE_ONLINE, mParam, mEvaCallback));
                break;
            case 7:
                logger.d("new speech SPEECH_CHINESE_EVALUATOR_ONLINE");
                mParam.setPid("1103803");
                if (mParam.getCompress() == null) {
                    mParam.setCompress("4");
                }
                workThread.execute(new SpeechRunable(EVALUATE_ONLINE, mParam, mEvaCallback));
                break;
            case 8:
                logger.d("new speech SPEECH_CHINESE_EVALUATOR_OFFLINE");
                mParam.setLongSpeech("1");
                // Case 8 requires language 0, unlike cases 1, 3 and 9, which require language 1.
                if (speechEvaluatorOffline == null) {
                    logger.d("new speech SPEECH_CHINESE_EVALUATOR_OFFLINE fail");
                    failRequest(l, 1112);
                } else {
                    if (0 != language) {
                        logger.d("new speech SPEECH_CHINESE_EVALUATOR_OFFLINE fail lang");
                        failRequest(l, 1113);
                    } else {
                        // Set before the task is queued, so audio passed to transferData reaches
                        // the offline engine even before the queued start runs.
                        speechEvaluator = speechEvaluatorOffline;
                        workThread.execute(new SpeechRunable(EVALUATE_OFFLINE, mParam, mEvaCallback));
                    }
                }
                break;
            case 9:
                logger.d("new speech SPEECH_GROUP_GAME_EVALUATOR_OFFLINE");
                // Multi mode is set before the engine checks, so the param keeps it even when the
                // request fails.
                mParam.setMult("1");
                if (speechEvaluatorOffline == null) {
                    failRequest(l, 1112);
                } else {
                    if (1 != language) {
                        failRequest(l, 1113);
                    } else {
                        workThread.execute(new SpeechRunable(EVALUATE_OFFLINE, mParam, mEvaCallback));
                    }
                }
                break;
            case 10:
                logger.d("new speech SPEECH_CHINESE_EVALUATOR_OFFLINE_ONLINE");
                // No engine or language check here: if the offline engine is null when the task
                // runs, SpeechRunable switches online because isOnlineAndOffline is true.
                isOnlineAndOffline = true;
                mParam.setPid("1103802");
                mParam.setVoiceless("1");
                mParam.setCompress("2");
                workThread.execute(new SpeechRunable(EVALUATE_OFFLINE, mParam, mEvaCallback));
                break;
            case 11:
                logger.d("new speech SPEECH_DEFAULT_EVALUATOR_OFFLINE");
                if (speechEvaluatorOffline == null) {
                    failRequest(l, 1112);
                } else {
                    // The default routes compare the loaded language with the language named in
                    // the request rather than a fixed value.
                    if (language != mParam.getLang()) {
                        failRequest(l, 1113);
                    } else {
                        workThread.execute(new SpeechRunable(EVALUATE_OFFLINE, mParam, mEvaCallback));
                    }
                }
                break;
            case 12:
                logger.d("new speech SPEECH_DEFAULT_EVALUATOR_ONLINE");
                workThread.execute(new SpeechRunable(EVALUATE_ONLINE, mParam, mEvaCallback));
                break;
            case 13:
                logger.d("new speech SPEECH_DEFAULT_RECOGNIZE_OFFLINE");
                if (speechEvaluatorOffline == null) {
                    failRequest(l, 1112);
                } else {
                    if (mParam.getLang() != language) {
                        failRequest(l, 1113);
                    } else {
                        workThread.execute(new SpeechRunable(RECOGNITION_OFFLINE, mParam, mEvaCallback));
                    }
                }
                break;
            case 14:
                logger.d("new speech SPEECH_DEFAULT_EVALUATOR_ONLINE");
                // Queues online recognition with the caller's parameters; the pid is left as the
                // caller set it.
                workThread.execute(new SpeechRunable(RECOGNITION_ONLINE, mParam, mEvaCallback));
                break;
            case 15:
                logger.d("new speech SPEECH_DEFAULT_EVALUATOR_OFFLINE_ONLINE");
                isOnlineAndOffline = true;
                // Same offline-or-online choice as case 3, but matched on the request's own
                // language.
                if (speechEvaluatorOffline != null && mParam.getLang() == language) {
                    workThread.execute(new SpeechRunable(EVALUATE_OFFLINE, mParam, mEvaCallback));
                } else {
                    changeOnlineLog(param);
                    workThread.execute(new SpeechRunable(EVALUATE_ONLINE, mParam, mEvaCallback));
                }
                break;
            case 16:
                isOnlineAndOffline = true;
                mParam.setPid("1103802");
                // Same as case 15 but requires language 0 and forces a pid first, so
                // changeOnlineLog records that pid.
                if (speechEvaluatorOffline != null && 0 == language) {
                    logger.d("new speech SPEECH_CHINESE_EVALUATOR_OFFLINE_ONLINE_2 : offline language:" + language
                            + ",spee=" + (speechEvaluatorOffline == null));
                    workThread.execute(new SpeechRunable(EVALUATE_OFFLINE, mParam, mEvaCallback));
                } else {
                    logger.d("new speech SPEECH_CHINESE_EVALUATOR_OFFLINE_ONLINE_2 : online language:" + language
                            + ",spee=" + (speechEvaluatorOffline == null));
                    changeOnlineLog(param);
                    workThread.execute(new SpeechRunable(EVALUATE_ONLINE, mParam, mEvaCallback));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void transferData(byte[] pcmBuffer, int readSize) {
        // Runs on the binder thread and writes straight to the current engine; audio arriving
        // before any session has an engine is dropped.
        if (speechEvaluator != null) {
            XesLog.d("SpeechRecogBinder", "收到音频 readSize：" + readSize);
            speechEvaluator.transferData(pcmBuffer, readSize);
        }
    }

    /**
     * Holds the type, params and listener captured when it was queued. Its fallback branches,
     * however, queue new tasks with the current mParam and mEvaCallback fields.
     */
    class SpeechRunable implements Runnable {

        int type;
        SpeechParamEntity param;
        EvaluatorListener listener;

        public SpeechRunable(int type, SpeechParamEntity param, EvaluatorListener listener) {
            this.type = type;
            this.param = param;
            this.listener = listener;
        }

        @Override
        public void run() {
            // Logs the start request with the engine language and task type before choosing an
            // engine.
            Map<String, String> map = new HashMap<>();
            map.put("logtype", "startRecog");
            map.put("param", "" + param.jsonString());
            map.put("lang", "" + language);
            map.put("type", "" + type);
            SpeechUmsAgent.umsAgentDebugOffline(map, TAG);
            switch (type) {
                case EVALUATE_OFFLINE:
                    if (speechEvaluatorOffline != null) {
                        speechEvaluator = speechEvaluatorOffline;
                        speechEvaluatorOffline.startEvaluatorOffline(param, listener);
                    } else if (isOnlineAndOffline) {
                        speechEvaluator = speechEvaluatorOnline;
                        workThread.execute(new SpeechRunable(EVALUATE_ONLINE, mParam, mEvaCallback));
                    } else {
                        // Calling onBeginOfSpeech first lets the listener record the start time
                        // and start event before the 1111 failure is delivered through it.
                        listener.onBeginOfSpeech();
                        failRequest(listener, 1111);
                    }
                    break;
                case EVALUATE_ONLINE:
                    speechEvaluator = speechEvaluatorOnline;
                    speechEvaluatorOnline.startEvaluatorOnline(param, listener);
                    break;
                case RECOGNITION_ONLINE:
                    speechEvaluator = speechEvaluatorOnline;
                    speechEvaluatorOnline.startRecognitionOnline(param, listener);
                    break;
                case RECOGNITION_OFFLINE:
                    if (speechEvaluatorOffline != null) {
                        speechEvaluator = speechEvaluatorOffline;
                        speechEvaluatorOffline.startEnglishRecognitionOffline(param, listener);
                    } else if (isOnlineAndOffline) {
                        speechEvaluator = speechEvaluatorOnline;
                        workThread.execute(new SpeechRunable(RECOGNITION_ONLINE, mParam, mEvaCallback));
                    } else {
                        listener.onBeginOfSpeech();
                        failRequest(listener, 1111);
                    }
                    break;
                default:
                    logger.d("error");
                    break;
            }
        }
    }

    /**
     * Gives true only when the given language equals the loaded one and loading succeeded.
     */
    private boolean isInitSuccess(int lang) {
        if (lang == this.language) {
            if (isInitSuccess) {
                return isInitSuccess;
            }
        }
        return false;
    }

    /**
     * Adds PCM forwarding to BaseListener and overrides the online fallback so it starts right
     * away on the listener's own thread instead of being queued.
     */
    class PcmListener extends BaseListener implements EvaluatorListenerWithPCM {

        @Override
        public void onRecordPCMData(short[] shorts, int length) {
            try {
                // Samples are widened to ints before being sent to the remote callback.
                mListener.onRecordPCMData(toIntArray(shorts), length);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void execute() {
            speechEvaluatorOnline.startEvaluatorOnline(mParam, mEvaCallback);
        }
    }

    /**
     * Each short is widened with its sign kept, e.g. {-1, 32767} becomes {-1, 32767}; an empty
     * array gives an empty array.
     */
    private int[] toIntArray(short[] s) {
        int[] i = new int[s.length];
        for (int j = 0; j < s.length; j++) {
            i[j] = s[j];
        }
        return i;
    }

    private class BaseListener implements EvaluatorListener {
        /**
         * Start time of the latest session, set in onBeginOfSpeech; the shared listener instance
         * reuses it across sessions.
         */
        long before;

        @Override
        public void onBeginOfSpeech() {
            // Records whether the remote callback was reached, so the telemetry can tell delivered
            // events from lost ones.
            boolean isCall = false;
            try {
                mListener.onBeginOfSpeech();
                isCall = true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            Map<String, String> map = new HashMap<>();
            map.put("logtype", "recogstart");
            before = System.currentTimeMillis();
            map.put("startTime", "" + before);
            map.put("call", "" + isCall);
            map.put("type", "" + mParam.getRecogType());
            JSONObject extra = mParam.getExtraJson();
            if (extra != null) {
                map.put("extra", "" + extra);
            }
            SpeechUmsAgent.umsAgentDebugOffline(map, TAG);
        }

        @Override
        public void onResult(ResultEntity result) {
            boolean isEnd = false;
            boolean isCall = false;
            try {
                // Status -100 (error) and 0 are treated as final; other statuses are only
                // forwarded and produce no end log.
                isEnd = result.getStatus() == -100 || result.getStatus() == 0;
                // offline engine unavailable: fall back to online evaluation
                if (isOnlineAndOffline && result.getStatus() == -100 && result.getErrorNo() == 1111) {
                    // During this switch the 1111 result is not forwarded, so the caller sees only
                    // the online session's outcome; the end log is still written for it.
                    speechEvaluator = speechEvaluatorOnline;
                    execute();
                } else {
                    mListener.onResult(result);
                }
                isCall = true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            if (isEnd) {
                Map<String, String> map = new HashMap<>();
                map.put("logtype", "recogend");
                map.put("endTime", "" + System.currentTimeMillis());
                // Elapsed time since onBeginOfSpeech, e.g. begin 1000 and end 1450 give 450.
                map.put("spendtime", "" + (System.currentTimeMillis() - before));
                map.put("status", "" + result.getStatus());
                map.put("call", "" + isCall);
                if (result.getStatus() == -100) {
                    map.put("errorNo", "" + result.getErrorNo());
                    // A socket exception is logged as a full stack trace; when there is no
                    // exception, code, reason and remote are logged instead.
                    ResultEntity.SoketErrorExtra soketErrorExtra = result.getSoketErrorExtra();
                    if (soketErrorExtra != null) {
                        if (soketErrorExtra.e != null) {
                            map.put("soketexce", "" + Log.getStackTraceString(soketErrorExtra.e));
                        } else {
                            map.put("soketcode", "" + soketErrorExtra.code);
                            map.put("soketreason", "" + soketErrorExtra.reason);
                            map.put("soketremote", "" + soketErrorExtra.remote);
                        }
                    }
                } else {
                    map.put("result", result.jsonString());
                }
                try {
                    ArrayList<TimeSpeechOut> lastOut = result.getLastOut();
                    if (lastOut != null) {
                        JSONArray jsonArray = new JSONArray();
                        for (int i = 0; i < lastOut.size(); i++) {
                            TimeSpeechOut timeSpeechOut = lastOut.get(i);
                            JSONObject jsonObject = new JSONObject();
                            // Stored relative to the session start, so an output at 1450 after a
                            // start at 1000 is logged as 450.
                            jsonObject.put("lastOutTime", timeSpeechOut.lastOutTime - before);
                            jsonObject.put("out", timeSpeechOut.out);
                            jsonArray.put(jsonObject);
                        }
                        map.put("last", "" + jsonArray);
                    }
                    JSONObject extra = mParam.getExtraJson();
                    if (extra != null) {
                        map.put("extra", "" + extra);
                    }
                } catch (Exception e) {
                    XrsCrashReport.postCatchedException(e);
                }
                SpeechUmsAgent.umsAgentDebugOffline(map, TAG);
            }
        }

        @Override
        public void onVolumeUpdate(int volume) {
            try {
                mListener.onVolumeUpdate(volume);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        /**
         * Queues online evaluation, so it runs after any task already on the worker thread.
         */
        protected void execute() {
            workThread.execute(new SpeechRunable(EVALUATE_ONLINE, mParam, mEvaCallback));
        }
    }

    /**
     * Sends a synthetic -100 result through a local listener, so BaseListener forwards it and
     * writes the end log, then logs recogfail1. No RemoteException handling is needed because the
     * listener catches it itself.
     */
    private void failRequest(EvaluatorListener l, int errorcode) {
        ResultEntity resultEntity = new ResultEntity();
        resultEntity.setStatus(-100);
        resultEntity.setErrorNo(errorcode);
        resultEntity.setCurString("");
        l.onResult(resultEntity);
        try {
            Map<String, String> map = new HashMap<>();
            map.put("logtype", "recogfail1");
            map.put("errorno", "" + errorcode);
            map.put("type", "" + mParam.getRecogType());
            JSONObject extra = mParam.getExtraJson();
            if (extra != null) {
                map.put("extra", "" + extra);
            }
            SpeechUmsAgent.umsAgentDebugOffline(map, TAG);
        } catch (Exception e) {
            XrsCrashReport.postCatchedException(e);
        }
    }

    /**
     * Sends the failure straight to the remote callback, bypassing BaseListener, so no recogend
     * event is written; recogfail2 records whether delivery worked.
     */
    private void failRequest(IRecogCallback l, int errorcode) {
        boolean isCall = false;
        try {
            ResultEntity resultEntity = new ResultEntity();
            resultEntity.setStatus(-100);
            resultEntity.setErrorNo(errorcode);
            resultEntity.setCurString("");
            l.onResult(resultEntity);
            isCall = true;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        try {
            Map<String, String> map = new HashMap<>();
            map.put("logtype", "recogfail2");
            map.put("errorno", "" + errorcode);
            map.put("call", "" + isCall);
            map.put("type", "" + mParam.getRecogType());
            JSONObject extra = mParam.getExtraJson();
            if (extra != null) {
                map.put("extra", "" + extra);
            }
            SpeechUmsAgent.umsAgentDebugOffline(map, TAG);
        } catch (Exception e) {
            XrsCrashReport.postCatchedException(e);
        }
    }

    @Override
    public void cancel() throws RemoteException {
        logger.d("cancel");
        if (speechEvaluator != null) {
            workThread.execute(new Runnable() {
                @Override
                public void run() {
                    speechEvaluator.cancel();
                }
            });
        }
    }

    @Override
    public void stop() throws RemoteException {
        logger.d("stop");
        if (speechEvaluator != null) {
            workThread.execute(new Runnable() {
                @Override
                public void run() {
                    speechEvaluator.stop();
                }
            });
        }
    }

    @Override
    public boolean isRecogOfflineSuccess() throws RemoteException {
        logger.d("isRecogOfflineSuccess");
        if (initSpeechModel != null) {
            return initSpeechModel.isRecogInit();
        }
        return false;
    }

    @Override
    public boolean isOfflineFail() throws RemoteException {
        logger.d("isOfflineFail");
        // Before any successful load this is true, since the flag starts false.
        return !isInitSuccess;
    }

    @Override
    public boolean isOfflineSuccess() throws RemoteException {
        logger.d("isOfflineSuccess");
        return isInitSuccess;
    }

    @Override
    public void setPause(final boolean pause) throws RemoteException {
        logger.d("setIsPause");
        if (speechEvaluatorOffline != null) {
            workThread.execute(new Runnable() {
                @Override
                public void run() {
                    SpeechEvaluatorOffline offline = speechEvaluatorOffline;
                    if (offline != null) {
                        offline.setPause(pause);
                    }
                }
            });
        }
    }

    @Override
    public void reSubmit() throws RemoteException {
        logger.d("reSubmit");
        if (speechEvaluator != null) {
            workThread.execute(new Runnable() {
                @Override
                public void run() {
                    speechEvaluator.reSubmit();
                }
            });
        }
    }

    @Override
    public void checkRecogCPUPerformance(IRecogCallback mCallback) throws RemoteException {
        mListener = mCallback;
        mEvaCallback = evaluatorListener;
        if (speechEvaluatorOffline != null) {
            workThread.execute(new Runnable() {
                @Override
                public void run() {
                    SpeechEvaluatorOffline offline = speechEvaluatorOffline;
                    if (offline != null) {
                        offline.checkRecogCPUPerformance(mEvaCallback);
                    }
                }
            });
        }
    }

    /**
     * Runs once per instance for language 1 when no passing result is stored. It cancels current
     * offline work and measures from onBeginOfSpeech to the status-1 result. At status 0 it stores
     * the time, and a pass only if under 3000 ms, e.g. 2500 ms passes. A stored fail leaves the
     * flag false, so later instances check again.
     */
    private void checkCPUPerformance() {
        ShareDataManager shareDataManager = ShareDataManager.getInstance();
        boolean isCheck = shareDataManager.getBoolean(RECOG_RESULT, false, 1);
        if (!isCheck && language == 1 && isFirstInit) {
            isFirstInit = false;
            if (speechEvaluatorOffline != null) {
                speechEvaluatorOffline.cancel();
                speechEvaluatorOffline.checkRecogCPUPerformance(new EvaluatorListener() {
                    long checkBeginTime;
                    long checkEndTime;

                    @Override
                    public void onBeginOfSpeech() {
                        logger.d("checkCPU start:" + System.currentTimeMillis());
                        checkBeginTime = System.currentTimeMillis();
                    }

                    @Override
                    public void onResult(ResultEntity resultEntity) {
                        Map<String, String> map = new HashMap<>();
                        logger.d("checkCPU end: status:" + resultEntity.getStatus()
                                + " str: " + resultEntity.getCurString() + " time:" + System.currentTimeMillis());
                        if (resultEntity.getStatus() == 1) {
                            checkEndTime = System.currentTimeMillis();
                        }
                        if (resultEntity.getStatus() == 0) {
                            long recogTime = checkEndTime - checkBeginTime;
                            map.put("logtype", "checkCPU");
                            map.put("recogTime", "" + recogTime);
                            SpeechUmsAgent.umsAgentDebugOffline(map, TAG);
                            shareDataManager.put(RECOG_RESULT, recogTime < 3000, 1, true);
                            shareDataManager.put(RECOG_TIME, recogTime, 1);
                        }
                    }

                    @Override
                    public void onVolumeUpdate(int i) {

                    }
                });
            }
        }
    }

    /**
     * Records a switch to online evaluation with the request type, its current pid and the loaded
     * engine language.
     */
    private void changeOnlineLog(SpeechParamEntity param) {
        Map<String, String> map = new HashMap<>();
        map.put("logtype", "changeOnline");
        // 类型
        map.put("type", "" + param.getRecogType());
        map.put("pid", param.getPid());
        // 引擎语言
        map.put("lang", "" + language);
        SpeechUmsAgent.umsAgentDebugOffline(map, TAG);
    }
}
