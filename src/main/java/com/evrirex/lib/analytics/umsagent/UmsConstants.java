package com.evrirex.lib.analytics.umsagent;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Constants and page-level log ids of the analytics module.
 */
public class UmsConstants {

    public static final String UMSAGENT_XES_APP_SOURCE_ID = "umsagent_xes_app_source_id";
    public static final String UMSAGENT_XES_APP_ADSITE_ID = "umsagent_xes_app_adsite_id";
    public static final String UMSAGENT_XES_APP_SITE_ID = "umsagent_xes_app_site_id";
    public static final String UMSAGENT_XES_APP_EXTRA = "umsagent_xes_app_extra";
    /** Largest piece of an error log sent in one request. */
    public static final int ERROR_MAX_LENGHT = 1000;

    public static String SessionId = "";
    public static String TINKER_ID = "";
    public static String SUB_VERSION = "";
    public static final long PROCRESS_CREATE_TIME = System.currentTimeMillis();

    private static volatile String sH5XesID = "";
    private static volatile String sH5EventID = "";
    private static volatile String sH5Origin = "";

    /** Log ids of one page: the current log id and the data log ids of its requests. */
    public static class LogIdData {
        private String curLogID;
        private final Map<String, String> interfaceResults = new LinkedHashMap<>();

        public String getCurLogID() {
            return curLogID;
        }

        public void setCurLogID(String curLogID) {
            this.curLogID = curLogID;
        }

        public synchronized Map<String, String> getInterfaceResults() {
            return new LinkedHashMap<>(interfaceResults);
        }

        synchronized void addInterfaceResult(String api, String dataLogId) {
            interfaceResults.put(api, dataLogId);
        }
    }

    private static final Map<String, LogIdData> PAGE_LOG_IDS = new ConcurrentHashMap<>();

    /** A new data log id for a request of the api. */
    public static String initDataLogID(String api) {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static LogIdData getLogIdByPageName(String pageName) {
        return pageName == null ? null : PAGE_LOG_IDS.get(pageName);
    }

    /** Starts a new log id for the page (when it is shown). */
    public static LogIdData startPage(String pageName) {
        LogIdData data = new LogIdData();
        data.setCurLogID(UUID.randomUUID().toString().replace("-", ""));
        if (pageName != null) PAGE_LOG_IDS.put(pageName, data);
        return data;
    }

    public static void addInterfaceResult(String pageName, String api, String dataLogId) {
        if (pageName == null) return;
        LogIdData data;
        synchronized (PAGE_LOG_IDS) {
            data = PAGE_LOG_IDS.get(pageName);
            if (data == null) {
                data = new LogIdData();
                PAGE_LOG_IDS.put(pageName, data);
            }
        }
        data.addInterfaceResult(api, dataLogId);
    }

    public static void setH5XesID(String id) {
        sH5XesID = id == null ? "" : id;
    }

    public static void setH5EventID(String id) {
        sH5EventID = id == null ? "" : id;
    }

    public static void setH5Origin(String origin) {
        sH5Origin = origin == null ? "" : origin;
    }

    public static String getH5XesID() {
        return sH5XesID;
    }

    public static String getH5EventID() {
        return sH5EventID;
    }

    public static String getH5Origin() {
        return sH5Origin;
    }
}
