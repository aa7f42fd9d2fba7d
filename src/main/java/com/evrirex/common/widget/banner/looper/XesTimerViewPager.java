package com.evrirex.common.widget.banner.looper;

import android.os.Handler;
import android.os.Looper;

/**
 * Turns the pages of a {@link XesLooperView} on a fixed interval while started.
 */
public class XesTimerViewPager {

    private final XesLooperView looperView;
    private final long intervalMs;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            looperView.showNext();
            handler.postDelayed(this, intervalMs);
        }
    };

    public XesTimerViewPager(XesLooperView looperView, long intervalMs) {
        this.looperView = looperView;
        this.intervalMs = intervalMs;
    }

    /** Starts (or restarts) the timer; the first page turn comes after one interval. */
    public void startLoop() {
        handler.removeCallbacks(tick);
        if (looperView == null || looperView.getRealTotalCount() <= 1) {
            running = false;
            return;
        }
        running = true;
        handler.postDelayed(tick, intervalMs);
    }

    public void stopLoop() {
        running = false;
        handler.removeCallbacks(tick);
    }

    public boolean isRunning() {
        return running;
    }
}
