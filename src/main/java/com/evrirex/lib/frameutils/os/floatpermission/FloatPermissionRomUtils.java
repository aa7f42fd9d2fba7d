/*
 * Identifies the phone maker by comparing Build.MANUFACTURER, ignoring case, with fixed names; the
 * Huawei check accepts either of two names. Each check returns false when the manufacturer is
 * null.
 */
package com.evrirex.lib.frameutils.os.floatpermission;

import android.os.Build;

/**
 * ROM detection for the floating window permission.
 */
public class FloatPermissionRomUtils {

    public static boolean checkIsHuaweiRom() {
        String m = Build.MANUFACTURER;
        return m != null && (m.equalsIgnoreCase("HUAWEI") || m.equalsIgnoreCase("HONOR"));
    }

    public static boolean checkIsMiuiRom() {
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean checkIsOppoRom() {
        return "OPPO".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean checkIsVivoRom() {
        return "vivo".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
