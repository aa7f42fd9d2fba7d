/*
 * Reads this app's version from its own PackageInfo and checks whether another package is
 * installed. A missing context or a failed lookup never throws: the version code becomes -1, the
 * version name an empty string, and the install check false.
 */
package com.evrirex.lib.frameutils.os;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Facts about installed packages.
 */
public class AppUtils {

    /**
     * Shared lookup for the calling app's own package; any exception, not only a missing name,
     * turns into null.
     */
    private static PackageInfo info(Context context) {
        if (context == null) return null;
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static int getAppVersionCode(Context context) {
        PackageInfo pi = info(context);
        if (pi == null) return -1;
        // From API 28 the long version code is narrowed to int.
        return Build.VERSION.SDK_INT >= 28 ? (int) pi.getLongVersionCode() : pi.versionCode;
    }

    public static String getAppVersionName(Context context) {
        PackageInfo pi = info(context);
        return pi == null || pi.versionName == null ? "" : pi.versionName;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        if (context == null || packageName == null || packageName.isEmpty()) return false;
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
