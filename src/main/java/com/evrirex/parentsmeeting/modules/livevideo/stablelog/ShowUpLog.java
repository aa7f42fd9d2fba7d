/*
 * Each public method fills a map with its own fields and hands it to log. log adds the type, the
 * playback flag and the interaction id, then sends the map under one event id.
 */
package com.evrirex.parentsmeeting.modules.livevideo.stablelog;

import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;

import java.util.HashMap;
import java.util.Map;

/** Logs of the group class's show (speaking) interaction: question, courseware, voice test, result. */
public class ShowUpLog {
    /**
     * Every event of this class goes under this id; logtype tells them apart.
     */
    private static final String EVENT_ID = "live_groupclass_show";

    private static void log(LiveAndBackDebug debug, String logType, boolean isPlayBack, String interactionId,
                            Map<String, String> data) {
        // A null sink drops the event before the map is touched.
        if (debug == null) {
            return;
        }
        // The common keys are put last, so they overwrite any same-named key the caller added.
        data.put("logtype", logType);
        data.put("isPlayBack", String.valueOf(isPlayBack));
        data.put("interactionId", interactionId);
        debug.umsAgentDebugSys(EVENT_ID, data);
    }

    public static void reciveQuestion(LiveAndBackDebug debug, boolean isPlayBack, String interactionId) {
        // A fresh mutable map, because log writes into it.
        log(debug, "reciveQuestion", isPlayBack, interactionId, new HashMap<String, String>());
    }

    public static void loadCoursewareStatus(LiveAndBackDebug debug, boolean isPlayBack, boolean success,
                                            String interactionId) {
        Map<String, String> data = new HashMap<>();
        // success true gives status=success; false gives status=fail.
        data.put("status", success ? "success" : "fail");
        log(debug, "loadCoursewareStatus", isPlayBack, interactionId, data);
    }

    public static void voiceTestResult(LiveAndBackDebug debug, String text, int score, boolean isPlayBack,
                                       String interactionId) {
        Map<String, String> data = new HashMap<>();
        data.put("text", text);
        // For example, score 85 is sent as "85"; the text goes as given.
        data.put("score", String.valueOf(score));
        log(debug, "voiceTestResult", isPlayBack, interactionId, data);
    }

    public static void popResultPage(LiveAndBackDebug debug, boolean isPlayBack, String interactionId) {
        log(debug, "popResultPage", isPlayBack, interactionId, new HashMap<String, String>());
    }
}
