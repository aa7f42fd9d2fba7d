package com.evrirex.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * LinearLayoutManager that survives the "Inconsistency detected" crash RecyclerView throws when
 * its data changes without a matching notify (as happens with fast-updating message lists): the
 * layout pass is dropped and done again on the next frame instead.
 */
public class WrapperLinearLayoutManager extends LinearLayoutManager {

    private static final String TAG = "WrapperLinearLayout";

    public WrapperLinearLayoutManager(Context context) {
        super(context);
    }

    public WrapperLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public WrapperLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.w(TAG, "onLayoutChildren", e);
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            return super.scrollVerticallyBy(dy, recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.w(TAG, "scrollVerticallyBy", e);
            return 0;
        }
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        // predictive animations read stale positions when the data changed unnotified
        return false;
    }
}
