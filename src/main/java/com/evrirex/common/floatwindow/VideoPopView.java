/*
 * createRealVideo checks the overlay permission and then calls showWindow. showWindow takes the
 * page's VideoView out of its parent, remembering the parent, index and layout params, and adds it
 * to a black FrameLayout that becomes an overlay window near the bottom-right corner. onResume
 * reverses these steps. While the window shows, it is registered with FloatWindowManager, so both
 * the static forwarders there and this class's own player listener reach showState, which moves to
 * the main thread and sets a text label over the picture. mShowing decides whether showWindow,
 * showState, dragging and onResume act.
 */
package com.evrirex.common.floatwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrirex.lib.frameutils.os.floatpermission.FloatPermissionManager;
import com.evrirex.parentsmeeting.module.videoplayer.media.VideoView;
import com.evrirex.parentsmeeting.modules.livevideo.video.SampleLiveVPlayerListener;

/**
 * Picture-in-picture window of a live lesson: moves the page's video view into a small window
 * drawn over other apps, which can be dragged, tapped (to go back to the lesson) or closed. When
 * the page comes back, {@link #onResume()} puts the video view back where it was.
 */
public class VideoPopView {

    private static final String TAG = "VideoPopView";

    /**
     * Codes passed to showState. STATE_PLAYING hides the label, the other codes show text, and
     * STATE_AUDIO also draws an opaque background over the picture.
     */
    static final int STATE_PLAYING = 0;
    static final int STATE_LOADING = 1;
    static final int STATE_FAILED = 2;
    static final int STATE_COMPLETE = 3;
    static final int STATE_PAUSED = 4;
    static final int STATE_AUDIO = 5;

    /** Width of the window as a part of the screen's short side. */
    private static final float WINDOW_SCALE = 0.5f;

    private final Context mContext;
    private final VideoView mVideoView;
    private final OnWinClick mOnWinClick;
    /**
     * Used by showState to move work onto the main thread, because player callbacks may arrive on
     * other threads. onDestroy clears whatever is still queued.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final WindowManager mWindowManager;

    /**
     * mContainer and mStateView exist only while the window shows; onResume sets both back to
     * null.
     */
    private FrameLayout mContainer;
    private TextView mStateView;
    private WindowManager.LayoutParams mWindowParams;
    /**
     * True only between a successful addView in showWindow and the next onResume.
     */
    private boolean mShowing;
    /**
     * Set by createRealVideo before the window shows; showState uses it to display STATE_PLAYING
     * as STATE_AUDIO.
     */
    private boolean mAudioOnly;

    /** Where the video view was before it moved into the window. */
    private ViewGroup mOriginParent;
    /**
     * -1 until a parent has been recorded. restoreVideoToPage clamps it to the parent's current
     * child count.
     */
    private int mOriginIndex = -1;
    private ViewGroup.LayoutParams mOriginLayoutParams;

    /**
     * Maps player callbacks to states the same way FloatWindowManager's static forwarders do; the
     * failure codes what and extra are ignored.
     */
    private final SampleLiveVPlayerListener mPlayListener = new SampleLiveVPlayerListener() {
        @Override
        public void onOpenStart() {
            showState(STATE_LOADING);
        }

        @Override
        public void onOpenSuccess() {
            showState(STATE_PLAYING);
        }

        @Override
        public void onOpenFailed(int what, int extra) {
            showState(STATE_FAILED);
        }

        @Override
        public void onPlaybackComplete() {
            showState(STATE_COMPLETE);
        }

        @Override
        public void onPlaying(long currentPosition, long duration) {
            // Every progress tick sends STATE_PLAYING, which also clears a loading or failure
            // label once playback runs.
            showState(STATE_PLAYING);
        }
    };

    public VideoPopView(Context context, VideoView videoView, OnWinClick onWinClick) {
        mContext = context;
        mVideoView = videoView;
        mOnWinClick = onWinClick;
        mWindowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    }

    /** Player events for the window; register it with the player while the window may show. */
    public SampleLiveVPlayerListener getPlayListener() {
        return mPlayListener;
    }

