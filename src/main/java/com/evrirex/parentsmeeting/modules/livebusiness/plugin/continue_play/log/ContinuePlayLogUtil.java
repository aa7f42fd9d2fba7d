/*
 * Static helpers that route continuous-play logs through a DLLogger and do nothing when the logger
 * is null: free text goes to log2Huatuo under key "c", and jump-playback stats go to log2Kibana
 * with the plan id.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.continue_play.log;

import com.evrirex.base.live.framework.livelogger.DLLogger;

import java.util.HashMap;
import java.util.Map;

public class ContinuePlayLogUtil {
    public static void log(DLLogger dlLogger, String tag, String msg) {
        if (dlLogger != null) {
            Map map = new HashMap<>();
            map.put("c", msg);
            dlLogger.log2Huatuo(tag, map);
        }
    }

    /**
     * kibana打点：播放器跳播统计
     */
    public static void log2KibanaJumpPlayBack(DLLogger dlLogger, String eventId, String continuePlayPlanId) {
        if (dlLogger != null) {
            try {
                Map<String, String> map = new HashMap<>();
                map.put("continue_play_plan_id", continuePlayPlanId);
                // "0" marks the normal live path; the record-live helper sends "1" for the same
                // event.
                map.put("is_record_live", "0");
                dlLogger.log2Kibana(eventId, map);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
}
