package com.evrirex.ui.widget.circleindicator;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import java.util.List;

/**
 * Page dots for a (looping) ViewPager2: one dot per item of the list, following the pager. If the
 * adapter's data changes, register {@link #getAdapterDataObserver()} on it to keep the dots right.
 */
public class CircleIndicator3 extends BaseCircleIndicator {
    private ViewPager2 mPager;
    private List<?> mItems;

    private final ViewPager2.OnPageChangeCallback mPageCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {
            initSelectedView(position);
        }
    };

    private final RecyclerView.AdapterDataObserver mObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            if (mItems != null) {
                createIndicators(mItems.size());
                if (mPager != null) {
                    initSelectedView(mPager.getCurrentItem());
                }
            }
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            onChanged();
        }
    };

    public CircleIndicator3(Context context) {
        super(context);
    }

    public CircleIndicator3(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** @param items the real (not looped) items; one dot each */
    public void setViewPager(ViewPager2 pager, List<?> items) {
        if (mPager != null) {
            mPager.unregisterOnPageChangeCallback(mPageCallback);
        }
        mPager = pager;
        mItems = items;
        createIndicators(items == null ? 0 : items.size());
        if (pager != null) {
            pager.registerOnPageChangeCallback(mPageCallback);
            initSelectedView(pager.getCurrentItem());
        }
    }

    public RecyclerView.AdapterDataObserver getAdapterDataObserver() {
        return mObserver;
    }
}
