package com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.utils;

/**
 * Where the speech show keeps its recording and the state of each question (0 nothing, 1 recorded,
 * 2 uploaded): the same store as the older speech show's.
 */
public class StorageUtils {

    public static String getVideoPath() {
        return com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.utils.StorageUtils.getVideoPath();
    }

    public static int getStorageSPValue(String liveId, String key) {
        return com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.utils.StorageUtils.getStorageSPValue(liveId, key);
    }

    public static void setStorageSPKey(String liveId, String key, int value) {
        com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.utils.StorageUtils.setStorageSPKey(liveId, key, value);
    }
}
