/*
 * Wraps a bound speech recognition service behind a process-wide singleton, so callers can prepare
 * language models, start and control recognition, and ask whether offline use is ready. Each
 * command method checks the static mSpeechRecogInter. When it is set, the method calls the service
 * directly. When it is null, the method stores its arguments on the shared SpeechServiceConnection
 * and binds, and onServiceConnected replays the stored command codes in the order they were asked
 * for. Results arrive on binder threads through iRecogCallback and iOnFileSuccess, which re-post
 * them to the main looper and pass them to the current mListener or mCallBack. State kept by
 * startRecog and the callbacks feeds a log written if the service disconnects.
 */
package com.garrora.speech.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.garrora.speech.service.SpeechService;
import com.garrora.speech.speechrecognizer.EvaluatorListener;
import com.garrora.speech.speechrecognizer.EvaluatorListenerWithPCM;
import com.garrora.speech.speechrecognizer.IOnFileDownloadProgress;
import com.garrora.speech.speechrecognizer.IOnFileSuccess;
import com.garrora.speech.speechrecognizer.IRecogCallback;
import com.garrora.speech.speechrecognizer.ISpeechRecogInterface;
import com.garrora.speech.speechrecognizer.ResultEntity;
import com.garrora.speech.speechrecognizer.SpeechParamEntity;
import com.garrora.speech.speechrecognizer.SpeechUmsAgent;
import com.garrora.speech.speechrecognizer.TimeSpeechOut;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.config.AppConfig;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.framework.utils.ThreadPoolExecutorUtil;
import com.evrirex.lib.log.Loger;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 语音服务帮助类
 *
 */

public class SpeechUtils {

    /**
     * Created once by getInstance and kept for the life of the process.
     */
    private static SpeechUtils speechUtils;

    /**
     * Command codes queued by bindSpeechService and dispatched by the switch in
     * onServiceConnected.
     */
    private static final int PREPAR = 0;
    private static final int PREPARNOCALLBACK = 1;
    private static final int STARTRECOG = 2;
    private static final int CHECKCPU = 3;
    private static final int CANCEL = 4;
    private static final int STOP = 5;
    private static final int PAUSE = 6;
    private static final int RESUBMIT = 9;
    private static final int LANG = 10;
    private static final int OFFLINESUCCESS = 11;
    private static final int RECOGOFFLINESUCCESS = 12;

    Context mContext;

    // 所需要启动的服务intent
    Intent intent = null;

    /**
     * One instance serves every bind, so unbindService in stopService is given the same connection
     * object that was bound.
     */
    private SpeechServiceConnection serviceConnection = new SpeechServiceConnection();

    /**
     * Set as soon as a bind is requested, not when the connection completes; it gates
     * unbindService in stopService.
     */
    private boolean isBound;

    /**
     * Holds the commands and their arguments that were asked for while no service was bound, so
     * they can be replayed in order once the binding completes.
     */
    private class SpeechServiceConnection implements ServiceConnection {
        /**
         * The last queued code; it is only read by the disconnect log.
         */
        int funCode;// 所需要启动的服务类型
        ArrayList<Integer> funCodes = new ArrayList<>();// 绑定完成前请求的服务类型，按顺序
        boolean pause;// 暂停录音
        /**
         * Each stored argument keeps only its latest value, so if startRecog is queued twice
         * before binding completes, both replays use the second param and listener.
         */
        SpeechEvaluatorUtils.OnFileSuccess callback;
        EvaluatorListener listener;
        SpeechParamEntity param;

        /**
         * Shared by the PREPAR and LANG replays, so the last language stored before connection is
         * the one every replay uses.
         */
        int lang;

        public void setFunCode(int funCode) {
            this.funCode = funCode;
            funCodes.add(funCode);
        }

        public void setIsPause(boolean pause) {
            this.pause = pause;
        }

        public void setCallback(SpeechEvaluatorUtils.OnFileSuccess callback) {
            this.callback = callback;
        }

        public void setListener(EvaluatorListener listener) {
            this.listener = listener;
        }

        public void setParam(SpeechParamEntity param) {
            this.param = param;
        }

