package com.evrirex.parentsmeeting.modules.livevideo.liveLog.busiLog;

public class LiveBusiLogEntity {
    public String mData;
    public int logType;
    public String businessAppId;
}
