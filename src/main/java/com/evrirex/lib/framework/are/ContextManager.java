package com.evrirex.lib.framework.are;

import android.app.Application;
import android.content.Context;

/**
 * Holds the application context for code that has no Context of its own.
 * When {@link #init(Application)} has not been called yet, the current application is looked up
 * through ActivityThread.
 */
public class ContextManager {

    private static volatile Application sApplication;

    public static void init(Application application) {
        if (application != null) {
            sApplication = application;
        }
    }

    public static void init(Context context) {
        if (context != null && context.getApplicationContext() instanceof Application) {
            sApplication = (Application) context.getApplicationContext();
        }
    }

    public static Application getApplication() {
        if (sApplication == null) {
            synchronized (ContextManager.class) {
                if (sApplication == null) {
                    sApplication = currentApplication();
                }
            }
        }
        return sApplication;
    }

    public static Context getContext() {
        return getApplication();
    }

    private static Application currentApplication() {
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Object app = activityThread.getMethod("currentApplication").invoke(null);
            return (Application) app;
        } catch (Throwable e) {
            return null;
        }
    }
}
