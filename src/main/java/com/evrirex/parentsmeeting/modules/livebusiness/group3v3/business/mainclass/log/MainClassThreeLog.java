/*
 * Records student live-room state changes under the fixed "student_liveroom" type. Each method
 * builds a StableLogHashMap named after the event, stamps it with sequence number "199" and stable
 * value "2", puts the reported state in the extra slot and sends it through the interaction
 * channel of the given LiveAndBackDebug. Boolean states are sent as "Y" or "N" and string states
 * unchanged. A null debug object means nothing is logged.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.log;

import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

public class MainClassThreeLog {
    private static final String event_type = "student_liveroom";

    /**
     * 记录关闭音频事件
     */
    public static void logMuteAudio(LiveAndBackDebug liveAndBackDebug, boolean status) {
        if (liveAndBackDebug != null) {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("muteaudio");
            // A true status is sent as "Y" and false as "N"; the other boolean methods below use
            // the same mapping.
            stableLogHashMap.addSno("199").addStable("2").addEx(status ? "Y" : "N");
            liveAndBackDebug.umsAgentDebugInter(event_type, stableLogHashMap.getData());
        }
    }

    /**
     * 记录关闭视频事件
     */
    public static void logMuteVideo(LiveAndBackDebug liveAndBackDebug, boolean status) {
        if (liveAndBackDebug != null) {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("mutevideo");
            // Shares sequence number 199 with every method in this class, so only the event name
            // "mutevideo" separates it from the audio record.
            stableLogHashMap.addSno("199").addStable("2").addEx(status ? "Y" : "N");
            liveAndBackDebug.umsAgentDebugInter(event_type, stableLogHashMap.getData());
        }
    }

    /**
     * 记录切换频道事件
     */
    public static void logSwitchChannel(LiveAndBackDebug liveAndBackDebug, String status) {
        if (liveAndBackDebug != null) {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("switchChannel");
            // The channel string goes out as it is, so the caller decides its format.
            stableLogHashMap.addSno("199").addStable("2").addEx(status);
            liveAndBackDebug.umsAgentDebugInter(event_type, stableLogHashMap.getData());
        }
    }

    /**
     * 记录是否有摄像头权限
     */
    public static void logVideoPermission(LiveAndBackDebug liveAndBackDebug, boolean status) {
        if (liveAndBackDebug != null) {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("videoPermission");
            // Differs from logAudioPermission only in the event name, since the sequence and
            // stable values are the same.
            stableLogHashMap.addSno("199").addStable("2").addEx(status ? "Y" : "N");
            liveAndBackDebug.umsAgentDebugInter(event_type, stableLogHashMap.getData());
        }
    }


    /**
     * 记录是否有麦克风权限
     */
    public static void logAudioPermission(LiveAndBackDebug liveAndBackDebug, boolean status) {
        if (liveAndBackDebug != null) {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("audioPermission");
            stableLogHashMap.addSno("199").addStable("2").addEx(status ? "Y" : "N");
            liveAndBackDebug.umsAgentDebugInter(event_type, stableLogHashMap.getData());
        }
    }

    /**
     * 记录，流畅度模式
     */
    public static void logFluencyMode(LiveAndBackDebug liveAndBackDebug, String mode) {
        if (liveAndBackDebug != null) {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("fluencyMode");
            // Same layout as logSwitchChannel: the mode string is forwarded unchanged.
            stableLogHashMap.addSno("199").addStable("2").addEx(mode);
            liveAndBackDebug.umsAgentDebugInter(event_type, stableLogHashMap.getData());
        }
    }
}
