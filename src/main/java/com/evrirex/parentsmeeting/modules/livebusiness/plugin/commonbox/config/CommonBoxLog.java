/*
 * Static helpers that send tracking events for the common treasure box under the event type
 * common_box: sno 100.1 when the reward is requested, 100.2 when the box is shown and 100.3 when
 * it is clicked open. Each method builds a StableLogHashMap with an action name, sno, stable flag
 * and interaction id, sends 100.2 as a page view and the others as clicks, and does nothing when
 * the logger is null.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonbox.config;

import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;

/**
 * 通用宝箱 埋点汇总
 */
public class CommonBoxLog {

    /**
     * Shared by all three methods; the field is not final, so reassigning it changes the type of
     * every later event.
     */
    private static String event_type = "common_box";

    /** 宝箱里获取金币并展示 */
    public static void sno100_1(DLLogger dlLogger, String interactionid) {
        if (dlLogger != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("start");
            logHashMap.addSno("100.1").addStable("1").addInteractionId(interactionid);
            dlLogger.log2SnoClick(event_type, logHashMap.getData());
        }
    }

    /** 宝箱展示 */
    public static void sno100_2(DLLogger dlLogger, String interactionid, boolean cardState) {
        if (dlLogger != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("show");
            logHashMap.addSno("100.2").addStable("1").addStable("1").addInteractionId(interactionid);
            logHashMap.addEx(cardState);
            dlLogger.log2SnoPv(event_type, logHashMap.getData());
        }
    }

    /** 点击打开宝箱 */
    public static void sno100_3(DLLogger dlLogger, String interactionid, boolean cardState) {
        if (dlLogger != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("click");
            logHashMap.addSno("100.3").addStable("1").addStable("1").addInteractionId(interactionid);
            logHashMap.addEx(cardState);
            dlLogger.log2SnoClick(event_type, logHashMap.getData());
        }
    }
}
