/*
 * Adapts the IJKPlayer base class to AbsPlayer. A SurfaceView's holder goes straight to the
 * player. A TextureView is instead watched as a SurfaceTextureListener: a Surface is wrapped and
 * handed over when the texture becomes available, and it is detached and released when the texture
 * is destroyed. Millisecond start times and stereo volumes are converted to the base class's whole
 * seconds and single volume.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.player;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;

import com.evrirex.parentsmeeting.module.videoplayer.media.VideoPhoneState;
import com.evrirex.parentsmeeting.module.videoplayer.ps.IJKPlayListener;
import com.evrirex.parentsmeeting.module.videoplayer.ps.IJKPlayer;

public class IJKImpl extends IJKPlayer implements AbsPlayer, TextureView.SurfaceTextureListener {

    private Surface mSurface;
    private boolean mInit;
    private VideoPhoneState mVideoPhoneState;

    @Override
    public void setDisplayView(View view) {
        if (view instanceof SurfaceView) {
            setSurfaceHolder(((SurfaceView) view).getHolder());
        } else if (view instanceof TextureView) {
            ((TextureView) view).setSurfaceTextureListener(this);
        }
    }

    /**
     * Each new texture gets a new Surface, which replaces the one held in mSurface.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        mSurface = new Surface(surface);
        setSurface(mSurface);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // The player is detached from the Surface before that Surface is released, so it stops
        // drawing into it.
        setSurface(null);
        if (mSurface != null) {
            mSurface.release();
        }
        // Returning true tells the TextureView that the SurfaceTexture may be released now.
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    /** As in ExoImpl, the page's pause state is not kept here: needResume is IJKPlayer's own. */
    @Override
    public void setState(int state) {

    }

    /**
     * Records the base class's result, so isInit returns whatever initialization reported.
     */
    @Override
    public boolean initPlayer(IJKPlayListener playListener) {
        mInit = super.initPlayer(playListener);
        return mInit;
    }

    @Override
    public boolean isInit() {
        return mInit;
    }

    @Override
    public void setVideoPhoneState(VideoPhoneState videoPhoneState) {
        mVideoPhoneState = videoPhoneState;
    }

    /** playTime is in milliseconds (as in ExoImpl); IJKPlayer's playFile takes whole seconds. */
    @Override
    public void playFile(String path, float playTime, int videoType, int vtsPlayType) {
        // The float-to-int cast truncates, so 2500 ms becomes 2 s.
        playFile(path, (int) (playTime / 1000), videoType, vtsPlayType);
    }

    /** IJKPlayer has one volume for both channels: their mean. */
    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        // Left 0.8 and right 0.4 give 0.6.
        setVolume((leftVolume + rightVolume) * 0.5f);
    }
}
