package com.evrirex.common.base;

import android.app.Application;
import android.content.Context;

/**
 * Holds the application context and debug flag for code that runs outside activities.
 */
public class EvriRexRunningEnvironment {

    public static Context sAppContext;
    public static boolean sDebug;

    public static void init(Application application, boolean debug) {
        sAppContext = application == null ? null : application.getApplicationContext();
        if (sAppContext == null) {
            sAppContext = application;
        }
        sDebug = debug;
    }
}
