/*
 * Typed get and put wrappers over one private SharedPreferences file named by FILE. Every call
 * looks the file up again through ContextUtil, so all instances read and write the same data.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.data.local;

import android.content.Context;
import android.content.SharedPreferences;

import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.ContextUtil;

/** The study centre's own small settings, kept in a SharedPreferences file. */
public class PreferenceHelper {

    private static final String FILE = "study_center_prefs";

    /**
     * Nothing is cached here; the platform returns the same SharedPreferences object for the same
     * name. Each call also needs ContextUtil to hold a context already.
     */
    private SharedPreferences prefs() {
        return ContextUtil.getContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public String getString(String key, String def) {
        return prefs().getString(key, def);
    }

    public void putString(String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a getString right
        // after sees the new value. Put methods give no success result.
        prefs().edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    public void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    /**
     * When the key is absent, the given default comes back. Reading a key that was stored with
     * another type throws ClassCastException.
     */
    public int getInt(String key, int def) {
        return prefs().getInt(key, def);
    }

    public void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }
}