    public boolean isShowing() {
        return mShowing;
    }

    /** Same as {@link #createRealVideo(boolean, boolean, boolean, FloatPermissionManager.OnBusinessConfirmResult)} in landscape. */
    public void createRealVideo(boolean isPlaying, boolean isAudio,
                                FloatPermissionManager.OnBusinessConfirmResult result) {
        createRealVideo(isPlaying, isAudio, true, result);
    }

    /**
     * Shows the window once the overlay permission is held; without it, opens the system page
     * that grants it (the caller tries again when the page returns).
     *
     * @param isPlaying whether the video plays now (otherwise the window says it is paused)
     * @param isAudio   the lesson is audio only: the window shows a label instead of the picture
     * @param isLand    16:9 landscape window, otherwise 9:16 portrait
     * @param result    told once the permission is there and the window is about to show
     */
    public void createRealVideo(boolean isPlaying, boolean isAudio, boolean isLand,
                                FloatPermissionManager.OnBusinessConfirmResult result) {
        // Without the overlay permission, nothing is shown. Only an Activity context can start the
        // permission flow; with any other context the call returns and result is not told.
        if (!FloatPermissionManager.hasPermission(mContext)) {
            if (mContext instanceof Activity) {
                FloatPermissionManager.applyOrConfirm((Activity) mContext, result);
            }
            return;
        }
        // result is told before the window is added, so it hears confirmation even if addView
        // later fails.
        if (result != null) {
            result.confirmResult();
        }
        mAudioOnly = isAudio;
        showWindow(isLand);
        // isAudio wins over isPlaying. Audio gives STATE_AUDIO, otherwise playing or paused. If
        // showWindow returned early without showing, showState drops this because mShowing is
        // false.
        showState(isAudio ? STATE_AUDIO : (isPlaying ? STATE_PLAYING : STATE_PAUSED));
    }

