/*
 * Sends media controller logs to two sinks through a DLLogger, or through UmsAgentManager when
 * given a Context. The map overload copies the caller's map before any send, so each sink gets its
 * own map object. The string overload wraps the text in a one-entry map under the controller TAG.
 * The private senders return on a null logger and print any caught exception instead of rethrowing
 * it. The public entry points also swallow failures and print them, so logging never interrupts
 * the caller.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.log;

import android.content.Context;

import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class MediaControllerLogUtil {
    public static final String TAG = "MediaController";

    public static void log(DLLogger liveLogger, String eventId, Map<String, String> logData) {
        // The copy is taken before log2Kibana runs, so changes made to the original during that
        // send cannot show up in what log2Huatuo receives.
        HashMap<String, String> logDataClone = mapClone(logData);
        log2Kibana(liveLogger, eventId, logData);
        log2HuaTuo(liveLogger, eventId, logDataClone);
    }

    private static void log2HuaTuo(DLLogger liveLogger, String eventId, Map<String, String> logData) {

        if (liveLogger == null) {
            return;

        }

        try {

            liveLogger.log2Huatuo(eventId, (Map) logData);

        } catch (Exception e) {

            e.printStackTrace();

        }

    }

    private static void log2Kibana(DLLogger liveLogger, String eventId, Map logData) {

        if (liveLogger == null) {

            return;

        }

        try {

            liveLogger.log2Kibana(eventId, logData);

        } catch (Exception e) {

            e.printStackTrace();

        }

    }

    public static void log(DLLogger liveLogger,String log){
        log2HuaTuo(liveLogger,log);
        log2Kibana(liveLogger,log);
    }

    private static void log2HuaTuo(DLLogger liveLogger,String log){

        if(liveLogger == null){
            return;
        }

        try {
            // A fresh map is built for each send, holding the text under the single key "c", with
            // TAG as the event id.
            Map<String,String> map = new HashMap<>();
            map.put("c",log);
            liveLogger.log2Huatuo(TAG,map);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private static void log2Kibana(DLLogger liveLogger,String log){

        if(liveLogger == null){
            return;
        }

        try {
            Map<String,String> map = new HashMap<>();
            map.put("c",log);
            liveLogger.log2Kibana(TAG,map);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes a shallow copy that skips null entries. A null or empty input returns a new empty map
     * rather than null, so callers always get a usable map.
     */
    private static HashMap mapClone(Map<String, String> logData) {

        HashMap logDataClone = new HashMap();

        try {

            if (logData != null && !logData.isEmpty()) {

                Set<Map.Entry<String, String>> entrySet = logData.entrySet();

                for (Map.Entry entry : entrySet) {

                    if (entry != null) {

                        logDataClone.put(entry.getKey(), entry.getValue());

                    }

                }

            }

        } catch (Exception e) {

            e.printStackTrace();

        }

        return logDataClone;

    }

    /**
     * This overload and the Context overload of log2Kibana below send through UmsAgentManager
     * instead of a DLLogger, as a debug event and a system log.
     */
    public static void log2HuaTuo(Context context, String eventId, String msg){
        try{
            UmsAgentManager.umsAgentDebug(context, eventId, msg);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void log2Kibana(Context context,String eventId, String msg){
        try {
            UmsAgentManager.systemLog(context, eventId, msg);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
