package com.evrirex.parentsmeeting.modules.livepublic.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.evrirex.parentsmeeting.module.videoplayer.media.BackMediaPlayerControl;

/**
 * The control layer over the video of a public playback room: it shows its views for a while on
 * a tap and hides them again, and drives the playback player (play/pause, seek, speed). Rooms give
 * it their own layout with {@link #inflateLayout()} and look their views up in
 * {@link #findViewItems()}.
 */
public class LivePlaybackMediaController extends FrameLayout {
    /** How long the controls stay after a tap (ms). */
    public static final int DEFAULT_TIME_OUT = 3000;

    protected final Context mContext;
    protected final BackMediaPlayerControl mPlayer;
    protected boolean mIsLand;
    protected View mRoot;
    private boolean mShowing;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mHide = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public LivePlaybackMediaController(Context context, BackMediaPlayerControl player, boolean isLand) {
        super(context);
        mContext = context;
        mPlayer = player;
        mIsLand = isLand;
        mRoot = inflateLayout();
        findViewItems();
        hide();
    }

    /** The controller's layout, attached to this view; none by default. */
    protected View inflateLayout() {
        return this;
    }

    /** Looks up the views of the layout. */
    protected void findViewItems() {
    }

    public boolean isLand() {
        return mIsLand;
    }

    public void setLand(boolean isLand) {
        mIsLand = isLand;
    }

    public void show() {
        show(DEFAULT_TIME_OUT);
    }

    /** Shows the controls; a timeout of 0 keeps them until {@link #hide()}. */
    public void show(int timeout) {
        mShowing = true;
        setVisibility(View.VISIBLE);
        mHandler.removeCallbacks(mHide);
        if (timeout > 0) {
            mHandler.postDelayed(mHide, timeout);
        }
    }

    public void hide() {
        mShowing = false;
        mHandler.removeCallbacks(mHide);
        setVisibility(View.GONE);
    }

    public boolean isShowing() {
        return mShowing;
    }

    /** Pauses a playing video and plays a paused one. */
    public void doPauseResume() {
        if (mPlayer == null || !mPlayer.isPlayInitialized()) {
            return;
        }
        if (mPlayer.isPlaying()) {
            mPlayer.pause();
        } else {
            mPlayer.start();
        }
    }

    /** Moves the video to the position (ms), kept within the video. */
    public void seekTo(long positionMs) {
        if (mPlayer == null) {
            return;
        }
        long duration = mPlayer.getDuration();
        long target = Math.max(0, duration > 0 ? Math.min(positionMs, duration) : positionMs);
        mPlayer.seekTo(target);
    }

    public void setSpeed(float speed) {
        if (mPlayer != null) {
            mPlayer.setSpeed(speed);
        }
    }

    public void release() {
        mHandler.removeCallbacks(mHide);
    }
}
