// Stand-in for LeastRecentlyUsedCacheEvictor: ExoPlayer 2.11 (not on the class path; a player: plain stand-in over android.media.MediaPlayer).
package com.google.android.exoplayer2.upstream.cache;

/** Keeps the cache under a size, dropping the least recently used entries. */
public class LeastRecentlyUsedCacheEvictor implements CacheEvictor {
    private final long maxBytes;

    public LeastRecentlyUsedCacheEvictor(long maxBytes) {
        this.maxBytes = maxBytes;
    }

    @Override
    public long getMaxBytes() {
        return maxBytes;
    }
}
