/*
 * A nested RecyclerView whose vertical scrollbar thumb is always 40dp long. The thumb offset is
 * rescaled so that the thumb reaches the end of its track when the list is scrolled to the bottom.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.ui.pulltorefresh.NestedRecyclerView;

public class FixedScrollbarHeightRecyclerView extends NestedRecyclerView {
    public FixedScrollbarHeightRecyclerView(Context context) {
        super(context);
    }

    public FixedScrollbarHeightRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixedScrollbarHeightRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 控制滚动条的滑块长度固定
     */
    @Override
    public int computeVerticalScrollExtent() {
        // This fixed extent is what the scrollbar draws; the offset below still uses the real
        // extent from super.
        return XesDensityUtils.dp2px(40);
    }

    /**
     * 使得滚动条到达底部可以到达最大值
     */
    @Override
    public int computeVerticalScrollOffset() {
        int vertScrollRange = super.computeVerticalScrollRange(); // 获取真实长度
        int vertScrollScrollableRange = vertScrollRange - super.computeVerticalScrollExtent(); // 获取可滚动的长度

        // With nothing to scroll, this returns 0 instead of dividing by zero.
        if (vertScrollScrollableRange == 0) {
            return 0;
        }

        // 根据可滚动的长度和控件长度恢复滚动偏移
        return (int) (vertScrollRange * 1.0f * super.computeVerticalScrollOffset() / vertScrollScrollableRange);
    }
}
