/*
 * Builds one business log entry from a log type, a business appId and string fields.
 */
package com.evrirex.parentsmeeting.modules.livepublic.liveLog.busiLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 一条业务日志：类型、业务 appId 与字段。
 */
public class LiveBusiLogEntity {
    public int logType;
    public String businessAppId;
    public Map<String, String> mData = new HashMap<>();

    public LiveBusiLogEntity(int logType, String businessAppId) {
        this.logType = logType;
        this.businessAppId = businessAppId;
    }

    /**
     * Returns this so that calls chain. new LiveBusiLogEntity(1, id).put("a","x").put("a","y")
     * leaves a=y, because a repeated key overwrites the earlier value.
     */
    public LiveBusiLogEntity put(String key, String value) {
        mData.put(key, value);
        return this;
    }
}
