/*
 * Sends every debug string to XesLog.dt under the fixed tag liveBusLog.
 */
package com.evrirex.parentsmeeting.modules.livevideo.liveLog;

import com.evrirex.lib.log.XesLog;

public class DebugLog {

    public static void log(String log){
        XesLog.dt("liveBusLog", log);
    }

}
