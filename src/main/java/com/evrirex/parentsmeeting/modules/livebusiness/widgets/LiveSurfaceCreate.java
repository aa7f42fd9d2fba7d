package com.evrirex.parentsmeeting.modules.livebusiness.widgets;

import android.graphics.RectF;
import android.view.Surface;

import com.evrirex.parentsmeeting.module.videoplayer.media.RtcCutVideo;
import com.evrirex.parentsmeeting.module.videoplayer.media.SurfaceCreate;

public class LiveSurfaceCreate implements SurfaceCreate {
    long id;
    RectF rectF;
    int isMirror;
    boolean isRtc;
    Surface mSurface;

    public LiveSurfaceCreate(long id, RectF rectF, int isMirror, boolean isRtc) {
        this.id = id;
        this.rectF = rectF;
        this.isMirror = isMirror;
        this.isRtc = isRtc;
    }


    @Override
    public void onSizeChanged(int width, int height) {
        // Size changes that arrive before a surface exists are dropped.
        if (mSurface != null) {
            RtcCutVideo.getInstance().javaChangeRtmp(mSurface, id, width, height);
        }
    }

    @Override
    public void onCreate(Surface surface) {
        // A null surface means teardown. The stop call uses the stored surface, the same id and
        // the same rtc/rtmp branch as the start.
        if (surface != null) {
            mSurface = surface;
            if (isRtc) {
                // rectF must not be null whenever a surface arrives.
                RtcCutVideo.getInstance().javastart(surface, rectF.left, rectF.top, rectF.right, rectF.bottom, id, isMirror);
            } else {
                //rtmp
                RtcCutVideo.getInstance().javaStartRtmp(surface, rectF.left, rectF.top, rectF.right, rectF.bottom, id, isMirror);
            }
        } else {
            if (mSurface != null) {
                if (isRtc) {
                    RtcCutVideo.getInstance().javastop(mSurface, id);
                } else {
                    //rtmp
                    RtcCutVideo.getInstance().javaStopRtmp(mSurface, id);
                }
                // Cleared so that a repeated null callback does not stop twice.
                mSurface = null;
            }
        }
    }
}
