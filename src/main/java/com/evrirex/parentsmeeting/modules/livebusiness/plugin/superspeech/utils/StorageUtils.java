package com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.utils;

/**
 * StorageUtils
 */
public class StorageUtils {

    public static boolean getVideoPath() {
        return false;
    }

    public static boolean getStorageSPValue(java.lang.String arg0, java.lang.String arg1) {
        return false;
    }

    public static void setStorageSPKey(java.lang.String arg0, java.lang.String arg1, int arg2) {
    }
}
