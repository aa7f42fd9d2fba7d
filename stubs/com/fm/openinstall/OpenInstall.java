// Stand-in for OpenInstall: OpenInstall (not served). There is no OpenInstall server here.
package com.fm.openinstall;

import android.util.Log;

import com.fm.openinstall.listener.AppInstallAdapter;
import com.fm.openinstall.model.AppData;

/** Install attribution; with no service, the install parameters are empty. */
public final class OpenInstall {
    private static int registerReports;

    private OpenInstall() {
    }

    private static boolean initialized;

    /** Starts the SDK for the app (no service is reached). */
    public static synchronized void init(android.content.Context context) {
        initialized = context != null;
        Log.d("OpenInstall", "init " + (initialized ? context.getPackageName() : "without context") + " (no OpenInstall service)");
    }

    public static synchronized boolean isInitialized() {
        return initialized;
    }

    /** Answers with empty install parameters (no channel, no data). */
    public static void getInstall(AppInstallAdapter adapter) {
        if (adapter != null) {
            adapter.onInstall(new AppData());
        }
    }

    /** Counts and logs a registration (nothing is sent). */
    public static synchronized void reportRegister() {
        registerReports++;
        Log.d("OpenInstall", "reportRegister #" + registerReports + " (not sent: no OpenInstall service)");
    }
}
