/*
 * Sets grid animation parameters (counts, row, column) on each child when an adapter is set and
 * the layout manager is a GridLayoutManager, so a grid layout animation can order the items.
 * Otherwise the ViewGroup default applies. Positions are counted back from the last item, so the
 * last item lands in the last column of the last row. A partial row therefore ends up at the top,
 * aligned to the right.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.GridLayoutAnimationController;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A recycler view whose items can appear with a grid layout animation (team members of a PK
 * result): the animation parameters of a grid are filled in for the grid layout manager.
 */
public class TeamPkRecyclerView extends RecyclerView {

    public TeamPkRecyclerView(Context context) {
        super(context);
    }

    public TeamPkRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TeamPkRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void attachLayoutAnimationParameters(View child, ViewGroup.LayoutParams params, int index, int count) {
        LayoutManager layoutManager = getLayoutManager();
        if (getAdapter() != null && layoutManager instanceof GridLayoutManager) {
            GridLayoutAnimationController.AnimationParameters animationParams =
                    (GridLayoutAnimationController.AnimationParameters) params.layoutAnimationParameters;
            // Parameters left from an earlier layout pass are reused, so each child gets one
            // object.
            if (animationParams == null) {
                animationParams = new GridLayoutAnimationController.AnimationParameters();
                params.layoutAnimationParameters = animationParams;
            }
            int columns = ((GridLayoutManager) layoutManager).getSpanCount();
            animationParams.count = count;
            animationParams.index = index;
            animationParams.columnsCount = columns;
            // Ceiling division: 5 items in 3 columns gives (5 + 2) / 3 = 2 rows.
            animationParams.rowsCount = (count + columns - 1) / columns;
            // Example with 5 items and 3 columns: index 0 has inverted index 4, so column 3-1-1 =
            // 1 and row 2-1-1 = 0. Index 2 gets column 0, row 1. Index 4 gets column 2, row 1.
            int invertedIndex = count - 1 - index;
            animationParams.column = columns - 1 - (invertedIndex % columns);
            animationParams.row = animationParams.rowsCount - 1 - invertedIndex / columns;
        } else {
            super.attachLayoutAnimationParameters(child, params, index, count);
        }
    }
}
