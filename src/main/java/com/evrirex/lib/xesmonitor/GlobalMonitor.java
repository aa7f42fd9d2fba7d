package com.evrirex.lib.xesmonitor;

import android.content.Context;

import com.evrirex.lib.analytics.umsagent.UmsAgentManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Process wide monitor log: single records tagged with the current extra values (for example
 * the live room being attended).
 */
public class GlobalMonitor {

    private static volatile GlobalMonitor sInstance;
    private final Context context;
    private volatile Map<String, String> extra;

    private GlobalMonitor(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    public static GlobalMonitor getsInstance(Context context) {
        if (sInstance == null) {
            synchronized (GlobalMonitor.class) {
                if (sInstance == null) sInstance = new GlobalMonitor(context);
            }
        }
        return sInstance;
    }

    /** Values added to every later record; null clears them. */
    public void setExtra(Map<String, String> extra) {
        this.extra = extra == null ? null : new HashMap<>(extra);
    }

    public Map<String, String> getExtra() {
        return extra;
    }

    public void writeSingleLog(String type, Map<String, String> data) {
        Map<String, String> record = new HashMap<>();
        Map<String, String> e = extra;
        if (e != null) record.putAll(e);
        if (data != null) record.putAll(data);
        record.put("monitorType", type);
        UmsAgentManager.systemLog(context, "global_monitor", record);
    }
}
