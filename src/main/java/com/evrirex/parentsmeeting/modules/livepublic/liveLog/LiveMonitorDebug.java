/*
 * Writes a message at debug level to the logger named LiveMonitorDebug.
 */
package com.evrirex.parentsmeeting.modules.livepublic.liveLog;

import com.evrirex.lib.log.LoggerFactory;

public class LiveMonitorDebug {

    public static void dLog(String msg) {
        LoggerFactory.getLogger("LiveMonitorDebug").d(msg);
    }
}
