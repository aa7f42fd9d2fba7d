package com.evrirex.ui.widget.circleindicator;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import java.util.List;

/**
 * Page dots for a looping ViewPager (a banner): one dot per item of the list, following the pager.
 */
public class LooperCircleIndicator extends BaseCircleIndicator {
    private ViewPager mPager;
    private ViewPager2 mPager2;

    private final ViewPager2.OnPageChangeCallback mCallback2 = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {
            initSelectedView(position);
        }
    };

    private final ViewPager.OnPageChangeListener mListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            initSelectedView(position);
        }
    };

    public LooperCircleIndicator(Context context) {
        super(context);
    }

    public LooperCircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** @param items the real (not looped) items; one dot each */
    public void setViewPager(ViewPager pager, List<?> items) {
        if (mPager != null) {
            mPager.removeOnPageChangeListener(mListener);
        }
        mPager = pager;
        createIndicators(items == null ? 0 : items.size());
        if (pager != null) {
            pager.addOnPageChangeListener(mListener);
            initSelectedView(pager.getCurrentItem());
        }
    }

    /** The same for a looping ViewPager2. @param items the real (not looped) items; one dot each */
    public void setViewPager(ViewPager2 pager, List<?> items) {
        if (mPager2 != null) {
            mPager2.unregisterOnPageChangeCallback(mCallback2);
        }
        mPager2 = pager;
        createIndicators(items == null ? 0 : items.size());
        if (pager != null) {
            pager.registerOnPageChangeCallback(mCallback2);
            initSelectedView(pager.getCurrentItem());
        }
    }
}
