/*
 * Static logging helpers: the DLLogger variants send one message to both the log2Huatuo and
 * log2Kibana channels of a DLLogger, and the Context variants send a single key and value through
 * UmsAgentManager. Every helper catches and prints what its logging call throws rather than
 * passing it to the caller, and the DLLogger variants do nothing when the logger is null.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.group1v1.log;

import android.content.Context;

import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;

import java.util.HashMap;
import java.util.Map;

public class Group1V1LogUtil {
    public static final String TAG = "Group1V1Stage";
    /**
     * 从日志平台埋点
     */
    public static void log(DLLogger dlLogger, String log) {
        log2HuaTuo(dlLogger, log);
        log2Kibana(dlLogger, log);
    }

    private static void log2HuaTuo(DLLogger dlLogger, String log) {
        if (dlLogger != null) {
            try {
                Map<String, String> logMap = new HashMap<>();
                // Free text is wrapped in a one-entry map under the key "c" and sent under the
                // fixed TAG, so both channels see the same shape.
                logMap.put("c", log);
                dlLogger.log2Huatuo(TAG, logMap);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    private static void log2Kibana(DLLogger dlLogger, String log) {
        if (dlLogger != null) {
            try {
                Map<String, String> logMap = new HashMap<>();
                logMap.put("c", log);
                dlLogger.log2Kibana(TAG, logMap);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
    public static void log(DLLogger dlLogger, String eventId, Map<String, String> data) {
        // The Huatuo channel gets its own copy, so the two channels never share one map instance;
        // the Kibana channel receives the caller's map itself.
        HashMap<String, String> data2 = mapClone(data);
        log2Kibana(dlLogger, eventId, data);
        log2HuaTuo(dlLogger, eventId, data2);
    }

    private static void log2HuaTuo(DLLogger dlLogger, String eventId, Map<String, String> data2) {
        if (dlLogger != null) {
            try {
                dlLogger.log2Huatuo(eventId, data2);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static void log2Kibana(DLLogger dlLogger, String eventId, Map data) {
        if (dlLogger != null) {
            try {
                dlLogger.log2Kibana(eventId, data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Copies entries into a new HashMap; a null or empty input gives an empty map, and if
     * iteration throws, the entries copied so far are returned.
     */
    private static HashMap<String, String> mapClone(Map<String, String> map) {
        HashMap<String, String> map2 = new HashMap<>();
        try {
            if (map != null && !map.isEmpty()) {
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    if (entry != null) {
                        map2.put(entry.getKey(), entry.getValue());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map2;
    }

    /**
     * 华拓log
     */
    public static void log2HuaTuo(Context context, String key, String data) {
        try {
            UmsAgentManager.umsAgentDebug(context, key, data);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * kibana log
     */
    public static void log2Kibana(Context context, String key, String data) {
        try {
            UmsAgentManager.systemLog(context, key, data);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
