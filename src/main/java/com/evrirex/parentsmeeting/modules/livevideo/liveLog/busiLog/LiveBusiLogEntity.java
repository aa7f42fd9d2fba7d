package com.evrirex.parentsmeeting.modules.livevideo.liveLog.busiLog;

import java.util.HashMap;
import java.util.Map;

/** One business log line of an older room: its type, the business appId and its fields. */
public class LiveBusiLogEntity {
    public int logType;
    public String businessAppId;
    public Map<String, String> mData = new HashMap<>();

    public LiveBusiLogEntity(int logType, String businessAppId) {
        this.logType = logType;
        this.businessAppId = businessAppId;
    }

    public LiveBusiLogEntity put(String key, String value) {
        mData.put(key, value);
        return this;
    }
}
