package com.evrirex.lib.cache.sharePrefrence;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A thin SharedPreferences wrapper. The default file is "xes_cache".
 */
public class SharePrefrenceCache {

    private final SharedPreferences sp;

    public SharePrefrenceCache(Context context) {
        this(context, "xes_cache", Context.MODE_PRIVATE);
    }

    public SharePrefrenceCache(Context context, String name, int mode) {
        sp = context.getApplicationContext().getSharedPreferences(name, mode);
    }

    public String getString(String key, String def) {
        return sp.getString(key, def);
    }

    public int getInt(String key, int def) {
        return sp.getInt(key, def);
    }

    public long getLong(String key, long def) {
        return sp.getLong(key, def);
    }

    public boolean getBoolean(String key, boolean def) {
        return sp.getBoolean(key, def);
    }

    /** @param sync true writes at once (commit), false in the background (apply) */
    public void putString(String key, String value, boolean sync) {
        SharedPreferences.Editor e = sp.edit().putString(key, value);
        if (sync) e.commit();
        else e.apply();
    }

    public void putInt(String key, int value, boolean sync) {
        SharedPreferences.Editor e = sp.edit().putInt(key, value);
        if (sync) e.commit();
        else e.apply();
    }

    public void putLong(String key, long value, boolean sync) {
        SharedPreferences.Editor e = sp.edit().putLong(key, value);
        if (sync) e.commit();
        else e.apply();
    }

    public void putBoolean(String key, boolean value, boolean sync) {
        SharedPreferences.Editor e = sp.edit().putBoolean(key, value);
        if (sync) e.commit();
        else e.apply();
    }

    public void remove(String key) {
        sp.edit().remove(key).apply();
    }
}
