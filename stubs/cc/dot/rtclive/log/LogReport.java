// Stand-in for LogReport: the RTC live player SDK (not served). Reports are posted as JSON with OkHttp.
package cc.dot.rtclive.log;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Playback quality reports of the live player: each event becomes a JSON object that is posted
 * to the report server given to {@link #initWithParam} (nothing is sent before that; the events
 * are then only logged).
 */
public class LogReport {
    private static final String TAG = "LogReport";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static OkHttpClient client;

    private final Context context;
    private String accessKey;
    private String appId;
    private String server;

    public LogReport(Context context) {
        this.context = context;
    }

    public void initWithParam(String accessKey, String appId, String server) {
        this.accessKey = accessKey;
        this.appId = appId;
        this.server = server;
    }

    private static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    private JSONObject event(String name, Object... kv) {
        JSONObject o = new JSONObject();
        try {
            o.put("event", name);
            o.put("appId", appId);
            o.put("ts", System.currentTimeMillis());
            for (int i = 0; i + 1 < kv.length; i += 2) {
                o.put(String.valueOf(kv[i]), kv[i + 1]);
            }
        } catch (JSONException e) {
            Log.e(TAG, "event", e);
        }
        return o;
    }

    private void send(JSONObject o) {
        realSendHeartBeat(o.toString());
    }

    /** Posts a report (JSON text) to the report server. */
    public void realSendHeartBeat(String json) {
        Log.d(TAG, json);
        if (server == null || server.isEmpty()) {
            return;
        }
        Request.Builder b = new Request.Builder().url(server).post(RequestBody.create(JSON, json));
        if (accessKey != null) {
            b.header("accessKey", accessKey);
        }
        try {
            client().newCall(b.build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.w(TAG, "report failed: " + e);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    response.close();
                }
            });
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "bad report server " + server);
        }
    }

    public void sendServerListSuccess(String url, long code, long cost) {
        send(event("serverListSuccess", "url", url, "code", code, "cost", cost));
    }

    public void sendServerListNoStream(String url, int code, long cost) {
        send(event("serverListNoStream", "url", url, "code", code, "cost", cost));
    }

    public void sendServerListTimeout(String url, int code, long cost) {
        send(event("serverListTimeout", "url", url, "code", code, "cost", cost));
    }

    public void sendBeginPlaySuccess(String url, String cdn, int code, long cost, String uid, String udid) {
        send(event("beginPlaySuccess", "url", url, "cdn", cdn, "code", code, "cost", cost, "uid", uid, "udid", udid));
    }

    public void sendBeginPlayTimeout(String url, String cdn, int code, long cost, String uid, String udid) {
        send(event("beginPlayTimeout", "url", url, "cdn", cdn, "code", code, "cost", cost, "uid", uid, "udid", udid));
    }

    public void sendPlayStop(String url, String cdn, int code, int delay, int latency, float fps, int a, int b, int c,
                             String sessionId, int d, int e, long f, float g, String uid, long h) {
        send(event("playStop", "url", url, "cdn", cdn, "code", code, "delay", delay, "latency", latency, "fps", fps,
                "v1", a, "v2", b, "v3", c, "session", sessionId, "v4", d, "v5", e, "v6", f, "v7", g, "uid", uid, "v8", h));
    }

    public void sendPlayStopPassive(String url, String cdn, int code, int delay, int latency, float fps, int a, int b,
                                    int c, String sessionId, long d, String uid, String udid) {
        send(event("playStopPassive", "url", url, "cdn", cdn, "code", code, "delay", delay, "latency", latency,
                "fps", fps, "v1", a, "v2", b, "v3", c, "session", sessionId, "v4", d, "uid", uid, "udid", udid));
    }

    public void sendPlayJunkBegin(String url, String cdn, String sessionId, String uid, String udid) {
        send(event("playJunkBegin", "url", url, "cdn", cdn, "session", sessionId, "uid", uid, "udid", udid));
    }

    public void sendPlayJunkEnd(String url, String cdn, String sessionId, String uid, int duration, String udid) {
        send(event("playJunkEnd", "url", url, "cdn", cdn, "session", sessionId, "uid", uid, "duration", duration, "udid", udid));
    }

    /** Builds the heartbeat report (JSON text) that {@link #realSendHeartBeat} posts. */
    public String getHeartBeatData(String url, String cdn, String sessionId, int latency, float fps, int a, int b, int c,
                                   String uid, int d, int e, long f, float g, String udid, long h, double i) {
        return event("heartBeat", "url", url, "cdn", cdn, "session", sessionId, "latency", latency, "fps", fps,
                "v1", a, "v2", b, "v3", c, "uid", uid, "v4", d, "v5", e, "v6", f, "v7", g, "udid", udid, "v8", h, "v9", i).toString();
    }
}
