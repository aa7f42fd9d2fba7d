/*
 * Adds an overscroll effect by moving the whole pager with setTranslationX. On the first page
 * pulled right, or the last page pulled left, once the pager cannot scroll further that way, each
 * move's delta times RESISTANCE builds up in mOffset. That offset moves the view, and the event is
 * consumed so ViewPager never sees it. UP or CANCEL animates the pager back to rest over
 * BACK_DURATION ms.
 */
package com.evrirex.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager that can be pulled a little past its first and last pages and springs back when
 * released.
 */
public class BounceBackViewPager extends ViewPager {
    /** How much of a pull past the edge moves the pages. */
    private static final float RESISTANCE = 0.35f;
    /**
     * Spring-back time in milliseconds.
     */
    private static final long BACK_DURATION = 250;

    private float mLastX;
    private float mOffset;

    public BounceBackViewPager(Context context) {
        super(context);
    }

    public BounceBackViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        PagerAdapter adapter = getAdapter();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // A per-event delta from the previous move, not the distance from the down point.
                float dx = ev.getX() - mLastX;
                mLastX = ev.getX();
                if (adapter != null && adapter.getCount() > 0) {
                    // A non-zero offset keeps edge mode on while the finger moves back toward the
                    // start.
                    boolean atFirst = getCurrentItem() == 0 && (dx > 0 || mOffset > 0);
                    boolean atLast = getCurrentItem() == adapter.getCount() - 1 && (dx < 0 || mOffset < 0);
                    if ((atFirst || atLast) && (mOffset != 0 || !canScrollHorizontally(dx > 0 ? -1 : 1))) {
                        mOffset += dx * RESISTANCE;
                        // With a single page, both flags can be true and the offset is not
                        // clamped, so it may swing to either side.
                        if (atFirst != atLast) {
                            // Stops a pull back from overshooting past rest. Example: first page
                            // with offset 10, finger moves 40 px left: 10 - 14 = -4, clamped to 0.
                            mOffset = atFirst ? Math.max(0, mOffset) : Math.min(0, mOffset);
                        }
                        setTranslationX(mOffset);
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mOffset != 0) {
                    mOffset = 0;
                    animate().translationX(0).setDuration(BACK_DURATION).start();
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }
}
