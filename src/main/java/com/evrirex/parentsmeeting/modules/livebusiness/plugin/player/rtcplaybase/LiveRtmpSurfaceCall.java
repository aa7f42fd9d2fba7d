/*
 * Feeds a cropped region of a native stream into a SurfaceView's surface once both a native
 * pointer and a live surface exist. surfaceCreated and setPtr each start drawing if the other half
 * is already present. surfaceChanged forwards new sizes, and surfaceDestroyed or stop end drawing.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.rtcplaybase;

import android.graphics.RectF;
import android.view.SurfaceHolder;

import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.module.videoplayer.media.RtcCutVideo;

public class LiveRtmpSurfaceCall implements SurfaceHolder.Callback {

    private String TAG = "LiveRtmpSurfaceCall";
    private RectF rectF;
    private long ptr = 0;
    private SurfaceHolder holder;
    private boolean destroyed;
    int cwidth;
    int cheight;

    public LiveRtmpSurfaceCall(RectF rectF) {
        this.rectF = rectF;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        this.holder = holder;
        destroyed = false;
        if (ptr != 0) {
            RtcCutVideo.getInstance().javaStartRtmp(holder.getSurface(), rectF.left, rectF.top, rectF.right, rectF.bottom, ptr, 0);
        }
    }

    /**
     * Stops drawing and forgets the pointer, so later surface events do nothing until setPtr is
     * called again.
     */
    public void stop() {
        if (ptr != 0 && holder != null) {
            RtcCutVideo.getInstance().javaStopRtmp(holder.getSurface(), ptr);
        }
        ptr = 0;
    }

    /**
     * Passing 0 only clears the pointer; no stop call is made.
     */
    public void setPtr(long ptr) {
        XesLog.dt(TAG, "setPtr:ptr=" + this.ptr + "," + ptr);
        this.ptr = ptr;
        if (ptr != 0 && holder != null && !destroyed) {
            RtcCutVideo.getInstance().javaStartRtmp(holder.getSurface(), rectF.left, rectF.top, rectF.right, rectF.bottom, ptr, 0);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // A size is sent only when it differs from the cached one, e.g. 1280x720 followed by
        // 1280x720 sends one call; the cache is not reset on destroy.
        if (ptr != 0 && !destroyed) {
            if (cwidth != width || cheight != height) {
                cwidth = width;
                cheight = height;
                RtcCutVideo.getInstance().javaChangeRtmp(holder.getSurface(), ptr, width, height);
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The pointer is kept, so a recreated surface restarts drawing in surfaceCreated.
        destroyed = true;
        if (ptr != 0) {
            RtcCutVideo.getInstance().javaStopRtmp(holder.getSurface(), ptr);
        }
        this.holder = null;
    }

    public RectF getRectF() {
        return rectF;
    }
}
