/*
 * A ViewPager that loops a delegate's pages and flips them on a timer. Its adapter reports 50
 * copies of the real page count and the pager starts in copy 15, so the user can swipe either way.
 * The overridden item getters and setters translate between real indices and these virtual
 * positions. A handler posts delayed messages that re-centre the pager near the end, smooth-scroll
 * one page and reschedule. Touch pauses and resumes the timer. setPagerAdapterDelegate must be
 * called before any item access, or check throws.
 */
package com.evrirex.parentsmeeting.modules.livepublic.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

public class AutoPlayViewPager extends ViewPager {
    private static final int WHAT_AUTO_PLAY = 1;
    private static final long DEFAULT_AUTO_PLAY_DURATION = 3000L;

    private LoopHandler mHandler;
    private long mInterval = DEFAULT_AUTO_PLAY_DURATION;

    private PagerAdapterDelegate mAdapterDelegate;

    private View mCurrentView;

    public AutoPlayViewPager(Context context) {
        super(context);
        mHandler = new LoopHandler(this);
        init();
    }

    public AutoPlayViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHandler = new LoopHandler(this);
        init();
    }

    /**
     * Swaps ViewPager's private scroller through reflection so page changes use BannerScroller's
     * fixed duration. If the field can't be set, the exception is dropped and the default scroller
     * stays.
     */
    private void init() {
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(this, new BannerScroller(getContext()));
        } catch (Exception e) {
        }
    }

    /**
     * Measures each child with an unspecified height and fixes the pager to the tallest one. For
     * children of 120 and 180 px, the pager is measured at exactly 180.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View childAt = getChildAt(i);
            childAt.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int h = childAt.getMeasuredHeight();
            if (h > maxHeight) {
                maxHeight = h;
            }
        }
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY));
    }

    /**
     * Reduces the virtual position to a real index. With 4 pages, virtual 62 gives 2.
     */
    @Override
    public int getCurrentItem() {
        check();
        return super.getCurrentItem() % mAdapterDelegate.getCount();
    }

    /**
     * Keeps the current copy and adds the real index: 62 / 4 * 4 = 60, plus 3 gives 63. Passing
     * item equal to the count moves into the next copy, so 60 + 4 = 64 shows page 0. The timer's
     * +1 step depends on this.
     */
    @Override
    public void setCurrentItem(int item) {
        check();
        super.setCurrentItem(super.getCurrentItem() / mAdapterDelegate.getCount() * mAdapterDelegate.getCount() + item);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        check();
        super.setCurrentItem(super.getCurrentItem() / mAdapterDelegate.getCount() * mAdapterDelegate.getCount() + item, smoothScroll);
    }

    /**
     * Only runs with more than one page. Pending messages are cleared first, so repeated calls, as
     * on every touch release, don't stack extra timers.
     */
    public void startAutoPlay() {
        if (mAdapterDelegate != null && mAdapterDelegate.getCount() > 1) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler.sendEmptyMessageDelayed(WHAT_AUTO_PLAY, mInterval);
        }
    }

    public void stopAutoPlay() {
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * When the next position would reach the adapter's end, jumps without animation to the same
     * real page in copy 15. With 4 pages (adapter count 200), position 199 becomes 60 + 3 = 63.
     */
    private void recentreIfAtEnd() {
        int count = mAdapterDelegate.getCount();
        if (super.getCurrentItem() + 1 >= getAdapter().getCount()) {
            super.setCurrentItem(count * 15 + super.getCurrentItem() % count, false);
        }
    }

    public void setPlayInterval(long interval) {
        mInterval = interval;
    }

    public void setPagerAdapterDelegate(PagerAdapterDelegate adapterDelegate) {
        mAdapterDelegate = adapterDelegate;
        setAdapter(new AutoPlayAdapter());
        // The delegate is stored before setAdapter because the adapter's getCount calls check.
        super.setCurrentItem(adapterDelegate.getCount() * 15);
    }

    /**
     * Holds the view the adapter last made primary. It is null until then.
     */
    public View getCurrentView() {
        return mCurrentView;
    }

    /**
     * The event is still passed to super after pausing on press or resuming on release.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_OUTSIDE:
                startAutoPlay();
                break;
            case MotionEvent.ACTION_DOWN:
                stopAutoPlay();
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * The count must be positive because every index mapping divides by it or takes it as a
     * modulus.
     */
    private void check() {
        if (mAdapterDelegate == null) {
            throw new IllegalStateException("请先调用setPagerAdapterDelegate(PagerAdapterDelegate adapterDelegate)方法");
        }
        if (mAdapterDelegate.getCount() <= 0) {
            throw new IllegalStateException("PagerAdapterDelegate.getCount()方法需要返回大于0的数。");
        }
    }

    /**
     * A weak reference keeps pending delayed messages from holding the view. If the view is gone,
     * the message is ignored and no new one is sent, so the loop ends.
     */
    private static class LoopHandler extends Handler {
        private WeakReference<AutoPlayViewPager> hostRef;

        private LoopHandler(AutoPlayViewPager host) {
            hostRef = new WeakReference<>(host);
        }

        @Override
        public void handleMessage(Message msg) {
            AutoPlayViewPager viewPager = hostRef.get();
            if (viewPager == null) {
                return;
            }
            switch (msg.what) {
                case WHAT_AUTO_PLAY:
                    // Re-centring comes before advancing, so the +1 target stays inside the
                    // adapter. Each message schedules the next one until stopAutoPlay clears them.
                    viewPager.recentreIfAtEnd();
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                    sendEmptyMessageDelayed(WHAT_AUTO_PLAY, viewPager.mInterval);
                    break;
            }
        }
    }

    /**
     * Ignores the duration each scroll requests and always uses one second.
     */
    public class BannerScroller extends Scroller {
        //设置速度为1s
        private static final int BANNER_DURATION = 1000;

        private int mDuration = BANNER_DURATION;

        public BannerScroller(Context context) {
            super(context);
        }

        //设置Viewpager切换时间
        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, mDuration);
        }
    }

    /**
     * getCount is the real page count, and createView builds the view for a real index from 0 to
     * count - 1.
     */
    public interface PagerAdapterDelegate {
        int getCount();

        View createView(ViewGroup container, int position);
    }

    private class AutoPlayAdapter extends PagerAdapter {
        private SparseArray<View> mViewCaches = new SparseArray<>();

        @Override
        public int getCount() {
            check();
            int count = mAdapterDelegate.getCount();
            // A single page reports 1, so nothing loops.
            return count > 1 ? count * 50 : 1;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            check();
            position = position % mAdapterDelegate.getCount();
            View view = mViewCaches.get(position);
            // A cached view is reused only if it is detached. With few pages, the same real index
            // can sit in two virtual slots at once, so a new view is created instead.
            if (view == null || view.getParent() != null) {
                view = mAdapterDelegate.createView(container, position);
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            check();
            position = position % mAdapterDelegate.getCount();
            View view = (View) object;
            container.removeView(view);
            // Replaces any earlier cached view for this real index.
            mViewCaches.put(position, view);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            mCurrentView = (View) object;
        }
    }
}
