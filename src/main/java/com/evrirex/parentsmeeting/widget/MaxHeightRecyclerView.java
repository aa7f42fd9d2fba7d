/*
 * Caps the height a RecyclerView may take during measurement but leaves an exact height from the
 * parent alone. Setting the cap requests a new layout so the cap takes effect at once.
 */
package com.evrirex.parentsmeeting.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that wraps its content but grows no taller than a maximum height.
 */
public class MaxHeightRecyclerView extends RecyclerView {
    private int mMaxHeight;

    public MaxHeightRecyclerView(Context context) {
        super(context);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** @param maxHeight in px; 0 or less for no limit */
    public void setMaxHeight(int maxHeight) {
        mMaxHeight = maxHeight;
        requestLayout();
    }

    public int getMaxHeight() {
        return mMaxHeight;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int heightMode = MeasureSpec.getMode(heightSpec);
        // Only a missing cap or an EXACTLY spec skip the change. With AT_MOST the smaller of the
        // parent's limit and the cap wins: a parent allowing 800 px with a 500 px cap gives
        // AT_MOST 500. An UNSPECIFIED spec becomes AT_MOST of the cap.
        if (mMaxHeight > 0 && heightMode != MeasureSpec.EXACTLY) {
            int limit = heightMode == MeasureSpec.AT_MOST
                    ? Math.min(MeasureSpec.getSize(heightSpec), mMaxHeight) : mMaxHeight;
            heightSpec = MeasureSpec.makeMeasureSpec(limit, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthSpec, heightSpec);
    }
}
