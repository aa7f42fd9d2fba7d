/*
 * Adapts SurfaceCreate callbacks to RtcCutVideo for one stream id. A non-null surface starts
 * rendering into it with the stored rectangle and mirror flag, and a null surface stops the
 * remembered one. Size changes are forwarded only while a surface is held.
 */
package com.evrirex.parentsmeeting.modules.livevideo.utils;

import android.graphics.RectF;
import android.view.Surface;

import com.evrirex.parentsmeeting.module.videoplayer.media.RtcCutVideo;
import com.evrirex.parentsmeeting.module.videoplayer.media.SurfaceCreate;

public class LiveSurfaceCreate implements SurfaceCreate {


	int id;
	RectF rectF;
	int isMirror;
    Surface mSurface;

    public LiveSurfaceCreate(int id,RectF rectF,int isMirror) {
		this.id = id;
		this.rectF = rectF;
		this.isMirror = isMirror;
	}

    @Override
    public void onSizeChanged(int width, int height) {
        if (mSurface != null) {
            RtcCutVideo.getInstance().javaChangeRtmp(mSurface, id,width,height);
        }
    }

    @Override
    public void onCreate(Surface surface) {
        if (surface != null) {
            mSurface = surface;
            RtcCutVideo.getInstance().javastart(surface, rectF.left, rectF.top, rectF.right, rectF.bottom, id, isMirror);
        } else {
            // Stops only a surface that was started, then forgets it so a repeated null does
            // nothing.
            if (mSurface != null) {
                RtcCutVideo.getInstance().javastop(mSurface, id);
                mSurface = null;
            }
        }
    }
}
