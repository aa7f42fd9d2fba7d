/*
 * Logs the group speech-gesture interaction, covering show, end, submit success, submit failure
 * and submit clicks, each event carrying the interaction id and a 106.x sequence number. The event
 * type lives in one mutable static field shared by all methods, so a setEventType call changes the
 * type of every later log from this class. Show, end and failure events go through the page-view
 * channel, and submit success and clicks through the interaction channel.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.log;

import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

public class SpeechGestureLog {
    private static String event_type = "1v6_Group_Speech_Gesture";

    /**
     * Not synchronized and never reset here; the new type stays in force until the next call.
     */
    public static void setEventType(String eventType) {
        event_type = eventType;
    }

    /**
     * 记录播放分组语音轨迹互动
     */
    public static void sno_106_1(LiveAndBackDebug liveAndBackDebug,String interactionid) {
        if (liveAndBackDebug != null) {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("show");
            stableLogHashMap.addSno("106.1").addStable("1");
            stableLogHashMap.put("interactionid",interactionid);
            liveAndBackDebug.umsAgentDebugPv(event_type, stableLogHashMap.getData());
        }
    }
    /**
     * 记录用户结束分组语音轨迹互动
     */
    public static void sno_106_2(LiveAndBackDebug liveAndBackDebug,String interactionid) {
        if (liveAndBackDebug != null) {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("show");
            // Uses the same "show" event name as sno_106_1, so only the sequence number 106.2
            // marks the end of the interaction.
            stableLogHashMap.addSno("106.2").addStable("1");
            stableLogHashMap.put("interactionid",interactionid);
            liveAndBackDebug.umsAgentDebugPv(event_type, stableLogHashMap.getData());
        }
    }
    /**
     * 记录分组语音轨迹互动提交成功
     */
    public static void sno_106_3(LiveAndBackDebug liveAndBackDebug,String interactionid,int result) {
        if (liveAndBackDebug != null) {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("submit");
            // The result is appended after "1.", so a result of 2 gives succeed_type "1.2" and 0
            // gives "1.0".
            stableLogHashMap.put("succeed_type","1."+result);
            stableLogHashMap.addExY();
            stableLogHashMap.addSno("106.3").addStable("1");
            stableLogHashMap.put("interactionid",interactionid);
            liveAndBackDebug.umsAgentDebugInter(event_type, stableLogHashMap.getData());
        }
    }
    /**
     * 记录分组语音轨迹互动提交失败
     */
    public static void sno_106_4(LiveAndBackDebug liveAndBackDebug,String interactionid) {
        if (liveAndBackDebug != null) {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("fail");
            stableLogHashMap.addSno("106.4").addStable("1");
            stableLogHashMap.put("interactionid",interactionid);
            liveAndBackDebug.umsAgentDebugPv(event_type, stableLogHashMap.getData());
        }
    }
    /**
     * 用户提交分组语音轨迹  点击次数记录
     */
    public static void sno_106_5(LiveAndBackDebug liveAndBackDebug,String interactionid) {
        if (liveAndBackDebug != null) {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("click");
            stableLogHashMap.addSno("106.5").addStable("1");
            stableLogHashMap.put("interactionid",interactionid);
            liveAndBackDebug.umsAgentDebugInter(event_type, stableLogHashMap.getData());
        }
    }

}
