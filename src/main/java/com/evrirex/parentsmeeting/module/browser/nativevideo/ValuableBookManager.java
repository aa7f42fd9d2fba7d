package com.evrirex.parentsmeeting.module.browser.nativevideo;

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

import com.evrirex.parentsmeeting.module.browser.activity.BrowserActivity;
import com.evrirex.parentsmeeting.module.browser.nativevideo.bean.ValuableSdkBean;

/**
 * Plays a course preview video natively over the page (playCourseVideo). It starts at startTime,
 * stops for good at cutRate of the length (the free part) and, with toastStatus 1, shows the buy
 * hint once pauseRateTime of the length has played. Progress goes back to the page through
 * {@link BrowserActivity#getNativeVideoCallBack}: status 1 playing, 2 paused, 3 finished, 4 error,
 * 5 closed.
 */
public class ValuableBookManager {
    public static final int STATUS_PLAYING = 1;
    public static final int STATUS_PAUSE = 2;
    public static final int STATUS_END = 3;
    public static final int STATUS_ERROR = 4;
    public static final int STATUS_CLOSE = 5;

    private final Activity activity;
    private final ValuableSdkBean bean;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private FrameLayout root;
    private VideoView videoView;
    private TextView tvHint;
    private boolean released;
    private boolean hintShown;

    public ValuableBookManager(Activity activity, ValuableSdkBean bean) {
        this.activity = activity;
        this.bean = bean;
        if (activity == null || bean == null || TextUtils.isEmpty(bean.url)) {
            report(0, STATUS_ERROR);
            released = true;
            return;
        }
        build();
    }

    private void build() {
        float density = activity.getResources().getDisplayMetrics().density;
        root = new FrameLayout(activity);
        root.setBackgroundColor(Color.BLACK);
        root.setClickable(true);
        videoView = new VideoView(activity);
        root.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        LinearLayout bar = new LinearLayout(activity);
        int pad = (int) (12 * density);
        bar.setPadding(pad, pad, pad, pad);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView tvTitle = new TextView(activity);
        tvTitle.setTextColor(Color.WHITE);
        tvTitle.setTextSize(16);
        tvTitle.setText(bean.title);
        bar.addView(tvTitle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView tvClose = new TextView(activity);
        tvClose.setTextColor(Color.WHITE);
        tvClose.setText("关闭");
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                release();
            }
        });
        bar.addView(tvClose);
        root.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));

        tvHint = new TextView(activity);
        tvHint.setTextColor(Color.WHITE);
        tvHint.setBackgroundColor(0xCC000000);
        tvHint.setPadding(pad, pad / 2, pad, pad / 2);
        tvHint.setVisibility(View.GONE);
        FrameLayout.LayoutParams hintLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        hintLp.bottomMargin = pad * 3;
        root.addView(tvHint, hintLp);

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (bean.startTime > 0) {
                    videoView.seekTo(bean.startTime * 1000);
                }
                videoView.start();
                report(currentSeconds(), STATUS_PLAYING);
                handler.post(progressWatcher);
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                finish(STATUS_END);
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                finish(STATUS_ERROR);
                return true;
            }
        });
        ((ViewGroup) activity.getWindow().getDecorView()).addView(root, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        videoView.setVideoPath(bean.url);
    }

    private int currentSeconds() {
        return videoView == null ? 0 : videoView.getCurrentPosition() / 1000;
    }

    private final Runnable progressWatcher = new Runnable() {
        @Override
        public void run() {
            if (videoView == null || released) {
                return;
            }
            int duration = videoView.getDuration();
            int position = videoView.getCurrentPosition();
            if (duration > 0) {
                if (bean.cutRate > 0 && position >= duration * bean.cutRate) {
                    finish(STATUS_END);
                    return;
                }
                if (!hintShown && bean.toastStatus == 1 && bean.pauseRateTime > 0
                        && position >= duration * bean.pauseRateTime) {
                    hintShown = true;
                    StringBuilder hint = new StringBuilder();
                    if (!TextUtils.isEmpty(bean.onlyBuyOnceText)) {
                        hint.append(bean.onlyBuyOnceText);
                    }
                    if (!TextUtils.isEmpty(bean.minPriceText)) {
                        if (hint.length() > 0) {
                            hint.append("  ");
                        }
                        hint.append(bean.minPriceText);
                    }
                    if (hint.length() > 0) {
                        tvHint.setText(hint);
                        tvHint.setVisibility(View.VISIBLE);
                    }
                }
            }
            handler.postDelayed(this, 500);
        }
    };

    private void report(int currentTime, int status) {
        if (activity instanceof BrowserActivity) {
            ((BrowserActivity) activity).getNativeVideoCallBack(currentTime, status);
        }
    }

    private void finish(int status) {
        if (released) {
            return;
        }
        int seconds = currentSeconds();
        clear();
        report(seconds, status);
    }

    private void clear() {
        released = true;
        handler.removeCallbacksAndMessages(null);
        if (videoView != null) {
            videoView.stopPlayback();
            videoView = null;
        }
        if (root != null && root.getParent() instanceof ViewGroup) {
            ((ViewGroup) root.getParent()).removeView(root);
        }
        root = null;
    }

    /** True while the video is on screen: back must close it instead of the page. */
    public boolean notCanBack() {
        return !released;
    }

    /** Closes the video and reports the position it was closed at. */
    public void release() {
        finish(STATUS_CLOSE);
    }
}
