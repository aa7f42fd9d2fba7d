// Stand-in for PlayerView: ExoPlayer 2.11 (not on the class path; a player: plain stand-in over android.media.MediaPlayer).
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.video.VideoListener;

/** Shows a player's video on a SurfaceView inside an aspect-ratio frame. */
public class PlayerView extends FrameLayout {
    private final AspectRatioFrameLayout contentFrame;
    private final SurfaceView surfaceView;
    private SimpleExoPlayer player;
    private boolean useController = true;
    private final VideoListener videoListener = new VideoListener() {
        @Override
        public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
            if (height > 0) {
                contentFrame.setAspectRatio(width * pixelWidthHeightRatio / height);
            }
        }
    };

    public PlayerView(Context context) {
        this(context, null);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        contentFrame = new AspectRatioFrameLayout(context);
        surfaceView = new SurfaceView(context);
        contentFrame.addView(surfaceView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(contentFrame, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * ExoPlayer's PlayerView asserts that this runs on the main thread; this stub checks no
     * thread.
     */
    public void setPlayer(SimpleExoPlayer newPlayer) {
        if (player == newPlayer) {
            return;
        }
        if (player != null) {
            player.removeVideoListener(videoListener);
            player.setVideoSurfaceHolder(null);
        }
        player = newPlayer;
        if (player != null) {
            player.setVideoSurfaceView(surfaceView);
            player.addVideoListener(videoListener);
        }
    }

    public SimpleExoPlayer getPlayer() {
        return player;
    }

    /**
     * This only stores the flag: this stub draws no playback controls, whereas ExoPlayer's
     * PlayerView shows or hides its controller by it.
     */
    public void setUseController(boolean useController) {
        this.useController = useController;
    }

    public void setResizeMode(int resizeMode) {
        contentFrame.setResizeMode(resizeMode);
    }
}
