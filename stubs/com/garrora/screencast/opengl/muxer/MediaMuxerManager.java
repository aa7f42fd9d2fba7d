// Stand-in for MediaMuxerManager: the maker's screencast SDK (not served). A GL/MediaCodec encoder: plain stand-in.
package com.garrora.screencast.opengl.muxer;

import android.content.Context;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Owns the output file of a recording and tells its state. Without encoders nothing is written. */
public class MediaMuxerManager {
    private final String path;
    private Context context;
    private OnMuxerStateListener listener;
    private boolean started;

    public MediaMuxerManager(String path) {
        this.path = path;
    }

    /** A new file in the app's movies folder (or files folder) with the extension. */
    public static File getCaptureFile(Context context, String ext) {
        File dir = context.getExternalFilesDir(android.os.Environment.DIRECTORY_MOVIES);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        dir.mkdirs();
        String name = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        return new File(dir, name + ext);
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setOnMuxerStateListener(OnMuxerStateListener listener) {
        this.listener = listener;
    }

    public String getPath() {
        return path;
    }

    public void prepare() {
        if (listener != null) {
            listener.onPrepared(path);
        }
    }

    public void startRecording() {
        started = true;
        if (listener != null) {
            listener.onStart();
        }
    }

    public void stopRecording() {
        stop();
    }

    public void stop() {
        if (started) {
            started = false;
            if (listener != null) {
                listener.onStop();
            }
        }
    }
}
