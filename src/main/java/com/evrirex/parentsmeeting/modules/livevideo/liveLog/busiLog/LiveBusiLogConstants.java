/*
 * Holds LOGTYPE_SYS, the log type constant with the value 0.
 */
package com.evrirex.parentsmeeting.modules.livevideo.liveLog.busiLog;

public class LiveBusiLogConstants {
    public static final int LOGTYPE_SYS = 0;
}
