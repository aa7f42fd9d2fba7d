package com.evrirex.ui.widget.circleindicator;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import java.util.List;

/**
 * Page dots for a looping ViewPager (a banner): one dot per item of the list, following the pager.
 */
public class LooperCircleIndicator extends BaseCircleIndicator {
    private ViewPager mPager;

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
}
