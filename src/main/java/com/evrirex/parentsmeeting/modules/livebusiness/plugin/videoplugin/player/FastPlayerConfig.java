package com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.player;

/**
 * FastPlayerConfig
 */
public class FastPlayerConfig {

    public static void init(com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.precache.VideoPreCacheService arg0) {
    }

    public static java.lang.Object getCache() {
        return null;
    }

    public static java.lang.Object getDataSourceFactory() {
        return null;
    }

    public static void init(android.content.Context arg0) {
    }
}
