/*
 * Sends student live-room click records under the fixed event type student_liveroom and does
 * nothing when the logger is null. Every method tags its record with sno 199 and stable 2, so the
 * label passed to StableLogHashMap (muteaudio, mutevideo, switchChannel and so on) is what
 * separates the events, and the ex field carries the detail. Boolean arguments become "Y" or "N",
 * while the channel type and fluency mode strings go into ex unchanged.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.log;

import com.evrirex.base.live.framework.livelogger.ILiveLogger;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;

public class MainClassThreeLog {
    private static final String event_type = "student_liveroom";

    public static void logMuteAudio(ILiveLogger mLiveLogger,boolean iseble) {
        if (mLiveLogger != null) {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("muteaudio");
            // iseble true logs ex "Y" and false logs "N"; this method does not decide what true
            // means.
            stableLogHashMap.addSno("199").addStable("2").addEx(iseble?"Y":"N");
            mLiveLogger.log2SnoClick(event_type, stableLogHashMap.getData());
        }
    }
    public static void logMuteVideo(ILiveLogger mLiveLogger,boolean iseble) {
        if (mLiveLogger != null) {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("mutevideo");
            stableLogHashMap.addSno("199").addStable("2").addEx(iseble?"Y":"N");
            mLiveLogger.log2SnoClick(event_type, stableLogHashMap.getData());
        }
    }
    public static void logSwitchChannel(ILiveLogger mLiveLogger,String type) {
        if (mLiveLogger != null) {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("switchChannel");
            // type is written to ex as given, with no validation or mapping here.
            stableLogHashMap.addSno("199").addStable("2").addEx(type);
            mLiveLogger.log2SnoClick(event_type, stableLogHashMap.getData());
        }
    }
    public static void logVideoPermission(ILiveLogger mLiveLogger,boolean allow) {
        if (mLiveLogger != null) {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("videoPermission");
            // allow true gives ex "Y" and false gives "N", the same encoding logAudioPermission
            // uses.
            stableLogHashMap.addSno("199").addStable("2").addEx(allow?"Y":"N");
            mLiveLogger.log2SnoClick(event_type, stableLogHashMap.getData());
        }
    }
    public static void logAudioPermission(ILiveLogger mLiveLogger,boolean allow) {
        if (mLiveLogger != null) {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("audioPermission");
            stableLogHashMap.addSno("199").addStable("2").addEx(allow?"Y":"N");
            mLiveLogger.log2SnoClick(event_type, stableLogHashMap.getData());
        }
    }
    public static void logFluencyMode(ILiveLogger mLiveLogger,String mode) {
        if (mLiveLogger != null) {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("fluencyMode");
            // mode is written to ex unchanged, like the channel type in logSwitchChannel.
            stableLogHashMap.addSno("199").addStable("2").addEx(mode);
            mLiveLogger.log2SnoClick(event_type, stableLogHashMap.getData());
        }
    }
}