        public void setLang(int lang) {
            this.lang = lang;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // 在连接服务时
            mSpeechRecogInter = ISpeechRecogInterface.Stub.asInterface(service);
            logger.i("service Connected");

            // Every command asked for before the binding completed is replayed, in the order it was
            // asked for. mSpeechRecogInter is already set here, so each replayed method takes its
            // direct branch instead of binding again.
            ArrayList<Integer> codes = new ArrayList<>(funCodes);
            // The copy is replayed so that the live queue can be cleared first, ready for the next
            // binding.
            funCodes.clear();
            for (int funCode : codes) {
                switch (funCode) {
                    case PREPAR:
                        // Uses the method field as it stands at connection time, and
                        // iOnFileSuccess, so the current mCallBack hears the outcome.
                        initLanguageImpl(mSpeechRecogInter, lang, method, iOnFileSuccess);
                        break;
                    case PREPARNOCALLBACK:
                        // Same as the no-argument prepar: language 1 and no file callback.
                        initLanguageImpl(mSpeechRecogInter, 1, method, null);
                        break;
                    case STOP:
                        stop();
                        break;
                    case CANCEL:
                        cancel();
                        break;
                    case PAUSE:
                        setPause(pause);
                        break;
                    case STARTRECOG:
                        startRecog(param, listener);
                        break;
                    case CHECKCPU:
                        checkRecogCPUPerformance(listener);
                        break;
                    case RESUBMIT:
                        reSubmit();
                        break;
                    case LANG:
                        setLanguage(lang);
                    case OFFLINESUCCESS:
                        isOfflineSuccess();
                    case RECOGOFFLINESUCCESS:
                        isRecogOfflineSuccess();
                        break;
                    default:
                        break;
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // 在 service 挂掉的时候置为null
            mSpeechRecogInter = null;
            try {
                // Logs only while currentParam is set, that is, after startRecog and before any
                // result with a status other than 1.
                if (currentParam != null) {
                    Map<String, String> params = new HashMap();
                    params.put("logtype", "disconnected");
                    // Reports the last command code that was queued, not necessarily the one
                    // running when the service died.
                    params.put("funcode", "" + funCode);
                    JSONObject extraJson = currentParam.getExtraJson();
                    if (extraJson != null) {
                        params.put("extra", "" + extraJson);
                    }
                    ResultEntity result = curResultEntity;
                    if (result != null) {
                        ArrayList<TimeSpeechOut> times = result.getLastOut();
                        if (times != null) {
                            JSONArray array = new JSONArray();
                            for (int i = 0; i < times.size(); i++) {
                                TimeSpeechOut out = times.get(i);
                                JSONObject object = new JSONObject();
                                // Times are relative to the start of speech. For example, a begin
                                // at 1000 ms and an output at 1800 ms are logged as 800.
                                object.put("lastOutTime", out.lastOutTime - before);
                                object.put("out", out.out);
                                array.put(object);
                            }
                            params.put("last", "" + array);
                        }
                    }
                    SpeechUmsAgent.umsAgentDebugOffline(params, "SpeechUtils");
                }
            } catch (Exception e) {
                // JSON or logging failures are reported rather than thrown, so the toast below
                // still runs.
                XrsCrashReport.postCatchedException(e);
            }
            // The toast is shown only in debug builds.
            if (AppConfig.DEBUG) {
                XesToastUtils.showToast("评测异常退出");
            }
        }
    }

    /**
     * Set by startRecog and cleared when a result arrives with a status other than 1.
     */
    private SpeechParamEntity currentParam;
    /**
     * The last result with status 1; its output times go into the disconnect log.
     */
    private ResultEntity curResultEntity;
    /**
     * Wall-clock milliseconds at which the service reported the start of speech.
     */
    private long before;

    protected Logger logger;

    /**
     * Bound to the main looper, so every listener and file callback runs on the main thread.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Replaced only when a call reaches the service directly (startRecog or
     * checkRecogCPUPerformance); both share this one slot, so the later call receives all
     * callbacks.
     */
    private EvaluatorListener mListener;

    private SpeechUtils(Context context) {
        mContext = context;
        logger = LoggerFactory.getLogger( "SpeechUtils");
    }

    // 给service绑定用的
    static ISpeechRecogInterface mSpeechRecogInter;

    /**
     * Double-checked creation: only the first caller's context is stored, and contexts passed
     * later are ignored.
     */
    public static SpeechUtils getInstance(Context context) {
        if (speechUtils == null) {
            synchronized (SpeechUtils.class) {
                if (speechUtils == null) {
                    speechUtils = new SpeechUtils(context);
                }
            }
        }
        return speechUtils;
    }

    /**
     * Passed to the service with startRecog and checkRecogCPUPerformance; its methods run on
     * binder threads, which is why each one posts to mHandler.
     */
    IRecogCallback.Stub iRecogCallback = new IRecogCallback.Stub() {

        @Override
        public void onRecordPCMData(final int[] data, final int len) throws RemoteException {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The service sends samples as ints, and they are narrowed back to shorts; len
                    // is forwarded unchanged.
                    short[] pcmData = new short[data.length];
                    for (int i = 0; i < data.length; i++) {
                        pcmData[i] = (short) data[i];
                    }
                    // PCM data reaches only listeners that implement EvaluatorListenerWithPCM;
                    // plain listeners get volume, begin and result events only.
                    if (mListener != null && mListener instanceof EvaluatorListenerWithPCM) {
                        ((EvaluatorListenerWithPCM) mListener).onRecordPCMData(pcmData, len);
                    }
                }
            });
        }

