package com.evrirex.parentsmeeting.modules.studycenter.mvp.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

/** Whether a screen can still be used (not finishing and not destroyed). */
public class ActivityUtils {

    private ActivityUtils() {
    }

    /** True when the context is (or wraps) an activity that is neither finishing nor destroyed. */
    public static boolean isActiveted(Context context) {
        Activity activity = findActivity(context);
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    private static Activity findActivity(Context context) {
        while (context != null) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            if (!(context instanceof ContextWrapper)) {
                return null;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
