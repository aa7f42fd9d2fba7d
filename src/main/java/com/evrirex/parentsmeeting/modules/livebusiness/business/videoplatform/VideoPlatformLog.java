/*
 * Sends tracking events for one interaction, all under a single event id. Each method builds a
 * StableLogHashMap with an action name, a sno value, a stable flag of 1 and the interaction id,
 * then passes its data to LiveAndBackDebug. snoShow goes through umsAgentDebugPv, and the other
 * methods go through umsAgentDebugInter. Every method does nothing when liveAndBackDebug is null.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videoplatform;

import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

import java.util.Map;

public class VideoPlatformLog {

    /**
     * Every method in this class reports under this id, so events are told apart by action name
     * and sno.
     */
    private static final String EVENT_ID = "shipinshangtai";

    /**
     * start 打点
     *
     * @param isNotice 是否是公告，false 表示主题
     */
    public static void snoStart(LiveAndBackDebug liveAndBackDebug, String interactionId, boolean isNotice) {
        if (liveAndBackDebug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("start");
            logHashMap.addSno("100.1").addStable("1").addInteractionId(interactionId);
            // Only the start event carries signalType: notice when isNotice is true, otherwise
            // topic.
            logHashMap.put("signalType", isNotice ? "notice" : "topic");
            liveAndBackDebug.umsAgentDebugInter(EVENT_ID, logHashMap.getData());
        }
    }

    /**
     * @param isNotice true:100.2,false：102.2
     */
    public static void snoShow(LiveAndBackDebug liveAndBackDebug, String interactionId, boolean isNotice) {
        if (liveAndBackDebug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("show");
            // Only show changes its sno with isNotice: 100.2 for a notice, 102.2 for a topic.
            logHashMap.addSno(isNotice ? "100.2" : "102.2").addStable("1").addInteractionId(interactionId);
            liveAndBackDebug.umsAgentDebugPv(EVENT_ID, logHashMap.getData());
        }
    }

    /**
     * 题目提交
     */
    public static void snoSubmit(LiveAndBackDebug liveAndBackDebug, String interactionId) {
        if (liveAndBackDebug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("submit");
            logHashMap.addSno("100.3").addStable("1").addInteractionId(interactionId);
            liveAndBackDebug.umsAgentDebugInter(EVENT_ID, logHashMap.getData());
        }
    }

    /**
     * 点赞提交
     */
    public static void snoClickSubmit(LiveAndBackDebug liveAndBackDebug, String interactionId, Map<String, Integer> actualPraiseCountMap) {
        if (liveAndBackDebug != null) {
            // Shares the submit action name with snoSubmit; the two are told apart by sno 100.4
            // versus 100.3.
            StableLogHashMap logHashMap = new StableLogHashMap("submit");
            logHashMap.addSno("100.4").addStable("1").addInteractionId(interactionId);
            Map<String, String> data = logHashMap.getData();
            // The counts are added as one JSON string under like, and only when the map has
            // entries; otherwise the event is sent without that field.
            if (actualPraiseCountMap != null && actualPraiseCountMap.size() > 0) {
                String praiseInfoString = JsonUtil.GsonString(actualPraiseCountMap);
                data.put("like", praiseInfoString);
            }
            liveAndBackDebug.umsAgentDebugInter(EVENT_ID, data);
        }
    }

    public static void snoEnd(LiveAndBackDebug liveAndBackDebug, String interactionId) {
        if (liveAndBackDebug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("end");
            // sno 102.1, sent with no extra fields.
            logHashMap.addSno("102.1").addStable("1").addInteractionId(interactionId);
            liveAndBackDebug.umsAgentDebugInter(EVENT_ID, logHashMap.getData());
        }
    }
}
