/*
 * Maps SurfaceHolder lifecycle events to native crop calls keyed by an int id. Creation starts
 * drawing rectF with the mirror flag, and destruction stops it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.rtcplaybase;

import android.graphics.RectF;
import android.view.SurfaceHolder;

import com.evrirex.parentsmeeting.module.videoplayer.media.RtcCutVideo;

public class LiveSurfaceCreate implements SurfaceHolder.Callback {

    int id;
    RectF rectF;
    String TAG = "LiveSurfaceCreate";
    int isMirror;

    SurfaceHolder holder;

    public LiveSurfaceCreate(int id, RectF rectF, int isMirror) {
        this.id = id;
        this.rectF = rectF;
        this.isMirror = isMirror;
    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        this.holder = holder;
        RtcCutVideo.getInstance().javastart(holder.getSurface(), rectF.left, rectF.top, rectF.right, rectF.bottom, id, isMirror);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Unlike the Rtmp callbacks, this sends a change on every call, even when the size is
        // unchanged.
        RtcCutVideo.getInstance().javaChangeRtmp(holder.getSurface(), id, width, height);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        RtcCutVideo.getInstance().javastop(holder.getSurface(), id);
    }
}
