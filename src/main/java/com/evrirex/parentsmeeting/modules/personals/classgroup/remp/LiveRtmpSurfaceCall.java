/*
 * Ties a native stream handle to the lifecycle of a SurfaceHolder. javaStartRtmp runs once both a
 * surface (from surfaceCreated) and a non-zero ptr (from setPtr) are present, whichever of the two
 * arrives last, and the rectF bounds are passed as left, top, right, bottom on every start.
 * javaStopRtmp runs when the surface is destroyed or when stop() is called.
 */
package com.evrirex.parentsmeeting.modules.personals.classgroup.remp;

import android.graphics.RectF;
import android.view.SurfaceHolder;

import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.module.videoplayer.media.RtcCutVideo;

public class LiveRtmpSurfaceCall implements SurfaceHolder.Callback {
    String TAG = "LiveRtmpSurfaceCall";
    RectF rectF;
    SurfaceHolder holder;

    public LiveRtmpSurfaceCall(RectF rectF) {
        this.rectF = rectF;
    }

    /**
     * Zero means no handle; every start and stop call is skipped while it is zero.
     */
    long ptr = 0;

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        this.holder = holder;
        if (ptr != 0) {
            RtcCutVideo.getInstance().javaStartRtmp(holder.getSurface(), rectF.left, rectF.top, rectF.right, rectF.bottom, ptr, 0);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (ptr != 0) {
            RtcCutVideo.getInstance().javaStopRtmp(holder.getSurface(), ptr);
        }
        // Cleared so that a later stop() or setPtr() does not pass a surface that has already been
        // destroyed.
        this.holder = null;
    }

    public void stop() {
        if (ptr != 0 && holder != null) {
            RtcCutVideo.getInstance().javaStopRtmp(holder.getSurface(), ptr);
        }
        // Reset even when there is no surface, so a later surfaceCreated will not restart until
        // setPtr supplies a new handle.
        ptr = 0;
    }

    public void setPtr(long ptr) {
        XesLog.dt(TAG, "setPtr:ptr=" + this.ptr + "," + ptr);
        this.ptr = ptr;
        if (ptr != 0 && holder != null) {
            RtcCutVideo.getInstance().javaStartRtmp(holder.getSurface(), rectF.left, rectF.top, rectF.right, rectF.bottom, ptr, 0);
        }
    }
}
