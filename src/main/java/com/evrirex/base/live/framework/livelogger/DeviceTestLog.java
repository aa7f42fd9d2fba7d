/*
 * Static helpers that put eventtype into the caller's map and write it as a pv or click business
 * log under their own fixed app id. They add none of DLLogger's common fields and no blank
 * columns.
 */
package com.evrirex.base.live.framework.livelogger;

import com.evrirex.lib.unifylog.UnifyLog;

import java.util.Map;

public class DeviceTestLog {

    //业务方appid
    protected static final String appid = "1004534";

    /**
     * Type ids passed to writeLiveBusLog.
     */
    public static int LOG_TYPE_PV = 0;

    public static int LOG_TYPE_CLICK = 1;

    public static int LOG_TYPE_SYS = -1;

    private static final String keyEventType = "eventtype";

    public static void log2SnoPv(String eventId, Map data) {
        data.put("eventtype", eventId);
        UnifyLog.writeLiveBusLog(LOG_TYPE_PV, data, appid, false);
    }

    public static void log2SnoClick(String eventId, Map data) {
        data.put("eventtype", eventId);
        UnifyLog.writeLiveBusLog(LOG_TYPE_CLICK, data, appid, false);
    }

    private static void checkFields(Map<String, String> data, String[] fields) {
        for (String field : fields) {
            if (!data.containsKey(field)) {
                data.put(field, "");
            }
        }
    }
}