    private void showWindow(boolean isLand) {
        // A second call while showing returns here, so the video is not moved again.
        if (mShowing || mVideoView == null || mWindowManager == null) {
            return;
        }
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        // The short side keeps the window the same size in either orientation. For a 1080x2340
        // screen, landscape gives width 540 and height 540*9/16 = 303 (integer division
        // truncates); portrait gives height 540 and width 303.
        int shortSide = Math.min(dm.widthPixels, dm.heightPixels);
        int width;
        int height;
        if (isLand) {
            width = (int) (shortSide * WINDOW_SCALE);
            height = width * 9 / 16;
        } else {
            height = (int) (shortSide * WINDOW_SCALE);
            width = height * 9 / 16;
        }

        mContainer = buildContainer();
        // A View can have only one parent, so the video must leave the page before the container
        // can take it.
        detachVideoFromPage();
        // Index 0 places the video below the state label and close button added in buildContainer,
        // so both draw on top of the picture.
        mContainer.addView(mVideoView, 0, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        mWindowParams = new WindowManager.LayoutParams();
        // Picks the overlay window type that the running API level accepts:
        // TYPE_APPLICATION_OVERLAY from Android O, TYPE_PHONE before.
        mWindowParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        mWindowParams.format = PixelFormat.RGBA_8888;
        // NOT_FOCUSABLE leaves key input to the windows below. NO_LIMITS lets the window be
        // dragged partly off the screen edges.
        mWindowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        mWindowParams.gravity = Gravity.TOP | Gravity.START;
        mWindowParams.width = width;
        mWindowParams.height = height;
        int margin = dp(16);
        // Example at density 3 on 1080x2340 in landscape: x = 1080 - 540 - 48 = 492, and y = 2340
        // - 303 - 360 = 1677.
        mWindowParams.x = dm.widthPixels - width - margin;
        mWindowParams.y = dm.heightPixels - height - dp(120);

        try {
            // If addView throws, the video is taken back out of the container and returned to its
            // page, and nothing is marked as showing or attached.
            mWindowManager.addView(mContainer, mWindowParams);
        } catch (RuntimeException e) {
            Log.w(TAG, "cannot show the floating window", e);
            mContainer.removeView(mVideoView);
            restoreVideoToPage();
            mContainer = null;
            return;
        }
        // Attached only after addView succeeds, so FloatWindowManager points only at a window that
        // is on screen.
        mShowing = true;
        FloatWindowManager.attach(this);
        if (mOnWinClick != null) {
            mOnWinClick.onShow();
        }
    }

    /**
     * Children are added as label, then close button; the video later goes in at index 0. The
     * close button is last, so it draws above the label and receives touches first.
     */
    private FrameLayout buildContainer() {
        FrameLayout container = new FrameLayout(mContext);
        container.setBackgroundColor(Color.BLACK);

        mStateView = new TextView(mContext);
        mStateView.setTextColor(Color.WHITE);
        mStateView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mStateView.setGravity(Gravity.CENTER);
        mStateView.setVisibility(View.GONE);
        container.addView(mStateView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        ImageView close = new ImageView(mContext);
        close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        GradientDrawable closeBackground = new GradientDrawable();
        closeBackground.setShape(GradientDrawable.OVAL);
        closeBackground.setColor(0x66000000);
        close.setBackground(closeBackground);
        int padding = dp(2);
        close.setPadding(padding, padding, padding, padding);
        FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(dp(22), dp(22), Gravity.TOP | Gravity.END);
        closeParams.topMargin = dp(4);
        closeParams.rightMargin = dp(4);
        container.addView(close, closeParams);
        // With a listener, closing is left to it. Without one, the close button just puts the
        // video back into its page.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnWinClick != null) {
                    mOnWinClick.onClose();
                } else {
                    onResume();
                }
            }
        });

        // The close button consumes its own taps through its click listener; touches anywhere else
        // on the window reach this drag listener.
        container.setOnTouchListener(new DragTouchListener());
        return container;
    }

    /** Shows the state text over the picture; playing shows the picture alone. Any thread. */
    void showState(final int state) {
        // A call from any other thread re-posts itself and returns, so every view change below
        // runs on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    showState(state);
                }
            });
            return;
        }
        // A posted state that arrives after onResume finds mShowing false and is dropped.
        if (!mShowing || mStateView == null) {
            return;
        }
        // Example: in an audio-only lesson, onOpenSuccess sends PLAYING, which becomes AUDIO here,
        // so the audio label stays up instead of exposing an empty picture.
        int shown = mAudioOnly && state == STATE_PLAYING ? STATE_AUDIO : state;
        String text;
        switch (shown) {
            case STATE_LOADING:
                text = "加载中…";
                break;
            case STATE_FAILED:
                text = "视频加载失败";
                break;
            case STATE_COMPLETE:
                text = "播放结束";
                break;
            case STATE_PAUSED:
                text = "已暂停";
                break;
            case STATE_AUDIO:
                text = "音频播放中";
                break;
            // STATE_PLAYING, and any unknown code, hides the label.
            default:
                text = null;
                break;
        }
        if (text == null) {
            mStateView.setVisibility(View.GONE);
            mStateView.setBackgroundColor(Color.TRANSPARENT);
        } else {
            mStateView.setText(text);
            // Audio gets opaque black to cover the picture. The other states get translucent black
            // (alpha 0x66), so the frame behind stays visible.
            mStateView.setBackgroundColor(shown == STATE_AUDIO ? Color.BLACK : 0x66000000);
            mStateView.setVisibility(View.VISIBLE);
        }
    }

    /** Closes the window and puts the video view back into its page. */
    public void onResume() {
        // When no window is showing this does nothing, so repeated calls, including the one in
        // onDestroy, have no effect.
        if (!mShowing) {
            return;
        }
        // Cleared first so that showState posts and drag moves arriving during teardown are
        // ignored.
        mShowing = false;
        FloatWindowManager.detach(this);
        if (mContainer != null) {
            // The video leaves the container before the window is removed, so restoreVideoToPage
            // finds it without a parent.
            mContainer.removeView(mVideoView);
            try {
                // removeViewImmediate removes the window synchronously; if the window is already
                // gone, the exception is only logged.
                mWindowManager.removeViewImmediate(mContainer);
            } catch (RuntimeException e) {
                Log.w(TAG, "remove floating window", e);
            }
            mContainer = null;
            mStateView = null;
        }
        // Runs even when there was no container, so the video goes back whenever an origin was
        // recorded.
        restoreVideoToPage();
    }

    /** Closes the window; call when the page goes away. */
    public void onDestroy() {
        // onResume must run first, while the origin references are still set, so the video returns
        // to its page before they are cleared.
        onResume();
        mMainHandler.removeCallbacksAndMessages(null);
        mOriginParent = null;
        mOriginLayoutParams = null;
    }

    private void detachVideoFromPage() {
        // With no parent, the origin fields keep any earlier values, and restoreVideoToPage uses
        // those.
        ViewGroup parent = (ViewGroup) mVideoView.getParent();
        if (parent != null) {
            mOriginParent = parent;
            mOriginIndex = parent.indexOfChild(mVideoView);
            mOriginLayoutParams = mVideoView.getLayoutParams();
            parent.removeView(mVideoView);
        }
    }

    private void restoreVideoToPage() {
        // Does nothing if the video already has a parent (adding it again would throw) or if no
        // origin was ever recorded.
        if (mVideoView.getParent() != null || mOriginParent == null) {
            return;
        }
        // Clamped in case the page lost children meanwhile; e.g. index 3 with 2 children becomes
        // 2, which appends. A negative index becomes -1, which also appends.
        int index = Math.min(mOriginIndex, mOriginParent.getChildCount());
        if (mOriginLayoutParams != null) {
            mOriginParent.addView(mVideoView, index < 0 ? -1 : index, mOriginLayoutParams);
        } else {
            mOriginParent.addView(mVideoView, index < 0 ? -1 : index);
        }
    }

    private int dp(int value) {
        // Rounds to the nearest pixel: dp(16) at density 2.75 is 44 + 0.5 = 44.5, truncated to 44.
        return (int) (value * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Moves the window with the finger; a touch that does not move is a tap. */
    private class DragTouchListener implements View.OnTouchListener {
        /**
         * The system's minimum distance in pixels before a touch counts as a drag.
         */
        private final int touchSlop = ViewConfiguration.get(mContext).getScaledTouchSlop();
        private float downRawX;
        private float downRawY;
        private int downX;
        private int downY;
        private boolean dragging;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (mWindowParams == null) {
                return false;
            }
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Raw screen coordinates are used because the view moves with the window, so
                    // view-relative ones would shift while dragging. The window position is saved
                    // as the drag origin.
                    downRawX = event.getRawX();
                    downRawY = event.getRawY();
                    downX = mWindowParams.x;
                    downY = mWindowParams.y;
                    dragging = false;
                    return true;
                case MotionEvent.ACTION_MOVE:
                    float dx = event.getRawX() - downRawX;
                    float dy = event.getRawY() - downRawY;
                    // Example: with a slop of 24, a 10-pixel move stays a tap. A 30-pixel move
                    // starts the drag, and the window jumps the full 30 pixels, because the offset
                    // is measured from the down point.
                    if (!dragging && (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop)) {
                        dragging = true;
                    }
                    if (dragging && mShowing) {
                        // Position is always start plus total delta, so small moves do not
                        // accumulate rounding error.
                        mWindowParams.x = downX + (int) dx;
                        mWindowParams.y = downY + (int) dy;
                        try {
                            mWindowManager.updateViewLayout(mContainer, mWindowParams);
                        } catch (RuntimeException ignore) {
                            // window already gone
                        }
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                    if (!dragging && mOnWinClick != null) {
                        // performClick keeps the touch reported as a click for accessibility; the
                        // window's own tap is then reported through onClick.
                        v.performClick();
                        mOnWinClick.onClick();
                    }
                    return true;
                // Other actions such as CANCEL fall through unhandled; dragging is reset on the
                // next ACTION_DOWN.
                default:
                    return false;
            }
        }
    }
}
