/*
 * Tracking helpers for the treasure box that take the event type from the caller, with
 * EVENT_TYPE_1V6 and EVENT_TYPE_3V3 offered as values, and add no interaction id. Each method
 * skips logging when the logger is null.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonbox.config;

import com.evrirex.base.live.framework.livelogger.ILiveLogger;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;

/**
 * 通用宝箱
 */
public class TreasureBoxLog {

    public static String EVENT_TYPE_1V6 = "box";
    public static String EVENT_TYPE_3V3 = "group_box";

    /** 宝箱里获取金币并展示 */
    public static void sno100_1(ILiveLogger logger, String event) {
        if (logger != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("start");
            logHashMap.addSno("100.1").addStable("1");
            logger.log2SnoClick(event, logHashMap.getData());
        }
    }

    /** 宝箱展示 */
    public static void sno100_2(ILiveLogger logger, String event, boolean cardState) {
        if (logger != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("show");
            logHashMap.addSno("100.2").addStable("1");
            logHashMap.addEx(cardState);
            logger.log2SnoPv(event, logHashMap.getData());
        }
    }

    /** 点击打开宝箱 */
    public static void sno100_3(ILiveLogger logger, String event, boolean cardState) {
        if (logger != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("click");
            logHashMap.addSno("100.3").addStable("1");
            // For the click event the card state is written to an isCard field as Y or N, and
            // addExY is used in place of addEx(cardState).
            logHashMap.addExY();
            logHashMap.put("isCard", cardState ? "Y" : "N");
            logger.log2SnoClick(event, logHashMap.getData());
        }
    }
}
