/*
 * Static logging helper over android.util.Log that writes under a fixed tag or a given tag. Debug
 * and info calls test the global sDebug flag on every call, while warnings and errors skip that
 * test. Throwables passed as the message are written as their stack trace.
 */
package com.evrirex.lib.log;

import android.content.Context;
import android.util.Log;

/**
 * Older logging helper over android.util.Log. Debug and info output is written only while
 * {@link #setDebug(boolean)} is on; warnings and errors always.
 * Instances log under the "Loger" tag.
 */
public class Loger {

    private static final String TAG = "Loger";
    /**
     * On by default, so debug and info output appears until setDebug(false) is called.
     */
    private static volatile boolean sDebug = true;

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static boolean isDebug() {
        return sDebug;
    }

    /**
     * A Throwable becomes its full stack trace; anything else goes through String.valueOf, so null
     * prints "null".
     */
    private static String str(Object o) {
        return o instanceof Throwable ? Log.getStackTraceString((Throwable) o) : String.valueOf(o);
    }

    public static void d(Object msg) { if (sDebug) Log.d(TAG, str(msg)); }

    public static void d(String tag, Object msg) { if (sDebug) Log.d(tag, str(msg)); }

    /**
     * Writes exactly like d(tag, msg); the context and save arguments have no effect on the
     * output.
     */
    public static void d(Context context, String tag, Object msg, boolean save) { if (sDebug) Log.d(tag, str(msg)); }

    public static void i(Object msg) { if (sDebug) Log.i(TAG, str(msg)); }

    public static void i(String tag, Object msg) { if (sDebug) Log.i(tag, str(msg)); }

    public static void i(Context context, String tag, Object msg, boolean save) { if (sDebug) Log.i(tag, str(msg)); }

    /**
     * Written whatever sDebug is.
     */
    public static void w(Object msg) { Log.w(TAG, str(msg)); }

    public static void w(String tag, Object msg) { Log.w(tag, str(msg)); }

    public static void e(Object msg) { Log.e(TAG, str(msg)); }

    public static void e(String tag, Object msg) { Log.e(tag, str(msg)); }

    /**
     * Passes the throwable to Log.e so its trace follows the message.
     */
    public static void e(String tag, String msg, Throwable t) { Log.e(tag, msg, t); }

    public static void e(Context context, String tag, Object msg, boolean save) { Log.e(tag, str(msg)); }

    public static void e(Context context, String tag, String msg, Throwable t, boolean save) { Log.e(tag, msg, t); }
}
