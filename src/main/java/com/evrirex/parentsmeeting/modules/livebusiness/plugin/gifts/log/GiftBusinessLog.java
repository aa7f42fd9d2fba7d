/*
 * Builds analytics records for the gift interaction and passes them to the live logger. Each
 * reporting method fills a StableLogHashMap named after the event with an sno code, a stable value
 * of "1", the interaction id and an eventtype of "gift". The events that carry an outcome also add
 * that boolean through addEx. Start, click, submit, end and praise go out through log2SnoClick,
 * while show, receive and end-show go through log2SnoPv, all under the same "gift" event type.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.log;

import com.evrirex.base.live.framework.livelogger.ILiveLogger;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;

public class GiftBusinessLog {

    /**
     * Used both as the event type handed to the logger and as the eventtype field inside every
     * record.
     */
    private static final String SNO_EVENT_TYPE = "gift";
    private static final String SNO_EVENT_ID = "gift";

    static String eventtype_gift = "gift";

    public static void sno2_0(ILiveLogger liveLogger, String interactionId, String signalType) {
    }

    public static void sno2_1(ILiveLogger liveLogger, String interactionId) {
    }

    public static void sno3_1(ILiveLogger liveLogger, String interactionId) {
    }

    public static void sno4_1(ILiveLogger liveLogger, String interactionId) {
    }

    public static void sno5_1(ILiveLogger liveLogger, String interactionId, String reqTime) {
    }

    public static void sno5_3(ILiveLogger liveLogger, String interactionId) {
    }

    public static void sno6_1(ILiveLogger liveLogger, String interactionId) {
    }

    /**
     * 100.1 开始
     */
    public static void snoStart(ILiveLogger liveLogger, String interactionId) {
        // A fresh map is built on each call, so records never share fields.
        StableLogHashMap logHashMap = new StableLogHashMap("start");
        logHashMap.addSno("100.1").addStable("1")
                .addInteractionId(interactionId);
        logHashMap.put("eventtype", SNO_EVENT_TYPE);
        // The record is built even when no logger is given; a null logger just drops it instead of
        // failing.
        if (liveLogger != null) {
            liveLogger.log2SnoClick(SNO_EVENT_TYPE, logHashMap.getData());
        }
    }

    /**
     * 100.2 展现
     */
    public static void snoShow(ILiveLogger liveLogger, String interactionId) {
        StableLogHashMap logHashMap = new StableLogHashMap("show");
        logHashMap.addSno("100.2").addStable("1")
                .addInteractionId(interactionId);
        logHashMap.put("eventtype", SNO_EVENT_TYPE);
        if (liveLogger != null) {
            liveLogger.log2SnoPv(SNO_EVENT_TYPE, logHashMap.getData());
        }
    }

    /**
     * 100.21 点击
     */
    public static void snoClick(ILiveLogger liveLogger, String interactionId) {
        StableLogHashMap logHashMap = new StableLogHashMap("click");
        // Shares the click channel with start, and is told apart by its 100.21 code and click
        // name.
        logHashMap.addSno("100.21").addStable("1")
                .addInteractionId(interactionId);
        logHashMap.put("eventtype", SNO_EVENT_TYPE);
        if (liveLogger != null) {
            liveLogger.log2SnoClick(SNO_EVENT_TYPE, logHashMap.getData());
        }
    }

    /**
     * 100.3 提交
     */
    public static void snoSubmit(ILiveLogger liveLogger, String interactionId, boolean isTrue) {
        StableLogHashMap logHashMap = new StableLogHashMap("submit");
        logHashMap.addSno("100.3").addStable("1")
                .addInteractionId(interactionId);
        logHashMap.put("eventtype", SNO_EVENT_TYPE);
        // Adds the caller's isTrue flag through addEx, the only field beyond the common ones.
        logHashMap.addEx(isTrue);
        if (liveLogger != null) {
            liveLogger.log2SnoClick(SNO_EVENT_TYPE, logHashMap.getData());
        }
    }

    /**
     * 100.4 接收
     */
    public static void snoReceive(ILiveLogger liveLogger, String interactionId, boolean isTrue) {
        StableLogHashMap logHashMap = new StableLogHashMap("receive");
        logHashMap.addSno("100.4").addStable("1")
                .addInteractionId(interactionId);
        logHashMap.put("eventtype", SNO_EVENT_TYPE);
        logHashMap.addEx(isTrue);
        if (liveLogger != null) {
            // Reported as a view rather than a click, like the show events.
            liveLogger.log2SnoPv(SNO_EVENT_TYPE, logHashMap.getData());
        }
    }

    /**
     * 102.1 结束
     */
    public static void snoEnd(ILiveLogger liveLogger, String interactionId) {
        StableLogHashMap logHashMap = new StableLogHashMap("end");
        logHashMap.addSno("102.1").addStable("1")
                .addInteractionId(interactionId);
        logHashMap.put("eventtype", SNO_EVENT_TYPE);
        if (liveLogger != null) {
            liveLogger.log2SnoClick(SNO_EVENT_TYPE, logHashMap.getData());
        }
    }

    /**
     * 102.2 展现
     */
    public static void snoEndShow(ILiveLogger liveLogger, String interactionId) {
        // Reuses the show name of snoShow; only the 102.2 code separates the end view from the
        // opening view in the data.
        StableLogHashMap logHashMap = new StableLogHashMap("show");
        logHashMap.addSno("102.2").addStable("1")
                .addInteractionId(interactionId);
        logHashMap.put("eventtype", SNO_EVENT_TYPE);
        if (liveLogger != null) {
            liveLogger.log2SnoPv(SNO_EVENT_TYPE, logHashMap.getData());
        }
    }

    /**
     * 101.1 赞扬
     */
    public static void snoPraise(ILiveLogger liveLogger, String interactionId, boolean isTrue) {
        StableLogHashMap logHashMap = new StableLogHashMap("praise");
        logHashMap.addSno("101.1").addStable("1")
                .addInteractionId(interactionId);
        logHashMap.put("eventtype", SNO_EVENT_TYPE);
        logHashMap.addEx(isTrue);
        if (liveLogger != null) {
            // Praise goes through the click channel, with its isTrue flag added as in submit and
            // receive.
            liveLogger.log2SnoClick(SNO_EVENT_TYPE, logHashMap.getData());
        }
    }

}
