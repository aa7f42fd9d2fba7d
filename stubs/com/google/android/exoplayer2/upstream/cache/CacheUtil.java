// Stand-in for CacheUtil: ExoPlayer 2.11 (not on the class path; a player: plain stand-in over android.media.MediaPlayer).
package com.google.android.exoplayer2.upstream.cache;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicBoolean;

/** Reads what a cache holds for a spec, and fills the cache from a data source. */
public final class CacheUtil {
    private CacheUtil() {
    }

    public static String generateKey(DataSpec dataSpec) {
        return dataSpec.key != null ? dataSpec.key : dataSpec.uri.toString();
    }

    public static void getCached(DataSpec dataSpec, Cache cache, CachingCounters counters) {
        long cached = cache == null ? 0 : cache.getCachedLength(generateKey(dataSpec));
        counters.alreadyCachedBytes = cached;
        counters.contentLength = cached > 0 ? cached : DataSpec.LENGTH_UNSET;
    }

    /** Downloads the whole spec into the cache unless cancelled; throws on read failure. */
    public static void cache(DataSpec dataSpec, Cache cache, final DataSource dataSource,
                             ProgressListener listener, final AtomicBoolean isCanceled)
            throws IOException, InterruptedException {
        if (cache == null) {
            throw new IOException("no cache");
        }
        dataSource.open(dataSpec);
        try {
            InputStream in = new InputStream() {
                private final byte[] one = new byte[1];

                @Override
                public int read() throws IOException {
                    int n = read(one, 0, 1);
                    return n <= 0 ? -1 : one[0] & 0xff;
                }

                @Override
                public int read(byte[] b, int off, int len) throws IOException {
                    if (isCanceled != null && isCanceled.get()) {
                        return -1;
                    }
                    return dataSource.read(b, off, len);
                }
            };
            if (isCanceled != null && isCanceled.get()) {
                return;
            }
            long written = cache.write(generateKey(dataSpec), in);
            if (listener != null) {
                listener.onProgress(written, written, written);
            }
        } finally {
            dataSource.close();
        }
        if (Thread.interrupted()) {
            throw new InterruptedException();
        }
    }

    /** Progress of a {@link #cache} run. */
    public interface ProgressListener {
        void onProgress(long requestLength, long bytesCached, long newBytesCached);
    }

    /** Byte counts of a cache lookup. */
    public static class CachingCounters {
        public volatile long alreadyCachedBytes;
        public volatile long newlyCachedBytes;
        public volatile long contentLength = DataSpec.LENGTH_UNSET;

        public long totalCachedBytes() {
            return alreadyCachedBytes + newlyCachedBytes;
        }
    }
}
