// Stand-in for ContextManager: the maker's camera/filter/landmark library (not served).
package com.cyranor.uitls.utils;

import android.app.Application;

/** Holds the application for the library. */
public final class ContextManager {
    private static Application application;

    private ContextManager() {
    }

    public static void initContext(Application app) {
        application = app;
    }

    public static Application getApplication() {
        return application;
    }
}
