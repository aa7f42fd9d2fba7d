/*
 * Startup task, run on the main thread, that needs the Application as its context and otherwise
 * does nothing. It installs one lifecycle listener for the whole process. Started, paused, stopped
 * and save-state events are left empty, so each activity leaves at most three breadcrumb kinds.
 */
package com.evrirex.common.tasks;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.lib.framework.launchTask.task.Task;

/**
 * Records page breadcrumbs for the crash reports: every activity created, resumed and destroyed is
 * written to the crash report log, so that a crash shows the pages that led to it.
 */
public class InitSentryTask extends Task {

    private static final String TAG = "Breadcrumb";
    /**
     * Guards against a second registration when the task runs again in the same process, which
     * would log every breadcrumb twice.
     */
    private static boolean sRegistered;

    @Override
    public void run() {
        if (sRegistered || !(mContext instanceof Application)) {
            return;
        }
        sRegistered = true;
        ((Application) mContext).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Each line is the event word followed by the activity's fully qualified class
                // name, under the Breadcrumb tag.
                XrsCrashReport.d(TAG, "created " + activity.getClass().getName());
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                XrsCrashReport.d(TAG, "resumed " + activity.getClass().getName());
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                XrsCrashReport.d(TAG, "destroyed " + activity.getClass().getName());
            }
        });
    }

    @Override
    public boolean runOnMainThread() {
        return true;
    }
}
