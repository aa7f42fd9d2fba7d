package com.evrirex.parentsmeeting.module.play.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evrirex.parentsmeeting.module.videoplayer.entity.PlayOption;
import com.evrirex.parentsmeeting.module.videoplayer.media.PlayerService;
import com.evrirex.parentsmeeting.module.videoplayer.media.VPlayerCallBack;
import com.evrirex.parentsmeeting.module.videoplayer.media.VideoView;
import com.evrirex.parentsmeeting.module.videoplayer.ps.MediaErrorInfo;

import java.util.List;

/**
 * Base of the small embedded players: a {@link VideoView} played by a {@link PlayerService}, whose
 * events are passed to the subclass's hooks (openStart, openSuccess, openFailed, bufferStart,
 * onPlaying...). Call {@link #onCreate()} once, then {@link #playNewVideo}.
 */
public abstract class BasePlayVideoView extends FrameLayout {
    /** Protocol argument of {@link #playNewVideo}: a recorded file or url. */
    public static final int PROTOCOL_VOD = 0;
    /** Protocol argument of {@link #playNewVideo}: a live stream. */
    public static final int PROTOCOL_LIVE = 1;

    protected VideoView videoView;
    protected PlayerService vPlayer;
    /** false makes a successful open release the player again (playing is not allowed now). */
    protected boolean mIsPlayerEnable = true;
    protected boolean mIsMute;
    private String mPendingUrl;
    private boolean mSurfaceReady;

    public BasePlayVideoView(Context context) {
        this(context, null);
    }

    public BasePlayVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    /** Creates the player and binds it to the surface. */
    public void onCreate() {
        if (vPlayer != null) {
            return;
        }
        vPlayer = new PlayerService(getContext(), true);
        vPlayer.onCreate();
        vPlayer.setVPlayerListener(mListener);
        videoView.initialize(getContext(), new VideoView.SurfaceCallback() {
            @Override
            public void onSurfaceCreated(SurfaceHolder holder) {
                mSurfaceReady = true;
                if (vPlayer != null) {
                    vPlayer.setDisplay(holder);
                    if (mPendingUrl != null) {
                        String url = mPendingUrl;
                        mPendingUrl = null;
                        open(url);
                    }
                }
            }

            @Override
            public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void onSurfaceDestroyed(SurfaceHolder holder) {
                mSurfaceReady = false;
                if (vPlayer != null) {
                    vPlayer.releaseSurface();
                }
            }
        }, false);
        // The surface may already exist (the view was shown before the player was created).
        SurfaceHolder existing = videoView.getHolder();
        if (existing.getSurface() != null && existing.getSurface().isValid()) {
            mSurfaceReady = true;
            vPlayer.setDisplay(existing);
        }
    }

    public void setPlayerEnable(boolean enable) {
        mIsPlayerEnable = enable;
    }

    /**
     * Plays a url. The options (decoder settings of the native player) do not apply to Android's
     * MediaPlayer and are ignored.
     *
     * @param protocol {@link #PROTOCOL_VOD} or {@link #PROTOCOL_LIVE}
     */
    public void playNewVideo(String url, int protocol, List<PlayOption> options) {
        if (url == null) {
            return;
        }
        if (vPlayer == null) {
            onCreate();
        }
        vPlayer.setVPlayerListener(mListener);
        if (videoView.getVisibility() != VISIBLE || mSurfaceReady) {
            // A hidden surface is never created: play without one (audio, or a renderer of its own).
            open(url);
        } else {
            mPendingUrl = url;
        }
    }

    private void open(String url) {
        openStart();
        try {
            vPlayer.playFile(url, (int) (getStartPosition() / 1000));
        } catch (java.io.IOException e) {
            openFailed(new MediaErrorInfo(-1, -1, e.getMessage()), -1, -1);
            return;
        }
        if (mIsMute) {
            vPlayer.setVolume(0, 0);
        }
    }

    public void setMute(boolean mute) {
        mIsMute = mute;
        if (vPlayer != null) {
            vPlayer.setVolume(mute ? 0 : 1, mute ? 0 : 1);
        }
    }

    public boolean isPlaying() {
        return vPlayer != null && vPlayer.isPlaying();
    }

    /** Stops and releases the current stream; the player can open another. */
    public void release() {
        mPendingUrl = null;
        if (vPlayer != null) {
            vPlayer.release();
        }
    }

    /** Releases the player for good. */
    public void onDestroy() {
        mPendingUrl = null;
        if (vPlayer != null) {
            vPlayer.onDestroy();
            vPlayer = null;
        }
    }

    protected abstract void openStart();

    /** Where to start playing, in ms. */
    protected abstract long getStartPosition();

    /** Plays the next video, if there is one. */
    public abstract void next();

    protected abstract void bufferStart();

    protected abstract void bufferComplete();

    protected abstract void onPlaying(long currentPosition, long duration);

    protected abstract void seekComplete();

    protected abstract void openSuccess();

    protected abstract void openFailed(MediaErrorInfo errorInfo, int what, int extra);

    /** The stream's server list is known (cur of total). */
    protected abstract void dispatchSuccess(int cur, int total, boolean modeChange);

    protected abstract void videoSizeChange(int width, int height);

    /** Shows the video's name in the controller. */
    protected abstract void setControllerFileName();

    public abstract void onBackPressed();

    public abstract void showLockTips(boolean landscape);

    private final VPlayerCallBack.VPlayerListener mListener = new VPlayerCallBack.SimpleVPlayerListener() {
        @Override
        public void getPSServerList(int cur, int total, boolean modeChange) {
            dispatchSuccess(cur, total, modeChange);
        }

        @Override
        public void onOpenSuccess() {
            setControllerFileName();
            openSuccess();
        }

        @Override
        public void onOpenFailed(int what, int extra) {
            openFailed(new MediaErrorInfo(what, extra, "open failed"), what, extra);
        }

        @Override
        public void onBufferStart() {
            bufferStart();
        }

        @Override
        public void onBufferComplete() {
            bufferComplete();
        }

        @Override
        public void onPlaying(long currentPosition, long duration) {
            BasePlayVideoView.this.onPlaying(currentPosition, duration);
        }

        @Override
        public void onSeekComplete() {
            seekComplete();
        }

        @Override
        public void onPlaybackComplete() {
            next();
        }

        @Override
        public void onVideoSizeChanged(int width, int height) {
            videoSizeChange(width, height);
        }
    };
}
