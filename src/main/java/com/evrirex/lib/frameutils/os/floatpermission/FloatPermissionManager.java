package com.evrirex.lib.frameutils.os.floatpermission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * The "draw over other apps" permission needed by floating windows.
 */
public class FloatPermissionManager {

    /** Called once the business side has confirmed it may go on (permission present). */
    public interface OnBusinessConfirmResult {
        void confirmResult();
    }

    public static boolean hasPermission(Context context) {
        return context != null && (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context));
    }

    /**
     * Confirms at once when the permission is held; otherwise opens the system settings page
     * for it (the caller retries on return).
     */
    public static void applyOrConfirm(Activity activity, OnBusinessConfirmResult result) {
        if (activity == null) return;
        if (hasPermission(activity)) {
            if (result != null) result.confirmResult();
            return;
        }
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity.getPackageName()));
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
