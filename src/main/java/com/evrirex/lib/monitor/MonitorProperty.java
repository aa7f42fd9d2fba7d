/*
 * Downloads monitor settings with an asynchronous OkHttp GET to the monitor-property host's
 * /monitor/property, passing the app version. A body that parses into MonitorPropertyEntity
 * becomes the cached sEntity and is also saved raw in private SharedPreferences. getEntity fills
 * an empty cache from that saved JSON, so settings from an earlier run are served until a new
 * answer arrives.
 */
package com.evrirex.lib.monitor;

import android.content.Context;
import android.content.SharedPreferences;

import com.evrirex.lib.framework.config.AppHostInfo;
import com.evrirex.lib.framework.config.host.XesHostRule;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.framework.utils.network.OkHttpClientHelper;
import com.evrirex.lib.monitor.entity.MonitorPropertyEntity;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches the monitor settings from the configuration host and keeps the last answer in
 * SharedPreferences.
 */
public class MonitorProperty {

    private static final String SP = "monitor_property";
    private static final String KEY = "entity";
    private static volatile MonitorPropertyEntity sEntity;

    public static void getMonitorProperty(Context context, String appVersion) {
        if (context == null) return;
        // The callback may run after the caller is gone, so only the application context is kept
        // for the preferences write.
        final Context app = context.getApplicationContext();
        String host = AppHostInfo.getHost(XesHostRule.HOST_MONITOR_PROPERTY);
        HttpUrl url = HttpUrl.parse(host + "/monitor/property");
        // Parsing fails for a URL without a scheme; a null host, for instance, yields
        // "null/monitor/property", and then no request is made.
        if (url == null) return;
        url = url.newBuilder().addQueryParameter("appVersion", appVersion).build();
        OkHttpClientHelper.getOkHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                MonitorDebugLog.d("monitor property failed: " + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // A failed status or a missing body keeps the previous settings.
                    if (!response.isSuccessful() || response.body() == null) return;
                    String body = response.body().string();
                    MonitorPropertyEntity entity = JsonUtil.jsonToObject(body, MonitorPropertyEntity.class);
                    if (entity != null) {
                        sEntity = entity;
                        app.getSharedPreferences(SP, Context.MODE_PRIVATE).edit().putString(KEY, body).apply();
                    }
                } finally {
                    // Closing in finally frees the connection on every path, the early return
                    // included.
                    response.close();
                }
            }
        });
    }

    /** The last settings received, or those saved by an earlier run; null when none. */
    public static MonitorPropertyEntity getEntity(Context context) {
        // Preferences are read only while nothing is cached; with a null context the current
        // value, possibly null, is returned.
        if (sEntity == null && context != null) {
            SharedPreferences sp = context.getSharedPreferences(SP, Context.MODE_PRIVATE);
            sEntity = JsonUtil.jsonToObject(sp.getString(KEY, null), MonitorPropertyEntity.class);
        }
        return sEntity;
    }
}
