/*
 * Static logging helper that joins any number of message parts into one line and writes it with
 * Log.println. Every method goes through print(), which always writes warnings and errors but
 * writes lower priorities only while sDebug is on. The tag-first forms and the dt/it/et forms
 * behave the same way for a given priority.
 */
package com.evrirex.lib.log;

import android.util.Log;

/**
 * Static logging helper writing to android.util.Log. The one-argument forms log under the default
 * tag; the "t" forms (dt, it, et) take an explicit tag as first argument.
 */
public class XesLog {

    public static final String DEFAULT_TAG = "XesLog";
    /**
     * On by default; switching it off hides verbose, debug and info output.
     */
    private static volatile boolean sDebug = true;

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    /**
     * Parts are joined with single spaces and Throwables become stack traces: d("T", "a", 1, null)
     * logs "a 1 null".
     */
    private static String join(Object... msgs) {
        if (msgs == null) return "null";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < msgs.length; i++) {
            if (i > 0) sb.append(' ');
            Object o = msgs[i];
            sb.append(o instanceof Throwable ? Log.getStackTraceString((Throwable) o) : String.valueOf(o));
        }
        return sb.toString();
    }

    private static void print(int priority, String tag, String msg) {
        // WARN and ERROR rank above VERBOSE, DEBUG and INFO in Log's constants, so they pass even
        // with sDebug off.
        if (sDebug || priority >= Log.WARN) {
            // A null tag or message is replaced so that Log.println always gets values it can
            // write.
            Log.println(priority, tag == null ? DEFAULT_TAG : tag, msg == null ? "null" : msg);
        }
    }

    public static void v(Object msg) { print(Log.VERBOSE, DEFAULT_TAG, join(msg)); }

    public static void v(String tag, Object... msgs) { print(Log.VERBOSE, tag, join(msgs)); }

    public static void d(Object msg) { print(Log.DEBUG, DEFAULT_TAG, join(msg)); }

    public static void d(String tag, Object... msgs) { print(Log.DEBUG, tag, join(msgs)); }

    public static void i(Object msg) { print(Log.INFO, DEFAULT_TAG, join(msg)); }

    public static void i(String tag, Object... msgs) { print(Log.INFO, tag, join(msgs)); }

    public static void w(Object msg) { print(Log.WARN, DEFAULT_TAG, join(msg)); }

    public static void w(String tag, Object... msgs) { print(Log.WARN, tag, join(msgs)); }

    public static void e(Object msg) { print(Log.ERROR, DEFAULT_TAG, join(msg)); }

    public static void e(String tag, Object... msgs) { print(Log.ERROR, tag, join(msgs)); }

    /**
     * Writes the same as d(tag, msgs).
     */
    public static void dt(String tag, Object... msgs) { print(Log.DEBUG, tag, join(msgs)); }

    public static void it(String tag, Object... msgs) { print(Log.INFO, tag, join(msgs)); }

    public static void et(String tag, Object... msgs) { print(Log.ERROR, tag, join(msgs)); }
}
