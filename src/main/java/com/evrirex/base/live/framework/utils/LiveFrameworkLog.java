/*
 * Static logging helpers: one sends a tagged message to three sinks, and the other sends a
 * fixed-shape event map through UnifyLog.
 */
package com.evrirex.base.live.framework.utils;

import com.evrirex.common.base.EvriRexRunningEnvironment;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.log.XesLog;
import com.evrirex.lib.unifylog.UnifyLog;

import java.util.HashMap;

public class LiveFrameworkLog {
    private static final String TAG = "LiveFrameworkLog------";

    public static void log(String type, String msg) {
        // All three sinks get the same tag, made from the constant prefix plus the caller's type;
        // a type of "Plugin" becomes "LiveFrameworkLog------Plugin".
        XesLog.dt(TAG + type, msg);
        UmsAgentManager.systemLog(EvriRexRunningEnvironment.sAppContext, TAG + type, msg);
        UmsAgentManager.umsAgentDebug(EvriRexRunningEnvironment.sAppContext, TAG + type, msg);
    }

    public static void addKibanaLog(String teachername, boolean hasSixAndSeven){
        HashMap<String, String> kibanaMap = new HashMap<>();
        // The flag only chooses the logtype value. eventid and teachername are added the same way
        // in both cases.
        if (hasSixAndSeven){
            kibanaMap.put("logtype", "interaction_point_empty");
        }else {
            kibanaMap.put("logtype", "all_point_empty");
        }
        kibanaMap.put("eventid", "classroom_data_abnormal");
        kibanaMap.put("teachername", teachername);
        UnifyLog.writeLiveBusLog(-1, kibanaMap, "1001829", false);
    }
}
