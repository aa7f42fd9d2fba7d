/*
 * Remembers the activity most recently created or resumed, through lifecycle callbacks registered
 * once on the Application, and hands it out only while it is neither finishing nor destroyed. Two
 * fields are kept in step: the weak sTop read by getTopActivity, and the public runActivity. Both
 * are set together in setTop and cleared when that same activity is destroyed.
 */
package com.evrirex.lib.framework.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.evrirex.lib.framework.are.ContextManager;

import java.lang.ref.WeakReference;

/**
 * Tracks the resumed activity. Tracking starts with {@link #init(Application)}, or with the first
 * call of {@link #getTopActivity()}.
 */
public class ActivityUtils {

    /** The activity most recently resumed, null once it is destroyed. */
    public static Activity runActivity;
    /**
     * Held weakly, so this field by itself does not keep an activity in memory.
     */
    private static WeakReference<Activity> sTop = new WeakReference<>(null);
    private static boolean sRegistered;

    public static synchronized void init(Application application) {
        // The method is synchronized, so concurrent first calls register the callbacks once. A
        // null application returns without setting the flag, so a later call can still register.
        if (sRegistered || application == null) return;
        sRegistered = true;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Setting the top on creation as well as on resume tracks an activity before its
                // first resume.
                setTop(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                setTop(activity);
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
                // Clears only when the destroyed activity is the tracked one; destroying an older
                // activity behind it leaves the top unchanged.
                if (sTop.get() == activity) {
                    sTop = new WeakReference<>(null);
                }
                if (runActivity == activity) {
                    runActivity = null;
                }
            }
        });
    }

    private static void setTop(Activity activity) {
        sTop = new WeakReference<>(activity);
        runActivity = activity;
    }

    public static Activity getTopActivity() {
        if (!sRegistered) {
            // Lazy registration on first use. Activities created before this point are not seen
            // until one of them is resumed again.
            init(ContextManager.getApplication());
        }
        Activity activity = sTop.get();
        // The weak reference may still point to an activity that is finishing or already
        // destroyed, so it is checked before being returned.
        return isUnavailable(activity) ? null : activity;
    }

    /** True when the activity is null, finishing or destroyed. */
    public static boolean isUnavailable(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }
}
