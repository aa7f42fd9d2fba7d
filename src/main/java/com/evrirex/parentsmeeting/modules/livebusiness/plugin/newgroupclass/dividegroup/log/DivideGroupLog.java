/*
 * Sends click and exposure logs for two buttons, medal info and group score. Each helper builds a
 * StableLogHashMap with the button name, a serial number (6.1 or 6.2 for medal show or click, 8.1
 * or 8.2 for score show or click) and stable value "1". It then logs the map as a page view under
 * the shared event type.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.log;

import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;

public class DivideGroupLog {
    /**
     * Every helper in this class logs under this event type.
     */
    private static String event_type = "livenew3v3frame";

    /**
     * 勋章信息 show -- 6.1
     */
    public static void medalShow(DLLogger dlLogger) {
        // A new map is built per call, so one log's fields never carry into the next.
        StableLogHashMap hashMap = new StableLogHashMap("MedalInfo_Button");
        hashMap.addSno("6.1")
                .addStable("1");
        dlLogger.log2SnoPv(event_type, hashMap.getData());
    }

    /**
     * 勋章信息 click -- 6.2
     */
    public static void medalClick(DLLogger dlLogger) {
        StableLogHashMap hashMap = new StableLogHashMap("MedalInfo_Button");
        // Same button name as medalShow; only the serial number tells a click apart from a show.
        hashMap.addSno("6.2")
                .addStable("1");
        dlLogger.log2SnoPv(event_type, hashMap.getData());
    }

    /**
     * 战绩信息 show -- 8.1
     */
    public static void groupScoreShow(DLLogger dlLogger) {
        StableLogHashMap hashMap = new StableLogHashMap("GroupScore_Button");
        hashMap.addSno("8.1")
                .addStable("1");
        dlLogger.log2SnoPv(event_type, hashMap.getData());

    }

    /**
     * 战绩信息 click -- 8.2
     */
    public static void groupScoreClick(DLLogger dlLogger) {
        StableLogHashMap hashMap = new StableLogHashMap("GroupScore_Button");
        hashMap.addSno("8.2")
                .addStable("1");
        dlLogger.log2SnoPv(event_type, hashMap.getData());

    }
}
