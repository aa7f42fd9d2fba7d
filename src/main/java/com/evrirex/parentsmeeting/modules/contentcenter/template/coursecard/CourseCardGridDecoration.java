/*
 * Gives each cell of a fixed-span grid its offsets so that every column ends up the same width and
 * neighbouring cells are mSpacePx apart. The controller attaches it with an 8dp gap and the same
 * span count as the grid's layout manager.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.template.coursecard;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 课程卡片宫格布局的条目间距
 */
public class CourseCardGridDecoration extends RecyclerView.ItemDecoration {
    /**
     * Records whether the previous item was in the first column. It is only accurate when offsets
     * are requested in adapter order within a row.
     */
    private boolean mNeedLeftSpacing = false;

    /**
     * Gap wanted between neighbouring cells, both across and down, in pixels.
     */
    private int mSpacePx;
    /**
     * Must match the GridLayoutManager's span count, because each cell's row and column are worked
     * out from its adapter position with this value.
     */
    private int mSpanCount;

    public CourseCardGridDecoration(int spacePx, int spanCount) {
        mSpacePx = spacePx;
        mSpanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        //当前每个item占的大小
        int childSize = (parent.getWidth() - mSpacePx * (mSpanCount - 1) )/ mSpanCount;
        // childSize is the cell width left once the gaps are taken out, and spacePx is the total
        // horizontal offset each cell must absorb so that all cells match. Example: width 1000,
        // gap 24 and 3 spans give childSize 317 and spacePx 16.
        int spacePx = parent.getWidth() / mSpanCount - childSize;
        int adapterPosition = ((RecyclerView.LayoutParams)view.getLayoutParams()).getViewAdapterPosition();

        // The first row gets no top offset, every later row gets the full gap, and the bottom
        // offset is always zero.
        if (adapterPosition < mSpanCount) {//第一行不需要top
            outRect.top = 0;
        } else {
            outRect.top = mSpacePx;
        }
        // Each cell's left and right offsets add up to spacePx. In the example, column 0 gets
        // right 16, column 1 gets left 8 and right 8, and column 2 gets left 16, so both gaps come
        // to 24.
        if (adapterPosition % mSpanCount == 0) {// 第一列数据
            outRect.left = 0;
            outRect.right = spacePx;
            mNeedLeftSpacing = true;
        }  else if ((adapterPosition + 1) % mSpanCount == 0) {// 最后一列数据
            mNeedLeftSpacing = false;
            outRect.right = 0;
            outRect.left = spacePx;
        } else if (adapterPosition % mSpanCount == 1) {// 第二列数据需要left
            mNeedLeftSpacing = false;
            outRect.left = mSpacePx - spacePx;
            if ((adapterPosition + 2) % mSpanCount == 0) {
                outRect.right = mSpacePx - spacePx;
            } else {
                outRect.right = mSpacePx / 2;
            }
        } else {
            // This branch only runs for middle columns when there are four or more spans: such a
            // cell gets half a gap on each side, or half on the left and the remainder on the
            // right when it sits just before the last column.
            if ((adapterPosition + 2) % mSpanCount == 0) {
                mNeedLeftSpacing = false;
                outRect.left = mSpacePx / 2;
                outRect.right = mSpacePx - spacePx;
            } else {
                mNeedLeftSpacing = false;
                outRect.left = mSpacePx / 2;
                outRect.right = mSpacePx / 2;
            }
        }
        outRect.bottom = 0;
    }
}
