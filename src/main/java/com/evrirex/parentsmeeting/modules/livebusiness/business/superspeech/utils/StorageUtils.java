package com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.utils;

public class StorageUtils {
    public static Object videoPath;

    public static int getStorageSPValue(String id, String string) {
        return 0;
    }

    public static Object getVideoPath() {
        return videoPath;
    }

    public void setStorageSPKey(String liveId, String string, int value) {
    }
}
