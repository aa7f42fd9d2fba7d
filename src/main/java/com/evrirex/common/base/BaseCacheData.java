package com.evrirex.common.base;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide cached state: whether the app is in the foreground, and extra key/values added to
 * every analytics (ums) record.
 */
public class BaseCacheData {

    /** True while an activity of the app is resumed. */
    public static boolean isAppResume = false;

    private static final Map<String, String> sUmsData = new HashMap<>();

    public static void addUmsData(String key, String value) {
        synchronized (sUmsData) {
            sUmsData.put(key, value);
        }
    }

    public static Map<String, String> getUmsData() {
        synchronized (sUmsData) {
            return new HashMap<>(sUmsData);
        }
    }
}
