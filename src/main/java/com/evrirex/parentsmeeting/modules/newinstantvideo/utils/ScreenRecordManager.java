package com.evrirex.parentsmeeting.modules.newinstantvideo.utils;

import android.media.projection.MediaProjection;

/**
 * Hands the screen-capture permission obtained by the recording service (Android 8+) back to the
 * recording page.
 */
public class ScreenRecordManager {

    private static volatile ScreenRecordManager instance;

    private Callback callback;
    private MediaProjection mediaProjection;

    private ScreenRecordManager() {
    }

    public static ScreenRecordManager getInstance() {
        if (instance == null) {
            synchronized (ScreenRecordManager.class) {
                if (instance == null) {
                    instance = new ScreenRecordManager();
                }
            }
        }
        return instance;
    }

    public synchronized void setCallback(Callback callback) {
        this.callback = callback;
    }

    public synchronized Callback getCallback() {
        return callback;
    }

    /** Called by the service once the projection exists (null when it could not be created). */
    public void onMediaProjection(MediaProjection projection) {
        Callback cb;
        synchronized (this) {
            mediaProjection = projection;
            cb = callback;
        }
        if (cb != null) {
            cb.initMediaProjection(projection);
        }
    }

    /** Stops the projection and forgets the page. */
    public synchronized void release() {
        if (mediaProjection != null) {
            try {
                mediaProjection.stop();
            } catch (RuntimeException ignored) {
                // already stopped
            }
            mediaProjection = null;
        }
        callback = null;
    }

    public interface Callback {
        void initMediaProjection(MediaProjection mediaProjection);
    }
}
