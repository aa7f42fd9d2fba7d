/*
 * Writes each message at debug level through a logger that is looked up by the name
 * LiveMonitorDebug on every call.
 */
package com.evrirex.parentsmeeting.modules.livevideo.liveLog;

import com.evrirex.lib.log.LoggerFactory;

public class LiveMonitorDebug {

    public static void dLog(String log){
        LoggerFactory.getLogger("LiveMonitorDebug").d(log);
    }

}
