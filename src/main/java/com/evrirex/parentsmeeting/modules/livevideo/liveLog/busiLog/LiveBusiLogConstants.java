package com.evrirex.parentsmeeting.modules.livevideo.liveLog.busiLog;

public class LiveBusiLogConstants {
    public static final String LOGTYPE_SYS = null;
}
