/*
 * Keeps a process-wide application Context, filled at class load from ContextManager and replaced
 * by init.
 */
package com.evrirex.lib.framework.are;

import android.app.Application;
import android.content.Context;

/**
 * Process wide running environment: the application context.
 */
public class RunningEnvironment {

    /**
     * When the class loads, getContext may fall back to an ActivityThread lookup, so this can hold
     * null until init runs.
     */
    public static Context sAppContext = ContextManager.getContext();

    public static void init(Application application) {
        ContextManager.init(application);
        sAppContext = application;
    }
}
