package com.evrirex.parentsmeeting.modules.personals.utils;

import android.app.Activity;
import android.content.Intent;

/**
 * Restarts the app from its launcher activity, clearing every open screen, so that settings that
 * only apply at start (such as the screen orientation mode) take effect.
 */
public class RelaunchAppUtils {

    private RelaunchAppUtils() {
    }

    /** Returns false when the app has no launch intent or the activity is gone. */
    public static boolean relaunchApp(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        if (intent == null) {
            return false;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finishAffinity();
        return true;
    }
}
