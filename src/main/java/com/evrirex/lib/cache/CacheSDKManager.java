package com.evrirex.lib.cache;

import android.content.Context;

import com.evrirex.lib.framework.are.ContextManager;

/**
 * Context of the cache module.
 */
public class CacheSDKManager {

    public static Context sAppContext = ContextManager.getContext();

    public static void init(Context context) {
        if (context != null) sAppContext = context.getApplicationContext();
    }
}
