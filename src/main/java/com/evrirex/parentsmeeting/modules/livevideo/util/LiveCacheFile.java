package com.evrirex.parentsmeeting.modules.livevideo.util;

public class LiveCacheFile {

    public static java.io.File geCacheFile(android.content.Context p0, String p1) {
        return null;
    }

    public static java.io.File getCacheDir(android.content.Context p0, String p1) {
        return null;
    }
}
