/*
 * Sends live-class business log entries to UnifyLog after padding each entity's data map, so every
 * record carries the same common field names, with an empty string for any the caller left out.
 */
package com.evrirex.parentsmeeting.modules.livepublic.liveLog.busiLog;

import com.evrirex.lib.unifylog.UnifyLog;

import java.util.Map;

public class LiveBusiLog {

    private static final String TAG = "LiveBusiLog";
    public static long index;

    /**
     * Keys added to every record; an existing key keeps its value, even a null one.
     */
    private static String[] commonFields = {
            "uname",
            "enstuid",
            "courseid",
            "liveid",
            "classid",
            "teamid",
            "teacherid",
            "coachid",
            "gradeid",
            "subjectid",
            "livepattern",
            "livetype",
            "isplayback",
            "teacherrole",
            "livetypeid",
            "livebacktype",
            "stable",
            "interactionid",
            "sno",
            "eventtype",
            "logtype",
            "testid",
            "errmsg",

    };


    public static void log(LiveBusiLogEntity entity) {
        // Fills the entity's own map in place before writing, so that map must be non-null and
        // accept put.
        checkFields(entity.mData, commonFields);
        UnifyLog.writeLiveBusLog(entity.logType, entity.mData, entity.businessAppId, false);
    }


    private static void checkFields(Map<String, String> map, String[] baseFields) {
        for(String s:baseFields) {
            if (!map.containsKey(s)) {
                map.put(s, "");
            }
        }
    }
}
