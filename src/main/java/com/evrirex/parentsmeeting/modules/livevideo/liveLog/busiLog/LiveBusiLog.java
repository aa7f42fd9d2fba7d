/*
 * Fills in every missing common business-log key with an empty string, then passes the entry's log
 * type, data map and business app id to UnifyLog.writeLiveBusLog.
 */
package com.evrirex.parentsmeeting.modules.livevideo.liveLog.busiLog;

import com.evrirex.lib.unifylog.UnifyLog;

import java.util.Map;

public class LiveBusiLog {
    /**
     * Keys that every entry written by log() carries; a key the caller has already set keeps its
     * own value.
     */
    private static String[] commonFields = new String[]{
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
            "errmsg"
    };


    public static void log(LiveBusiLogEntity logEntity) {
        // checkFields changes logEntity.mData in place, so the caller's map also gains the
        // empty-string keys.
        checkFields(logEntity.mData, commonFields);
        UnifyLog.writeLiveBusLog(logEntity.logType, logEntity.mData, logEntity.businessAppId, false);
    }


    private static void checkFields(Map<String, String> body, String[] requiredFields) {
        for (String field : requiredFields) {
            // Only absent keys are filled: a key that is present with a null value stays null.
            if (!body.containsKey(field)) {
                body.put(field, "");
            }
        }
    }


    public static int tt;
    public static long index;


}
