/*
 * Launch task that wraps the default uncaught-exception handler: each crash is first logged and
 * posted to XrsCrashReport, then handed to the handler installed before it. It runs in every
 * process and asks to run as soon as possible.
 */
package com.evrirex.common.tasks;

import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.lib.framework.launchTask.task.Task;

/**
 * Reports uncaught exceptions through the crash report before the previous handler (normally the
 * system one) ends the process.
 */
public class InitXrsCrashReportTask extends Task {

    private static boolean sInstalled;

    @Override
    public void run() {
        if (sInstalled) {
            return;
        }
        // The flag is set before installing so a second run cannot wrap the wrapper and report
        // each crash twice.
        sInstalled = true;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                // A failing report is swallowed so the previous handler still gets the crash.
                try {
                    XrsCrashReport.d("Crash", "uncaught in " + t.getName());
                    XrsCrashReport.postCatchedException(e);
                } catch (Throwable ignore) {
                }
                if (previous != null) {
                    previous.uncaughtException(t, e);
                }
            }
        });
    }

    @Override
    public boolean onlyInMainProcess() {
        return false;
    }

    @Override
    public boolean needRunAsSoon() {
        return true;
    }
}
