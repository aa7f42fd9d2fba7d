/*
 * Per-tag logger that writes to android.util.Log only while the global LoggerConfig switch is on.
 * That switch is read on every call, so it affects loggers already handed out. When logMethod is
 * set, messages are prefixed with the name of the method that called the logger. A Throwable
 * passed to w or e as the message is logged as an exception, without that prefix.
 */
package com.evrirex.lib.log.logger;

import android.util.Log;

import com.evrirex.lib.log.LoggerConfig;

/**
 * A tagged logger writing to android.util.Log. Obtain one with
 * {@link com.evrirex.lib.log.LoggerFactory#getLogger(String)}.
 */
public class Logger {

    private final String tag;
    /** When true the calling method name is added to each message. */
    private boolean logMethod = false;

    public Logger(String tag) {
        // A null tag becomes "Logger", as in LoggerFactory.
        this.tag = tag == null ? "Logger" : tag;
    }

    public String getTag() {
        return tag;
    }

    public void setLogMethod(boolean logMethod) {
        this.logMethod = logMethod;
    }

    /**
     * Frame 0 is this method, frame 1 the logging method such as d(), and frame 2 its caller,
     * whose name becomes the prefix, as in "onCreate: started". Only the direct public methods
     * call this, which keeps that index right.
     */
    private String msg(Object message) {
        String text = String.valueOf(message);
        if (logMethod) {
            StackTraceElement[] trace = new Throwable().getStackTrace();
            // Guards against a short stack, which leaves the text without a prefix.
            if (trace.length > 2) {
                text = trace[2].getMethodName() + ": " + text;
            }
        }
        return text;
    }

    public void v(Object message) {
        // msg() runs only inside the check, so the stack walk is skipped while logging is off.
        if (LoggerConfig.isEnable()) Log.v(tag, msg(message));
    }

    public void d(Object message) {
        if (LoggerConfig.isEnable()) Log.d(tag, msg(message));
    }

    public void i(Object message) {
        if (LoggerConfig.isEnable()) Log.i(tag, msg(message));
    }

    public void w(Object message) {
        if (LoggerConfig.isEnable()) {
            // A Throwable uses the Log.w overload that takes only an exception, so its stack trace
            // is written.
            if (message instanceof Throwable) {
                Log.w(tag, (Throwable) message);
            } else {
                Log.w(tag, msg(message));
            }
        }
    }

    public void d(String message, Throwable t) {
        if (LoggerConfig.isEnable()) Log.d(tag, msg(message), t);
    }

    public void i(String message, Throwable t) {
        if (LoggerConfig.isEnable()) Log.i(tag, msg(message), t);
    }

    public void w(String message, Throwable t) {
        if (LoggerConfig.isEnable()) Log.w(tag, msg(message), t);
    }

    public void e(Object message) {
        if (LoggerConfig.isEnable()) {
            if (message instanceof Throwable) {
                // An empty message still lets Log.e write the throwable's trace.
                Log.e(tag, "", (Throwable) message);
            } else {
                Log.e(tag, msg(message));
            }
        }
    }

    public void e(String message, Throwable t) {
        if (LoggerConfig.isEnable()) Log.e(tag, msg(message), t);
    }

    public void e(Throwable t) {
        // Same output as e(Object) given a Throwable.
        if (LoggerConfig.isEnable()) Log.e(tag, "", t);
    }
}
