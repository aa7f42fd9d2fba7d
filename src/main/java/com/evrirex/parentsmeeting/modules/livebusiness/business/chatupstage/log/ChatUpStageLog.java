/*
 * Builds tracking events for chat messages shown on stage. Each method fills a StableLogHashMap
 * with an action name, a sequence number, a stable flag of "1", memory usage and the message id
 * under "interactionid", then sends it under one shared event type. Callers must pass a non-null
 * debug object, because every method uses it without a check.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.chatupstage.log;

import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

/**
 * 评论上台打点
 */
public class ChatUpStageLog {
    /**
     * Event type shared by every event sent from this class.
     */
    private static String EVENT_TYPE = "comment_show";

    /**
     * 收到新消息100.1
     *
     * @param mDebug
     */
    public static void sno_100_1(LiveAndBackDebug mDebug, String id) {
        StableLogHashMap logHashMap = new StableLogHashMap("start");
        logHashMap.addSno("100.1").addStable("1").addUseMemMb();
        logHashMap.put("interactionid", id);
        // Unlike the other events, the 100.1 event goes through umsAgentDebugInter instead of
        // umsAgentDebugPv.
        mDebug.umsAgentDebugInter(EVENT_TYPE, logHashMap.getData());
    }

    /**
     * 消息上屏100.2
     *
     * @param mDebug
     */
    public static void sno_100_2(LiveAndBackDebug mDebug, String id) {
        StableLogHashMap logHashMap = new StableLogHashMap("show");
        logHashMap.addSno("100.2").addStable("1").addUseMemMb();
        logHashMap.put("interactionid", id);
        mDebug.umsAgentDebugPv(EVENT_TYPE, logHashMap.getData());
    }

    /**
     * 展示完成 100.3
     *
     * @param mDebug
     * @param id     消息id
     */
    public static void sno_100_3(LiveAndBackDebug mDebug, String id) {
        StableLogHashMap logHashMap = new StableLogHashMap("submit");
        logHashMap.addSno("100.3").addStable("1").addUseMemMb();
        logHashMap.put("interactionid", id);
        // Only the 100.3 event also calls addExY on top of the common fields.
        logHashMap.addExY();
        mDebug.umsAgentDebugPv(EVENT_TYPE, logHashMap.getData());
    }

    /**
     * 消息上屏消失
     *
     * @param mDebug
     * @param id     消息id
     */
    public static void sno_101_1(LiveAndBackDebug mDebug, String id) {
        StableLogHashMap logHashMap = new StableLogHashMap("comment delete");
        logHashMap.addSno("101.1").addStable("1").addUseMemMb();
        logHashMap.put("interactionid", id);
        mDebug.umsAgentDebugPv(EVENT_TYPE, logHashMap.getData());
    }

    /**
     * 全部清屏
     *
     * @param mDebug
     * @param id
     */
    public static void sno_102_1(LiveAndBackDebug mDebug, String id) {
        StableLogHashMap logHashMap = new StableLogHashMap("comment delete all");
        logHashMap.addSno("102.1").addStable("1").addUseMemMb();
        logHashMap.put("interactionid", id);
        mDebug.umsAgentDebugPv(EVENT_TYPE, logHashMap.getData());
    }
}
