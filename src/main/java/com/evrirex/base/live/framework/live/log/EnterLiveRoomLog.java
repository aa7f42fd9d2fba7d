/*
 * Builds analytics events for each stage of entering a live room (entry, intent, activity start,
 * plan and module setup, IRC connection, player start, courseware download) and for leaving it.
 * Each reporting method builds a fresh map, usually seeded by getDefaultPatrams with logtype, sno,
 * isplayback and an s_t timestamp, then adds liveid, livepattern and stage fields. It hands the
 * map either to UmsAgentManager.systemLog with a Context or to the provider's DLLogger through
 * log2SnoSys. No state is kept between calls, and every method that builds a map catches and
 * prints any exception, so reporting never throws into the caller.
 */
package com.evrirex.base.live.framework.live.log;

import android.app.Activity;
import android.content.Context;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.log.XesLog;

import java.util.HashMap;

/**
 * @Description : 进入直播间埋点全流程
 */
public class EnterLiveRoomLog {
    
    /**
     * Event id for every stage event except the exit event; it holds the same text as TAG, but the
     * two are used separately, so changing one does not change the other.
     */
    private static final String EVENT_ID = "enter_liveroom";
    /**
     * Event id used only by addDestroyActivityLog.
     */
    private static final String EXIT_ID = "student_liveroom";
    /**
     * Tag for the local XesLog debug lines only; it is never sent as an analytics field.
     */
    private static final String TAG = "enter_liveroom";
    
