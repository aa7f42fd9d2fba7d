/*
 * Reports record-live room events (enter, play success and exit) under the "record_live" event
 * type. Each one is tagged with its own sno (100.1, 100.2 or 100.3) and carries the caller's
 * pattern as text. The three reporting methods swallow failures without even a stack trace, while
 * warningMissingModule reports through the static UmsAgentManager.warningLog instead.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.log;

import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

/**
 * 录直播Log
 *
 */

public class RecordLiveLog {
    private static final String TAG = "RecordLiveLog";


    /**
     * 进入直播间使用
     */
    public static void snoRecordLiveEnter(LiveAndBackDebug liveAndBackDebug, int pattern) {
        // A null liveAndBackDebug skips reporting entirely. Any exception while building or
        // sending is discarded by the empty catch.
        if (liveAndBackDebug != null) {
            try {
                StableLogHashMap stableLogHashMap = new StableLogHashMap("enter");
                stableLogHashMap.addSno("100.1").addStable("2");
                // pattern becomes decimal text, so 2 is sent as "2".
                stableLogHashMap.put("pattern", String.valueOf(pattern));
                liveAndBackDebug.umsAgentDebugInter("record_live", stableLogHashMap.getData());
            } catch (Exception e) {
            }
        }
    }


    /**
     * 直播播放成功
     */
    public static void snoRecordLivePlaySuccess(LiveAndBackDebug liveAndBackDebug, int pattern) {
        if (liveAndBackDebug != null) {
            try {
                StableLogHashMap stableLogHashMap = new StableLogHashMap("playSuccess");
                stableLogHashMap.addSno("100.2").addStable("2");
                stableLogHashMap.put("pattern", String.valueOf(pattern));
                liveAndBackDebug.umsAgentDebugInter("record_live", stableLogHashMap.getData());
            } catch (Exception e) {
            }
        }
    }


    /**
     * 退出直播间
     */
    public static void snoRecordLiveExit(LiveAndBackDebug liveAndBackDebug, int pattern) {
        if (liveAndBackDebug != null) {
            try {
                StableLogHashMap stableLogHashMap = new StableLogHashMap("exit");
                stableLogHashMap.addSno("100.3").addStable("2");
                stableLogHashMap.put("pattern", String.valueOf(pattern));
                liveAndBackDebug.umsAgentDebugInter("record_live", stableLogHashMap.getData());
            } catch (Exception e) {
            }
        }
    }



    /**
     * 进入直播间时，排查缺失原因
     */

    public static void warningMissingModule( int pattern) {
        // Needs no LiveAndBackDebug. The pattern is appended to the message, so pattern 3 ends the
        // message with "pattern=3".
        UmsAgentManager.warningLog("record_live_enter_fail","录直播缺少插件 pattern="+pattern);
    }

}
