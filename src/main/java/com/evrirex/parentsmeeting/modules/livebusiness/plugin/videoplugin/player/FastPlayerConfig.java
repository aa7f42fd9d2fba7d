package com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.player;

import android.content.Context;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.util.Util;

import java.io.File;

/**
 * The one video cache of the video plugins: the pre-cache service fills it and the players read
 * from it. {@link #init(Context)} creates it once (a folder of the app's cache, the least recently
 * used videos evicted beyond {@link #MAX_CACHE_BYTES}).
 */
public class FastPlayerConfig {
    /** The largest size of the video cache. */
    static final long MAX_CACHE_BYTES = 512L * 1024 * 1024;
    private static final String CACHE_DIR = "video_plugin_cache";

    private static Cache sCache;
    private static DataSource.Factory sDataSourceFactory;

    public static synchronized void init(Context context) {
        if (sCache != null || context == null) {
            return;
        }
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        sCache = new SimpleCache(new File(app.getCacheDir(), CACHE_DIR),
                new LeastRecentlyUsedCacheEvictor(MAX_CACHE_BYTES));
        sDataSourceFactory = new CacheDataSourceFactory(sCache,
                new DefaultDataSourceFactory(app, Util.getUserAgent(app, "videoplugin")));
    }

    /** The cache (null until {@link #init(Context)}). */
    public static synchronized Cache getCache() {
        return sCache;
    }

    /** Sources that read through the cache (null until {@link #init(Context)}). */
    public static synchronized DataSource.Factory getDataSourceFactory() {
        return sDataSourceFactory;
    }
}
