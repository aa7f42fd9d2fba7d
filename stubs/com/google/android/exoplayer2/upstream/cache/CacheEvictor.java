// Stand-in for CacheEvictor: ExoPlayer 2.11 (not on the class path; a player: plain stand-in over android.media.MediaPlayer).
package com.google.android.exoplayer2.upstream.cache;

/** Decides how much a cache may hold. */
public interface CacheEvictor {
    long getMaxBytes();
}
