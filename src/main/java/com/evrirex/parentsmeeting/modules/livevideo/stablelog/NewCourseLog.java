/*
 * Log helpers for new-course questions. getNewCourseTestIdSec returns null for any entity and arts
 * flag. sno8 sends a showResult event with sno 8 under live_new_course.
 */
package com.evrirex.parentsmeeting.modules.livevideo.stablelog;

public class NewCourseLog {

    public static String getNewCourseTestIdSec(com.evrirex.parentsmeeting.modules.livevideo.entity.VideoQuestionLiveEntity detailInfo, int isArts) {
        return null;
    }

    /** The answer result of a new-course question was shown. */
    public static void sno8(com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug debug, String testId,
                            boolean isPreload, long time, boolean isTutor) {
        // Without a debug sink, nothing is logged.
        if (debug == null) {
            return;
        }
        // Every value goes as a string; for example, time 1500 is sent as "1500" and isTutor as
        // "true" or "false".
        java.util.Map<String, String> data = new java.util.HashMap<>();
        data.put("logtype", "showResult");
        data.put("sno", "8");
        data.put("testid", testId);
        data.put("ispreload", String.valueOf(isPreload));
        data.put("time", String.valueOf(time));
        data.put("istutor", String.valueOf(isTutor));
        debug.umsAgentDebugSys("live_new_course", data);
    }
}
