/*
 * Static helpers that record video-chat (mic link) stage events. Each builds a StableLogHashMap
 * labelled with an action name, adds a stage number through addSno, stable "1" and memory use,
 * puts the interaction id under "interactionid", and sends the map under the shared event type.
 * Every method either calls umsAgentDebugInter or umsAgentDebugPv on the LiveAndBackDebug passed
 * in. The class keeps no state apart from the event type, so its methods can be called in any
 * order.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videochat.log;

import com.evrirex.parentsmeeting.modules.livebusiness.business.videochat.config.VideoChatConfig;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

/**
 * 视频连麦 log 类
 */

public class VideoChatLog {

    /**
     * Event type shared by every method here; it is static and not final, so any reassignment
     * changes the tag for all later events.
     */
    private static String eventtype = VideoChatConfig.LIVE_LINK_MICRO;

    /**
     * 正在联系老师
     *
     * @param liveAndBackDebug
     */
    public static void sno100_1(LiveAndBackDebug liveAndBackDebug, String interactionId, String signalType) {
        // Stage 100.1 goes through umsAgentDebugInter and also carries the signal type.
        StableLogHashMap stableLogHashMap = new StableLogHashMap("start");
        stableLogHashMap.addSno("100.1").addStable("1").addUseMemMb();
        stableLogHashMap.put("interactionid", interactionId);
        stableLogHashMap.put("signalType", signalType);

        liveAndBackDebug.umsAgentDebugInter(eventtype, stableLogHashMap.getData());
    }

    /**
     * 联系老师弹窗展示
     *
     * @param liveAndBackDebug
     */
    public static void sno100_2(LiveAndBackDebug liveAndBackDebug, String interactionId, String signalType) {
        // Stage 100.2 uses the same keys as 100.1 but is sent through umsAgentDebugPv.
        StableLogHashMap stableLogHashMap = new StableLogHashMap("show");
        stableLogHashMap.addSno("100.2").addStable("1").addUseMemMb();
        stableLogHashMap.put("interactionid", interactionId);
        stableLogHashMap.put("signalType", signalType);

        liveAndBackDebug.umsAgentDebugPv(eventtype, stableLogHashMap.getData());
    }

    /**
     * 提交结果
     *
     * @param liveAndBackDebug
     */
    public static void sno100_3(LiveAndBackDebug liveAndBackDebug, String interactionId, boolean success) {
        // Stage 100.3 is the only method that sets addEx from an argument: success gives "Y" and
        // failure gives "N".
        StableLogHashMap stableLogHashMap = new StableLogHashMap("submit");
        stableLogHashMap.addSno("100.3").addStable("1").addUseMemMb();
        stableLogHashMap.put("interactionid", interactionId);
        stableLogHashMap.addEx(success ? "Y" : "N");

        liveAndBackDebug.umsAgentDebugInter(eventtype, stableLogHashMap.getData());
    }

    /**
     * 请求学生上麦
     *
     * @param liveAndBackDebug
     */
    public static void sno100_4(LiveAndBackDebug liveAndBackDebug, String interactionId) {
        // Stage 100.4 carries only the interaction id, with no signal type or ex flag.
        StableLogHashMap stableLogHashMap = new StableLogHashMap("receive");
        stableLogHashMap.addSno("100.4").addStable("1").addUseMemMb();
        stableLogHashMap.put("interactionid", interactionId);

        liveAndBackDebug.umsAgentDebugPv(eventtype, stableLogHashMap.getData());
    }

    /**
     * 连麦结束
     *
     * @param liveAndBackDebug
     */
    public static void sno102_1(LiveAndBackDebug liveAndBackDebug, String interactionId) {
        // Stage 102.1 is sent through umsAgentDebugInter, while the following 102.2 uses
        // umsAgentDebugPv.
        StableLogHashMap stableLogHashMap = new StableLogHashMap("end");
        stableLogHashMap.addSno("102.1").addStable("1").addUseMemMb();
        stableLogHashMap.put("interactionid", interactionId);

        liveAndBackDebug.umsAgentDebugInter(eventtype, stableLogHashMap.getData());
    }

