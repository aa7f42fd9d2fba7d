package com.evrirex.ui.widget.circleindicator;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of dots, one per page, with the current page's dot highlighted (wider and opaque). The
 * pages may loop: a page position is taken modulo the number of dots.
 */
public class BaseCircleIndicator extends LinearLayout {
    protected int mDotSize;
    protected int mSelectedWidth;
    protected int mDotMargin;
    protected int mSelectedColor = 0xFFFFFFFF;
    protected int mNormalColor = 0x80FFFFFF;
    protected int mCount;
    protected int mLastSelected = -1;

    public BaseCircleIndicator(Context context) {
        this(context, null);
    }

    public BaseCircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        float density = getResources().getDisplayMetrics().density;
        mDotSize = (int) (6 * density);
        mSelectedWidth = (int) (12 * density);
        mDotMargin = (int) (3 * density);
    }

    public void setColors(int selectedColor, int normalColor) {
        mSelectedColor = selectedColor;
        mNormalColor = normalColor;
        refresh();
    }

    /** Rebuilds the row with count dots. */
    protected void createIndicators(int count) {
        removeAllViews();
        mCount = Math.max(0, count);
        mLastSelected = -1;
        for (int i = 0; i < mCount; i++) {
            View dot = new View(getContext());
            LayoutParams lp = new LayoutParams(mDotSize, mDotSize);
            lp.leftMargin = mDotMargin;
            lp.rightMargin = mDotMargin;
            addView(dot, lp);
        }
        refresh();
    }

    /** Highlights the dot of the page at position (taken modulo the number of dots). */
    public void initSelectedView(int position) {
        if (mCount == 0) {
            return;
        }
        mLastSelected = ((position % mCount) + mCount) % mCount;
        refresh();
    }

    private void refresh() {
        for (int i = 0; i < getChildCount(); i++) {
            View dot = getChildAt(i);
            boolean selected = i == mLastSelected;
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(selected ? mSelectedColor : mNormalColor);
            bg.setCornerRadius(mDotSize / 2f);
            dot.setBackground(bg);
            LayoutParams lp = (LayoutParams) dot.getLayoutParams();
            lp.width = selected ? mSelectedWidth : mDotSize;
            dot.setLayoutParams(lp);
        }
    }
}
