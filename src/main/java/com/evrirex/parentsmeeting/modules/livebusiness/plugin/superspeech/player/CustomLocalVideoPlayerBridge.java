/*
 * A new MediaPlayer is made for each startPlayVideo and dropped by release; while none exists, the
 * other calls do nothing. startPlayVideo prepares the player asynchronously. When it is prepared,
 * the player reports open success, seeks to the start time and starts, and start then reports the
 * position and duration. The surface and listener are only stored, so both must be set before
 * startPlayVideo; a surface set later is not applied to the running player.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.SurfaceView;

import com.evrirex.parentsmeeting.module.videoplayer.media.VPlayerCallBack;

/**
 * Plays the local recording of the speech show on a surface with the system media player, and
 * reports opening, progress, completion and errors to the listener.
 */
public class CustomLocalVideoPlayerBridge implements ILocalVideoPlayer {
    private MediaPlayer mPlayer;
    private VPlayerCallBack.SimpleVPlayerListener mListener;
    private SurfaceView mSurfaceView;

    /**
     * The context is not kept.
     */
    public CustomLocalVideoPlayerBridge(Context context) {
    }

    @Override
    public void stop() {
        // After stop, MediaPlayer must be prepared again, so play again through startPlayVideo
        // rather than start.
        if (mPlayer != null) {
            mPlayer.stop();
        }
    }

    @Override
    public void release() {
        if (mPlayer != null) {
            mPlayer.release();
            // Set to null so later calls skip the released player and startPlayVideo makes a new
            // one.
            mPlayer = null;
        }
    }

    @Override
    public void pause() {
        // Pauses only a playing player; while preparing or after completion this does nothing.
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.pause();
        }
    }

    @Override
    public void start() {
        if (mPlayer != null) {
            mPlayer.start();
            if (mListener != null) {
                mListener.onPlaying(mPlayer.getCurrentPosition(), mPlayer.getDuration());
            }
        }
    }

    @Override
    public void seekTo(long position) {
        if (mPlayer != null) {
            // Narrowed to int milliseconds; a position above Integer.MAX_VALUE (about 24.8 days)
            // would wrap.
            mPlayer.seekTo((int) position);
        }
    }

    @Override
    public void setListener(VPlayerCallBack.SimpleVPlayerListener listener) {
        mListener = listener;
    }

    @Override
    public void setVideoView(SurfaceView surfaceView) {
        mSurfaceView = surfaceView;
    }

    @Override
    public void startPlayVideo(String path, int time) {
        // Any earlier player is released first, so at most one player exists at a time.
        release();
        mPlayer = new MediaPlayer();
        try {
            if (mSurfaceView != null) {
                // With no surface set, the file plays with sound but no picture.
                mPlayer.setDisplay(mSurfaceView.getHolder());
            }
            mPlayer.setDataSource(path);
            mPlayer.setOnPreparedListener(mp -> {
                if (mListener != null) {
                    mListener.onOpenSuccess();
                }
                // time is the start position in milliseconds; 0 plays from the beginning.
                mp.seekTo(time);
                start();
            });
            mPlayer.setOnCompletionListener(mp -> {
                if (mListener != null) {
                    mListener.onPlaybackComplete();
                }
            });
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener.
            mPlayer.setOnErrorListener((mp, what, extra) -> {
                if (mListener != null) {
                    mListener.onPlayError();
                }
                return true;
            });
            // Reported before prepareAsync, so onOpenStart comes before onOpenSuccess.
            if (mListener != null) {
                mListener.onOpenStart();
            }
            mPlayer.prepareAsync();
        } catch (Exception e) {
            if (mListener != null) {
                mListener.onPlayError();
            }
        }
    }
}
