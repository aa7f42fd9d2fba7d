package com.evrirex.parentsmeeting.modules.livevideo.utils;

public class DiskStorageUtils {
    private static long availableSize;

    public static long getAvailableSize() {
        return availableSize;
    }
}
