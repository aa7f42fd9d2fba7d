/*
 * Sizes itself to fit its children and places each visible child centred inside the padding,
 * shifted by the x and y of its CenterLayout.LayoutParams. onMeasure takes the largest child
 * extent, offset included, adds padding and resolves that against the parent's spec. onLayout then
 * centres each child from its measured size. The layout-param overrides make every child carry
 * this LayoutParams type, which both passes cast to.
 */
package com.evrirex.parentsmeeting.module.videoplayer.media;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays each child out centred in this layout, moved by the x and y offsets of its
 * {@link LayoutParams}. Used to hold the video surface, which is sized to the video's aspect ratio.
 */
public class CenterLayout extends ViewGroup {

    public CenterLayout(Context context) {
        super(context);
    }

    public CenterLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CenterLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getChildCount();
        int maxWidth = 0;
        int maxHeight = 0;
        // measureChildren skips GONE children, matching the GONE checks in both loops.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                // Offsets count toward the size. A child 200 wide with x = 30 needs 230, so the
                // layout asks for that much.
                maxWidth = Math.max(maxWidth, lp.x + child.getMeasuredWidth());
                maxHeight = Math.max(maxHeight, lp.y + child.getMeasuredHeight());
            }
        }
        maxWidth += getPaddingLeft() + getPaddingRight();
        maxHeight += getPaddingTop() + getPaddingBottom();
        maxHeight = Math.max(maxHeight, getSuggestedMinimumHeight());
        maxWidth = Math.max(maxWidth, getSuggestedMinimumWidth());
        // resolveSize keeps the wanted size when the spec is unbounded, caps it at the limit under
        // AT_MOST, and uses the given size under EXACTLY.
        setMeasuredDimension(resolveSize(maxWidth, widthMeasureSpec), resolveSize(maxHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        int width = r - l;
        int height = b - t;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // Centring uses integer division. With width 1000, no padding and a child 600 wide,
            // left is (1000 - 600) / 2 = 200, or 250 with x = 50. A child 1200 wide gets left
            // -100, so it overflows both sides equally.
            int childLeft = getPaddingLeft() + lp.x + (width - getPaddingLeft() - getPaddingRight() - childWidth) / 2;
            int childTop = getPaddingTop() + lp.y + (height - getPaddingTop() - getPaddingBottom() - childHeight) / 2;
            child.layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight);
        }
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // Default params have zero offsets, so a child added without params is simply centred.
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Rejecting other types makes ViewGroup convert them through generateLayoutParams(p), so
        // the casts in onMeasure and onLayout cannot fail.
        return p instanceof LayoutParams;
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    /** Size plus an offset (x, y) from the centred position. */
    public static class LayoutParams extends ViewGroup.LayoutParams {
        public int x;
        public int y;

        public LayoutParams(int width, int height, int x, int y) {
            super(width, height);
            this.x = x;
            this.y = y;
        }

        public LayoutParams(Context c, AttributeSet attrs) {
            // Params inflated from XML get x and y of 0; no offset attributes are read.
            super(c, attrs);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
            // Copying from a plain ViewGroup.LayoutParams keeps its size and leaves both offsets
            // at 0.
            if (source instanceof LayoutParams) {
                x = ((LayoutParams) source).x;
                y = ((LayoutParams) source).y;
            }
        }
    }
}