        @Override
        public void onVolumeUpdate(final int volume) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mListener != null) {
                        mListener.onVolumeUpdate(volume);
                    }
                }
            });
        }

        @Override
        public void onResult(final ResultEntity t) throws RemoteException {
            Loger.d("SpeechUtils", "result: " + JsonUtil.toJson(t));
            // State is updated on the binder thread before the post, so the disconnect log sees it
            // even if the main thread has not yet delivered the result.
            if (t.getStatus() != 1) {
                currentParam = null;
            } else {
                curResultEntity = t;
            }
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mListener != null) {
                        mListener.onResult(t);
                    }
                }
            });
        }

        @Override
        public void onBeginOfSpeech() throws RemoteException {
            // Recorded before posting, as the reference time for the output times in the
            // disconnect log.
            before = System.currentTimeMillis();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mListener != null) {
                        mListener.onBeginOfSpeech();
                    }
                }
            });
        }
    };

    /**
     * Given to initLanguage for prepar calls that take a callback; it forwards to whatever
     * mCallBack holds when the event is delivered, not the one set when prepar was called.
     */
    IOnFileSuccess.Stub iOnFileSuccess = new IOnFileSuccess.Stub() {

        @Override
        public void onFileSuccess() throws RemoteException {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mCallBack != null) {
                        mCallBack.onFileSuccess();
                    }
                }
            });
        }

        @Override
        public void onFileInit(final int speechEvalType) throws RemoteException {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mCallBack != null) {
                        mCallBack.onFileInit(speechEvalType);
                    }
                }
            });

        }

        @Override
        public void onFileFail() throws RemoteException {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mCallBack != null) {
                        mCallBack.onFileFail();
                    }
                }
            });
        }
    };

    private SpeechEvaluatorUtils.OnFileSuccess mCallBack;
    /**
     * The caller name found by getMethod and passed to initLanguage; a queued PREPAR reads this
     * field at connection time, so a later call overwrites it.
     */
    private String method;

    /**
     * Initializes the language without any file callback; if not yet bound, the language is stored
     * and LANG is queued.
     */
    public void setLanguage(int language) {

        // 获取当前调用的方法名称
        method = getMethod();

        if (mSpeechRecogInter == null) {
            serviceConnection.setLang(language);
            bindSpeechService(LANG);
        } else {
            initLanguageImpl(mSpeechRecogInter, language, method, null);
        }
    }

    /**
     * Has no effect when the service is not bound; the listener is not queued for later.
     */
    public void setProgressListener(IOnFileDownloadProgress listener) {
        if (mSpeechRecogInter != null) {
            try {
                mSpeechRecogInter.setProgressListener(listener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * mCallBack is set before binding so that the file events of the replayed PREPAR reach it.
     */
    public void prepar(final int language, final SpeechEvaluatorUtils.OnFileSuccess callBack) {
        // 获取当前调用的方法名称
        method = getMethod();
        mCallBack = callBack;
        if (mSpeechRecogInter == null) {
            serviceConnection.setLang(language);
            bindSpeechService(PREPAR);
        } else {
            initLanguageImpl(mSpeechRecogInter, language, method, iOnFileSuccess);
        }
    }

    /**
     * Same as prepar(language, callBack) with language 1.
     */
    public void prepar(final SpeechEvaluatorUtils.OnFileSuccess callBack) {
        // 获取当前调用的方法名称
        method = getMethod();
        mCallBack = callBack;
        // 初始化语种和下载模型文件
        if (mSpeechRecogInter == null) {
            serviceConnection.setLang(1);
            bindSpeechService(PREPAR);
        } else {
            initLanguageImpl(mSpeechRecogInter, 1, method, iOnFileSuccess);
        }
    }

    public void setCallBack(SpeechEvaluatorUtils.OnFileSuccess callback) {
        this.mCallBack = callback;
    }

    /**
     * Language 1 with no file callback; mCallBack is left as it is.
     */
    public void prepar() {
        // 获取当前调用的方法名称
        method = getMethod();

        if (mSpeechRecogInter == null) {
            bindSpeechService(PREPARNOCALLBACK);
        } else {
            initLanguageImpl(mSpeechRecogInter, 1, method, null);
        }
    }

    /**
     * Data is dropped silently while the service is not bound.
     */
    public void transferData(byte[] buffer, int readSize) throws RemoteException {
        if (mSpeechRecogInter != null) {
            mSpeechRecogInter.transferData(buffer, readSize);
        }
    }

    private int[] toIntArray(short[] shorts) {
        int[] ints = new int[shorts.length];
        for (int i = 0; i < shorts.length; i++) {
            ints[i] = (int) shorts[i];
        }
        return ints;
    }

    /**
     * currentParam is set before the branch, so a disconnect during a queued start still has its
     * parameters to log.
     */
    public void startRecog(final SpeechParamEntity param, final EvaluatorListener listener) {
        logger.d( "startRecog");
        currentParam = param;
        if (mSpeechRecogInter == null) {
            serviceConnection.setParam(param);
            serviceConnection.setListener(listener);
            bindSpeechService(STARTRECOG);
        } else {
            try {
                // The listener is stored before the remote call, so callbacks the service sends at
                // once already have a target.
                mListener = listener;
                mSpeechRecogInter.startRecog(param, iRecogCallback);
            } catch (Exception e) {
                // A failed start is reported synchronously on the calling thread to the listener
                // passed in, with status -100 and error 1199, or 1114 for a NullPointerException.
                ResultEntity result = new ResultEntity();
                result.setStatus(-100);
                result.setErrorNo(1199);
                if (e instanceof NullPointerException) {
                    result.setErrorNo(1114);
                }
                result.setCurString("");
                listener.onResult(result);
            }
        }
    }

    public void cancel() {
        logger.d( "cancel");
        try {
            if (mSpeechRecogInter == null) {
                bindSpeechService(CANCEL);
            } else {
                mSpeechRecogInter.cancel();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void stop() {
        logger.d( "stop");
        try {
            if (mSpeechRecogInter == null) {
                bindSpeechService(STOP);
            } else {
                mSpeechRecogInter.stop();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only detaches the listeners; the binding and any running recognition are left untouched, and
     * later callbacks are dropped by the null checks.
     */
    public void release() {
        mCallBack = null;
        mListener = null;
    }

    /**
     * Returns false when not bound or when the remote call fails; it never triggers a bind.
     */
    public boolean isRecogOfflineSuccess() {
        try {
            return mSpeechRecogInter != null ? mSpeechRecogInter.isRecogOfflineSuccess() : false;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * When not bound, it queues a PREPAR with language 1, so the current mCallBack is notified,
     * and reports true; a remote failure also reports true.
     */
    public boolean isOfflineFail() {
        try {
            if (mSpeechRecogInter != null) {
                return mSpeechRecogInter.isOfflineFail();
            } else {
                serviceConnection.setLang(1);
                bindSpeechService(PREPAR);
                return true;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Returns false when not bound or when the remote call fails, without binding.
     */
    public boolean isOfflineSuccess() {
        try {
            return mSpeechRecogInter != null ? mSpeechRecogInter.isOfflineSuccess() : false;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * When not bound, the flag is stored and applied by the PAUSE replay after connection.
     */
    public void setPause(boolean pause) {
        try {
            if (mSpeechRecogInter == null) {
                serviceConnection.setIsPause(pause);
                bindSpeechService(PAUSE);
            } else {
                mSpeechRecogInter.setPause(pause);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * When not bound, the listener becomes mListener only when the CHECKCPU replay runs.
     */
    public void checkRecogCPUPerformance(EvaluatorListener listener) {
        try {
            if (mSpeechRecogInter == null) {
                serviceConnection.setListener(listener);
                bindSpeechService(CHECKCPU);
            } else {
                mListener = listener;
                mSpeechRecogInter.checkRecogCPUPerformance(iRecogCallback);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * No arguments are stored; RESUBMIT is just queued until the service connects.
     */
    public void reSubmit() {
        try {
            if (mSpeechRecogInter == null) {
                bindSpeechService(RESUBMIT);
            } else {
                mSpeechRecogInter.reSubmit();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 绑定语音服务类
     */
    private void bindSpeechService(int funCode) {
        // Every bind adds its command to the one shared connection's queue; binding again while a
        // binding is pending does not drop the commands stored earlier.
        intent = new Intent(mContext, SpeechService.class);
        // action
        intent.setAction("START_SPEECH_RECOG_SERVICE");
        // Queued before bindService, so the code is in the list even if the connection completes
        // right away.
        serviceConnection.setFunCode(funCode);
        // 绑定服务，得到连接
        mContext.getApplicationContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        isBound = true;
    }

    /**
     * 初始化语种和下载模型文件
     */
    private void initLanguageImpl(final ISpeechRecogInterface iSpeechRecogInterface, final int language,
                                  final String method,
                                  final IOnFileSuccess callback) {
        // Runs on a pool thread so that the blocking binder call does not hold up the caller,
        // which may be the main thread.
        ThreadPoolExecutorUtil.getLightThreadPoolExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // A null interface skips the call, yet the end is still logged and no failure
                    // is reported.
                    if (iSpeechRecogInterface != null) {
                        logger.d(" initLanguage start...");
                        iSpeechRecogInterface.initLanguage(language, method, callback);
                    }
                    logger.d(" initLanguage end...");
                } catch (RemoteException e) {
                    e.printStackTrace();
                    logger.w(" initLanguage occur error. " + e.getMessage());
                    // Only a RemoteException leads to onFileFail; with a null callback
                    // (setLanguage and the no-argument prepar) the failure is only logged.
                    if (callback != null) {
                        try {
                            callback.onFileFail();
                        } catch (RemoteException ignored) {
                        }
                    }
                }
            }
        });
    }

    /**
     * Clearing mSpeechRecogInter makes the next command bind again and queue itself, instead of
     * calling a released binder.
     */
    public void stopService() {
        // A service still bound with BIND_AUTO_CREATE keeps running after stopService until it is
        // unbound, so the binding is released first.
        if (isBound) {
            isBound = false;
            mSpeechRecogInter = null;
            mContext.getApplicationContext().unbindService(serviceConnection);
        }
        // An intent is built if nothing was ever bound, so stopService always has a target.
        if (intent == null)
            intent = new Intent(mContext, SpeechService.class);

        mContext.getApplicationContext().stopService(intent);
    }

    /**
     * Returns the name of the method three frames above getMethod, or an empty string if the stack
     * is shorter or reading it fails.
     */
    private String getMethod() {
        String m = "";
        try {
            Throwable stack = new Throwable().fillInStackTrace();
            StackTraceElement[] trace = stack.getStackTrace();
            m = trace[3].getMethodName();
        } catch (Exception e) {
            XrsCrashReport.postCatchedException(e);
        }

        return m;
    }

}
