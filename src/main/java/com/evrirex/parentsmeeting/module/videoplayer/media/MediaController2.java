/*
 * Builds, in code, a title bar and a bottom bar over an XESVideoView. The bottom bar holds
 * play/pause, elapsed time, a seek bar and the duration. A finger lift on the overlay toggles both
 * bars together. Showing arms a three-second fade-out and starts a once-a-second tick that copies
 * the player's position and duration into the bottom bar. Hiding stops both. Dragging the seek bar
 * holds off the tick's updates and the fade-out, and releasing it seeks and restarts the
 * countdown.
 */
package com.evrirex.parentsmeeting.module.videoplayer.media;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Controller over an {@link XESVideoView}: a tap shows a title bar and a bottom bar (play/pause,
 * elapsed time, seek bar, duration) that hide again after three seconds. Listeners hear when the
 * bars show and hide.
 */
public class MediaController2 extends FrameLayout {
    private static final int DEFAULT_TIME_OUT = 3000;
    /**
     * The seek bar runs from 0 to 1000, so 30 s into a 120 s video is progress 250.
     */
    private static final int SEEK_MAX = 1000;

    private final XESVideoView mPlayer;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<onVisibleChanedListener> mVisibleListeners = new ArrayList<>();
    private final LinearLayout mTopBar;
    private final LinearLayout mBottomBar;
    private final TextView mTitle;
    private final ImageView mPauseButton;
    private final TextView mCurrentTime;
    private final TextView mEndTime;
    private final SeekBar mSeekBar;
    private boolean mShowing;
    private boolean mDragging;

