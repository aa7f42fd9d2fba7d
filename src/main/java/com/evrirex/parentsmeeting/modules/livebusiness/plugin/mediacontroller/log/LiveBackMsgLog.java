/*
 * Sends click events for the replay screen's only-teacher control, one method for turning the mode
 * on and one for stopping it. Each builds a StableLogHashMap with its own log type, the same sno
 * and stable values and the current memory use, then sends it under one shared event type. A null
 * logger returns at once, and any exception is caught and printed.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.log;

import com.evrirex.base.live.framework.livelogger.ILiveLogger;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

public class LiveBackMsgLog {

    /**
     * Both methods log under this event type and differ only in the log type they pass.
     */
    private static final String EVENT_TYPE = "yw_Replay";

    private static final String LOG_TYPE_ONLY_TEACHER = "ClickOnlyTeacher";

    private static final String LOG_TYPE_ALL = "ClickStopOnlyTeacher";

    public static void onlyTeacher(ILiveLogger liveLogger){
        if(liveLogger == null){
            return;
        }
        try{
            StableLogHashMap logHashMap = new StableLogHashMap(LOG_TYPE_ONLY_TEACHER);
            logHashMap.addSno("198").addStable("2").addUseMemMb();

            liveLogger.log2SnoClick(EVENT_TYPE, logHashMap.getData());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void all(ILiveLogger liveLogger){
        if(liveLogger == null){
            return;
        }
        try{
            StableLogHashMap logHashMap = new StableLogHashMap(LOG_TYPE_ALL);
            logHashMap.addSno("198").addStable("2").addUseMemMb();

            liveLogger.log2SnoClick(EVENT_TYPE, logHashMap.getData());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
