package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.manager;

import android.content.Context;
import android.util.Log;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The grid of the video tiles. Tiles that the area does not hold are scrolled to; a layout error of the
 * RecyclerView while tiles are added and removed quickly (the known "inconsistency detected" crash)
 * is logged instead of crashing the class.
 */
public class VideoManyPeopleGridLayoutManager extends GridLayoutManager {
    private static final String TAG = "VideoGridLayoutManager";

    public VideoManyPeopleGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public VideoManyPeopleGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public boolean canScrollHorizontally() {
        return false;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.w(TAG, "onLayoutChildren", e);
        }
    }
}
