package com.evrirex.parentsmeeting.modules.livebusiness.liveprocess.downloadblock;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.parentsmeeting.modules.livebusiness.R;

/**
 * The page shown while the courseware of the lesson downloads before entering the room: a
 * progress bar with the percent, and tips that change every few seconds.
 */
public class DownloadBlockLivePluginView extends BaseLivePluginView {
    /** Status: downloading. */
    public static final int STATUS_DOWNLOADING = 0;
    /** Status: hidden. */
    public static final int STATUS_HIDDEN = 1;
    private static final long SLIDE_MS = 3000;

    private ProgressBar pbProgress;
    private TextView tvPercent;
    private TextView tvTips;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String[] tips;
    private int tipIndex;

    private final Runnable slide = new Runnable() {
        @Override
        public void run() {
            if (tips == null || tips.length == 0 || tvTips == null) {
                return;
            }
            tvTips.setText(tips[tipIndex % tips.length]);
            tipIndex++;
            handler.postDelayed(this, SLIDE_MS);
        }
    };

    public DownloadBlockLivePluginView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_download_block_view;
    }

    @Override
    public void initViews() {
        pbProgress = findViewById(R.id.pb_livebusiness_download_block_progress);
        tvPercent = findViewById(R.id.tv_livebusiness_download_block_percent);
        tvTips = findViewById(R.id.tv_livebusiness_download_block_tips);
        setClickable(true);
    }

    /** {@link #STATUS_DOWNLOADING} shows the page, {@link #STATUS_HIDDEN} hides it. */
    public void setViewStatus(int status) {
        setVisibility(status == STATUS_DOWNLOADING ? View.VISIBLE : View.GONE);
    }

    /** Shows the tips in turn. */
    public void startSlidePublicity(String[] tips) {
        this.tips = tips;
        tipIndex = 0;
        handler.removeCallbacks(slide);
        handler.post(slide);
    }

    /**
     * Progress of the download.
     *
     * @param allCompleted percent of all files downloaded (0..100)
     */
    public void setDownloadTips(String url, int completed, int total, double percent, float allCompleted) {
        int value = (int) Math.max(0, Math.min(100, allCompleted));
        if (pbProgress != null) {
            pbProgress.setProgress(value);
        }
        if (tvPercent != null) {
            tvPercent.setText(getContext().getString(R.string.livebusiness_download_block_percent, value));
        }
    }

    /** All downloaded: full bar and the entering text. */
    public void setCompletedState() {
        if (pbProgress != null) {
            pbProgress.setProgress(100);
        }
        if (tvPercent != null) {
            tvPercent.setText(R.string.livebusiness_download_block_completed);
        }
    }

    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
    }
}
