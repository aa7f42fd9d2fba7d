/*
 * Static analytics pipeline. onEvent builds a JSON record from the event and the identity bound
 * earlier through init, bindUserid and bindUserName, appends it to the shared PENDING list and,
 * depending on the send policy, calls flush. flush drains the whole list into one JSON array and
 * hands it to a single-thread executor that POSTs it to host + "/appLog". A failed call or
 * unsuccessful response puts the records back. PENDING is guarded by its own monitor.
 */
package com.evrirex.lib.analytics.umsagent;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.evrirex.lib.framework.config.AppHostInfo;
import com.evrirex.lib.framework.config.host.XesHostRule;
import com.evrirex.lib.framework.utils.NetWorkHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Collects analytics records and sends them in batches (JSON array over OkHttp) to the
 * statistics host. Nothing is sent before privacy consent ({@link #init} with privacyOk true, or
 * {@link #setPrivacyOk(boolean)}); records are kept in memory until then (at most 500).
 */
public class UmsAgent {

    public enum SendPolicy {
        /** Send each record at once. */
        REALTIME,
        /** Send when a batch is full. */
        BATCH
    }

    private static final String TAG = "UmsAgent";
    private static final int BATCH_SIZE = 20;
    /**
     * Caps PENDING: when the list is full, onEvent drops the oldest record, so the 501st record
     * evicts the first.
     */
    private static final int MAX_PENDING = 500;
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private static Context sContext;
    private static String sAppUid = "";
    private static String sAppSession = "";
    private static String sSubVersion = "";
    private static String sTinkerId = "";
    private static volatile boolean sPrivacyOk;
    private static String sUserId = "";
    private static String sUserName = "";
    /**
     * REALTIME by default, so every record triggers a flush attempt unless BATCH is chosen.
     */
    private static SendPolicy sSendPolicy = SendPolicy.REALTIME;
    private static final List<JSONObject> PENDING = new ArrayList<>();
    /**
     * A single worker thread, so batches are sent one after another in the order flush submitted
     * them.
     */
    private static final ExecutorService SENDER = Executors.newSingleThreadExecutor();
    private static OkHttpClient sClient;

    public static void init(Application application, String appUid, String appSession, String subVersion,
                            String tinkerId, boolean privacyOk) {
        sContext = application;
        sAppUid = appUid == null ? "" : appUid;
        sAppSession = appSession == null ? "" : appSession;
        sSubVersion = subVersion == null ? "" : subVersion;
        sTinkerId = tinkerId == null ? "" : tinkerId;
        UmsConstants.SessionId = sAppSession;
        UmsConstants.SUB_VERSION = sSubVersion;
        UmsConstants.TINKER_ID = sTinkerId;
        // Runs after sContext is set, so a consenting init can flush records gathered before it.
        setPrivacyOk(privacyOk);
    }

    public static void setPrivacyOk(boolean ok) {
        sPrivacyOk = ok;
        // Revoking consent only stops later flushes; queued records stay in PENDING.
        if (ok) flush();
    }

    public static String getAppSession() {
        return sAppSession;
    }

    public static void bindUserid(String userId) {
        sUserId = userId == null ? "" : userId;
    }

    public static void bindUserName(String userName) {
        sUserName = userName == null ? "" : userName;
    }

    static String getUserId() {
        return sUserId;
    }

    public static SendPolicy getSendPolicy() {
        return sSendPolicy;
    }

    public static void setSendPolicy(SendPolicy policy) {
        // A null policy is ignored, keeping the current one.
        if (policy != null) sSendPolicy = policy;
    }

    /** Restores the marketing source ids saved by an earlier {@link #setCommonData}. */
    public static void initCommonData(Context context) {
        if (context != null && sContext == null) sContext = context.getApplicationContext();
    }

    /** Saves the marketing source ids (source, ad site, site and extra) the app was opened with. */
    public static void setCommonData(Context context, String sourceId, String adSiteId, String siteId, String extra) {
        if (context != null && sContext == null) sContext = context.getApplicationContext();
        UmsAgentTrayPreference pref = UmsAgentTrayPreference.getInstance();
        pref.put(UmsConstants.UMSAGENT_XES_APP_SOURCE_ID, sourceId == null ? "" : sourceId);
        pref.put(UmsConstants.UMSAGENT_XES_APP_ADSITE_ID, adSiteId == null ? "" : adSiteId);
        pref.put(UmsConstants.UMSAGENT_XES_APP_SITE_ID, siteId == null ? "" : siteId);
        pref.put(UmsConstants.UMSAGENT_XES_APP_EXTRA, extra == null ? "" : extra);
    }

    public static String getUmsSourceId(Context context) {
        return UmsAgentTrayPreference.getInstance().getString(UmsConstants.UMSAGENT_XES_APP_SOURCE_ID, "");
    }

    public static void onSystemLog(Context context, String eventId, Map<String, String> data) {
        onEvent(context, "sys", eventId, data);
    }

    public static void onSystemLog(Context context, String eventId, String value) {
        onEvent(context, "sys", eventId, value);
    }

    /** Records one event of the given log type ("debug", "sys", "warning", "business" ...). */
    public static void onEvent(Context context, String logType, String eventId, Object data) {
        // When no context is set, the first non-null one seen becomes sContext, which meets
        // flush's context check even without init.
        if (context != null && sContext == null) sContext = context.getApplicationContext();
        JSONObject record = new JSONObject();
        try {
            record.put("logtype", logType);
            record.put("eventid", eventId);
            record.put("clits", System.currentTimeMillis());
            record.put("sessid", sAppSession);
            record.put("appuid", sAppUid);
            record.put("userid", sUserId);
            record.put("username", sUserName);
            // Read from the tray preference on every event, so the latest saved source id is
            // attached, or "" when none is stored.
            record.put("sourceid", getUmsSourceId(context));
            record.put("systemVersion", DeviceInfo.getOsVersion());
            record.put("devicename", DeviceInfo.getDeviceName());
            // A Map becomes a nested JSON object. Anything else becomes its String.valueOf text,
            // so null becomes "null".
            if (data instanceof Map) {
                record.put("data", new JSONObject((Map<?, ?>) data));
            } else {
                record.put("data", String.valueOf(data));
            }
        } catch (Exception e) {
            Log.w(TAG, e);
        }
        boolean sendNow;
        synchronized (PENDING) {
            if (PENDING.size() >= MAX_PENDING) PENDING.remove(0);
            PENDING.add(record);
            // Under BATCH policy, nineteen records wait; the twentieth brings the size to
            // BATCH_SIZE and triggers flush.
            sendNow = sSendPolicy == SendPolicy.REALTIME || PENDING.size() >= BATCH_SIZE;
        }
        // flush is called after the lock is released; it locks PENDING again itself to drain the
        // list.
        if (sendNow) flush();
    }

    /** Sends what is pending, when consent was given and the network is up. */
    public static void flush() {
        // Returning early leaves every record in PENDING, so nothing is dropped while consent,
        // context or network is missing.
        if (!sPrivacyOk || sContext == null || !NetWorkHelper.isNetworkAvailable(sContext)) return;
        final String host = AppHostInfo.getHost(XesHostRule.HOST_UMS_APP_DJ);
        if (TextUtils.isEmpty(host)) return;
        final JSONArray batch = new JSONArray();
        // The list is copied and cleared under one lock, so records added meanwhile land in the
        // next batch instead of being cleared unsent.
        synchronized (PENDING) {
            for (JSONObject o : PENDING) batch.put(o);
            PENDING.clear();
        }
        if (batch.length() == 0) return;
        SENDER.execute(new Runnable() {
            @Override
            public void run() {
                Response response = null;
                try {
                    Request request = new Request.Builder()
                            .url(host + "/appLog")
                            .post(RequestBody.create(JSON, batch.toString()))
                            .build();
                    response = client().newCall(request).execute();
                    // A non-2xx status counts as failure just like an exception, and the whole
                    // batch is requeued.
                    if (!response.isSuccessful()) requeue(batch);
                } catch (Exception e) {
                    requeue(batch);
                } finally {
                    // Closing the response releases its connection back to the client.
                    if (response != null) response.close();
                }
            }
        });
    }

    private static void requeue(JSONArray batch) {
        synchronized (PENDING) {
            // Requeued records go to the end of PENDING, after any recorded meanwhile, and stop
            // once the list holds 500. For example, 490 pending plus a failed batch of 20 keeps
            // only 10 of them.
            for (int i = 0; i < batch.length() && PENDING.size() < MAX_PENDING; i++) {
                PENDING.add(batch.optJSONObject(i));
            }
        }
    }

    /**
     * Synchronized lazy creation, so all sends share one client with 10-second connect and read
     * timeouts.
     */
    private static synchronized OkHttpClient client() {
        if (sClient == null) {
            sClient = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .build();
        }
        return sClient;
    }
}
