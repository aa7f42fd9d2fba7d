// Stand-in for CacheDataSourceFactory: ExoPlayer 2.11 (not on the class path; a player: plain stand-in over android.media.MediaPlayer).
package com.google.android.exoplayer2.upstream.cache;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/** Makes data sources that read from the cache when it holds the data, else from upstream. */
public class CacheDataSourceFactory implements DataSource.Factory {
    private final Cache cache;
    private final DataSource.Factory upstream;

    public CacheDataSourceFactory(Cache cache, DataSource.Factory upstream) {
        this.cache = cache;
        this.upstream = upstream;
    }

    public Cache getCache() {
        return cache;
    }

    @Override
    public DataSource createDataSource() {
        return new DataSource() {
            private InputStream cached;
            private DataSource up;

            @Override
            public long open(DataSpec spec) throws IOException {
                java.io.File f = cache == null ? null : cache.getCachedFile(CacheUtil.generateKey(spec));
                if (f != null) {
                    cached = new FileInputStream(f);
                    if (spec.position > 0) {
                        cached.skip(spec.position);
                    }
                    return f.length() - spec.position;
                }
                // Data read from upstream is not written to the cache here, unlike ExoPlayer's
                // CacheDataSource, which caches what it reads; a hit also needs a whole stored
                // file, not spans.
                up = upstream.createDataSource();
                return up.open(spec);
            }

            @Override
            public int read(byte[] buffer, int offset, int readLength) throws IOException {
                return cached != null ? cached.read(buffer, offset, readLength) : up.read(buffer, offset, readLength);
            }

            @Override
            public void close() throws IOException {
                if (cached != null) {
                    cached.close();
                    cached = null;
                }
                if (up != null) {
                    up.close();
                    up = null;
                }
            }
        };
    }
}
