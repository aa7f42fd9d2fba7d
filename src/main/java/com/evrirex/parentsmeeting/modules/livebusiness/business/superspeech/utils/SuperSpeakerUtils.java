package com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * Helpers of the speech show.
 */
public class SuperSpeakerUtils {
    private SuperSpeakerUtils() {
    }

    /** Whether a service of this class name is running in the app (the upload of a recording). */
    @SuppressWarnings("deprecation")
    public static boolean isServiceExisted(Context context, String className) {
        if (context == null || className == null) {
            return false;
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        if (services == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo info : services) {
            if (info.service != null && className.equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
