package com.evrirex.common.base;

import android.util.Log;

import com.evrirex.lib.framework.utils.ErrorRun;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Crash report facade. Caught exceptions are logged and handed to Bugly when its SDK is present;
 * breadcrumb lines from {@link #d(String, String)} are kept in a small ring buffer and attached
 * to the next reported exception, together with the extra info of registered {@link ErrorRun}s.
 */
public class XrsCrashReport {

    private static final String TAG = "XrsCrashReport";
    private static final int MAX_LINES = 50;

    private static final List<String> sLines = new ArrayList<>();
    private static final List<ErrorRun> sErrorRuns = new ArrayList<>();

    /**
     * Records a breadcrumb line.
     */
    public static void d(String tag, String msg) {
        Log.d(tag == null ? TAG : tag, "" + msg);
        synchronized (sLines) {
            sLines.add(System.currentTimeMillis() + " " + tag + ":" + msg);
            while (sLines.size() > MAX_LINES) {
                sLines.remove(0);
            }
        }
    }

    /**
     * Registers a callback that adds extra info to every reported exception.
     */
    public static void addError(ErrorRun errorRun) {
        if (errorRun == null) {
            return;
        }
        synchronized (sErrorRuns) {
            sErrorRuns.add(errorRun);
        }
    }

    /**
     * Reports an exception that the caller caught.
     */
    public static void postCatchedException(Throwable throwable) {
        if (throwable == null) {
            return;
        }
        LinkedHashMap<String, String> info = new LinkedHashMap<>();
        synchronized (sErrorRuns) {
            for (ErrorRun errorRun : sErrorRuns) {
                try {
                    errorRun.onError(info);
                } catch (Throwable ignore) {
                }
            }
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : info.entrySet()) {
            sb.append(entry.getKey()).append('=').append(entry.getValue()).append('\n');
        }
        synchronized (sLines) {
            for (String line : sLines) {
                sb.append(line).append('\n');
            }
        }
        Log.e(TAG, "postCatchedException:" + sb, throwable);
        try {
            Class<?> crashReport = Class.forName("com.tencent.bugly.crashreport.CrashReport");
            crashReport.getMethod("postCatchedException", Throwable.class).invoke(null, throwable);
        } catch (Throwable ignore) {
            // Bugly is not present: the log above is the report.
        }
    }
}
