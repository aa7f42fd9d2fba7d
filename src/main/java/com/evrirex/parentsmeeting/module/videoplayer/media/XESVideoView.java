/*
 * Wraps a VideoView surface and a PlayerService in one frame, with an optional MediaController2
 * laid over the video. onCreate builds the player once and binds it to the surface. playNewVideo
 * stops any open stream, then opens the new url at once if the surface is ready, or parks it in
 * mPendingUrl until the surface callback opens it. Player events reach mInnerListener, which
 * forwards them outward and re-lays out the surface on size changes. After onDestroy nulls the
 * player, onCreate or playNewVideo build a new one.
 */
package com.evrirex.parentsmeeting.module.videoplayer.media;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A self-contained video player view: a {@link VideoView} surface played by a
 * {@link PlayerService} (Android's MediaPlayer), with an optional {@link MediaController2} on top.
 * Call {@link #onCreate()} once, then {@link #playNewVideo}; {@link #onDestroy()} releases it.
 */
public class XESVideoView extends FrameLayout {
    private final VideoView mVideoView;
    private PlayerService mPlayer;
    private VPlayerCallBack.VPlayerListener mVPlayerListener;
    private PlayerListener mPlayerListener;
    private MediaController2 mMediaController;
    /**
     * setIsLand replaces this object rather than updating it, so the owner and this view read the
     * same flag; the default is false.
     */
    private AtomicBoolean mIsLand = new AtomicBoolean(false);
    private int mPlayerMode = VideoView.VIDEO_LAYOUT_SCALE;
    /**
     * Holds a url waiting for the surface: playNewVideo sets it when the surface isn't ready,
     * onSurfaceCreated consumes and clears it, and stop2 clears it.
     */
    private String mPendingUrl;
    private String mVideoName;
    private boolean mSurfaceReady;
    /**
     * Holds the size from the last onVideoSizeChanged; it stays 0 until then, which keeps
     * applyLayout from running.
     */
    private int mVideoWidth;
    private int mVideoHeight;

    public XESVideoView(Context context) {
        this(context, null);
    }

    public XESVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mVideoView = new VideoView(context);
        // The surface is added first, so a controller added later draws over the video.
        addView(mVideoView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    /** Whether the screen is in landscape; shared with the page that owns this view. */
    public void setIsLand(AtomicBoolean isLand) {
        // A null flag is ignored, and the current one is kept.
        if (isLand != null) {
            mIsLand = isLand;
        }
    }

    public boolean isLand() {
        return mIsLand.get();
    }

    /** Creates the player and binds it to the surface. */
    public void onCreate() {
        // Makes onCreate repeatable: playNewVideo calls it on every play, and a second call must
        // not create another player.
        if (mPlayer != null) {
            return;
        }
        mPlayer = new PlayerService(getContext(), true);
        mPlayer.onCreate();
        mPlayer.setVPlayerListener(mInnerListener);
        mVideoView.initialize(getContext(), new VideoView.SurfaceCallback() {
            @Override
            public void onSurfaceCreated(SurfaceHolder holder) {
                mSurfaceReady = true;
                // The surface can appear after onDestroy has nulled the player; in that case only
                // the ready flag is kept.
                if (mPlayer == null) {
                    return;
                }
                mPlayer.setDisplay(holder);
                // Opens the url that playNewVideo deferred; the url is cleared first so it plays
                // only once.
                if (mPendingUrl != null) {
                    String url = mPendingUrl;
                    mPendingUrl = null;
                    openUrl(url);
                }
            }

            @Override
            public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void onSurfaceDestroyed(SurfaceHolder holder) {
                // Later plays are deferred until a new surface exists, and the player lets go of
                // the old surface.
                mSurfaceReady = false;
                if (mPlayer != null) {
                    mPlayer.releaseSurface();
                }
            }
        }, false);
        // The surface may already exist (the view was shown before the player was created).
        SurfaceHolder existing = mVideoView.getHolder();
        if (existing.getSurface() != null && existing.getSurface().isValid()) {
            // Marking the surface ready means the next playNewVideo opens at once instead of
            // waiting for a callback.
            mSurfaceReady = true;
            mPlayer.setDisplay(existing);
        }
    }

    public void setZOrderOnTop(boolean onTop) {
        mVideoView.setZOrderOnTop(onTop);
    }

    public void setVPlayerListener(VPlayerCallBack.VPlayerListener listener) {
        mVPlayerListener = listener;
    }

    public void setPlayerListener(PlayerListener listener) {
        mPlayerListener = listener;
    }

    /** Puts the controller over the video. */
    public void setMediaController(MediaController2 controller) {
        // The old controller is removed only if it is still a child of this frame.
        if (mMediaController != null && mMediaController.getParent() == this) {
            removeView(mMediaController);
        }
        mMediaController = controller;
        if (controller != null) {
            // A view can have only one parent, so the controller is detached from any previous
            // parent; otherwise addView would throw.
            ViewGroup parent = (ViewGroup) controller.getParent();
            if (parent != null) {
                parent.removeView(controller);
            }
            addView(controller, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // A controller set after playNewVideo still gets the name of the current video.
            controller.setFileName(mVideoName);
        }
    }

    /** @param mode one of the {@code VideoView.VIDEO_LAYOUT_} constants */
    public void setPlayerMode(int mode) {
        mPlayerMode = mode;
        // applyLayout does nothing until both the video size and the frame size are known, so the
        // mode may take effect only at a later size event.
        applyLayout();
    }

    /** Stops what plays and plays the given video. */
    public void playNewVideo(Uri uri, String name) {
        // A null uri is ignored, and any current playback keeps running.
        if (uri == null) {
            return;
        }
        // Creates the player if needed, so playing works without an explicit onCreate, including
        // after onDestroy.
        onCreate();
        mVideoName = name;
        if (mMediaController != null) {
            mMediaController.setFileName(name);
        }
        if (mPlayer.isInitialized()) {
            mPlayer.stop();
        }
        // Without a surface the url is parked, and a newer call replaces any url still pending.
        if (mSurfaceReady) {
            openUrl(uri.toString());
        } else {
            mPendingUrl = uri.toString();
        }
    }

    private void openUrl(String url) {
        // PlayerListener hears of the open here, before playFile; VPlayerListener hears of it only
        // through the player's own onOpenStart event.
        if (mPlayerListener != null) {
            mPlayerListener.onPlayOpenStart();
        }
        try {
            mPlayer.playFile(url, 0);
        } catch (java.io.IOException e) {
            // Reports the IOException through the inner listener as an open failure with what and
            // extra of -1, so both outer listeners are told.
            mInnerListener.onOpenFailed(-1, -1);
        }
    }

    public boolean isPlaying() {
        // These queries return false or 0 while no player exists, that is, before onCreate or
        // after onDestroy.
        return mPlayer != null && mPlayer.isPlaying();
    }

    public boolean isInitialized() {
        return mPlayer != null && mPlayer.isInitialized();
    }

    public void start() {
        if (mPlayer != null) {
            mPlayer.start();
        }
    }

    public void pause() {
        if (mPlayer != null) {
            mPlayer.pause();
        }
    }

    public void seekTo(long positionMs) {
        if (mPlayer != null) {
            mPlayer.seekTo(positionMs);
        }
    }

    public long getCurrentPosition() {
        return mPlayer != null ? mPlayer.getCurrentPosition() : 0;
    }

    public long getDuration() {
        return mPlayer != null ? mPlayer.getDuration() : 0;
    }

    /** Stops playback and closes the stream; the view can play again afterwards. */
    public void stop2() {
        // Clears any pending url, so a surface created later does not start the stopped video.
        mPendingUrl = null;
        if (mPlayer != null) {
            mPlayer.stop();
        }
    }

    /** Stops and releases the player. */
    public void onDestroy() {
        // Stops first, which also drops a pending url, then releases the player; nulling the
        // player lets onCreate build a fresh one.
        stop2();
        if (mPlayer != null) {
            mPlayer.onDestroy();
            mPlayer = null;
        }
    }

    private void applyLayout() {
        // Needs both the video size and this frame's size; while either is still 0 there is
        // nothing to fit.
        if (mVideoWidth <= 0 || mVideoHeight <= 0 || getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        // The frame is the box, and userRatio 0 makes the video's own ratio apply. For example, a
        // 1280x720 video in a 1080x1920 frame in scale mode has ratio 1.78 against a box ratio of
        // 0.56, so the width limits and the surface gets 1080x607.
        mVideoView.setVideoLayout(mPlayerMode, 0, getWidth(), getHeight(), mVideoWidth / (float) mVideoHeight);
        ViewGroup.LayoutParams lp = mVideoView.getLayoutParams();
        // Centres the resized surface, which may now be smaller than the frame.
        if (lp instanceof LayoutParams) {
            ((LayoutParams) lp).gravity = Gravity.CENTER;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Posted so that the child's layout params change after the current layout pass rather
        // than during it.
        post(this::applyLayout);
    }

    /**
     * Forwards each event it overrides to VPlayerListener when one is set; open success, open
     * failure, buffering and close also drive PlayerListener calls.
     */
    private final VPlayerCallBack.VPlayerListener mInnerListener = new VPlayerCallBack.SimpleVPlayerListener() {
        @Override
        public void onOpenStart() {
            if (mVPlayerListener != null) {
                mVPlayerListener.onOpenStart();
            }
        }

        @Override
        public void onOpenSuccess() {
            if (mVPlayerListener != null) {
                mVPlayerListener.onOpenSuccess();
            }
            if (mPlayerListener != null) {
                mPlayerListener.onPlayOpenSuccess();
                // A successful open hides the loading view; the end of buffering does the same.
                mPlayerListener.removeLoadingView();
            }
        }

        @Override
        public void onOpenFailed(int what, int extra) {
            if (mVPlayerListener != null) {
                mVPlayerListener.onOpenFailed(what, extra);
            }
            if (mPlayerListener != null) {
                mPlayerListener.resultFailed(what, extra);
            }
        }

        @Override
        public void onBufferStart() {
            if (mVPlayerListener != null) {
                mVPlayerListener.onBufferStart();
            }
            if (mPlayerListener != null) {
                // The start of buffering reaches PlayerListener as onBufferProgress; only the end
                // of buffering removes the loading view.
                mPlayerListener.onBufferProgress();
            }
        }

        @Override
        public void onBufferComplete() {
            if (mVPlayerListener != null) {
                mVPlayerListener.onBufferComplete();
            }
            if (mPlayerListener != null) {
                mPlayerListener.removeLoadingView();
            }
        }

        @Override
        public void onPlaying(long currentPosition, long duration) {
            if (mVPlayerListener != null) {
                mVPlayerListener.onPlaying(currentPosition, duration);
            }
        }

        @Override
        public void onSeekComplete() {
            if (mVPlayerListener != null) {
                mVPlayerListener.onSeekComplete();
            }
        }

        @Override
        public void onPlaybackComplete() {
            if (mVPlayerListener != null) {
                mVPlayerListener.onPlaybackComplete();
            }
        }

        @Override
        public void onPlayError() {
            if (mVPlayerListener != null) {
                mVPlayerListener.onPlayError();
            }
        }

        @Override
        public void onVideoSizeChanged(int width, int height) {
            // The size is stored before applyLayout runs, because applyLayout reads it to size the
            // surface.
            mVideoWidth = width;
            mVideoHeight = height;
            applyLayout();
            if (mVPlayerListener != null) {
                mVPlayerListener.onVideoSizeChanged(width, height);
            }
        }

        @Override
        public void onCloseStart() {
            if (mVPlayerListener != null) {
                mVPlayerListener.onCloseStart();
            }
            if (mPlayerListener != null) {
                mPlayerListener.onCloseStart();
            }
        }

        @Override
        public void onCloseComplete() {
            if (mVPlayerListener != null) {
                mVPlayerListener.onCloseComplete();
            }
        }
    };
}
