/*
 * Item spacing for a two-column grid: each cell gets a half-dp gap toward the other column, plus a
 * 1dp bottom gap except in the final two positions.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.framework.are.ContextManager;

public class VideoManyPeopleGridItemDecoration extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        final int position = parent.getChildAdapterPosition(view);
        ContextManager.getContext();

        int left = 0;
        int bottom = 0;
        int right = 0;
        int top = 0;
        // Even positions are treated as the left column, so the two half-dp insets add up to a 1dp
        // gap between the columns.
        if (position % 2 == 0) {//说明是第一列
            right = XesDensityUtils.dp2px(0.5f);
        } else {
            left = XesDensityUtils.dp2px(0.5f);
        }
        // Example: with 6 items, positions 0 to 3 get the bottom gap, and 4 and 5 get none.
        if (position < parent.getAdapter().getItemCount() - 2) {
            bottom = XesDensityUtils.dp2px(1f);

        }
        outRect.set(left, top, right, bottom);
    }
}
