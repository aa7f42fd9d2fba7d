package com.evrirex.parentsmeeting.modules.livevideo.liveLog.busiLog;

/**
 * The older rooms' name for {@link com.evrirex.parentsmeeting.modules.livepublic.liveLog.busiLog.LiveBusiLogEntity},
 * one business log line: its type, the business appId and its fields.
 */
public class LiveBusiLogEntity extends com.evrirex.parentsmeeting.modules.livepublic.liveLog.busiLog.LiveBusiLogEntity {

    public LiveBusiLogEntity(int logType, String businessAppId) {
        super(logType, businessAppId);
    }

    @Override
    public LiveBusiLogEntity put(String key, String value) {
        super.put(key, value);
        return this;
    }
}
