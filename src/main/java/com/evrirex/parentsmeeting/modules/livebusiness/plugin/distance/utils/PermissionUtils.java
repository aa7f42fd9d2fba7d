/*
 * Reports whether one runtime permission is granted; ContextCompat makes the check, and only
 * PERMISSION_GRANTED yields true.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.distance.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * Runtime permissions.
 */
public class PermissionUtils {

    /** Whether the app holds the permission. */
    public static boolean checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
