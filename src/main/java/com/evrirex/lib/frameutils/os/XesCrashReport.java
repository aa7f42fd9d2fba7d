package com.evrirex.lib.frameutils.os;

import android.util.Log;

/**
 * Reports caught exceptions. They are logged, and handed to the reporter installed with
 * {@link #setReporter(Reporter)} (the crash SDK), if any.
 */
public class XesCrashReport {

    public interface Reporter {
        void report(Throwable throwable);
    }

    private static volatile Reporter sReporter;

    public static void setReporter(Reporter reporter) {
        sReporter = reporter;
    }

    public static void postCatchedException(Throwable throwable) {
        if (throwable == null) return;
        Log.e("XesCrashReport", "caught exception", throwable);
        Reporter reporter = sReporter;
        if (reporter != null) {
            try {
                reporter.report(throwable);
            } catch (Throwable ignored) {
            }
        }
    }
}
