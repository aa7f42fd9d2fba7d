// Stand-in for TalDeviceStoreUtil: the maker's device-info SDK (not served).
package com.garrora.user.device.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** The device SDK's key/value store, over SharedPreferences. */
public final class TalDeviceStoreUtil {
    private static final String PREFS = "tal_device_store";
    private final SharedPreferences prefs;

    private TalDeviceStoreUtil(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static TalDeviceStoreUtil getSharedPrefUtil(Context context) {
        return new TalDeviceStoreUtil(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    public String getValue(String key, String def) {
        return prefs.getString(key, def);
    }

    public void setValue(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
