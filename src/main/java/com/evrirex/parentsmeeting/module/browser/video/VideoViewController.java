/*
 * Builds the whole overlay in code from the constructor: a root FrameLayout is added to the
 * activity's decor view, and it holds a centred VideoView and a top bar. Playback starts at once,
 * and a main-thread Handler polls the position to find the pause mark. Completion, error, the
 * close tap and the back key all lead to close, which the finished flag guards so the callback
 * fires at most once. The host forwards its lifecycle through onPause, onResume and onDestroy,
 * which save and restore the position and release the player.
 */
package com.evrirex.parentsmeeting.module.browser.video;

import android.app.Activity;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

/**
 * Plays a downloaded advert/guide video full screen over the page, with a title bar and a close
 * button. With pauseTime (seconds) above 0 the video stops there and waits for a tap. The
 * callback hears true when the video played to its end and false when it failed or was closed.
 */
public class VideoViewController implements VideoViewControllerImpl {

    /**
     * Receives the single outcome that close reports.
     */
    public interface CallBack {
        void onSuccess(boolean isSuccess);
    }

    private final Activity activity;
    private final CallBack callBack;
    /**
     * The pause mark in milliseconds, so a pauseTime of 5 gives 5000. A value of 0 or less never
     * starts the watcher.
     */
    private final int pauseTimeMs;
    /**
     * Uses the main looper so the watcher runs on the UI thread, where the VideoView may be
     * touched.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private FrameLayout root;
    private VideoView videoView;
    /**
     * True while the video is stopped at the mark and waiting for a tap. In this state onResume
     * leaves the video paused.
     */
    private boolean pausedAtMark;
    /**
     * Set by close or onDestroy. After that, close and every lifecycle call do nothing.
     */
    private boolean finished;
    /**
     * The position saved by onPause. It stays 0 if onResume runs before any pause, so that resume
     * seeks to the start.
     */
    private int resumePosition;

    public VideoViewController(Activity activity, String localPath, String videoUrl, int pauseTime, String titleColor,
                               String backgroundColor, String title, CallBack callBack) {
        this.activity = activity;
        this.callBack = callBack;
        this.pauseTimeMs = pauseTime * 1000;
        // A non-empty local path is chosen over the url, so a downloaded file plays without the
        // network.
        build(TextUtils.isEmpty(localPath) ? videoUrl : localPath, titleColor, backgroundColor, title);
    }

    /**
     * An empty colour string gives the fallback. So does an unparsable one, because
     * Color.parseColor throws IllegalArgumentException, so a bad value cannot stop the overlay
     * from showing.
     */
    private static int parseColor(String color, int fallback) {
        try {
            return TextUtils.isEmpty(color) ? fallback : Color.parseColor(color);
        } catch (Exception e) {
            return fallback;
        }
    }

    private void build(String source, String titleColor, String backgroundColor, String title) {
        float density = activity.getResources().getDisplayMetrics().density;
        root = new FrameLayout(activity);
        root.setBackgroundColor(parseColor(backgroundColor, Color.BLACK));
        // A clickable root consumes touches, so taps do not reach the page underneath.
        root.setClickable(true);

        videoView = new VideoView(activity);
        FrameLayout.LayoutParams videoLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        root.addView(videoView, videoLp);

        LinearLayout bar = new LinearLayout(activity);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (12 * density);
        bar.setPadding(pad, pad, pad, pad);
        TextView tvTitle = new TextView(activity);
        tvTitle.setText(title);
        tvTitle.setTextSize(17);
        tvTitle.setTextColor(parseColor(titleColor, Color.WHITE));
        // A width of 0 with weight 1 lets the title take the remaining width, which pushes the
        // close text to the right edge.
        bar.addView(tvTitle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView tvClose = new TextView(activity);
        tvClose.setText("关闭");
        tvClose.setTextSize(15);
        tvClose.setTextColor(parseColor(titleColor, Color.WHITE));
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close(false);
            }
        });
        bar.addView(tvClose);
        root.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));

        // A tap only matters while the video is stopped at the mark. Resuming does not post the
        // watcher again, so the video pauses at the mark only once.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pausedAtMark && videoView != null) {
                    pausedAtMark = false;
                    videoView.start();
                }
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                close(true);
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                close(false);
                // Returning true marks the error as handled, so VideoView shows no error dialog
                // and calls no completion listener after it.
                return true;
            }
        });
        ((ViewGroup) activity.getWindow().getDecorView()).addView(root, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The source is set only after the root is attached to the window.
        videoView.setVideoPath(source);
        videoView.start();
        if (pauseTimeMs > 0) {
            handler.post(pauseWatcher);
        }
    }

    private final Runnable pauseWatcher = new Runnable() {
        @Override
        public void run() {
            if (videoView == null || pausedAtMark) {
                return;
            }
            // With pauseTimeMs 5000, a check at 4900 posts itself again 200 ms later, and the
            // check at about 5100 pauses the video.
            if (videoView.getCurrentPosition() >= pauseTimeMs) {
                videoView.pause();
                pausedAtMark = true;
                return;
            }
            handler.postDelayed(this, 200);
        }
    };

    private void close(boolean success) {
        if (finished) {
            return;
        }
        // The flag is set before any other step, so a second trigger, such as an error raised
        // during stopPlayback, returns at once.
        finished = true;
        // Drops a pending pauseWatcher so it cannot run after the player is released.
        handler.removeCallbacksAndMessages(null);
        if (videoView != null) {
            videoView.stopPlayback();
            videoView = null;
        }
        if (root != null && root.getParent() instanceof ViewGroup) {
            ((ViewGroup) root.getParent()).removeView(root);
        }
        // The root and videoView are cleared so later lifecycle calls find nothing to act on.
        root = null;
        if (callBack != null) {
            callBack.onSuccess(success);
        }
    }

    /**
     * The first back press closes the video as failed and consumes the key. Once the video is
     * finished, back goes to the page.
     */
    @Override
    public boolean notCanBack() {
        if (finished) {
            return false;
        }
        close(false);
        return true;
    }

    @Override
    public void onResume() {
        // Skipped while the video is stopped at the mark, so coming back to the app keeps it
        // waiting for the tap.
        if (videoView != null && !finished && !pausedAtMark) {
            videoView.seekTo(resumePosition);
            videoView.start();
        }
    }

    @Override
    public void onPause() {
        if (videoView != null && !finished) {
            resumePosition = videoView.getCurrentPosition();
            videoView.pause();
        }
    }

    @Override
    public void onDestroy() {
        // Marks the video finished without calling the callback and without removing the overlay,
        // so a later close returns at once.
        finished = true;
        handler.removeCallbacksAndMessages(null);
        if (videoView != null) {
            videoView.stopPlayback();
            videoView = null;
        }
    }
}
