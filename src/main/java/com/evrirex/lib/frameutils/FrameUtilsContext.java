package com.evrirex.lib.frameutils;

import android.content.Context;

import com.evrirex.lib.framework.are.ContextManager;

/**
 * Context used by the frameutils helpers.
 */
public class FrameUtilsContext {

    private static Context sContext;

    public static void init(Context context) {
        if (context != null) sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext != null ? sContext : ContextManager.getContext();
    }
}
