/*
 * Spacing for a grid with a given column count. Horizontal spacing is split so that every cell
 * gives up the same total width. Vertical spacing is halved between rows, with none above the
 * first row or below the last.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class VideoModeItemDecoration extends RecyclerView.ItemDecoration {

    private int mHorizontalSpace;
    private int mVerticalSpace;
    private int mSpanCount;

    /**
     *
     * @param spanCount 列数
     */
    public VideoModeItemDecoration(int spanCount, int horizontalSpace,int verticalSpace) {
        mHorizontalSpace = horizontalSpace;
        mVerticalSpace = verticalSpace;
        mSpanCount = spanCount;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        View itemView = view;
        int itemCount = parent.getAdapter().getItemCount();
        int index = parent.getChildAdapterPosition(itemView);
        int spanCount = this.mSpanCount;
        int spacing = this.mHorizontalSpace;
        int space = this.mVerticalSpace;
        // extraSpace is each cell's left plus right inset. Example: 3 columns and spacing 30 give
        // extraSpace 20, so the columns get 0/20, 10/10 and 20/0, leaving 30 between neighbours.
        int extraSpace = (spanCount - 1) * spacing / spanCount;
        int left = index % spanCount * (spacing - extraSpace);
        int right = extraSpace - left;
        // Half the space on each side of a row boundary makes one full space between rows.
        int top = isFirstRow(index, spanCount) ? 0 : space / 2;
        int bottom = isLastRow(index, itemCount, spanCount) ? 0 : space / 2;
        outRect.set(left, top, right, bottom);
    }


    private boolean isLastRow(int index, int itemCount, int spanCount) {
        int rows = index / spanCount + 1;
        // Ceiling division: 7 items in 3 columns give 3 rows, so index 6, in row 3, is in the last
        // row.
        int totalRows = (itemCount + spanCount - 1) / spanCount;
        return totalRows == rows;
    }

    private boolean isFirstRow(int index, int spanCount) {
        return index < spanCount;
    }
}
