package com.evrirex.parentsmeeting.modules.livebusiness.plugin.distance.utils;

/**
 * PermissionUtils
 */
public class PermissionUtils {

    public static boolean checkPermission(android.content.Context arg0, java.lang.String arg1) {
        return false;
    }
}
