/*
 * Singleton over the "umsagent_tray" preferences file, which is opened in MODE_MULTI_PROCESS on
 * every access so that each read reloads the file. Reads take a default, except getString(String),
 * which signals an absent key with the tray library's ItemNotFoundException. Writes go through
 * apply().
 */
package com.evrirex.lib.analytics.umsagent;

import android.content.Context;
import android.content.SharedPreferences;

import com.evrirex.lib.framework.are.ContextManager;

import net.grandcentrix.tray.core.ItemNotFoundException;

/**
 * Analytics preferences shared by the app's processes (a multi-process SharedPreferences file).
 * The optional int "mode" argument of the callers is accepted for compatibility and ignored.
 */
public class UmsAgentTrayPreference {

    public static final String UMSAGENT_APP_SESSID = "umsagent_app_sessid";
    public static final String UMSAGENT_PRIVACY_OK = "umsagent_privacy_ok";
    private static final String FILE = "umsagent_tray";

    private static volatile UmsAgentTrayPreference sInstance;
    private final Context context;

    private UmsAgentTrayPreference(Context context) {
        this.context = context;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(FILE, Context.MODE_MULTI_PROCESS);
    }

    public static UmsAgentTrayPreference getInstance() {
        if (sInstance == null) {
            synchronized (UmsAgentTrayPreference.class) {
                // The context comes from ContextManager at first use and is kept for the life of
                // the process.
                if (sInstance == null) sInstance = new UmsAgentTrayPreference(ContextManager.getContext());
            }
        }
        return sInstance;
    }

    /**
     * The stored value of the key.
     *
     * @throws ItemNotFoundException when nothing is stored under the key
     */
    public String getString(String key) throws ItemNotFoundException {
        SharedPreferences p = prefs();
        // contains is checked first because getString with a default cannot tell a missing key
        // from a stored empty string. A key stored with a non-string value would make getString
        // throw ClassCastException.
        if (!p.contains(key)) {
            throw new ItemNotFoundException("no value for key '%s'", key);
        }
        return p.getString(key, "");
    }

    public String getString(String key, String def) {
        return prefs().getString(key, def);
    }

    public String getString(String key, String def, int mode) {
        return getString(key, def);
    }

    public boolean getBoolean(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    public void put(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public void put(String key, String value, int mode) {
        put(key, value);
    }

    public void put(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public void put(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public void put(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public int getInt(String key, int def) {
        return prefs().getInt(key, def);
    }

    /**
     * After removal, getString(String) throws again and the default-taking getters return their
     * defaults.
     */
    public void remove(String key) {
        prefs().edit().remove(key).apply();
    }
}
