/*
 * Keeps a row of text tabs in step with a ViewPager. setViewPager registers a page listener and
 * calls notifyDataSetChanged, which builds one TextView per adapter page. Later setters either
 * restyle those tabs through updateTabStyles or request a redraw. Swipe progress is stored in
 * mCurrentPosition and mCurrentOffset, which onDraw reads to slide the indicator between tab
 * centres. Selecting a page restyles the tabs and scrolls the strip to centre the chosen tab.
 * setViewPager must run before notifyDataSetChanged, because that method dereferences mPager.
 */
package com.evrirex.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Tabs over a ViewPager: one tab per page with the adapter's page title, an indicator line under
 * the selected tab that follows the swipe, and the selected tab's text larger and bold. Tapping a
 * tab selects its page.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
    private final LinearLayout mTabsContainer;
    private final Paint mIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager mPager;
    /**
     * The page at the left of the current swipe, as reported by onPageScrolled, or the current
     * item after a rebuild.
     */
    private int mCurrentPosition;
    /**
     * Fraction from 0 to 1 of the way from mCurrentPosition to the next page.
     */
    private float mCurrentOffset;
    /**
     * 0 makes the tabs share the width equally by weight. Any positive value gives each tab that
     * fixed width in px.
     */
    private int mTabTextWidth;
    private int mIndicatorHeight;
    private int mIndicatorWidth;
    /**
     * Starts at 0, so the indicator sits on the strip's bottom edge until this is set.
     */
    private int mIndicatorMarginBottom;
    private int mTextSizeSp = 15;
    private int mIndicatorTextSizeSp = 15;
    private int mTextColor = Color.parseColor("#666666");
    private int mSelectedTextColor = Color.parseColor("#333333");

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill viewport stretches the container to the strip's width when the tabs are narrower,
        // which the weight-1 tabs need in order to spread out.
        setFillViewport(true);
        // ViewGroups skip onDraw by default. The indicator is drawn in onDraw, so drawing has to
        // be enabled.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        mTabsContainer = new LinearLayout(context);
        mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        float density = getResources().getDisplayMetrics().density;
        mIndicatorHeight = (int) (3 * density);
        mIndicatorWidth = (int) (20 * density);
        mIndicatorPaint.setColor(mSelectedTextColor);
    }

    public void setViewPager(ViewPager pager) {
        mPager = pager;
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Called on every frame of a swipe. Only the indicator is redrawn here; the text
                // styles change in onPageSelected.
                mCurrentPosition = position;
                mCurrentOffset = positionOffset;
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                updateTabStyles(position);
                scrollToTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        notifyDataSetChanged();
    }

    /** Rebuilds the tabs from the adapter. */
    public void notifyDataSetChanged() {
        // All tabs are rebuilt rather than updated, so a changed page count or title is picked up
        // and the click listeners capture fresh positions.
        mTabsContainer.removeAllViews();
        PagerAdapter adapter = mPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            CharSequence title = adapter.getPageTitle(i);
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            // Captures the final copy of the loop index so each tab selects its own page.
            tab.setOnClickListener(v -> mPager.setCurrentItem(position));
            LinearLayout.LayoutParams lp = mTabTextWidth > 0
                    ? new LinearLayout.LayoutParams(mTabTextWidth, LayoutParams.MATCH_PARENT)
                    : new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            mTabsContainer.addView(tab, lp);
        }
        // After a rebuild, the indicator and the styles start from the pager's current item.
        mCurrentPosition = mPager.getCurrentItem();
        updateTabStyles(mCurrentPosition);
    }

    /**
     * Applies size, colour and weight to every tab, so it also pushes any new style setting to the
     * existing tabs.
     */
    private void updateTabStyles(int selected) {
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) mTabsContainer.getChildAt(i);
            boolean isSelected = i == selected;
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, isSelected ? mIndicatorTextSizeSp : mTextSizeSp);
            tab.setTextColor(isSelected ? mSelectedTextColor : mTextColor);
            tab.setTypeface(isSelected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        }
    }

    private void scrollToTab(int position) {
        View tab = mTabsContainer.getChildAt(position);
        if (tab != null) {
            // Scrolls so the tab's centre lines up with the strip's centre. A tab at left 400 and
            // 100 wide, in a strip 300 wide, gives scroll x 300, which shows 300..600 with the tab
            // in the middle.
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View current = mTabsContainer.getChildAt(mCurrentPosition);
        if (current == null) {
            return;
        }
        float center = (current.getLeft() + current.getRight()) / 2f;
        View next = mTabsContainer.getChildAt(mCurrentPosition + 1);
        if (next != null && mCurrentOffset > 0) {
            float nextCenter = (next.getLeft() + next.getRight()) / 2f;
            // Linear blend toward the next tab's centre. Centres at 60 and 180 with offset 0.25
            // put the indicator at 90.
            center += (nextCenter - center) * mCurrentOffset;
        }
        float bottom = getHeight() - mIndicatorMarginBottom;
        // The rectangle is mIndicatorWidth wide, centred on that x, and ends
        // mIndicatorMarginBottom above the bottom edge.
        canvas.drawRect(center - mIndicatorWidth / 2f, bottom - mIndicatorHeight, center + mIndicatorWidth / 2f,
                bottom, mIndicatorPaint);
    }

    /** Fixed width of each tab in px (0: tabs share the width). */
    public void setTabTextWidth(int width) {
        mTabTextWidth = width;
        // Before a pager is set there are no tabs. The width is then used when setViewPager builds
        // them.
        if (mPager != null) {
            notifyDataSetChanged();
        }
    }

    public void setIndicatorMarginBottom(int px) {
        mIndicatorMarginBottom = px;
        invalidate();
    }

    public void setIndicatorHeight(int px) {
        mIndicatorHeight = px;
        invalidate();
    }

    public void setIndicatorWidth(int px) {
        mIndicatorWidth = px;
        invalidate();
    }

    /** Text size of the other tabs, sp. */
    public void setTextSize(int sp) {
        mTextSizeSp = sp;
        updateTabStyles(mCurrentPosition);
    }

    /** Text size of the selected tab, sp. */
    public void setIndicatorTextSize(int sp) {
        mIndicatorTextSizeSp = sp;
        updateTabStyles(mCurrentPosition);
    }

    /** Colour of the indicator and of the selected tab's text. */
    public void setIndicatorColorResource(int colorRes) {
        // One value drives both the indicator paint and the selected tab's text colour.
        mSelectedTextColor = ContextCompat.getColor(getContext(), colorRes);
        mIndicatorPaint.setColor(mSelectedTextColor);
        updateTabStyles(mCurrentPosition);
        invalidate();
    }

    /** Colour of the other tabs' text. */
    public void setTextColorResource(int colorRes) {
        mTextColor = ContextCompat.getColor(getContext(), colorRes);
        updateTabStyles(mCurrentPosition);
    }
}
