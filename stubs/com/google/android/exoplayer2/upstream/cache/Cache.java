// Stand-in for Cache: ExoPlayer 2.11 (not on the class path; a player: plain stand-in over android.media.MediaPlayer).
package com.google.android.exoplayer2.upstream.cache;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/** A store of downloaded media, by key. */
public interface Cache {
    /** Bytes held for the key (0 when none). */
    long getCachedLength(String key);

    /** The file that holds the key's data, or null. */
    File getCachedFile(String key);

    /** Stores the stream's data under the key; returns the bytes written. */
    long write(String key, InputStream data) throws IOException;

    void release();
}
