/*
 * Builds stable log entries for each step of the 3v3 game interaction and sends them through
 * log2SnoClick under the event type "3v3game". Each method creates a StableLogHashMap named after
 * its step, adds a fixed sno code, the stable flag "1" and the interaction id, and attaches any
 * step-specific fields. Each method does nothing when the logger is null.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.group3v3game;

import com.evrirex.base.live.framework.livelogger.ILiveLogger;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;

public class Group3v3GameLogUtils {

    private static final String EVENTTYPE = "3v3game";

    public static void snoStart(ILiveLogger dlLogger, String interactionId,String signalType) {
        if (dlLogger != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("start");
            logHashMap.addSno("100.1").addStable("1");
            logHashMap.addInteractionId(interactionId);
            // Only the start entry carries the signal type, so this entry shows how the
            // interaction was triggered.
            logHashMap.put("signalType",signalType);
            dlLogger.log2SnoClick(EVENTTYPE, logHashMap.getData());
        }
    }

    public static void snoPopup(ILiveLogger dlLogger, String interactionId) {
        if (dlLogger != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("popup");
            logHashMap.addSno("2.1").addStable("1");
            logHashMap.addInteractionId(interactionId);
            dlLogger.log2SnoClick(EVENTTYPE, logHashMap.getData());
        }
    }

    public static void snoLoading(ILiveLogger dlLogger, String interactionId) {
        if (dlLogger != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("loading");
            logHashMap.addSno("2.2").addStable("1");
            logHashMap.addInteractionId(interactionId);
            dlLogger.log2SnoClick(EVENTTYPE, logHashMap.getData());
        }
    }

    /**
     * This entry is written once loading ends, successful or not.
     */
    public static void snoLoad(ILiveLogger dlLogger, String interactionId, boolean isPreload, long loadTime, String errInfo) {
        if (dlLogger != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("loaded");
            logHashMap.addSno("2.3").addStable("1");
            logHashMap.addInteractionId(interactionId);
            // The flag is stored as the string "1" for preload and "0" otherwise. loadTime is
            // logged as its decimal string, and errInfo is logged unchanged, including null.
            logHashMap.put("isPreload", isPreload ? "1" : "0");
            logHashMap.put("loadTime", String.valueOf(loadTime));
            logHashMap.put("errInfo", errInfo);
            dlLogger.log2SnoClick(EVENTTYPE, logHashMap.getData());
        }
    }
}
