// Stand-in for DefaultDataSourceFactory: ExoPlayer 2.11 (not on the class path; a player: plain stand-in over android.media.MediaPlayer).
package com.google.android.exoplayer2.upstream;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Makes data sources that read local files, assets, and http(s) addresses. */
public class DefaultDataSourceFactory implements DataSource.Factory {
    private final Context context;
    private final String userAgent;

    public DefaultDataSourceFactory(Context context, String userAgent) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.userAgent = userAgent;
    }

    public Context getContext() {
        return context;
    }

    public String getUserAgent() {
        return userAgent;
    }

    @Override
    public DataSource createDataSource() {
        return new DataSource() {
            private InputStream in;
            private HttpURLConnection connection;

            @Override
            public long open(DataSpec spec) throws IOException {
                String scheme = spec.uri.getScheme();
                long length;
                if (scheme == null || "file".equals(scheme)) {
                    File f = new File(spec.uri.getPath());
                    in = new FileInputStream(f);
                    length = f.length();
                } else if ("asset".equals(scheme)) {
                    String path = spec.uri.getPath();
                    in = context.getAssets().open(path.startsWith("/") ? path.substring(1) : path);
                    length = DataSpec.LENGTH_UNSET;
                } else {
                    // Every scheme but file and asset is opened as a URL connection here, while
                    // ExoPlayer's DefaultDataSource also reads content and raw resource addresses
                    // with their own sources.
                    connection = (HttpURLConnection) new URL(spec.uri.toString()).openConnection();
                    if (userAgent != null) {
                        connection.setRequestProperty("User-Agent", userAgent);
                    }
                    // Only the start is sent, and spec.length is ignored for every scheme;
                    // ExoPlayer's sources also bound the read by the spec's length.
                    if (spec.position > 0) {
                        connection.setRequestProperty("Range", "bytes=" + spec.position + "-");
                    }
                    in = connection.getInputStream();
                    return connection.getContentLengthLong();
                }
                if (spec.position > 0) {
                    long skipped = in.skip(spec.position);
                    length = length >= 0 ? length - skipped : length;
                }
                return length;
            }

            @Override
            public int read(byte[] buffer, int offset, int readLength) throws IOException {
                return in.read(buffer, offset, readLength);
            }

            @Override
            public void close() throws IOException {
                if (in != null) {
                    in.close();
                    in = null;
                }
                if (connection != null) {
                    connection.disconnect();
                    connection = null;
                }
            }
        };
    }
}
