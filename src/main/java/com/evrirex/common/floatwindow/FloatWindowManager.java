package com.evrirex.common.floatwindow;

/**
 * Tracks the floating video window on show and forwards the player's events to it, so that the
 * window shows loading, failure and end states of the video it holds.
 */
public class FloatWindowManager {

    private static VideoPopView sShowing;

    private FloatWindowManager() {
    }

    /** Called by {@link VideoPopView} when its window appears. */
    static synchronized void attach(VideoPopView view) {
        sShowing = view;
    }

    /** Called by {@link VideoPopView} when its window goes away. */
    static synchronized void detach(VideoPopView view) {
        if (sShowing == view) {
            sShowing = null;
        }
    }

    /** The window on show, or null. */
    public static synchronized VideoPopView getShowing() {
        return sShowing;
    }

    public static boolean isShowing() {
        return getShowing() != null;
    }

    public static void onOpenStart() {
        VideoPopView view = getShowing();
        if (view != null) {
            view.showState(VideoPopView.STATE_LOADING);
        }
    }

    public static void onOpenSuccess() {
        VideoPopView view = getShowing();
        if (view != null) {
            view.showState(VideoPopView.STATE_PLAYING);
        }
    }

    public static void onOpenFailed() {
        VideoPopView view = getShowing();
        if (view != null) {
            view.showState(VideoPopView.STATE_FAILED);
        }
    }

    public static void onPlaybackComplete() {
        VideoPopView view = getShowing();
        if (view != null) {
            view.showState(VideoPopView.STATE_COMPLETE);
        }
    }

    public static void onPlaying(long currentPosition, long duration) {
        VideoPopView view = getShowing();
        if (view != null) {
            view.showState(VideoPopView.STATE_PLAYING);
        }
    }
}
