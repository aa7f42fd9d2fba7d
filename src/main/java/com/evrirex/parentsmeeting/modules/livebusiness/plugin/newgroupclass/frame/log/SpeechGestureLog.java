/*
 * Logs gesture-speech events through an ILiveLogger under an event type held in one static field
 * shared by every call in the process. setEventType replaces that value for all later calls, so it
 * must run before any record that should carry the new type. Each method skips logging when the
 * logger is null, tags the record with a 106.x sno and stable 1, and stores the interaction id
 * under the interactionid key.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.log;

import com.evrirex.base.live.framework.livelogger.ILiveLogger;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;

public class SpeechGestureLog {
    private static String event_type = "1v6_Group_Speech_Gesture";

    /**
     * Changes the event type for every later call of every method here, not just for the calling
     * feature.
     */
    public static void setEventType(String eventType) {
        event_type = eventType;
    }

    public static void sno_106_1(ILiveLogger mLiveLogger, String interactionid) {
        if (mLiveLogger != null) {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("show");
            stableLogHashMap.addSno("106.1").addStable("1");
            stableLogHashMap.put("interactionid", interactionid);
            mLiveLogger.log2SnoPv(event_type, stableLogHashMap.getData());
        }
    }

    public static void sno_106_2(ILiveLogger mLiveLogger, String interactionid) {
        if (mLiveLogger != null) {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("show");
            stableLogHashMap.addSno("106.2").addStable("1");
            stableLogHashMap.put("interactionid", interactionid);
            mLiveLogger.log2SnoPv(event_type, stableLogHashMap.getData());
        }
    }

    public static void sno_106_3(ILiveLogger mLiveLogger, String interactionid, int type) {
        if (mLiveLogger != null) {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("submit");
            // type is appended to "1.", so type 2 gives succeed_type "1.2", and addExY marks the
            // record the same way whatever type is.
            stableLogHashMap.put("succeed_type", "1." + type);
            stableLogHashMap.addExY();
            stableLogHashMap.addSno("106.3").addStable("1");
            stableLogHashMap.put("interactionid", interactionid);
            // Only the submit and click records, 106.3 and 106.5, go through log2SnoClick; the
            // others are page views.
            mLiveLogger.log2SnoClick(event_type, stableLogHashMap.getData());
        }
    }

    public static void sno_106_4(ILiveLogger mLiveLogger, String interactionid) {
        if (mLiveLogger != null) {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("fail");
            stableLogHashMap.addSno("106.4").addStable("1");
            stableLogHashMap.put("interactionid", interactionid);
            mLiveLogger.log2SnoPv(event_type, stableLogHashMap.getData());
        }
    }

    public static void sno_106_5(ILiveLogger mLiveLogger, String interactionid) {
        if (mLiveLogger != null) {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("click");
            stableLogHashMap.addSno("106.5").addStable("1");
            stableLogHashMap.put("interactionid", interactionid);
            mLiveLogger.log2SnoClick(event_type, stableLogHashMap.getData());
        }
    }
}
