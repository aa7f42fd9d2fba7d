/*
 * Static helpers that send the student tutoring feature's debug events through LiveAndBackDebug
 * under the single event type student_tutorial. Each method builds a StableLogHashMap from an
 * action string, adds its own sno number and stable flag "1", and sends the map. Every method does
 * nothing when given a null LiveAndBackDebug, so callers need not check.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.tutoraccompany.log;

import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

public class StudentTutorialLog {
    /**
     * Shared by every method here as the event type for each record.
     */
    private static String event_type = "student_tutorial";

    /**
     * 连麦麦克风
     */
    public static void sno100_1(LiveAndBackDebug liveAndBackDebug, String from) {
        if (liveAndBackDebug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap(from);
            logHashMap.addSno("100.1").addStable("1");
            liveAndBackDebug.umsAgentDebugInter(event_type, logHashMap.getData());
        }
    }

    /**
     * 取消连麦
     */
    public static void sno100_2(LiveAndBackDebug liveAndBackDebug, String from) {
        if (liveAndBackDebug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap(from);
            logHashMap.addSno("100.2").addStable("1");
            liveAndBackDebug.umsAgentDebugInter(event_type, logHashMap.getData());
        }
    }

    /**
     * 本地摄像头
     */
    public static void sno101_2(LiveAndBackDebug liveAndBackDebug, boolean isClose) {
        if (liveAndBackDebug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("localVideo");
            logHashMap.addEx(isClose/*本地视频是否打开*/ ? "N" : "Y").addSno("101.2").addStable("1");
            liveAndBackDebug.umsAgentDebugInter(event_type, logHashMap.getData());
        }
    }

    /**
     * 本地麦克风
     */
    public static void sno101_3(LiveAndBackDebug liveAndBackDebug, boolean isClose) {
        if (liveAndBackDebug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("locaAudio");
            logHashMap.addEx(isClose/*本地语音是否打开*/ ? "N" : "Y").addSno("101.3").addStable("1");
            liveAndBackDebug.umsAgentDebugInter(event_type, logHashMap.getData());
        }
    }

    /**
     * 直播间点击麦克风
     */
    public static void sno102_1(LiveAndBackDebug liveAndBackDebug) {
        if (liveAndBackDebug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("click");
            logHashMap.addSno("102.1").addStable("1");
            liveAndBackDebug.umsAgentDebugInter(event_type, logHashMap.getData());
        }
    }

    /**
     * 直播间取消连麦
     */
    public static void sno102_2(LiveAndBackDebug liveAndBackDebug) {
        if (liveAndBackDebug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("click");
            logHashMap.addSno("102.2").addStable("1");
            liveAndBackDebug.umsAgentDebugInter(event_type, logHashMap.getData());
        }
    }

    /**
     * 老师点击老师麦克风
     */
    public static void sno102_3(LiveAndBackDebug liveAndBackDebug) {
        if (liveAndBackDebug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("start");
            logHashMap.addSno("102.3").addStable("1");
            liveAndBackDebug.umsAgentDebugInter(event_type, logHashMap.getData());
        }
    }

    /**
     * 老师点击老师挂断
     */
    public static void sno102_4(LiveAndBackDebug liveAndBackDebug) {
        if (liveAndBackDebug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("end");
            logHashMap.addSno("102.4").addStable("1");
            liveAndBackDebug.umsAgentDebugInter(event_type, logHashMap.getData());
        }
    }

    /**
     * 取消连麦后冷却时间内点击麦克风
     */
    public static void sno102_5(LiveAndBackDebug liveAndBackDebug) {
        if (liveAndBackDebug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("click");
            logHashMap.addSno("102.5").addStable("1");
            liveAndBackDebug.umsAgentDebugInter(event_type, logHashMap.getData());
        }
    }
}
