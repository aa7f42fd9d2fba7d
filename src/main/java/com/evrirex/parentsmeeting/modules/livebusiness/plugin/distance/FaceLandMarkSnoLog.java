/*
 * Static helpers that write eye-distance tracking logs for FaceLandMarkDriver: session received,
 * success, failure, no measured face and tip button click. Each builds a StableLogHashMap with a
 * stage name and an sno code, adds the interaction id and, except for the click, the CPU reading
 * as a string, then sends it with log2SnoPv under the protecteye event type. A null logger turns
 * any call into a no-op.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.distance;

import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;

public class FaceLandMarkSnoLog {
    public static final String TAG = "FaceLandMarkSnoLog";
    public static String LIVE_BUSINESS_AI_ENCOURAGE = "protecteye";
    /**
     * Public and mutable, but every method resets it to LIVE_BUSINESS_AI_ENCOURAGE before logging,
     * so an outside change never reaches a log.
     */
    public static String mEventType = LIVE_BUSINESS_AI_ENCOURAGE;
    public static final String ID = "interactId";

    public static void snoReceivedInteractive(DLLogger dlLogger, String interactionId, String cpuRatio) {
        if (dlLogger == null) {
            return;
        }

        mEventType = LIVE_BUSINESS_AI_ENCOURAGE;
        // Stage start with sno 100.2; the other methods use stage result with 100.3 for success,
        // 100.4 for failure and 100.5 for no face, and stage click with 101.1.
        StableLogHashMap stableLogHashMap = new StableLogHashMap("start");
        stableLogHashMap.addSno("100.2");
        stableLogHashMap.addInteractionId(interactionId);
        stableLogHashMap.put("cpuStatus", cpuRatio);
        dlLogger.log2SnoPv(mEventType, stableLogHashMap.getData());
    }

    public static void snoProtectEyeSuccess(DLLogger dlLogger, String interactionId, String cpuRatio) {
        if (dlLogger == null) {
            return;
        }

        mEventType = LIVE_BUSINESS_AI_ENCOURAGE;
        StableLogHashMap stableLogHashMap = new StableLogHashMap("result");
        stableLogHashMap.addSno("100.3");
        stableLogHashMap.addInteractionId(interactionId);
        stableLogHashMap.put("cpuStatus", cpuRatio);
        dlLogger.log2SnoPv(mEventType, stableLogHashMap.getData());
    }

    public static void snoProtectEyeFail(DLLogger dlLogger, String interactionId, String cpuRatio) {
        if (dlLogger == null) {
            return;
        }

        mEventType = LIVE_BUSINESS_AI_ENCOURAGE;
        StableLogHashMap stableLogHashMap = new StableLogHashMap("result");
        stableLogHashMap.addSno("100.4");
        stableLogHashMap.addInteractionId(interactionId);
        stableLogHashMap.put("cpuStatus", cpuRatio);
        dlLogger.log2SnoPv(mEventType, stableLogHashMap.getData());
    }

    /**
     * Written by stopDetection when camera permission is missing and no distance was measured.
     */
    public static void snoProtectEyeNoActor(DLLogger dlLogger, String interactionId, String cpuRatio) {
        if (dlLogger == null) {
            return;
        }

        mEventType = LIVE_BUSINESS_AI_ENCOURAGE;
        StableLogHashMap stableLogHashMap = new StableLogHashMap("result");
        stableLogHashMap.addSno("100.5");
        stableLogHashMap.addInteractionId(interactionId);
        stableLogHashMap.put("cpuStatus", cpuRatio);
        dlLogger.log2SnoPv(mEventType, stableLogHashMap.getData());
    }


    /**
     * Sent when the permission tip's button is tapped; unlike the others it carries no cpuStatus.
     */
    public static void snoProtectEyeClick(DLLogger dlLogger, String interactionId) {
        if (dlLogger == null) {
            return;
        }

        mEventType = LIVE_BUSINESS_AI_ENCOURAGE;
        StableLogHashMap stableLogHashMap = new StableLogHashMap("click");
        stableLogHashMap.addSno("101.1");
        stableLogHashMap.addInteractionId(interactionId);
        dlLogger.log2SnoPv(mEventType, stableLogHashMap.getData());
    }
}
