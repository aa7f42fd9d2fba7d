/*
 * Sends page-view events for the live room under one event type: the lecturer-switch toggle state
 * and a channel switch with caller-supplied detail.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.log;

import com.evrirex.base.live.framework.livelogger.ILiveLogger;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;

public class MediaControlLog {
    private static final String EVENTTYPE = "student_liveroom";
    public static void switchToLecturer(ILiveLogger liveLogger, boolean isOpenSwitch){
        try{
            // The boolean is turned into the text "on" or "off" and stored under the "value" key.
            String valueStr = isOpenSwitch ? "on" : "off";
            StableLogHashMap logHashMap = new StableLogHashMap("switchToLecturer");
            logHashMap.put("value",valueStr).addStable("2").addSno("199")
                    .addUseMemMb();
            liveLogger.log2SnoPv(EVENTTYPE, logHashMap.getData());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Unlike switchToLecturer, this has a null check but no try block, so an exception from the
     * map or logger reaches the caller.
     */
    public static void logSwitchChannel(ILiveLogger liveLogger, String info) {
        if (liveLogger != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("switchChannel");
            logHashMap.addSno("199").addStable("2").addEx(info);
            liveLogger.log2SnoPv(EVENTTYPE, logHashMap.getData());
        }
    }
}
