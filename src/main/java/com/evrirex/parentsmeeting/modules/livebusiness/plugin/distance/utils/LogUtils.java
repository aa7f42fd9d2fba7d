package com.evrirex.parentsmeeting.modules.livebusiness.plugin.distance.utils;

/**
 * LogUtils
 */
public class LogUtils {

    public static void d(java.lang.String arg0) {
    }
}
