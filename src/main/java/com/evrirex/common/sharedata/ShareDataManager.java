package com.evrirex.common.sharedata;

import android.content.Context;
import android.content.SharedPreferences;

import com.evrirex.lib.framework.are.ContextManager;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Key-value storage on SharedPreferences. Every call names a mode, and each mode has its own
 * preference file: {@link #SHAREDATA_USER} (1) holds data of the logged-in user and is emptied by
 * {@link #clearUserData()}, {@link #SHAREDATA_NOT_CLEAR} (2) holds data kept for the whole
 * installation; other numbers get their own files the same way.
 */
public class ShareDataManager {
    /** Data of the current user, cleared on logout. */
    public static final int SHAREDATA_USER = 1;
    /** Data of the installation, never cleared by logout. */
    public static final int SHAREDATA_NOT_CLEAR = 2;
    private static final String FILE_PREFIX = "xes_share_data_";

    private static volatile ShareDataManager sInstance;
    private final ConcurrentHashMap<Integer, SharedPreferences> preferences = new ConcurrentHashMap<>();
    private Context mContext;

    private ShareDataManager(Context context) {
        this.mContext = context == null ? null : context.getApplicationContext();
    }

    /**
     * The manager of the current application; a new application object (a new start of the app in
     * the same runtime) gets a new manager, so no preference file of an earlier one is kept.
     */
    public static ShareDataManager getInstance() {
        Context current = ContextManager.getContext();
        Context app = current == null ? null : current.getApplicationContext() != null ? current.getApplicationContext() : current;
        ShareDataManager instance = sInstance;
        if (instance == null || (app != null && instance.mContext != null && instance.mContext != app)) {
            synchronized (ShareDataManager.class) {
                instance = sInstance;
                if (instance == null || (app != null && instance.mContext != null && instance.mContext != app)) {
                    instance = new ShareDataManager(current);
                    sInstance = instance;
                }
            }
        }
        return instance;
    }

    /** The preference file of a mode, or null when no context is known yet. */
    public SharedPreferences getSelectSP(int mode) {
        SharedPreferences sp = preferences.get(mode);
        if (sp == null) {
            if (mContext == null) {
                Context context = ContextManager.getContext();
                if (context == null) {
                    return null;
                }
                mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            }
            sp = mContext.getSharedPreferences(FILE_PREFIX + mode, Context.MODE_PRIVATE);
            preferences.put(mode, sp);
        }
        return sp;
    }

    public void put(String key, String value, int mode) {
        SharedPreferences sp = getSelectSP(mode);
        if (sp != null) {
            sp.edit().putString(key, value).apply();
        }
    }

    public void put(String key, int value, int mode) {
        SharedPreferences sp = getSelectSP(mode);
        if (sp != null) {
            sp.edit().putInt(key, value).apply();
        }
    }

    public void put(String key, long value, int mode) {
        SharedPreferences sp = getSelectSP(mode);
        if (sp != null) {
            sp.edit().putLong(key, value).apply();
        }
    }

    public void put(String key, float value, int mode) {
        SharedPreferences sp = getSelectSP(mode);
        if (sp != null) {
            sp.edit().putFloat(key, value).apply();
        }
    }

    public void put(String key, boolean value, int mode) {
        SharedPreferences sp = getSelectSP(mode);
        if (sp != null) {
            sp.edit().putBoolean(key, value).apply();
        }
    }

    /**
     * Stores a value; with commitNow the write is finished before returning (commit), otherwise
     * it is written in the background (apply).
     */
    public void put(String key, String value, int mode, boolean commitNow) {
        SharedPreferences sp = getSelectSP(mode);
        if (sp != null) {
            finish(sp.edit().putString(key, value), commitNow);
        }
    }

    public void put(String key, int value, int mode, boolean commitNow) {
        SharedPreferences sp = getSelectSP(mode);
        if (sp != null) {
            finish(sp.edit().putInt(key, value), commitNow);
        }
    }

    public void put(String key, long value, int mode, boolean commitNow) {
        SharedPreferences sp = getSelectSP(mode);
        if (sp != null) {
            finish(sp.edit().putLong(key, value), commitNow);
        }
    }

    public void put(String key, boolean value, int mode, boolean commitNow) {
        SharedPreferences sp = getSelectSP(mode);
        if (sp != null) {
            finish(sp.edit().putBoolean(key, value), commitNow);
        }
    }

    private static void finish(SharedPreferences.Editor editor, boolean commitNow) {
        if (commitNow) {
            editor.commit();
        } else {
            editor.apply();
        }
    }

    public String getString(String key, String defValue, int mode) {
        SharedPreferences sp = getSelectSP(mode);
        if (sp == null) {
            return defValue;
        }
        try {
            return sp.getString(key, defValue);
        } catch (ClassCastException e) {
            Object value = sp.getAll().get(key);
            return value == null ? defValue : String.valueOf(value);
        }
    }

    public int getInt(String key, int defValue, int mode) {
        SharedPreferences sp = getSelectSP(mode);
        if (sp == null) {
            return defValue;
        }
        try {
            return sp.getInt(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    public long getLong(String key, long defValue, int mode) {
        SharedPreferences sp = getSelectSP(mode);
        if (sp == null) {
            return defValue;
        }
        try {
            return sp.getLong(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    public float getFloat(String key, float defValue, int mode) {
        SharedPreferences sp = getSelectSP(mode);
        if (sp == null) {
            return defValue;
        }
        try {
            return sp.getFloat(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    public boolean getBoolean(String key, boolean defValue, int mode) {
        SharedPreferences sp = getSelectSP(mode);
        if (sp == null) {
            return defValue;
        }
        try {
            return sp.getBoolean(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    public boolean hasKey(String key, int mode) {
        SharedPreferences sp = getSelectSP(mode);
        return sp != null && sp.contains(key);
    }

    /** Removes the given keys from the file of a mode. */
    public void remove(int mode, String... keys) {
        SharedPreferences sp = getSelectSP(mode);
        if (sp == null || keys == null) {
            return;
        }
        SharedPreferences.Editor editor = sp.edit();
        for (String key : keys) {
            editor.remove(key);
        }
        editor.apply();
    }

    /** Empties the file of a mode. */
    public void clear(int mode) {
        SharedPreferences sp = getSelectSP(mode);
        if (sp != null) {
            sp.edit().clear().apply();
        }
    }

    /** Empties the data of the logged-in user. */
    public void clearUserData() {
        clear(SHAREDATA_USER);
    }
}