    private final Runnable mFadeOut = this::hide;
    /**
     * The tick reposts itself only while the bars show, and hide removes it, so no tick chain runs
     * while they are hidden.
     */
    private final Runnable mProgressTick = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            if (mShowing) {
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    public MediaController2(Context context, XESVideoView player) {
        super(context);
        mPlayer = player;
        float density = getResources().getDisplayMetrics().density;
        int pad = (int) (8 * density);

        mTopBar = new LinearLayout(context);
        mTopBar.setBackgroundColor(0x80000000);
        mTopBar.setPadding(pad, pad, pad, pad);
        mTitle = new TextView(context);
        mTitle.setTextColor(Color.WHITE);
        mTitle.setTextSize(15);
        mTopBar.addView(mTitle);
        addView(mTopBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

        mBottomBar = new LinearLayout(context);
        mBottomBar.setGravity(Gravity.CENTER_VERTICAL);
        mBottomBar.setBackgroundColor(0x80000000);
        mBottomBar.setPadding(pad, pad, pad, pad);
        mPauseButton = new ImageView(context);
        // After toggling playback and the icon, show() restarts the three-second countdown so a
        // press keeps the bars up.
        mPauseButton.setOnClickListener(v -> {
            if (mPlayer.isPlaying()) {
                mPlayer.pause();
            } else {
                mPlayer.start();
            }
            updatePausePlay();
            show();
        });
        mBottomBar.addView(mPauseButton, new LinearLayout.LayoutParams(pad * 4, pad * 4));
        mCurrentTime = timeView(context);
        mBottomBar.addView(mCurrentTime);
        mSeekBar = new SeekBar(context);
        mSeekBar.setMax(SEEK_MAX);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // While dragging, the elapsed label previews the target: progress 500 of a
                    // 90000 ms video gives 45000 ms, shown as 00:45.
                    mCurrentTime.setText(formatTime(mPlayer.getDuration() * progress / SEEK_MAX));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // With the fade-out removed and mDragging set, the bars stay up for the whole
                // drag; hide() refuses while mDragging is true.
                mDragging = true;
                mHandler.removeCallbacks(mFadeOut);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mDragging = false;
                // The product is taken in long before dividing, so small progress values keep
                // their precision; show() then re-arms the fade-out that the drag cancelled.
                mPlayer.seekTo(mPlayer.getDuration() * seekBar.getProgress() / SEEK_MAX);
                show();
            }
        });
        // Zero width with weight 1 gives the seek bar all the room left between the two time
        // labels.
        mBottomBar.addView(mSeekBar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mEndTime = timeView(context);
        mBottomBar.addView(mEndTime);
        addView(mBottomBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        // Both bars start hidden to match mShowing being false.
        mTopBar.setVisibility(GONE);
        mBottomBar.setVisibility(GONE);
    }

    private static TextView timeView(Context context) {
        TextView tv = new TextView(context);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(12);
        tv.setText(formatTime(0));
        return tv;
    }

    private static String formatTime(long ms) {
        // Negative input clamps to zero, and minutes do not wrap into hours, so 3725000 ms gives
        // 62:05.
        long s = Math.max(0, ms / 1000);
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }

    public void setFileName(String name) {
        mTitle.setText(name);
    }

    public void addOnVisibleChangeListener(onVisibleChanedListener listener) {
        // Null and duplicate listeners are ignored, so each listener hears each change once.
        if (listener != null && !mVisibleListeners.contains(listener)) {
            mVisibleListeners.add(listener);
        }
    }

    public void removeOnVisibleChangeListener(onVisibleChanedListener listener) {
        mVisibleListeners.remove(listener);
    }

    public boolean isShowing() {
        return mShowing;
    }

    /** Shows the bars for three seconds. */
    public void show() {
        mHandler.removeCallbacks(mFadeOut);
        mHandler.postDelayed(mFadeOut, DEFAULT_TIME_OUT);
        // Listeners and the tick start only on a hidden-to-shown change; a repeated show() just
        // resets the countdown.
        if (!mShowing) {
            mShowing = true;
            mTopBar.setVisibility(VISIBLE);
            mBottomBar.setVisibility(VISIBLE);
            updatePausePlay();
            mHandler.removeCallbacks(mProgressTick);
            mHandler.post(mProgressTick);
            // Callbacks iterate over a copy, so a listener can add or remove listeners during the
            // callback.
            for (onVisibleChanedListener l : new ArrayList<>(mVisibleListeners)) {
                l.onShow();
            }
        }
    }

    public void hide() {
        mHandler.removeCallbacks(mFadeOut);
        // While dragging, hide() only cancels the fade-out and the bars stay up;
        // onStopTrackingTouch then calls show() to re-arm it.
        if (mShowing && !mDragging) {
            mShowing = false;
            mTopBar.setVisibility(GONE);
            mBottomBar.setVisibility(GONE);
            mHandler.removeCallbacks(mProgressTick);
            for (onVisibleChanedListener l : new ArrayList<>(mVisibleListeners)) {
                l.onHide();
            }
        }
    }

    private void updatePausePlay() {
        mPauseButton.setImageResource(mPlayer.isPlaying() ? android.R.drawable.ic_media_pause
                : android.R.drawable.ic_media_play);
    }

    private void updateProgress() {
        if (mDragging) {
            return;
        }
        long duration = mPlayer.getDuration();
        long position = mPlayer.getCurrentPosition();
        mCurrentTime.setText(formatTime(position));
        mEndTime.setText(formatTime(duration));
        // A duration of zero or less sets progress 0 and avoids dividing by zero.
        mSeekBar.setProgress(duration > 0 ? (int) (position * SEEK_MAX / duration) : 0);
        updatePausePlay();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the finger lift toggles. Returning true for every event keeps this view receiving
        // the rest of the gesture after ACTION_DOWN.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (mShowing) {
                hide();
            } else {
                show();
            }
        }
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pending fade-out and tick callbacks are dropped so the handler stops updating the view
        // once it leaves the window.
        mHandler.removeCallbacksAndMessages(null);
    }

    /** Hears the bars show and hide. */
    public interface onVisibleChanedListener {
        void onShow();

        void onHide();
    }
}
