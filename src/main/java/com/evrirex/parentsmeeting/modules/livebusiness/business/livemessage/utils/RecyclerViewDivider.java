/*
 * Adds divider lines to RecyclerView items. getItemOffsets reserves mDividerHeight pixels below
 * each item except those isLastRow treats as the last row. onDraw paints either a full-width bar
 * under each visible child or a full-height bar to its right, depending on mOrientation. The three
 * constructors take the divider from the theme's listDivider drawable, a given drawable resource
 * or a solid Paint color. isLastRow and getSpanCount branch on the layout manager type.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class RecyclerViewDivider extends RecyclerView.ItemDecoration {
    /**
     * May be null when the theme has no listDivider; drawing then skips it and only mPaint can
     * draw.
     */
    private Drawable mDivider;
    /**
     * Set only by the color constructor; while it is null no solid bar is drawn.
     */
    private Paint mPaint;
    private int mDividerHeight = 2;//分割线高度，默认为2px
    private int mOrientation;//列表的方向：LinearLayoutManager.VERTICAL或LinearLayoutManager.HORIZONTAL
    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};//线的属性

    /**
     * Any orientation other than the two LinearLayoutManager constants throws
     * IllegalArgumentException. The TypedArray is recycled right after index 0 is read.
     */
    public RecyclerViewDivider(Context context, int orientation) {
        if (orientation != LinearLayoutManager.VERTICAL && orientation != LinearLayoutManager.HORIZONTAL) {
            throw new IllegalArgumentException("请输入正确的参数！");
        }
        mOrientation = orientation;

        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        mDivider = a.getDrawable(0);
        a.recycle();
    }

    public RecyclerViewDivider(Context context, int orientation, int drawableId) {
        this(context, orientation);
        // Replaces the theme drawable and uses its intrinsic height as the thickness; a drawable
        // with no intrinsic height reports -1.
        mDivider = ContextCompat.getDrawable(context, drawableId);
        mDividerHeight = mDivider.getIntrinsicHeight();
    }

    /**
     * dividerHeight is in pixels. The theme drawable set by the delegated constructor stays in
     * mDivider, so onDraw paints it as well as the Paint bar when the theme supplies one.
     */
    public RecyclerViewDivider(Context context, int orientation, int dividerHeight, int dividerColor) {
        this(context, orientation);
        mDividerHeight = dividerHeight;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(dividerColor);
        mPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * 该行是否为最后一行
     */
    private boolean isLastRow(RecyclerView parent, int pos, int spanCount, int childCount) {
        // Grid example: with 7 items and spanCount 3, rowCount is 7 / 3 + 1 = 3. Position 6 gives
        // 6 / 3 + 1 = 3, which is the last row; position 5 gives 2, which is not.
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            int rowCount = childCount % spanCount != 0 ? childCount / spanCount + 1 : childCount / spanCount;//不为0说明不是整列，则需要在多加一行,因为整列的情况下childCount % spanCount 就是余数0
            // 如果是最后一行，则不需要绘制底部
            return rowCount == pos / spanCount + 1;
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            // 如果是纵向的瀑布流
            int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                // 最后的几项，也不需要绘制底部
                if (pos >= childCount - ((childCount - 1) % spanCount + 1)) {
                    return true;
                }
            } else {
                // With 3 spans, positions 2, 5 and 8 count as last.
                if ((pos + 1) % spanCount == 0) {
                    // 如果是最后一列，则不需要绘制据右的间隔
                    return true;
                }
            }
        } else if (layoutManager instanceof LinearLayoutManager) {
            //如果是最后一行，则不需要绘制底部
            if (pos >= childCount - 1) {
                // For a linear list only the final adapter position counts as last.
                return true;
            }
        }
        // Any other layout manager, or none, never counts as last.
        return false;
    }

    /**
     * 获取列数
     */
    private int getSpanCount(RecyclerView parent) {
        // 列数
        int spanCount = -1;
        // Stays -1 for layout managers other than grid and staggered, such as LinearLayoutManager;
        // isLastRow does not use it in that branch.
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {

            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }
        return spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
        // The layout position is compared against the adapter's item count, so parent.getAdapter()
        // must be non-null.
        int position = layoutParams.getViewLayoutPosition();// item position
        int spanCount = getSpanCount(parent);
        int childCount = parent.getAdapter().getItemCount();
        //最后一行不进行绘制
        if (isLastRow(parent, position, spanCount, childCount)) {
            // Only a bottom offset is ever reserved, for either orientation.
            outRect.set(0, 0, 0, 0);
        } else {
            outRect.set(0, 0, 0, mDividerHeight);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        // Any value other than VERTICAL goes to drawHorizontal; the constructor lets only
        // HORIZONTAL reach it.
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    /**
     * Draws a bar across the padded width, from the child's bottom plus its bottom margin and
     * mDividerHeight tall, which matches the bottom space getItemOffsets reserves.
     */
    private void drawHorizontal(Canvas c, RecyclerView parent) {
        int left = parent.getPaddingLeft();
        int right = parent.getMeasuredWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + mDividerHeight;
            if (mDivider != null) {
                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }
            // The layout position and adapter item count match getItemOffsets. Only the Paint bar
            // is skipped for the last row.
            if (mPaint != null && !isLastRow(parent, params.getViewLayoutPosition(), getSpanCount(parent), parent.getAdapter().getItemCount())) {
                c.drawRect(left, top, right, bottom, mPaint);
            }
        }
    }

    /**
     * Draws a bar mDividerHeight wide to the right of each child across the padded height. Unlike
     * drawHorizontal, it paints the Paint bar for every visible child.
     */
    private void drawVertical(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                    child.getLayoutParams();
            final int left = child.getRight() + params.rightMargin;
            final int right = left + mDividerHeight;
            if (mDivider != null) {
                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }
            if (mPaint != null) {
                c.drawRect(left, top, right, bottom, mPaint);
            }
        }
    }
}
