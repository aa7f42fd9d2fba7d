// Stand-in for SpeechLog: the maker's speech SDK (not served).
package com.garrora.speech.asr;

import android.util.Log;

/** The SDK's log: to logcat, and to {@link #outLog} when the app sets one. */
public final class SpeechLog {
    /** Where the app wants the SDK's log lines. */
    public static OutLog outLog;

    private SpeechLog() {
    }

    public static void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
        OutLog o = outLog;
        if (o != null) {
            o.d(tag, message);
        }
    }

    public static void i(String tag, String message) {
        Log.i(tag, String.valueOf(message));
        OutLog o = outLog;
        if (o != null) {
            o.i(tag, message);
        }
    }

    public static void e(String tag, String message, Exception e) {
        Log.e(tag, String.valueOf(message), e);
        OutLog o = outLog;
        if (o != null) {
            o.e(tag, message, e);
        }
    }

    /** A sink for the SDK's log lines. */
    public interface OutLog {
        void d(String tag, String message);

        void i(String tag, String message);

        void e(String tag, String message, Exception e);
    }
}
