/*
 * Ties a SurfaceHolder's lifecycle to RtcCutVideo's Rtmp start, resize and stop calls for a handle
 * ptr and a fixed crop rectangle. Rendering starts once both a live holder and a nonzero ptr
 * exist, from whichever of surfaceCreated or setPtr comes second. surfaceDestroyed or stop ends
 * it.
 */
package com.evrirex.parentsmeeting.modules.livevideo.utils;

import android.graphics.RectF;
import android.view.SurfaceHolder;

import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.module.videoplayer.media.RtcCutVideo;

public class LiveRtmpSurfaceCall implements SurfaceHolder.Callback {
    String TAG = "LiveRtmpSurfaceCall";
    long ptr = 0;
    RectF rectF;
    SurfaceHolder holder;
    int cwidth,cheight;
    public LiveRtmpSurfaceCall(RectF rectF) {
        this.rectF = rectF;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        this.holder = holder;
        if(ptr!=0) {
            RtcCutVideo.getInstance().javaStartRtmp(holder.getSurface(), rectF
                    .left, rectF.top, rectF.right, rectF.bottom, ptr, 0);
        }
    }

    public void stop(){
        if(ptr!=0 && holder!=null) {
            RtcCutVideo.getInstance().javaStopRtmp(holder.getSurface(), ptr);
        }
        // Cleared even when no holder is present, so a recreated surface stays idle until setPtr
        // supplies a handle again.
        ptr = 0;
    }
    public void setPtr(long ptr) {
        XesLog.dt(TAG,"setPtr:ptr=" + this.ptr+","+ptr);
        this.ptr = ptr;
        // Covers a surface that already exists when the handle arrives. Passing zero starts
        // nothing and sends no stop.
        if(ptr!=0&&holder!=null) {
            RtcCutVideo.getInstance().javaStartRtmp(holder.getSurface(), rectF.left, rectF.top, rectF.right, rectF.bottom, ptr, 0);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if(ptr!=0) {
            // Only a size that differs from the last one forwarded is sent. These fields are not
            // reset on stop, so a recreated surface of the same size sends no change.
            if(cwidth!=width||cheight!=height){
                cwidth = width;
                cheight = height;
                RtcCutVideo.getInstance().javaChangeRtmp(holder.getSurface(),ptr,width,height);
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if(ptr!=0) {
            RtcCutVideo.getInstance().javaStopRtmp(holder.getSurface(),ptr);
        }
        this.holder = null;
    }

    public RectF getRectF() {
        return rectF;
    }
}
