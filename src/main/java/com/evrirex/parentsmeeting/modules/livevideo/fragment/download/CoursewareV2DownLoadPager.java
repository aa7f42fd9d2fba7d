package com.evrirex.parentsmeeting.modules.livevideo.fragment.download;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.Locale;

/**
 * The layer shown over an older room while its courseware downloads before the class: a progress
 * bar with the count of files, and the course's publicity pictures shown in turn meanwhile.
 */
public class CoursewareV2DownLoadPager {
    /** How long each publicity picture stays (ms). */
    private static final long SLIDE_INTERVAL = 3000;

    private final Context context;
    private final FrameLayout rootView;
    private final ImageView slideView;
    private final TextView tipsView;
    private final ProgressBar progressBar;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String[] slides;
    private int slideIndex;
    private final Runnable nextSlide = new Runnable() {
        @Override
        public void run() {
            showSlide(slideIndex + 1);
        }
    };

    public CoursewareV2DownLoadPager(Context context) {
        this.context = context;
        rootView = new FrameLayout(context);
        rootView.setBackgroundColor(Color.parseColor("#FF1E2233"));
        rootView.setClickable(true);
        slideView = new ImageView(context);
        slideView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        rootView.addView(slideView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        LinearLayout bottom = new LinearLayout(context);
        bottom.setOrientation(LinearLayout.VERTICAL);
        bottom.setGravity(Gravity.CENTER_HORIZONTAL);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        bottom.setPadding(pad, pad, pad, pad);
        tipsView = new TextView(context);
        tipsView.setTextColor(Color.WHITE);
        tipsView.setTextSize(13);
        bottom.addView(tipsView);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        bottom.addView(progressBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        rootView.addView(bottom, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void setViewStatus(int visibility) {
        rootView.setVisibility(visibility);
        if (visibility != View.VISIBLE) {
            handler.removeCallbacks(nextSlide);
        }
    }

    /** Every file is there. */
    public void setCompletedState() {
        progressBar.setProgress(100);
        tipsView.setText("课件下载完成");
    }

    /**
     * The download goes on.
     *
     * @param url      the file now downloading
     * @param count    files done
     * @param total    files in all
     * @param percent  share of the whole done (0..1)
     * @param progress the file's own progress (0..100)
     */
    public void setDownloadTips(String url, int count, int total, double percent, float progress) {
        int whole = (int) Math.round(Math.max(0, Math.min(1, percent)) * 100);
        progressBar.setProgress(whole);
        tipsView.setText(String.format(Locale.getDefault(), "正在下载课件 %d/%d  %d%%", count, total, whole));
    }

    public View getRootView() {
        return rootView;
    }

    /** Shows the publicity pictures one after the other until the download ends. */
    public void startSlidePublicity(String[] urls) {
        slides = urls;
        handler.removeCallbacks(nextSlide);
        if (urls != null && urls.length > 0) {
            showSlide(0);
        }
    }

    private void showSlide(int index) {
        if (slides == null || slides.length == 0) {
            return;
        }
        slideIndex = index % slides.length;
        try {
            Glide.with(context).load(slides[slideIndex]).into(slideView);
        } catch (IllegalArgumentException e) {
            // the activity is going away
            return;
        }
        if (slides.length > 1) {
            handler.postDelayed(nextSlide, SLIDE_INTERVAL);
        }
    }

    public void onDestroy() {
        handler.removeCallbacks(nextSlide);
        slides = null;
    }
}
