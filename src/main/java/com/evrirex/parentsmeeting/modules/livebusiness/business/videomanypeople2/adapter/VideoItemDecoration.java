/*
 * Spaces the cells of a two-column video grid by setting per-item offsets, and swaps the
 * horizontal offsets when the RecyclerView is laid out right to left. The constructor fixes the
 * sizes, including an 8dp inset and the screen height, and getItemOffsets uses them each time the
 * grid lays out a child. Any column count other than 2 keeps the default zero offsets.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;

public class VideoItemDecoration extends RecyclerView.ItemDecoration {

    private static final String TAG = "VideoItemDecoration";
    private int mColumns;
    private int mLines;
    private int mItemWidth;
    private int mItemHeight;
    private int mXOffSize;
    private int mYOffSize;
    private int height;

    public VideoItemDecoration(Context context, int columnCount, int lineCount, int itemWidth, int itemHeight) {
        mColumns = columnCount;
        mLines = lineCount;
        mItemWidth = itemWidth;
        mItemHeight = itemHeight;
        //用于分布每个格子的上下左右的区域
        mXOffSize = XesDensityUtils.dp2px(8);
        mYOffSize = XesDensityUtils.dp2px(8);
        height = XesScreenUtils.getScreenHeight();
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        int dataSize = parent.getWidth();

        //rtl 从右到左旋转，ltr 从左到右旋转
        int direction = parent.getLayoutDirection();

        if (mColumns == 2) {
            //直接就获取当前列的位置
            int column = position % mColumns;
            // Each column's share of the spare width: with parent width 1000, item width 450 and 2
            // columns, space1 = (1000 - 900) / 2 = 50. In left-to-right layout, column 0 then gets
            // left = 0 + inset and column 1 gets left = 50 - inset.
            double space1 = (double) (dataSize - mItemWidth * mColumns) / (mColumns * (mColumns - 1));
            // The height left over after the rows and the gaps between them. For example, screen
            // 2000, item 600, 2 lines and inset 24 give 2000 - 1200 - 48 = 752, and half of that
            // becomes the bottom offset of the first row in the right-to-left branch.
            int dataSize1 = height - mItemHeight * mLines - (mLines - 1) * mYOffSize * 2;
            // 0 is View.LAYOUT_DIRECTION_LTR. Only this branch gives the first row, positions 0
            // and 1, a zero top offset.
            if (direction == 0) {
                //根据考虑到边框的粗细以及正常情况下的间距
                if (column == 0) {
                    outRect.left = (int) (space1 * column) + mXOffSize;
                } else {
                    outRect.left = (int) (space1 * column) - mXOffSize;
                }
                if (position >= 2) {
                    outRect.top = mYOffSize;
                } else {
                    outRect.top = 0;
                }
            } else {
                //其实就是把左右反过来
                if (column == 0) {
                    column = column + 1;
                    outRect.left = (int) (space1 * column) - mXOffSize;
                } else {
                    column = column - 1;
                    outRect.left = (int) (space1 * column) + mXOffSize;
                }
                outRect.top = mYOffSize;
                if (position < mColumns) {
                    outRect.bottom = dataSize1 / 2;
                }
            }
        }

    }
}
