/*
 * Static helpers that each build one StableLogHashMap for the "card-test" event and send it
 * through LiveAndBackDebug. Every helper sets a step number (sno), a stable value of "1" and the
 * interaction id, and then adds its own fields. The 100.x steps (start, show, submit, receive) and
 * the 2.x steps (popup, loading, loaded, coursewarelog) each go out either as an interaction
 * record (umsAgentDebugInter) or as a page-view record (umsAgentDebugPv). The driver calls
 * sno100_1 when a state-0 topic arrives.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.gamecourse;

import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

public class GameCourseWareLog {

    /**
     * Shared event id, so all steps from both the 100.x and 2.x groups are filed under one event
     * and told apart only by sno and the constructor label.
     */
    private static final String EVENT_ID = "card-test";

    /**
     * Returns without logging when liveAndBackDebug is null; this is the only helper here that
     * checks for null.
     */
    public static void sno100_1(LiveAndBackDebug liveAndBackDebug, String interactId) {
        if (liveAndBackDebug == null) {
            return;
        }
        StableLogHashMap logHashMap = new StableLogHashMap("start");
        logHashMap.addSno("100.1").addStable("1").addInteractionId(interactId);
        logHashMap.put("signalType", "topic");
        logHashMap.put("signalType", "topic");
        liveAndBackDebug.umsAgentDebugInter(EVENT_ID, logHashMap);
    }

    /**
     * Sent on the page-view channel rather than the interaction channel.
     */
    public static void sno100_2(LiveAndBackDebug liveAndBackDebug, String interactId) {
        StableLogHashMap logHashMap = new StableLogHashMap("show").addInteractionId(interactId);
        logHashMap.addSno("100.2").addStable("1");
        liveAndBackDebug.umsAgentDebugPv(EVENT_ID, logHashMap);
    }

    /**
     * funcTime is turned into text by string concatenation, so 350 is stored as "350"; the stable
     * argument goes into the ex field and code goes into errMsg.
     */
    public static void sno100_3(LiveAndBackDebug liveAndBackDebug, String stable, long funcTime, String code, String interactId) {
        StableLogHashMap logHashMap = new StableLogHashMap("submit");
        logHashMap.addSno("100.3").addStable("1").addEx(stable).addInteractionId(interactId);
        logHashMap.put("reqTime", "" + funcTime);
        logHashMap.put("errMsg", code);
        liveAndBackDebug.umsAgentDebugPv(EVENT_ID, logHashMap);
    }

    public static void sno100_4(LiveAndBackDebug liveAndBackDebug, String interactId) {
        StableLogHashMap logHashMap = new StableLogHashMap("receive");
        logHashMap.addSno("100.4").addStable("1").addInteractionId(interactId);
        liveAndBackDebug.umsAgentDebugPv(EVENT_ID, logHashMap);
    }

    /**
     * local is stored as isLocal, stable goes into ex and code goes into errMsg, all on the
     * interaction channel.
     */
    public static void sno2_1(LiveAndBackDebug liveAndBackDebug, String local, String stable, String code, String interactId) {
        StableLogHashMap logHashMap = new StableLogHashMap("popup");
        logHashMap.addSno("2.1").addStable("1").addEx(stable).addInteractionId(interactId);
        logHashMap.put("isLocal", local);
        logHashMap.put("errMsg", code);
        liveAndBackDebug.umsAgentDebugInter(EVENT_ID, logHashMap);
    }

    public static void sno2_2(LiveAndBackDebug liveAndBackDebug, String templateId, String pageId,
                              String pageIdx, String url, String interactId) {
        StableLogHashMap logHashMap = new StableLogHashMap("loading");
        logHashMap.addSno("2.2").addStable("1").addInteractionId(interactId);
        logHashMap.put("templateId", templateId);
        logHashMap.put("pageId", pageId);
        logHashMap.put("pageIndex", pageIdx);
        logHashMap.put("url", url);
        liveAndBackDebug.umsAgentDebugInter(EVENT_ID, logHashMap);
    }

    /**
     * errMsg goes into the ex field and stable into errInfo; bIsLocalFile is written as "true" or
     * "false" under isPreload, and loadTime as decimal text.
     */
    public static void sno2_3(LiveAndBackDebug liveAndBackDebug, String templateId, String pageId,
                              boolean bIsLocalFile, long loadTime, String stable, String pageIdx, String url,
                              String errMsg, String interactId) {
        StableLogHashMap logHashMap = new StableLogHashMap("loaded");
        logHashMap.addSno("2.3").addStable("1").addEx(errMsg).addInteractionId(interactId);
        logHashMap.put("templateId", templateId);
        logHashMap.put("pageId", pageId);
        logHashMap.put("pageIndex", pageIdx);
        logHashMap.put("url", url);
        logHashMap.put("isPreload", "" + bIsLocalFile);
        logHashMap.put("loadTime", loadTime + "");
        logHashMap.put("errInfo", stable);
        liveAndBackDebug.umsAgentDebugInter(EVENT_ID, logHashMap);
    }

    /**
     * Carries the same page identification as steps 2.2 and 2.3, plus the data payload and
     * loadStatus.
     */
    public static void sno2_4(LiveAndBackDebug liveAndBackDebug, String templateId, String pageId,
                              String pageIdx, String url, String data, String loadStatus, String interactId) {
        StableLogHashMap logHashMap = new StableLogHashMap("coursewarelog");
        logHashMap.addSno("2.4").addStable("1").addInteractionId(interactId);
        logHashMap.put("templateId", templateId);
        logHashMap.put("pageId", pageId);
        logHashMap.put("pageIndex", pageIdx);
        logHashMap.put("url", url);
        logHashMap.put("data", data);
        logHashMap.put("loadStatus", loadStatus);
        liveAndBackDebug.umsAgentDebugInter(EVENT_ID, logHashMap);
    }
}
