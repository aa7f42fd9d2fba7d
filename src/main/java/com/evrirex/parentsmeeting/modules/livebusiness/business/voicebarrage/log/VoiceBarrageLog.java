/*
 * Builds voice-barrage analytics records and sends them. Each logger creates a StableLogHashMap
 * under its own event name and chains onto it a fixed sno string, a stable flag of "1", the shared
 * static interactId and the current memory use. It then tags eventtype and passes the map's data
 * to the given LiveAndBackDebug, as an interaction or as a page view depending on the method.
 * Because interactId is static and shared, it has to be set before an interaction's events are
 * logged, or they carry whatever value it last held. A null debug object means nothing is sent,
 * except in snoReceive, which first tries a lookup through the context.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.voicebarrage.log;

import android.content.Context;

import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.Map;

public class VoiceBarrageLog {
    private static String event_type = "voice_barrage";
    private static final String SNO_EVENT_TYPE = "voice_barrage";
    private static final String SNO_EVENT_ID = "voice_barrage";
    /**
     * Every logger in this class reads this at call time, as does snoRecognitionResultAndUrlLog.
     * Since it is public and static, any writer changes all later records until it is set again.
     */
    public static String interactId = "";
    /**
     *     1X1  语音弹幕启动sno=100
     */
    public static void snoStart(Context context, boolean ispage, LiveAndBackDebug liveAndBackDebug) {
        StableLogHashMap logHashMap = new StableLogHashMap("start");
        logHashMap.addSno("100.1").addStable("1").addInteractionId(interactId).addUseMemMb();
        logHashMap.put("eventtype", SNO_EVENT_TYPE);
        if (liveAndBackDebug != null) {
            // Sent through the interaction channel. When liveAndBackDebug is null the record is
            // built and then dropped.
            liveAndBackDebug.umsAgentDebugInter(SNO_EVENT_ID, logHashMap.getData());
        }
    }
    /**
     *    2:文字弹幕展示sno=100
     */
    public static void snoShow(Context context, boolean ispage, LiveAndBackDebug liveAndBackDebug) {
        StableLogHashMap logHashMap = new StableLogHashMap("show");
        logHashMap.addSno("100.2").addStable("1").addInteractionId(interactId).addUseMemMb();
        logHashMap.put("eventtype", SNO_EVENT_TYPE);
        if (liveAndBackDebug != null) {
            // Recorded as a page view through umsAgentDebugPv rather than as an interaction,
            // unlike the start, popup and click events.
            liveAndBackDebug.umsAgentDebugPv(SNO_EVENT_ID, logHashMap.getData());
        }
    }
    /**
     *    21 :文字弹幕编辑框弹起sno=100
     */
    public static void snoTextPopup(Context context, boolean ispage, LiveAndBackDebug liveAndBackDebug,int hasText) {
        StableLogHashMap logHashMap = new StableLogHashMap("text_popup");
        logHashMap.addSno("100.21").addStable("1").addInteractionId(interactId).addUseMemMb();
        logHashMap.put("eventtype", SNO_EVENT_TYPE);
        // Concatenation turns the int into text, so 0 becomes "0" and 1 becomes "1". Any other int
        // also passes through unchanged.
        logHashMap.put("hasText", "" + hasText);
        if (liveAndBackDebug != null) {
            liveAndBackDebug.umsAgentDebugInter(SNO_EVENT_ID, logHashMap.getData());
        }
    }
    /**
     *    22 :弹幕点击sno=100
     */
    public static void snoClick(Context context, boolean ispage, LiveAndBackDebug liveAndBackDebug) {
        StableLogHashMap logHashMap = new StableLogHashMap("click");
        logHashMap.addSno("100.22").addStable("1").addInteractionId(interactId).addUseMemMb();
        logHashMap.put("eventtype", SNO_EVENT_TYPE);
        if (liveAndBackDebug != null) {
            liveAndBackDebug.umsAgentDebugInter(SNO_EVENT_ID, logHashMap.getData());
        }
    }
    /**
     *    3:提交弹幕sno=100
     */
    public static void snoSubmit(Context context, boolean ispage, LiveAndBackDebug liveAndBackDebug,boolean ex) {
        StableLogHashMap logHashMap = new StableLogHashMap("submit");
        logHashMap.addSno("100.3").addStable("1").addInteractionId(interactId).addUseMemMb();
        logHashMap.put("eventtype", SNO_EVENT_TYPE);
        // Overload resolution sends the boolean ex to addEx's boolean form, while snoReceive
        // passes a String and so reaches the String form.
        logHashMap.addEx(ex);
        if (liveAndBackDebug != null) {
            liveAndBackDebug.umsAgentDebugInter(SNO_EVENT_ID, logHashMap.getData());
        }
    }
    /**
     *   4：接收弹幕
     */
    public static void snoReceive(Context context, boolean ispage, LiveAndBackDebug liveAndBackDebug,String ex) {
        StableLogHashMap logHashMap = new StableLogHashMap("receive");
        logHashMap.addSno("100.4").addStable("1").addInteractionId(interactId).addUseMemMb();
        logHashMap.put("eventtype", SNO_EVENT_TYPE);
        logHashMap.addEx(ex);
        // This is the only logger that resolves a missing debug object from the context through
        // ProxUtil. A caller without a reference can still get the record sent, and if the lookup
        // also yields null the record is dropped.
        if (liveAndBackDebug == null) {
            liveAndBackDebug = ProxUtil.getProxUtil().get(context, LiveAndBackDebug.class);
        }
        if (liveAndBackDebug != null) {
            liveAndBackDebug.umsAgentDebugPv(SNO_EVENT_ID, logHashMap.getData());
        }
    }
    /**
     * 下课弹幕
     */
    public static void snoEnd(Context context, boolean ispage, LiveAndBackDebug liveAndBackDebug) {
        StableLogHashMap logHashMap = new StableLogHashMap("end");
        // The end-of-class events use sno values in the 102 family, praise uses 101 and the
        // receive reminder 103, while the in-class events above use 100.
        logHashMap.addSno("102.1").addStable("1").addInteractionId(interactId).addUseMemMb();
        logHashMap.put("eventtype", SNO_EVENT_TYPE);
        if (liveAndBackDebug != null) {
            liveAndBackDebug.umsAgentDebugInter(SNO_EVENT_ID, logHashMap.getData());
        }
    }
    /**
     * 下课弹幕展示
     */
    public static void snoEndShow(Context context, boolean ispage, LiveAndBackDebug liveAndBackDebug) {
        // Reuses the event name "show" from snoShow. Only the sno, 102.2 against 100.2, tells the
        // two records apart.
        StableLogHashMap logHashMap = new StableLogHashMap("show");
        logHashMap.addSno("102.2").addStable("1").addInteractionId(interactId).addUseMemMb();
        logHashMap.put("eventtype", SNO_EVENT_TYPE);
        if (liveAndBackDebug != null) {
            liveAndBackDebug.umsAgentDebugPv(SNO_EVENT_ID, logHashMap.getData());
        }
    }
    /**
     * 点赞弹幕
     */
    public static void snoPraise(Context context, boolean ispage, LiveAndBackDebug liveAndBackDebug,boolean ex) {
        StableLogHashMap logHashMap = new StableLogHashMap("praise");
        logHashMap.addSno("101.1").addStable("1").addInteractionId(interactId).addUseMemMb();
        logHashMap.put("eventtype", SNO_EVENT_TYPE);
        logHashMap.addEx(ex);
        if (liveAndBackDebug != null) {
            liveAndBackDebug.umsAgentDebugInter(SNO_EVENT_ID, logHashMap.getData());
        }
    }
    /**
     * 接收提醒
     */
    public static void snoReceiveRemind(Context context, boolean ispage, LiveAndBackDebug liveAndBackDebug) {
        // Shares the event name "receive" with snoReceive but uses sno 103.1. It is sent as an
        // interaction and does no ProxUtil lookup.
        StableLogHashMap logHashMap = new StableLogHashMap("receive");
        logHashMap.addSno("103.1").addStable("1").addInteractionId(interactId).addUseMemMb();
        logHashMap.put("eventtype", SNO_EVENT_TYPE);
        if (liveAndBackDebug != null) {
            liveAndBackDebug.umsAgentDebugInter(SNO_EVENT_ID, logHashMap.getData());
        }
    }

    public static void sno2_1(LiveAndBackDebug liveAndBackDebug, String signalType) {
    }

    public static void sno3_1(LiveAndBackDebug liveAndBackDebug) {
    }

    public static void sno4_1(LiveAndBackDebug liveAndBackDebug, String hasVoice) {
    }

    public static void sno5_1(LiveAndBackDebug liveAndBackDebug) {
    }

    public static void sno6_1(LiveAndBackDebug liveAndBackDebug, String isEdit) {
    }

    public static void sno6_2(LiveAndBackDebug liveAndBackDebug, String reqTime) {
    }

    public static void sno8_1(LiveAndBackDebug liveAndBackDebug) {
    }

    public static void sno8_2(LiveAndBackDebug liveAndBackDebug) {
    }

    public static void sno8_3(LiveAndBackDebug liveAndBackDebug) {
    }

    public static void sno10_1(LiveAndBackDebug liveAndBackDebug) {
    }

    /**
     * Writes the caller's own map to the system log under the "VoiceBarrage" tag instead of
     * building a StableLogHashMap. The map is mutated by adding interactionid, so it must be
     * non-null and modifiable, and a reused map keeps that key afterwards.
     */
    public static void snoRecognitionResultAndUrlLog(Context context, Map<String, String> data) {
        data.put("interactionid", interactId);
        UmsAgentManager.systemLog(context, "VoiceBarrage", data);
    }

}
