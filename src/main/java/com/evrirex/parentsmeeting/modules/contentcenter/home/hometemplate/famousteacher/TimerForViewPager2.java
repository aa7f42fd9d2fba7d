/*
 * Moves a ViewPager2 forward one page per interval. startLoop posts the nextPage runnable after
 * intervalMs, and each run turns the page and posts itself again, so one chain of posts continues
 * until stopLoop clears the flag and removes the pending post.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.hometemplate.famousteacher;

import android.os.Handler;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

/**
 * Turns a ViewPager2 to its next page at a fixed interval, for looping banners.
 */
public class TimerForViewPager2 extends Handler {

    private final ViewPager2 viewPager;
    private final long intervalMs;
    /**
     * Shared by startLoop, stopLoop and the runnable. startLoop returns early while it is set, so
     * a second start does not begin a second chain of posts.
     */
    private boolean running;

    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            // Without this check, a run that still arrives after stopLoop would post the next one
            // and restart the loop.
            if (!running) {
                return;
            }
            RecyclerView.Adapter<?> adapter = viewPager.getAdapter();
            int count = adapter == null ? 0 : adapter.getItemCount();
            // With 0 or 1 pages, or while the pager is off screen, the page stays as it is but the
            // run is still posted again. The loop therefore resumes once pages arrive or the pager
            // is attached.
            if (count > 1 && viewPager.isAttachedToWindow()) {
                int next = viewPager.getCurrentItem() + 1;
                // Wraps after the last page. With count 3 and current 2, next is 3, so page 0 is
                // set without smooth scrolling; from page 0, next is 1 and it scrolls smoothly.
                viewPager.setCurrentItem(next >= count ? 0 : next, next < count);
            }
            postDelayed(this, intervalMs);
        }
    };

    public TimerForViewPager2(ViewPager2 viewPager, long intervalMs) {
        // Bound to the main looper, so every run and page change happens on the UI thread.
        super(Looper.getMainLooper());
        this.viewPager = viewPager;
        this.intervalMs = intervalMs;
    }

    public void startLoop() {
        if (running) {
            return;
        }
        running = true;
        // The first page turn comes one full interval after start, not at once.
        postDelayed(nextPage, intervalMs);
    }

    public void stopLoop() {
        running = false;
        removeCallbacks(nextPage);
    }

    public boolean isLooping() {
        return running;
    }
}
