/*
 * Sends settings-panel log events to the log2Huatuo and log2Kibana channels, either through a
 * DLLogger or through UmsAgentManager with a Context. The public DLLogger methods send one message
 * to both channels. Each channel call is guarded on its own, so a null logger skips it and an
 * exception in one channel is printed without stopping the other. Single-message calls wrap the
 * text in a one-entry map under key "c", with TAG as the event name.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.moreset.log;

import android.content.Context;

import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 统计
 */
public class LiveSettingLogUtil {

    public static final String TAG = "LiveSetting";

    /**
     * Example: log(logger, "open") sends {c=open} under event LiveSetting to Huatuo first, then
     * Kibana.
     */
    public static void log(DLLogger logger, String msg) {
        log2HuaTuo(logger, msg);
        log2Kibana(logger, msg);
    }

    private static void log2HuaTuo(DLLogger logger, String msg) {
        if (logger != null) {
            try {
                Map<String, String> data = new HashMap<>();
                data.put("c", msg);
                logger.log2Huatuo(TAG, data);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    private static void log2Kibana(DLLogger logger, String msg) {
        if (logger != null) {
            try {
                Map<String, String> data = new HashMap<>();
                data.put("c", msg);
                logger.log2Kibana(TAG, data);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Kibana gets the caller's map itself, while Huatuo gets a fresh copy made before either call,
     * so the two channels never hold the same map instance.
     */
    public static void log(DLLogger logger, String eventId, Map<String, String> data) {
        HashMap<String, String> datClone = mapClone(data);
        log2Kibana(logger, eventId, data);
        log2HuaTuo(logger, eventId, datClone);
    }

    private static void log2HuaTuo(DLLogger logger, String eventId, Map<String, String> data) {
        if (logger != null) {
            try {
                logger.log2Huatuo(eventId, data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static void log2Kibana(DLLogger logger, String eventId, Map data) {
        if (logger != null) {
            try {
                logger.log2Kibana(eventId, data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 对Map的值进行clone
     */
    @SuppressWarnings("unchecked")
    private static HashMap<String, String> mapClone(Map<String, String> data) {
        // Returns an empty map for null or empty input and skips null entries; if iteration
        // throws, the entries copied so far are returned.
        HashMap<String, String> datClone = new HashMap<String, String>();
        try {
            if (data != null && !data.isEmpty()) {
                Set<Map.Entry<String, String>> entrySet = data.entrySet();
                for (Map.Entry<String, String> entry : entrySet) {
                    if (entry != null) {
                        datClone.put(entry.getKey(), entry.getValue());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return datClone;
    }

    /**
     * These Context variants need no logger and catch Throwable, so nothing thrown by
     * UmsAgentManager reaches the caller; eventId is passed through unchanged as the event name.
     */
    public static void log2HuaTuo(Context context, String eventId, String msg) {
        try {
            UmsAgentManager.umsAgentDebug(context, eventId, msg);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void log2Kibana(Context context, String tag, String msg) {
        try {
            UmsAgentManager.systemLog(context, tag, msg);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
