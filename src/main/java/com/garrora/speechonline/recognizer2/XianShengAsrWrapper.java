/*
 * Singleton that runs cloud sentence recognition on a SingEngine and reports to an
 * EvaluatorOnlineListener. The first startRecogonize creates and configures the engine on a worker
 * thread and requests an authorization id over HTTP. The session start is posted on the main
 * thread 500 ms after that request succeeds; later calls start at once with the existing engine.
 * Every start cancels the running session and installs a fresh SpeechRecognitionListener, which
 * forwards partial and final text, and a SpeechErrorCallback, which restarts a bounded number of
 * times before flipping SpeechManager2's flags and reporting failure. Each partial result re-arms
 * a 1.5 s main-thread timer that stops the engine.
 */
package com.garrora.speechonline.recognizer2;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.constraint.AudioTypeEnum;
import com.constraint.CoreProvideTypeEnum;
import com.constraint.OffLineSourceEnum;
import com.constraint.ResultBody;
import com.huawei.hms.mlsdk.asr.MLAsrRecognizer;
import com.garrora.speechonline.speechrecognizer.EvaluatorOnlineListener;
import com.garrora.speechonline.speechrecognizer.ResultOnlineEntity;
import com.garrora.speechonline.speechrecognizer.SpeechOnlineParamEntity;
import com.xs.SingEngine;
import com.xs.impl.AudioErrorCallback;
import com.xs.impl.OnRealTimeResultListener;
import com.xs.impl.WarrantIdNeedUpdateCallback;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.thread.XesMainHandlerUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.utils.string.MD5Utils;
import com.evrirex.lib.log.XesLog;
import com.evrirex.lib.unifylog.UnifyLog;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XianShengAsrWrapper {
    public static final String TAG = "XianShengAsrWrapper";
    /**
     * Authorization id from the latest successful getWarrantId response, also handed to the engine
     * with its expiry.
     */
    String warrant_id;
    String AppId = "YOUR_APP_ID";
    String AppSecret = "YOUR_APP_SECRET";
    private SingEngine mEngine;
    private Context mContext;
    private MLAsrRecognizer mSpeechRecognizer;
    /**
     * Created lazily by getInstance under a class lock with a second null check.
     */
    private static XianShengAsrWrapper instance;
    private boolean isFinish;
    /**
     * Static, shared by all callbacks and sessions, and never reset in this class, so once it
     * passes 2 every later audio error goes straight to the failure path.
     */
    private static int errorCount;
    /**
     * Listener of the most recent startRecogonize call; authorization failures are reported to it.
     */
    private EvaluatorOnlineListener mAuthListener;

    /**
     * Delivers the failure entity through the main handler so the listener receives it on the main
     * thread. A null listener is ignored.
     */
    private void notifyError(final EvaluatorOnlineListener listener) {
        if (listener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    ResultOnlineEntity onlineEntity = new ResultOnlineEntity();
                    onlineEntity.setStatus(-100);
                    listener.onResult(onlineEntity);
                }
            });
        }
    }

    private XianShengAsrWrapper(Context context) {
        mContext = context;
    }

    public static XianShengAsrWrapper getInstance() {
        if (instance == null) {
            synchronized (XianShengAsrWrapper.class) {
                if (instance == null) {
                    instance = new XianShengAsrWrapper(ContextManager.getContext());
                }
            }
        }
        return instance;
    }

    public void getWarrantId(final SpeechBack speechBack) {
        // The sign string joins the secret, app id, timestamp in seconds, client ip and user id,
        // with keys in alphabetical order, and is MD5-hashed. The form carries the same fields
        // without the secret, plus the hash.
        long timestamp = System.currentTimeMillis() / 1000;
        String sign = "app_secret=" + AppSecret + "&appid=" + AppId + "&timestamp=" + timestamp + "&user_client_ip=" +
                "1.1.1.1" + "&user_id=guest";
        String sign_md5 = MD5Utils.md5(sign);
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormBody form = new FormBody.Builder().add("appid", AppId).add("timestamp", "" + timestamp).add("user_id",
                "guest").add("user_client_ip", "1.1.1.1").add("request_sign", sign_md5).build();

        Request request =
                new Request.Builder().url("http://api.cloud.ssapi.cn:8080/auth/authorize").post(form).build();
        // Asynchronous request; on success control passes to the caller's SpeechBack.
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                notifyError(mAuthListener);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A network failure, a missing data or field, or a parse error goes to
                // notifyError, and speechBack is then not called.
                String str = response.body().string();
                Log.e(TAG, "onResponse: " + str);

                try {
                    JSONObject value = new JSONObject(str);
                    JSONObject data = value.getJSONObject("data");
                    long expire_at = data.getLong("expire_at"); // 过期时间
                    warrant_id = data.getString("warrant_id"); // 接口返回的授权码
                    Log.e(TAG, "onResponse: " + warrant_id);
                    mEngine.setAuthInfo(warrant_id, expire_at);
                    speechBack.onSuccess();

                } catch (Exception e) {
                    e.printStackTrace();
                    notifyError(mAuthListener);
                }
            }
        });
    }


    public interface SpeechBack {
        void onSuccess();
    }

    /**
     * The listener is stored first so that authorization errors can reach it. A null engine means
     * first-time setup; otherwise the session starts directly.
     */
    public void startRecogonize(final SpeechOnlineParamEntity param, final EvaluatorOnlineListener listener) {
        mAuthListener = listener;
        if (mEngine == null) {
            new Thread() {
                @Override
                public void run() {
                    try {
                        // getWarrantId returns at once, so the configuration below continues while
                        // the request is in flight. The start is posted 500 ms after authorization
                        // succeeds.
                        mEngine = SingEngine.newInstance(mContext);
                        getWarrantId(new SpeechBack() {
                            @Override
                            public void onSuccess() {
                                XesMainHandlerUtils.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        startRecogInternal(param,
                                                new SpeechRecognitionListener(param, listener),
                                                new SpeechErrorCallback(param, listener));
                                    }
                                }, 500);
                            }
                        });
                        mEngine.setServerType(CoreProvideTypeEnum.CLOUD); // 连接云端评测
                        mEngine.setWavPath(param.getLocalSavePath()); // 音频保存地址
                        mEngine.setOffLineSource(OffLineSourceEnum.SOURCE_EN);// 设置英文评测
                        // When the engine asks for a new id, authorization runs again and the
                        // session restarts after the same 500 ms delay. It uses the param and
                        // listener captured from this first call, not those of later calls.
                        mEngine.setWarrantIdNeedUpdateCallback(new WarrantIdNeedUpdateCallback() {
                            @Override
                            public void onWarrantIdNeedUpdate() {
                                getWarrantId(new SpeechBack() {
                                    @Override
                                    public void onSuccess() {
                                        XesMainHandlerUtils.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                startRecogInternal(param,
                                                        new SpeechRecognitionListener(param, listener),
                                                        new SpeechErrorCallback(param, listener));
                                            }
                                        }, 500);
                                    }
                                });
                            }
                        });
                        mEngine.setAudioType(AudioTypeEnum.MP3);
                        // The engine config is built from the app credentials and applied before
                        // createEngine.
                        JSONObject initJson = mEngine.buildInitJson(AppId, AppSecret);
                        mEngine.setNewCfg(initJson);
                        mEngine.createEngine();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any setup exception reports status -100 to this call's listener.
                        notifyError(listener);
                    }

                }
            }.start();
        } else {
            // With an existing engine the session starts on the caller's thread, without
            // re-authorizing.
            startRecogInternal(param, new SpeechRecognitionListener(param, listener),
                    new SpeechErrorCallback(param, listener));
        }
    }

    /**
     * Cancels the running session first so a restart never overlaps it, then binds the new
     * callbacks. coreType selects English or Chinese single-sentence recognition, and the start
     * config uses the student id.
     */
    private void startRecogInternal(SpeechOnlineParamEntity param, SpeechRecognitionListener speechRecognitionListener, SpeechErrorCallback speechErrorCallback) {
        cancel();
        isFinish = false;
        mEngine.setListener(speechRecognitionListener);
        mEngine.setAudioErrorCallback(speechErrorCallback);
        try {
            JSONObject body = new JSONObject();
            body.put("feedback", 1);
            if (param.isEnglish()) {
                body.put("coreType", "en.one_sent." + "rec");
            } else {
                body.put("coreType", "cn.one_sent." + "rec");
            }
            JSONObject startJson = mEngine.buildStartJson(param.getStuid(), body);
            mEngine.setStartCfg(startJson);
            mEngine.start(); // 开始录音
        } catch (Exception e) {
            e.printStackTrace();
            // A start failure is reported through the listener held by the recognition callback.
            notifyError(speechRecognitionListener.mListener);
        }
    }

    /**
     * Does nothing before the engine exists; the same holds for cancel.
     */
    public void stopSpeech() {
        Log.e(TAG, "onStop");
        if (this.mEngine != null) {
            mEngine.stop();
        }
    }

    public void cancel() {
        if (this.mEngine != null) {
            mEngine.cancel();
        }
    }

    /**
     * Forwards engine events to one listener. onRealTimeEval sends partial text with status 1,
     * onResult sends final text with status 0 and logs it, begin and volume events pass through,
     * and the remaining events are only logged.
     */
    protected class SpeechRecognitionListener implements OnRealTimeResultListener {

        private EvaluatorOnlineListener mListener; //在线评测结果监听
        private SpeechOnlineParamEntity mParam; //参数
        private int retryCount = 3;


        /**
         * 构造函数.
         *
         * @param paramEntity   参数实体
         * @param onlineListener 在线评测结果监听
         */
        public SpeechRecognitionListener(SpeechOnlineParamEntity paramEntity, EvaluatorOnlineListener onlineListener) {
            mListener = onlineListener;
            mParam = paramEntity;
        }

        @Override
        public void onBegin() {
            Log.e(TAG, "onBegin: ");
            if (mListener != null) {
                mListener.onBeginOfSpeech();
            }
        }

        @Override
        public void onResult(JSONObject jsonObject) {
            // 服务端返回评测结果
            Log.e(TAG, "onResult: " + generateRes(jsonObject, mParam));
            UmsAgentManager.umsAgentDebug(ContextManager.getContext(), "OnlineRecog",
                    "huawei ");
            // Log record for a final result: a successful ("ex" 1) end-of-evaluation event whose
            // msg is the recognized text.
            HashMap<String, String> otherMap = new HashMap<String, String>();
            otherMap.put("logtype", "end_evaluation");
            otherMap.put("eventtype", "OnlineRecog");
            otherMap.put("tag", "xiansheng");
            otherMap.put("sno", "101.1");
            otherMap.put("ex", "1");
            otherMap.put("msg", generateRes(jsonObject, mParam));
            UnifyLog.writeLiveBusLog(-1, otherMap, "1004534", false);
            if (mListener != null) {
                // The final text is rebuilt from the same JSON by generateRes, so it matches the
                // logged msg.
                isFinish = true;
                ResultOnlineEntity onlineEntity = new ResultOnlineEntity();
                onlineEntity.setStatus(0);
                onlineEntity.setCurString(generateRes(jsonObject, mParam));
                mListener.onResult(onlineEntity);// 识别结束回调
            }

        }

        @Override
        public void onEnd(ResultBody resultBody) {
            Log.e(TAG, "onEnd: " + resultBody.toString());
        }

        @Override
        public void onUpdateVolume(int volume) {
            // 音量变化回调。
            if (mListener != null) {
                mListener.onVolumeUpdate(volume);
            }
        }

        @Override
        public void onFrontVadTimeOut() {
            Log.e(TAG, "onFrontVadTimeOut: ");
        }

        @Override
        public void onBackVadTimeOut() {
            Log.e(TAG, "onBackVadTimeOut: ");
        }

        @Override
        public void onRecordLengthOut() {
            Log.e(TAG, "onRecordLengthOut: ");
        }

        @Override
        public void onReady() {
            Log.e(TAG, "onReady: ");
        }

        @Override
        public void onRecordingBuffer(byte[] bytes, int size) {
        }

        @Override
        public void onPlayCompeleted() {
            Log.e(TAG, "onPlayCompeleted: ");
        }

        @Override
        public void onRecordStop() {
            Log.e(TAG, "onRecordStop: ");

        }

        @Override
        public void onRealTimeEval(JSONObject result) {
            Log.e(TAG, "onRealTimeEval: " + generateRes(result, mParam));
            isStop = true;
            // Partial results are debounced: each one cancels the pending stop and re-arms it, so
            // the engine stops 1.5 s after the last partial. For example, partials at 0, 1.0 and
            // 2.0 s stop it at 3.5 s. The timer is armed only when a listener exists.
            if (mListener != null) {
                ResultOnlineEntity onlineEntity = new ResultOnlineEntity();
                onlineEntity.setStatus(1);
                onlineEntity.setCurString(generateRes(result, mParam));
                mListener.onResult(onlineEntity);
                // 1.5 秒内没有新的实时结果则停止识别
                mHandler.removeCallbacks(stopSpeechRecogRunnable);
                mHandler.postDelayed(stopSpeechRecogRunnable, 1500);
            }
        }
    }

    /**
     * Main-thread handler for error delivery and the stop timer. It is initialized with the
     * instance, before any method can use it.
     */
    private Handler mHandler = XesMainHandlerUtils.createMainHandler();

    private String generateRes(JSONObject jsonString, SpeechOnlineParamEntity param) {
        try {
            JSONArray array = jsonString.getJSONObject("result").getJSONArray("wrd_details");
            String result = "";
            for (int i = 0; i < array.length(); i++) {
                result += array.getJSONObject(i).getString("char");
                if (param.isEnglish()) {
                    if (i < array.length() - 1) {
                        result += " ";
                    }
                }
            }

            return result;
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Posted by the debounce in onRealTimeEval, so it runs on the main thread.
     */
    private Runnable stopSpeechRecogRunnable = new Runnable() {
        @Override
        public void run() {
            mEngine.stop();
        }
    };
    private boolean isStop = false;

    /**
     * Restart budget read by SpeechErrorCallback. It belongs to the singleton, so it is shared by
     * all sessions and is never refilled here.
     */
    private int retryCount = 2;

    /**
     * On each audio error it counts and logs the error. It then either restarts the session with a
     * fresh result listener and itself as the error callback, or falls back and reports status
     * -100 with the error number.
     */
    protected class SpeechErrorCallback implements AudioErrorCallback {

        private SpeechOnlineParamEntity mParam;  //参数
        private EvaluatorOnlineListener mListener;//在线评测结果监听

        public SpeechErrorCallback(SpeechOnlineParamEntity param, EvaluatorOnlineListener listener) {
            mParam = param;
            mListener = listener;
        }

        @Override
        public void onAudioError(int error) {
            Log.e(TAG, "onAudioError: " + error);
            errorCount++;
            XesLog.i("SpeechTalEvaluatorOnline", "error:" + error);
            UmsAgentManager.umsAgentDebug(ContextManager.getContext(), "OnlineRecog",
                    "huawei " + error);
            HashMap otherMap = new HashMap();
            otherMap.put("logtype", "end_evaluation");
            otherMap.put("eventtype", "OnlineRecog");
            otherMap.put("tag", "xiansheng");
            otherMap.put("sno", "101.1");
            otherMap.put("ex", "0");
            otherMap.put("error", "" + error);
            otherMap.put("errorMessage", "");
            otherMap.put("errorCount", errorCount);
            UnifyLog.writeLiveBusLog(-1, otherMap, "1004534", false);
            // A restart needs both budget left and at most 2 errors in total. Trace: first error,
            // errorCount 1 and retryCount 2 to 1, restart; second, errorCount 2 and retryCount 1
            // to 0, restart; third, errorCount 3, fallback.
            if (retryCount > 0 && errorCount <= 2) {
                retryCount--;
                // Goes through startRecogInternal, which cancels the current engine session before
                // starting again.
                XianShengAsrWrapper.getInstance().startRecogInternal(mParam,
                        new SpeechRecognitionListener(mParam, mListener),
                        this);
            } else {
                // The flags are flipped before the listener is told, and also when the listener is
                // null.
                SpeechManager2.setAllowUseHwAsr(true);
                SpeechManager2.setAllowUseXianSheng(false);
                if (mListener != null) {
                    ResultOnlineEntity onlineEntity = new ResultOnlineEntity();
                    onlineEntity.setStatus(-100);
                    onlineEntity.setErrorNo(error);
                    mListener.onResult(onlineEntity);// 错误回调
                }
            }
        }
    }

}
