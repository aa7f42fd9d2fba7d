/*
 * Reports the stages of entering a live room as system logs under the tag enter_liveroom: intent,
 * activity start, plan version, plan enter and courseware download. Each method fills a
 * StableLogHashMap with the plan id, the playback flag, the s_t timestamp, livepattern, the ex
 * success flag and user_time, sends it with UmsAgentManager.systemLog and writes a short line to
 * XesLog.dt. Start methods save the current time in static fields, and the matching success, fail
 * or finish methods subtract it, so the start call must come first. All state is static and
 * shared; an exception while building or sending a log is printed and then swallowed.
 */
package com.evrirex.parentsmeeting.modules.livevideo.liveLog;

import android.app.Activity;

import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

public class LiveVideoRoomLog {

    private static final String TAG = "enter_liveroom";
    /**
     * Epoch millis of the latest addEnterActivityLog call; it is public so it can be read outside
     * this class.
     */
    public static long mIntentActivityTime;

    /**
     * These start stamps stay 0 until their start method runs, so a success or fail call made
     * before it reports user_time as the whole current epoch time.
     */
    private static long mEnterStartTime; // 进直播间耗时
    private static long mPlanVersionStartTime; // planVersion
    private static long mCoursewareStartTime; // courseware download

    /**
     * Logs enterLive with the caller's playback flag; user_time is always 0 because this stage
     * keeps no start stamp.
     */
    public static void addEnterLiveRoomLog(Activity context, String isplayback, String planId) {
        try {
            StableLogHashMap logHashMap = new StableLogHashMap("enterLive");
            logHashMap.addStable("2").addSno("100.1");
            logHashMap.put("liveid", planId);
            logHashMap.put("isplayback", isplayback);
            // s_t is the current epoch millis as a string and is taken separately from any
            // user_time calculation.
            logHashMap.put("s_t", "" + System.currentTimeMillis());
            logHashMap.put("livepattern", "-1");
            logHashMap.put("ex", "1");
            logHashMap.put("user_time", "0");
            // The map's data is sent under TAG; any exception thrown while building or sending is
            // only printed, and the caller never sees it.
            UmsAgentManager.systemLog(context, TAG, logHashMap.getData());
            XesLog.dt(TAG, "enterLive");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs intent_live with the playback flag fixed to 0 and uses the caller's own useTime as
     * user_time, since no start stamp is kept for this event.
     */
    public static void addIntentLog(Activity context, String planId, long useTime) {
        try {
            StableLogHashMap logHashMap = new StableLogHashMap("intent_live");
            logHashMap.addStable("2").addSno("100.1");
            logHashMap.put("liveid", planId);
            logHashMap.put("isplayback", "0");
            logHashMap.put("s_t", "" + System.currentTimeMillis());
            logHashMap.put("livepattern", "-1");
            logHashMap.put("ex", "1");
            logHashMap.put("user_time", String.valueOf(useTime));
            UmsAgentManager.systemLog(context, TAG, logHashMap.getData());
            XesLog.dt(TAG, "intent_live");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * mIntentActivityTime is stamped before the try, so it is still updated if building or sending
     * the log throws.
     */
    public static void addEnterActivityLog(Activity context, String planId, long useTime, boolean isDownload) {
        mIntentActivityTime = System.currentTimeMillis();

        try {
            StableLogHashMap logHashMap = new StableLogHashMap("start_live");
            String succode = "100.1";
            // isDownload only changes sno from 100.1 to 100.2; every other field matches the
            // intent log apart from the event name.
            if (isDownload) {
                succode = "100.2";
            }
            logHashMap.addStable("2").addSno(succode);
            logHashMap.put("liveid", planId);
            logHashMap.put("isplayback", "0");
            logHashMap.put("s_t", "" + System.currentTimeMillis());
            logHashMap.put("livepattern", "-1");
            logHashMap.put("ex", "1");
            logHashMap.put("user_time", String.valueOf(useTime));
            UmsAgentManager.systemLog(context, TAG, logHashMap.getData());
            XesLog.dt(TAG, "start_live");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stamps mPlanVersionStartTime before logging, so the later success or fail entry measures
     * from just before this start entry was built.
     */
    public static void addPlanVersionStartLog(Activity context, String isplayback, String planId) {
        mPlanVersionStartTime = System.currentTimeMillis();
        try {
            StableLogHashMap logHashMap = new StableLogHashMap("plan_version");
            logHashMap.addStable("2").addSno("100.0");
            logHashMap.put("liveid", planId);
            logHashMap.put("isplayback", isplayback);
            logHashMap.put("s_t", "" + System.currentTimeMillis());
            logHashMap.put("livepattern", "-1");
            logHashMap.put("ex", "1");
            logHashMap.put("user_time", "0");
            UmsAgentManager.systemLog(context, TAG, logHashMap.getData());
            XesLog.dt(TAG, "plan_version start");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * user_time is now minus mPlanVersionStartTime; for example, a start at 1000 and a success at
     * 1350 give 350. code 0 and msg success mark the outcome.
     */
    public static void addPlanVersionSuccessLog(Activity context, String isplayback, String planId) {
        try {
            StableLogHashMap logHashMap = new StableLogHashMap("plan_version");
            logHashMap.addStable("2").addSno("100.1");
            logHashMap.put("liveid", planId);
            logHashMap.put("isplayback", isplayback);
            logHashMap.put("s_t", "" + System.currentTimeMillis());
            logHashMap.put("livepattern", "-1");
            logHashMap.put("ex", "1");
            logHashMap.put("code", "0");
            logHashMap.put("msg", "success");
            logHashMap.put("user_time", String.valueOf((System.currentTimeMillis() - mPlanVersionStartTime)));
            UmsAgentManager.systemLog(context, TAG, logHashMap.getData());
            XesLog.dt(TAG, "plan_version success");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same sno as the success log, so a failure shows only through ex 0 and the caller's
     * errorCode and errorMsg. user_time is measured from the same start stamp.
     */
    public static void addPlanVersionFailLog(Activity context, String isplayback, String planId, int errorCode, String errorMsg) {
        try {
            StableLogHashMap logHashMap = new StableLogHashMap("plan_version");
            logHashMap.addStable("2").addSno("100.1");
            logHashMap.put("liveid", planId);
            logHashMap.put("isplayback", isplayback);
            logHashMap.put("s_t", "" + System.currentTimeMillis());
            logHashMap.put("livepattern", "-1");
            logHashMap.put("ex", "0");
            logHashMap.put("code", String.valueOf(errorCode));
            logHashMap.put("msg", errorMsg);
            logHashMap.put("user_time", String.valueOf((System.currentTimeMillis() - mPlanVersionStartTime)));
            UmsAgentManager.systemLog(context, TAG, logHashMap.getData());
            XesLog.dt(TAG, "plan_version Fail");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stamps mEnterStartTime, which the plan_enter success and fail logs subtract; calling start
     * again before either of them restarts the measurement.
     */
    public static void addPlanEnterStartLog(Activity context, String planId) {
        mEnterStartTime = System.currentTimeMillis();
        try {
            StableLogHashMap logHashMap = new StableLogHashMap("plan_enter");
            logHashMap.addStable("2").addSno("100.0");
            logHashMap.put("liveid", planId);
            logHashMap.put("isplayback", "0");
            logHashMap.put("s_t", "" + System.currentTimeMillis());
            logHashMap.put("livepattern", "-1");
            logHashMap.put("ex", "1");
            logHashMap.put("user_time", "0");
            UmsAgentManager.systemLog(context, TAG, logHashMap.getData());
            XesLog.dt(TAG, "plan_enter start");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Elapsed time runs from the most recent addPlanEnterStartLog; if several outcomes are logged
     * for one start, each one measures from that same stamp.
     */
    public static void addPlanEnterSuccessLog(Activity context, String planId) {
        try {
            StableLogHashMap logHashMap = new StableLogHashMap("plan_enter");
            logHashMap.addStable("2").addSno("100.1");
            logHashMap.put("liveid", planId);
            logHashMap.put("isplayback", "0");
            logHashMap.put("s_t", "" + System.currentTimeMillis());
            logHashMap.put("livepattern", "-1");
            logHashMap.put("ex", "1");
            logHashMap.put("code", "0");
            logHashMap.put("msg", "success");
            logHashMap.put("user_time", String.valueOf((System.currentTimeMillis() - mEnterStartTime)));
            UmsAgentManager.systemLog(context, TAG, logHashMap.getData());
            XesLog.dt(TAG, "plan_enter success");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches the success log except for ex 0 and the caller's code and message; mEnterStartTime
     * is not cleared, so a later call still measures from the old start.
     */
    public static void addPlanEnterFailLog(Activity context, String planId, int errorCode, String errorMsg) {
        try {
            StableLogHashMap logHashMap = new StableLogHashMap("plan_enter");
            logHashMap.addStable("2").addSno("100.1");
            logHashMap.put("liveid", planId);
            logHashMap.put("isplayback", "0");
            logHashMap.put("s_t", "" + System.currentTimeMillis());
            logHashMap.put("livepattern", "-1");
            logHashMap.put("ex", "0");
            logHashMap.put("code", String.valueOf(errorCode));
            logHashMap.put("msg", errorMsg);
            logHashMap.put("user_time", String.valueOf((System.currentTimeMillis() - mEnterStartTime)));
            UmsAgentManager.systemLog(context, TAG, logHashMap.getData());
            XesLog.dt(TAG, "plan_enter fail");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the courseware events use livepattern 13, in both this log and the finish log;
     * mCoursewareStartTime is stamped before the try.
     */
    public static void addCoursewareDownloadStartLog(Activity context, String planId) {
        mCoursewareStartTime = System.currentTimeMillis();
        try {
            StableLogHashMap logHashMap = new StableLogHashMap("courseware_download");
            logHashMap.addStable("2").addSno("100.0");
            logHashMap.put("liveid", planId);
            logHashMap.put("isplayback", "0");
            logHashMap.put("s_t", "" + System.currentTimeMillis());
            logHashMap.put("livepattern", "13");
            logHashMap.put("ex", "1");
            logHashMap.put("user_time", "0");
            UmsAgentManager.systemLog(context, TAG, logHashMap.getData());
            XesLog.dt(TAG, "courseware_download start" );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Courseware download has no fail variant: it always sends ex 1 with the time since the last
     * start, for example 5000 when the finish comes five seconds after the start.
     */
    public static void addCoursewareDownloadFinishLog(Activity context, String planId) {
        try {
            StableLogHashMap logHashMap = new StableLogHashMap("courseware_download");
            logHashMap.addStable("2").addSno("100.1");
            logHashMap.put("liveid", planId);
            logHashMap.put("isplayback", "0");
            logHashMap.put("s_t", "" + System.currentTimeMillis());
            logHashMap.put("livepattern", "13");
            logHashMap.put("ex", "1");
            logHashMap.put("user_time", String.valueOf((System.currentTimeMillis() - mCoursewareStartTime)));
            UmsAgentManager.systemLog(context, TAG, logHashMap.getData());
            XesLog.dt(TAG, "courseware_download finish" );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
