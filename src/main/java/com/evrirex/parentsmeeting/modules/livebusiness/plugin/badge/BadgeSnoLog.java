/*
 * Sends analytics log events for the badge popup. Each public method builds a StableLogHashMap
 * tagged "show" or "click" and stamps a fixed sno code on it. It then hands the map's data to the
 * given ILiveLogger, as a page-view for show actions and as a click for click actions.
 * getEventType picks the event name, so the same action is logged under one name for badge type 1
 * and under another for every other type. With a null logger each method builds the map and sends
 * nothing.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.badge;

import com.evrirex.base.live.framework.livelogger.ILiveLogger;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;

/**
 * 勋章log
 */
public class BadgeSnoLog {

    private static String EVENT_TYPE_TASK = "TaskBadgeEvent";
    private static String EVENT_TYPE_OTHER = "OtherBadgeEvent";

    /**
     * Only badgeType 1 maps to the task event name; every other value, including 0 and negatives,
     * falls back to the other event name.
     */
    private static String getEventType(int badgeType) {
        if (badgeType == 1) {
            return EVENT_TYPE_TASK;
        } else {
            return EVENT_TYPE_OTHER;
        }
    }


    /**
     * 勋章 弹出 展示
     *
     * @param dlLogger
     */
    public static void showBadge(ILiveLogger dlLogger, int badgeType, String badgeId) {
        StableLogHashMap logHashMap = new StableLogHashMap("show");
        logHashMap.addSno("100");
        // badgeId is stored without a null check; only this show event carries the badge id.
        logHashMap.put("badgeId", badgeId);
        if (dlLogger != null) {
            dlLogger.log2SnoPv(getEventType(badgeType), logHashMap.getData());
        }
    }

    /**
     * 上课领取勋章 返回讲义
     *
     * @param dlLogger
     */
    public static void showBackBadge(ILiveLogger dlLogger, int badgeType) {
        StableLogHashMap logHashMap = new StableLogHashMap("show");
        logHashMap.addSno("100.1");
        if (dlLogger != null) {
            dlLogger.log2SnoPv(getEventType(badgeType), logHashMap.getData());
        }
    }

    /**
     * 去上课
     */
    public static void clickGoClass(ILiveLogger dlLogger, int badgeType) {
        StableLogHashMap logHashMap = new StableLogHashMap("click");
        logHashMap.addSno("100.2");
        if (dlLogger != null) {
            // Click events go through log2SnoClick, while the two show methods use log2SnoPv.
            dlLogger.log2SnoClick(getEventType(badgeType), logHashMap.getData());
        }
    }

    /**
     * 退出
     */
    public static void clickExit(ILiveLogger dlLogger, int badgeType) {
        StableLogHashMap logHashMap = new StableLogHashMap("click");
        logHashMap.addSno("100.3");
        if (dlLogger != null) {
            dlLogger.log2SnoClick(getEventType(badgeType), logHashMap.getData());
        }
    }

}
