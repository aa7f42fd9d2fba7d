package com.evrirex.common.data;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * App-wide data kept in memory: the home activity while it is alive. Held weakly so that a
 * destroyed activity is not leaked.
 */
public class AppCacheData {
    private static WeakReference<Activity> homeActivity;

    private AppCacheData() {
    }

    /** The home activity, or null when none is alive. */
    public static Activity getHomeActivity() {
        Activity activity = homeActivity == null ? null : homeActivity.get();
        if (activity != null && activity.isFinishing()) {
            return null;
        }
        return activity;
    }

    public static void setHomeActivity(Activity activity) {
        homeActivity = activity == null ? null : new WeakReference<>(activity);
    }
}
