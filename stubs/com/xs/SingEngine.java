// Stand-in for SingEngine: the SingSound speech engine (not served). Plain stand-in: it evaluates nothing.
package com.xs;

import android.content.Context;
import android.util.Log;

import com.constraint.AudioTypeEnum;
import com.constraint.CoreProvideTypeEnum;
import com.constraint.OffLineSourceEnum;
import com.constraint.ResultBody;
import com.xs.impl.AudioErrorCallback;
import com.xs.impl.OnRealTimeResultListener;
import com.xs.impl.WarrantIdNeedUpdateCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cloud speech evaluation engine front. It keeps its settings and builds the init/start JSON;
 * since the engine itself is not part of this build, {@link #start()} ends at once with a
 * {@link ResultBody} whose code is {@link #CODE_ENGINE_UNAVAILABLE}.
 */
public class SingEngine {
    public static final int CODE_ENGINE_UNAVAILABLE = 70001;
    private static final String TAG = "SingEngine";

    private final Context context;
    private String warrantId;
    private long warrantExpireAt;
    private CoreProvideTypeEnum serverType = CoreProvideTypeEnum.CLOUD;
    private String wavPath;
    private OffLineSourceEnum offLineSource;
    private AudioTypeEnum audioType = AudioTypeEnum.WAV;
    private WarrantIdNeedUpdateCallback warrantCallback;
    private JSONObject newCfg;
    private JSONObject startCfg;
    private OnRealTimeResultListener listener;
    private AudioErrorCallback audioErrorCallback;
    private boolean created;
    private boolean running;

    private SingEngine(Context context) {
        this.context = context;
    }

    public static SingEngine newInstance(Context context) {
        return new SingEngine(context);
    }

    public void setAuthInfo(String warrantId, long expireAt) {
        this.warrantId = warrantId;
        this.warrantExpireAt = expireAt;
    }

    public void setServerType(CoreProvideTypeEnum type) {
        this.serverType = type;
    }

    public void setWavPath(String path) {
        this.wavPath = path;
    }

    public void setOffLineSource(OffLineSourceEnum source) {
        this.offLineSource = source;
    }

    public void setAudioType(AudioTypeEnum type) {
        this.audioType = type;
    }

    public void setWarrantIdNeedUpdateCallback(WarrantIdNeedUpdateCallback callback) {
        this.warrantCallback = callback;
    }

    public JSONObject buildInitJson(String appKey, String secretKey) {
        JSONObject json = new JSONObject();
        try {
            json.put("appKey", appKey);
            json.put("secretKey", secretKey);
            json.put("provideType", serverType == CoreProvideTypeEnum.CLOUD ? "cloud" : "native");
        } catch (JSONException e) {
            Log.e(TAG, "buildInitJson", e);
        }
        return json;
    }

    public JSONObject buildStartJson(String userId, JSONObject request) {
        JSONObject json = new JSONObject();
        try {
            JSONObject app = new JSONObject();
            app.put("userId", userId);
            if (warrantId != null) {
                app.put("warrantId", warrantId);
            }
            json.put("app", app);
            json.put("audio", new JSONObject().put("audioType", audioType == AudioTypeEnum.MP3 ? "mp3" : "wav"));
            json.put("request", request);
        } catch (JSONException e) {
            Log.e(TAG, "buildStartJson", e);
        }
        return json;
    }

    public void setNewCfg(JSONObject cfg) {
        this.newCfg = cfg;
    }

    public void createEngine() {
        created = true;
        if (warrantId == null && warrantCallback != null) {
            warrantCallback.onWarrantIdNeedUpdate();
        }
    }

    public void setListener(OnRealTimeResultListener listener) {
        this.listener = listener;
    }

    public void setAudioErrorCallback(AudioErrorCallback callback) {
        this.audioErrorCallback = callback;
    }

    public void setStartCfg(JSONObject cfg) {
        this.startCfg = cfg;
    }

    /** Starts an evaluation; without the engine it ends at once with an "unavailable" result. */
    public void start() {
        if (!created) {
            if (audioErrorCallback != null) {
                audioErrorCallback.onAudioError(CODE_ENGINE_UNAVAILABLE);
            }
            return;
        }
        running = true;
        Log.w(TAG, "SingSound engine is not part of this build; evaluation ends without a result");
        running = false;
        if (listener != null) {
            listener.onEnd(new ResultBody(CODE_ENGINE_UNAVAILABLE, "SingSound engine unavailable", null));
        }
    }

    public void stop() {
        if (running && listener != null) {
            listener.onRecordStop();
        }
        running = false;
    }

    public void cancel() {
        running = false;
    }

    public void delete() {
        created = false;
        running = false;
    }
}
