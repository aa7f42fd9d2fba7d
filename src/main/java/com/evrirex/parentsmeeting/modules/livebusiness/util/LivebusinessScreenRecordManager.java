/*
 * Lazily created singleton that holds one Callback and forwards a MediaProjection to it.
 * setCallback replaces any earlier callback, and after release, calls to initMediaProjection are
 * dropped until a new callback is set.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.util;

import android.media.projection.MediaProjection;

public class LivebusinessScreenRecordManager {
    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to other
     * threads.
     */
    private static volatile LivebusinessScreenRecordManager screenRecordManager;
    private Callback callback;

    private LivebusinessScreenRecordManager() {

    }

    public static LivebusinessScreenRecordManager getInstance() {
        if (screenRecordManager == null) {
            synchronized (LivebusinessScreenRecordManager.class) {
                if (screenRecordManager == null) {
                    screenRecordManager = new LivebusinessScreenRecordManager();
                }
            }
        }
        return screenRecordManager;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void initMediaProjection(MediaProjection mediaProjection) {
        if (callback != null) {
            callback.initMediaProjection(mediaProjection);
        }
    }

    public void release() {
        callback = null;
    }

    public interface Callback {
        void initMediaProjection(MediaProjection mediaProjection);
    }
}
