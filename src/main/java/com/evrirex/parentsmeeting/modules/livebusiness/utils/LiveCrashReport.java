package com.evrirex.parentsmeeting.modules.livebusiness.utils;

import android.util.Log;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Reports exceptions that the live room caught and recovered from. Each one is written to the
 * log with its stack trace and handed to the registered reporters (crash services).
 */
public class LiveCrashReport {
    private static final String TAG = "LiveCrashReport";

    /** Receives the caught exceptions, e.g. to forward them to a crash service. */
    public interface Reporter {
        void onCatchedException(Throwable throwable);
    }

    private static final CopyOnWriteArrayList<Reporter> REPORTERS = new CopyOnWriteArrayList<>();

    public static void addReporter(Reporter reporter) {
        if (reporter != null) {
            REPORTERS.addIfAbsent(reporter);
        }
    }

    public static void removeReporter(Reporter reporter) {
        REPORTERS.remove(reporter);
    }

    /** Wraps the cause in a LiveException carrying the tag, then reports it. */
    public static void postCatchedException(String tag, Throwable ex) {
        postCatchedException(new LiveException(tag, ex));
    }

    public static void postCatchedException(Throwable ex) {
        if (ex == null) {
            return;
        }
        Log.e(TAG, "postCatchedException", ex);
        for (Reporter reporter : REPORTERS) {
            try {
                reporter.onCatchedException(ex);
            } catch (Throwable t) {
                Log.e(TAG, "reporter failed", t);
            }
        }
    }
}