    /**
     * 连麦结束展示
     *
     * @param liveAndBackDebug
     */
    public static void sno102_2(LiveAndBackDebug liveAndBackDebug, String interactionId) {
        // Shares the "show" label with 100.2, so only the sno value tells the two apart.
        StableLogHashMap stableLogHashMap = new StableLogHashMap("show");
        stableLogHashMap.addSno("102.2").addStable("1").addUseMemMb();
        stableLogHashMap.put("interactionid", interactionId);

        liveAndBackDebug.umsAgentDebugPv(eventtype, stableLogHashMap.getData());
    }


    /**
     * 取消连麦
     *
     * @param liveAndBackDebug
     */
    public static void sno4_1(LiveAndBackDebug liveAndBackDebug, String interactionId) {
        // From stage 4.1 on, each method adds addExY before the stable flag, so every later event
        // has ex fixed to "Y".
        StableLogHashMap stableLogHashMap = new StableLogHashMap("give up");
        stableLogHashMap.addSno("4.1").addExY().addStable("1").addUseMemMb();
        stableLogHashMap.put("interactionid", interactionId);

        liveAndBackDebug.umsAgentDebugInter(eventtype, stableLogHashMap.getData());
    }

    public static void sno8_1(LiveAndBackDebug liveAndBackDebug, String interactionId) {
        // The 8.1, 8.2 and 10.1 methods all use the label "start speak" and the Pv channel, so
        // only their sno values set them apart.
        StableLogHashMap stableLogHashMap = new StableLogHashMap("start speak");
        stableLogHashMap.addSno("8.1").addExY().addStable("1").addUseMemMb();
        stableLogHashMap.put("interactionid", interactionId);

        liveAndBackDebug.umsAgentDebugPv(eventtype, stableLogHashMap.getData());
    }

    public static void sno8_2(LiveAndBackDebug liveAndBackDebug, String interactionId) {
        StableLogHashMap stableLogHashMap = new StableLogHashMap("start speak");
        stableLogHashMap.addSno("8.2").addExY().addStable("1").addUseMemMb();
        stableLogHashMap.put("interactionid", interactionId);

        liveAndBackDebug.umsAgentDebugPv(eventtype, stableLogHashMap.getData());
    }

    public static void sno10_1(LiveAndBackDebug liveAndBackDebug, String interactionId) {
        StableLogHashMap stableLogHashMap = new StableLogHashMap("start speak");
        stableLogHashMap.addSno("10.1").addExY().addStable("1").addUseMemMb();
        stableLogHashMap.put("interactionid", interactionId);

        liveAndBackDebug.umsAgentDebugPv(eventtype, stableLogHashMap.getData());
    }

    public static void sno11_1(LiveAndBackDebug liveAndBackDebug, String interactionId) {
        // Stage 11.1 marks the end of speaking with the label "finish speak".
        StableLogHashMap stableLogHashMap = new StableLogHashMap("finish speak");
        stableLogHashMap.addSno("11.1").addExY().addStable("1").addUseMemMb();
        stableLogHashMap.put("interactionid", interactionId);

        liveAndBackDebug.umsAgentDebugPv(eventtype, stableLogHashMap.getData());
    }

    public static void sno13_1(LiveAndBackDebug liveAndBackDebug, String interactionId) {
        // Stage 13.1 records the received kick-off under the label "receive kick off".
        StableLogHashMap stableLogHashMap = new StableLogHashMap("receive kick off");
        stableLogHashMap.addSno("13.1").addExY().addStable("1").addUseMemMb();
        stableLogHashMap.put("interactionid", interactionId);

        liveAndBackDebug.umsAgentDebugPv(eventtype, stableLogHashMap.getData());
    }

    public static void sno15_1(LiveAndBackDebug liveAndBackDebug, String interactionId) {
        // Stage 15.1 is the last helper and uses the label "receive end".
        StableLogHashMap stableLogHashMap = new StableLogHashMap("receive end");
        stableLogHashMap.addSno("15.1").addExY().addStable("1").addUseMemMb();
        stableLogHashMap.put("interactionid", interactionId);

        liveAndBackDebug.umsAgentDebugPv(eventtype, stableLogHashMap.getData());
    }


}
