package com.evrirex.parentsmeeting.modules.livevideo.util;

public class LiveMainHandler {
    private static android.os.Handler mainHandler;

    public static android.os.Handler getMainHandler() {
        return mainHandler;
    }

    public static android.os.Handler createMainHandler() {
        return null;
    }

    public static void postDelayed(java.lang.Runnable p0, int p1) {
    }

    public static void post(java.lang.Runnable p0) {
    }

    public static void removeCallbacks(java.lang.Runnable p0) {
    }

    public static void postDelayed(java.lang.Runnable p0, long p1) {
    }

    public static void post(Object p0) {
    }
}