    /**
     * Sends the first entry event with logtype "enterLive". user_time is fixed at "0" here rather
     * than taken from the caller.
     */
    public static void addEnterLiveRoomLog(Activity context, String liveId, int livePattern, boolean isPlayBack) {
        try {
            // The map is a raw HashMap; every key and value put into it in this class is a String,
            // apart from msg, which may be whatever the caller passes.
            HashMap hashMap = getDefaultPatrams("enterLive", "100.1", isPlayBack);
            hashMap.put("liveid", liveId);
            hashMap.put("livepattern", String.valueOf(livePattern));
            // ex is "1" on every non-failure event and "0" on the fail variants below, so it
            // separates outcomes within the same logtype.
            hashMap.put("ex", "1");
            hashMap.put("user_time", "0");
            UmsAgentManager.systemLog(context, EVENT_ID, hashMap);
            XesLog.dt(TAG, "enterLive >> ");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Same fields as addEnterLiveRoomLog, but logtype is "intent_live" and user_time is the
     * caller's userTime turned into a decimal string.
     */
    public static void addIntentLog(Activity context, String liveId, int livePattern, long userTime, boolean isPlayBack) {
        try {
            HashMap hashMap = getDefaultPatrams("intent_live", "100.1", isPlayBack);
            hashMap.put("liveid", liveId);
            hashMap.put("livepattern", String.valueOf(livePattern));
            hashMap.put("ex", "1");
            hashMap.put("user_time", String.valueOf(userTime));
            UmsAgentManager.systemLog(context, EVENT_ID, hashMap);
            XesLog.dt(TAG, "intent_live >> userTime : " + userTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Reports the activity start. Only this method chooses sno from a flag: isDownload true gives
     * "100.2", false gives "100.1".
     */
    public static void addEnterActivityLog(Activity context, String liveId, int livePattern, long userTime, boolean isDownload, boolean isPlayBack) {
        try {
            HashMap hashMap = getDefaultPatrams("start_live", isDownload ? "100.2" : "100.1", isPlayBack);
            hashMap.put("liveid", liveId);
            hashMap.put("livepattern", String.valueOf(livePattern));
            hashMap.put("ex", "1");
            hashMap.put("user_time", String.valueOf(userTime));
            UmsAgentManager.systemLog(context, EVENT_ID, hashMap);
            XesLog.dt(TAG, "start_live >> userTime : " + userTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Exit event, sent under EXIT_ID instead of EVENT_ID. It carries no ex or user_time fields and
     * writes no XesLog line.
     */
    public static void addDestroyActivityLog(Activity context, String liveId, int livePattern, long startTime, long endTime, long offsetTime, boolean isPlayBack) {
        try {
            HashMap hashMap = getDefaultPatrams("exitliveroom", "199", isPlayBack);
            hashMap.put("liveid", liveId);
            hashMap.put("livepattern", String.valueOf(livePattern));
            // duration is offsetTime exactly as passed; it is not computed from endTime minus
            // startTime, so the caller decides what it measures.
            hashMap.put("duration", String.valueOf(offsetTime));
            hashMap.put("enter_timestamp", String.valueOf(startTime));
            hashMap.put("exit_timestamp", String.valueOf(endTime));
            hashMap.put("isplayback", isPlayBack ? "1" : "0");
            UmsAgentManager.systemLog(context, EXIT_ID, hashMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Opens the plan_enter stage with sno "100.0". The success and fail methods below use the same
     * logtype with sno "100.1".
     */
    public static void addPlanEnterStartLog(Activity context, String liveId, int livePattern, boolean isPlayBack) {
        try {
            HashMap hashMap = getDefaultPatrams("plan_enter", "100.0", isPlayBack);
            hashMap.put("liveid", liveId);
            hashMap.put("livepattern", String.valueOf(livePattern));
            hashMap.put("ex", "1");
            hashMap.put("user_time", "0");
            UmsAgentManager.systemLog(context, EVENT_ID, hashMap);
            XesLog.dt(TAG, "plan_enter start >> ");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Success for plan_enter: ex "1", code "0" and msg "success" are fixed. The fail variant uses
     * the same keys with caller values.
     */
    public static void addPlanEnterSuccessLog(Activity context, String liveId, int livePattern, long userTime, boolean isPlayBack) {
        try {
            HashMap hashMap = getDefaultPatrams("plan_enter", "100.1", isPlayBack);
            hashMap.put("liveid", liveId);
            hashMap.put("livepattern", String.valueOf(livePattern));
            hashMap.put("ex", "1");
            hashMap.put("code", "0");
            hashMap.put("msg", "success");
            hashMap.put("user_time", String.valueOf(userTime));
            UmsAgentManager.systemLog(context, EVENT_ID, hashMap);
            XesLog.dt(TAG, "plan_enter success >> user_time=" + userTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Failure for plan_enter: ex "0", and the caller's code and msg are sent. For example, code -1
     * and msg "timeout" become "-1" and "timeout".
     */
    public static void addPlanEnterFailLog(Activity context, String liveId, int livePattern, long userTime, int code, String msg, boolean isPlayBack) {
        try {
            HashMap hashMap = getDefaultPatrams("plan_enter", "100.1", isPlayBack);
            hashMap.put("liveid", liveId);
            hashMap.put("livepattern", String.valueOf(livePattern));
            hashMap.put("ex", "0");
            hashMap.put("code", String.valueOf(code));
            // msg is stored as given; a null msg becomes a null map value.
            hashMap.put("msg", msg);
            hashMap.put("user_time", String.valueOf(userTime));
            UmsAgentManager.systemLog(context, EVENT_ID, hashMap);
            XesLog.dt(TAG, "plan_enter fail >> user_time=" + userTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Opens the initModule stage with sno "100.0" and user_time "0", matching the shape of
     * addPlanEnterStartLog.
     */
    public static void addInitModuleStartLog(Activity context, String liveId, int livePattern, boolean isPlayBack) {
        try {
            HashMap hashMap = getDefaultPatrams("initModule", "100.0", isPlayBack);
            hashMap.put("liveid", liveId);
            hashMap.put("livepattern", String.valueOf(livePattern));
            hashMap.put("ex", "1");
            hashMap.put("user_time", "0");
            UmsAgentManager.systemLog(context, EVENT_ID, hashMap);
            XesLog.dt(TAG, "initModule start >> ");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * initModule success with ex "1" and the caller's elapsed userTime. Unlike the plan_enter
     * success, it sends no code or msg.
     */
    public static void addInitModuleSuccessLog(Activity context, String liveId, int livePattern, long userTime, boolean isPlayBack) {
        try {
            HashMap hashMap = getDefaultPatrams("initModule", "100.1", isPlayBack);
            hashMap.put("liveid", liveId);
            hashMap.put("livepattern", String.valueOf(livePattern));
            hashMap.put("ex", "1");
            hashMap.put("user_time", String.valueOf(userTime));
            UmsAgentManager.systemLog(context, EVENT_ID, hashMap);
            XesLog.dt(TAG, "initModule success >> user_time=" + userTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * initModule failure; same keys as addPlanEnterFailLog but with logtype "initModule".
     */
    public static void addInitModuleFailLog(Activity context, String liveId, int livePattern, long userTime, int code, String msg, boolean isPlayBack) {
        try {
            HashMap hashMap = getDefaultPatrams("initModule", "100.1", isPlayBack);
            hashMap.put("liveid", liveId);
            hashMap.put("livepattern", String.valueOf(livePattern));
            hashMap.put("ex", "0");
            // "" + code gives the same decimal text as String.valueOf(code), for example 404
            // becomes "404".
            hashMap.put("code", "" + code);
            hashMap.put("msg", msg);
            hashMap.put("user_time", String.valueOf(userTime));
            UmsAgentManager.systemLog(context, EVENT_ID, hashMap);
            XesLog.dt(TAG, "initModule fail >> user_time=" + userTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Writes only a local debug line; no analytics event is sent for the IRC start.
     */
    public static void addIrcConnectStartLog() {
        XesLog.dt(TAG, "irc start >> ");
    }
    
    /**
     * Unlike the Activity-based methods, this one reports through the live room provider's
     * DLLogger with log2SnoSys instead of UmsAgentManager.
     */
    public static void addIrcConnectSuccessLog(ILiveRoomProvider mLiveControllerProvider, String liveId, int livePattern, long userTime, boolean isPlayBack) {
        try {
            HashMap hashMap = getDefaultPatrams("irc", "100.1", isPlayBack);
            hashMap.put("liveid", liveId);
            hashMap.put("livepattern", String.valueOf(livePattern));
            hashMap.put("ex", "1");
            hashMap.put("code", "0");
            hashMap.put("msg", "success");
            hashMap.put("user_time", String.valueOf(userTime));
            // If mLiveControllerProvider or its logger is null, the NullPointerException is caught
            // below and the event is dropped after the stack trace is printed.
            mLiveControllerProvider.getDLLogger().log2SnoSys(EVENT_ID, hashMap);
            XesLog.dt(TAG, "irc success >> user_time=" + userTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * IRC failure through the provider's logger, with ex "0" and the caller's code and msg.
     */
    public static void addIrcConnectFailLog(ILiveRoomProvider mLiveControllerProvider, String liveId, int livePattern, long userTime, int code, String msg, boolean isPlayBack) {
        try {
            HashMap hashMap = getDefaultPatrams("irc", "100.1", isPlayBack);
            hashMap.put("liveid", liveId);
            hashMap.put("livepattern", String.valueOf(livePattern));
            hashMap.put("ex", "0");
            hashMap.put("code", "" + code);
            hashMap.put("msg", msg);
            hashMap.put("user_time", String.valueOf(userTime));
            mLiveControllerProvider.getDLLogger().log2SnoSys(EVENT_ID, hashMap);
            XesLog.dt(TAG, "irc fail >> user_time=" + userTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Like addIrcConnectStartLog, this only writes a local debug line and sends nothing.
     */
    public static void addPlayerStartLog() {
        XesLog.dt(TAG, "player start >> ");
    }
    
    /**
     * Player success through the provider's logger. It adds playtype from the caller next to the
     * fixed code "0" and msg "success".
     */
    public static void addPlayerSuccessLog(ILiveRoomProvider mLiveControllerProvider, String playType, String liveId, int livePattern, long userTime, boolean isPlayBack) {
        try {
            HashMap hashMap = getDefaultPatrams("player", "100.1", isPlayBack);
            hashMap.put("liveid", liveId);
            hashMap.put("livepattern", String.valueOf(livePattern));
            hashMap.put("playtype", playType);
            hashMap.put("code", "0");
            hashMap.put("msg", "success");
            hashMap.put("ex", "1");
            hashMap.put("user_time", String.valueOf(userTime));
            mLiveControllerProvider.getDLLogger().log2SnoSys(EVENT_ID, hashMap);
            XesLog.dt(TAG, "player success >> user_time=" + userTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Player failure. It carries the same keys as the success event, but ex is "0" and code and
     * msg come from the caller.
     */
    public static void addPlayerFailLog(ILiveRoomProvider mLiveControllerProvider, String playType, String liveId, int livePattern, long userTime, int code, String msg, boolean isPlayBack) {
        try {
            HashMap hashMap = getDefaultPatrams("player", "100.1", isPlayBack);
            hashMap.put("liveid", liveId);
            hashMap.put("livepattern", String.valueOf(livePattern));
            hashMap.put("playtype", playType);
            hashMap.put("code", "" + code);
            hashMap.put("msg", msg);
            hashMap.put("ex", "0");
            hashMap.put("user_time", String.valueOf(userTime));
            mLiveControllerProvider.getDLLogger().log2SnoSys(EVENT_ID, hashMap);
            XesLog.dt(TAG, "player fail >> user_time=" + userTime);
            // A second debug line records code and msg, which the line above does not include.
            XesLog.dt(TAG, "player fail >> code=" + code + " ; msg=" + msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Summary event for the whole entry flow. It takes a plain Context rather than an Activity,
     * and ex, playType and the irc, initModule and player statuses are passed through as the
     * caller's strings.
     */
    public static void enterLiveRoomAllSuccess(Context context, String ex, String playType, String ircStatus, String initStatus, String playerStatus, int isBack, String liveId, int livePattern, long userTime, boolean isPlayBack) {
        try {
            HashMap hashMap = getDefaultPatrams("playSuccessAll", "100.1", isPlayBack);
            hashMap.put("liveid", liveId);
            hashMap.put("livepattern", String.valueOf(livePattern));
            hashMap.put("playtype", playType);
            hashMap.put("irc", ircStatus);
            hashMap.put("initModule", initStatus);
            hashMap.put("player", playerStatus);
            // isBack is sent as a decimal string, so 1 becomes "1".
            hashMap.put("isuserback", String.valueOf(isBack));
            hashMap.put("ex", ex);
            hashMap.put("user_time", "" + userTime);
            UmsAgentManager.systemLog(context, EVENT_ID, hashMap);
            XesLog.dt(TAG, "playSuccessAll ex=" + ex + ";user_time=" + userTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Builds its map by hand instead of calling getDefaultPatrams, with isplayback fixed to "0".
     * The result has the same keys as getDefaultPatrams("courseware_download", "100.0", false).
     */
    public static void addCoursewareDownloadStartLog(Activity context, String liveId, int livePattern) {
        try {
            HashMap hashMap = new HashMap();
            hashMap.put("logtype", "courseware_download");
            hashMap.put("sno", "100.0");
            hashMap.put("liveid", liveId);
            hashMap.put("isplayback", "0");
            // s_t is taken when this map is built, in milliseconds since the epoch, just as
            // getDefaultPatrams does.
            hashMap.put("s_t", "" + System.currentTimeMillis());
            hashMap.put("livepattern", String.valueOf(livePattern));
            hashMap.put("ex", "1");
            hashMap.put("user_time", "0");
            UmsAgentManager.systemLog(context, EVENT_ID, hashMap);
            XesLog.dt(TAG, "courseware_download start");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Finish counterpart of the download start. It has sno "100.1", the caller's userTime as
     * user_time, and isplayback fixed to "0".
     */
    public static void addCoursewareDownloadFinishLog(Activity context, String liveId, int livePattern, long userTime) {
        try {
            HashMap hashMap = new HashMap();
            hashMap.put("logtype", "courseware_download");
            hashMap.put("sno", "100.1");
            hashMap.put("liveid", liveId);
            hashMap.put("isplayback", "0");
            hashMap.put("s_t", "" + System.currentTimeMillis());
            hashMap.put("livepattern", String.valueOf(livePattern));
            hashMap.put("ex", "1");
            hashMap.put("user_time", String.valueOf(userTime));
            UmsAgentManager.systemLog(context, EVENT_ID, hashMap);
            XesLog.dt(TAG, "courseware_download finish");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Returns a new map on each call, so the keys one method adds never reach another event. The
     * s_t value is the time the map was built, not when the logger sends it.
     */
    private static HashMap getDefaultPatrams(String logtype, String sno, boolean isPlayBack) {
        HashMap patrams = new HashMap();
        patrams.put("logtype", logtype);
        patrams.put("sno", sno);
        patrams.put("isplayback", isPlayBack ? "1" : "0");
        patrams.put("s_t", "" + System.currentTimeMillis());
        return patrams;
    }
}
