/*
 * Lazily created, process-wide wrapper around the "ums_agentConfig" preferences file, offering
 * typed string and long reads and writes.
 */
package com.evrirex.lib.analytics.umsagent;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The analytics module's own SharedPreferences file.
 */
public class SharedPrefUtil {

    private static volatile SharedPrefUtil sInstance;
    private final SharedPreferences sp;

    private SharedPrefUtil(Context context) {
        sp = context.getApplicationContext().getSharedPreferences("ums_agentConfig", Context.MODE_PRIVATE);
    }

    public static SharedPrefUtil getSharedPrefUtil(Context context) {
        // Double-checked locking on a volatile field: the first caller's application context is
        // used, and context arguments on later calls have no effect.
        if (sInstance == null) {
            synchronized (SharedPrefUtil.class) {
                if (sInstance == null) sInstance = new SharedPrefUtil(context);
            }
        }
        return sInstance;
    }

    public String getValue(String key, String def) {
        return sp.getString(key, def);
    }

    public long getValue(String key, long def) {
        return sp.getLong(key, def);
    }

    public void setValue(String key, String value) {
        // apply() writes to disk asynchronously, while the in-memory value is visible to getValue
        // at once.
        sp.edit().putString(key, value).apply();
    }

    public void setValue(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }
}
