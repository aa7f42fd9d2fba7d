/*
 * Records live-room video events under the fixed event type groupclass_liveroom, and each call
 * does nothing when the logger is null. The stuck, mode-popup and mode-change events are click
 * records tagged sno 1.1 and stable 2, while logPadUse sends a system record with no sno.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.log;

import com.evrirex.base.live.framework.livelogger.ILiveLogger;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;

public class GroupVideoLog {
    private static String event_type="groupclass_liveroom";
    public static void logGetStuck(ILiveLogger mLiveLogger, boolean isUp) {
        if(mLiveLogger!=null){
            StableLogHashMap stableLogHashMap = new StableLogHashMap("getStuck");
            // isUp true is logged as ex "1" and false as "0".
            stableLogHashMap.addSno("1.1").addStable("2").addEx(isUp ? "1" : "0");
            mLiveLogger.log2SnoClick(event_type,stableLogHashMap.getData());
        }
    }


    public static void logModePopup(ILiveLogger mLiveLogger) {
        if(mLiveLogger!=null){
            StableLogHashMap stableLogHashMap = new StableLogHashMap("modePopup");
            stableLogHashMap.addSno("1.1").addStable("2");
            mLiveLogger.log2SnoClick(event_type,stableLogHashMap.getData());
        }
    }
    public static void logChangeMode(ILiveLogger mLiveLogger,String isHd) {
        if(mLiveLogger!=null){
            StableLogHashMap stableLogHashMap = new StableLogHashMap("lowMode");
            // isHd is passed to addEx unchanged, so the caller decides its exact text.
            stableLogHashMap.addSno("1.1").addStable("2").addEx(isHd);
            mLiveLogger.log2SnoClick(event_type,stableLogHashMap.getData());
        }
    }
    public static void logPadUse(ILiveLogger mLiveLogger, boolean isPad) {
        if(mLiveLogger!=null){
            StableLogHashMap stableLogHashMap = new StableLogHashMap("padMode");
            // Concatenating the boolean with an empty string gives the text "true" or "false".
            stableLogHashMap.put("mode", "" + isPad);
            mLiveLogger.log2SnoSys(event_type,stableLogHashMap.getData());
        }
    }
}
