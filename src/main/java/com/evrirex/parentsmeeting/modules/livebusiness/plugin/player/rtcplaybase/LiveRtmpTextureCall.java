/*
 * Counterpart of the SurfaceView callback for TextureView: it wraps the SurfaceTexture in a
 * Surface and makes the same native start, change and stop calls for rectF. The Surface is created
 * only in onSurfaceTextureAvailable and only when a pointer is already set. Because of that,
 * setPtr can start drawing only after such a texture callback has happened.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.rtcplaybase;

import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;

import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.module.videoplayer.media.RtcCutVideo;

public class LiveRtmpTextureCall implements TextureView.SurfaceTextureListener {
    private String TAG = "LiveRtmpTextureCall";
    private RectF rectF;
    private long ptr = 0;
    private boolean destroyed;
    int cwidth;
    int cheight;
    /**
     * This Surface is created here from the SurfaceTexture and released here on destroy or
     * replacement.
     */
    private Surface mSurface;

    public LiveRtmpTextureCall(RectF rectF) {
        this.rectF = rectF;
    }


    public void stop() {
        if (ptr != 0 && mSurface != null) {
            RtcCutVideo.getInstance().javaStopRtmp(mSurface, ptr);
        }
        // Clearing ptr keeps later texture callbacks away from the native side.
        ptr = 0;
    }

    public void setPtr(long ptr) {
        XesLog.dt(TAG, "setPtr:ptr=" + this.ptr + "," + ptr);
        this.ptr = ptr;
        if (ptr != 0 && mSurface != null) {
            RtcCutVideo.getInstance().javaStartRtmp(mSurface, rectF.left, rectF.top, rectF.right, rectF.bottom, ptr, 0);
        }
    }

    public RectF getRectF() {
        return rectF;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        destroyed = false;
        if (ptr != 0) {
            // A Surface left from an earlier texture is released before a new one wraps the
            // current texture.
            if (mSurface != null) {
                mSurface.release();
            }
            mSurface = new Surface(surface);
            RtcCutVideo.getInstance().javaStartRtmp(mSurface, rectF.left, rectF.top, rectF.right, rectF.bottom, ptr, 0);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        if (ptr != 0 && !destroyed && mSurface != null) {
            // This uses the same size cache as the SurfaceView version, so only a new width or
            // height is forwarded.
            if (cwidth != width || cheight != height) {
                cwidth = width;
                cheight = height;
                RtcCutVideo.getInstance().javaChangeRtmp(mSurface, ptr, width, height);
            }
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        destroyed = true;
        if (ptr != 0 && mSurface != null) {
            RtcCutVideo.getInstance().javaStopRtmp(mSurface, ptr);
        }
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        // Returning false tells TextureView not to release the SurfaceTexture itself.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }
}
