/*
 * Builds stability log entries for courseware loading and sends them under one event id through
 * the debug reporter. Each method fills a StableLogHashMap named after its step, and does nothing
 * when the reporter is null.
 */
package com.evrirex.parentsmeeting.modules.livepublic.stablelog;

import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

/**
 * NB 实验课件的稳定性日志。
 */
public class NbCourseLog {
    private static final String EVENT_ID = "live_nb_courseware";

    /** 尝试加载实验 */
    public static void sno3(LiveAndBackDebug liveAndBackDebug, String testId, String url, boolean isPlayBack, boolean isPreload) {
        if (liveAndBackDebug == null) {
            return;
        }
        StableLogHashMap logHashMap = new StableLogHashMap("loadNbCourseWare");
        logHashMap.put("testid", testId);
        logHashMap.put("url", url);
        // Booleans are sent as the strings "1" and "0"; for example a playback that is not
        // preloaded gives isplayback=1 and ispreload=0.
        logHashMap.put("isplayback", isPlayBack ? "1" : "0");
        logHashMap.put("ispreload", isPreload ? "1" : "0");
        // The fixed sno value "3" tags every entry written by this method.
        logHashMap.put("sno", "3");
        liveAndBackDebug.umsAgentDebugSys(EVENT_ID, logHashMap.getData());
    }

    /** 加载过程中的状态 */
    public static void loadNbCourseWare(LiveAndBackDebug liveAndBackDebug, String testId, String status, String msg) {
        if (liveAndBackDebug == null) {
            return;
        }
        StableLogHashMap logHashMap = new StableLogHashMap("loadNbCourseWareStatus");
        logHashMap.put("testid", testId);
        logHashMap.put("status", status);
        logHashMap.put("msg", msg);
        liveAndBackDebug.umsAgentDebugSys(EVENT_ID, logHashMap.getData());
    }
}
