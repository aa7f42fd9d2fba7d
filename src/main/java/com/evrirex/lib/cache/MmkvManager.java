package com.evrirex.lib.cache;

import android.app.Application;

import com.evrirex.lib.framework.are.ContextManager;

/**
 * Initialises the key-value storage of the cache module; it records the application context
 * that the SharedPreferences-backed caches use.
 */
public class MmkvManager {

    private static volatile boolean sInited;

    public static synchronized void initMMKV(Application application) {
        if (sInited || application == null) return;
        ContextManager.init(application);
        CacheSDKManager.init(application);
        sInited = true;
    }

    public static boolean isInited() {
        return sInited;
    }
}
