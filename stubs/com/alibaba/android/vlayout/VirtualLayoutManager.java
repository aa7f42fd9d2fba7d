// Stand-in for VirtualLayoutManager: vlayout (the served one is built on the old support library; this one is androidx-based).
package com.alibaba.android.vlayout;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical grid layout manager whose span sizes follow the layout helpers of the runs of items
 * that a {@link DelegateAdapter} sets.
 */
public class VirtualLayoutManager extends GridLayoutManager {
    /** Divisible by 1..6 columns. */
    public static final int TOTAL_SPANS = 60;

    private final List<LayoutHelper> helpers = new ArrayList<>();

    public VirtualLayoutManager(Context context) {
        this(context, RecyclerView.VERTICAL);
    }

    public VirtualLayoutManager(Context context, int orientation) {
        // Lays all runs out as one 60-span grid; in vlayout this class is a linear layout manager
        // and each helper lays out its own range.
        super(context, TOTAL_SPANS, orientation, false);
        setSpanSizeLookup(new SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int start = 0;
                for (LayoutHelper h : helpers) {
                    int count = h.getItemCount();
                    if (position < start + count) {
                        return Math.max(1, Math.min(TOTAL_SPANS, h.getSpanSize(position - start, TOTAL_SPANS)));
                    }
                    start += count;
                }
                return TOTAL_SPANS;
            }
        });
    }

    public void setLayoutHelpers(List<LayoutHelper> layoutHelpers) {
        helpers.clear();
        if (layoutHelpers != null) {
            helpers.addAll(layoutHelpers);
        }
        getSpanSizeLookup().invalidateSpanIndexCache();
    }

    public List<LayoutHelper> getLayoutHelpers() {
        return new ArrayList<>(helpers);
    }

    /**
     * Every item here gets the run's left and right margins as insets; vlayout places the whole
     * run inside its margins.
     */
    private final RecyclerView.ItemDecoration marginDecoration = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            int start = 0;
            for (LayoutHelper h : helpers) {
                int count = h.getItemCount();
                if (position < start + count) {
                    int offset = position - start;
                    int before = 0;
                    for (int i = 0; i < offset; i++) {
                        before += Math.max(1, Math.min(TOTAL_SPANS, h.getSpanSize(i, TOTAL_SPANS)));
                    }
                    int after = before;
                    for (int i = offset; i < count; i++) {
                        after += Math.max(1, Math.min(TOTAL_SPANS, h.getSpanSize(i, TOTAL_SPANS)));
                    }
                    // the first row of the run gets the top margin, the last row the bottom one
                    int rowStart = before - before % TOTAL_SPANS;
                    outRect.set(h.getMarginLeft(), before < TOTAL_SPANS ? h.getMarginTop() : 0, h.getMarginRight(),
                            after - rowStart <= TOTAL_SPANS ? h.getMarginBottom() : 0);
                    return;
                }
                start += count;
            }
        }
    };

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        view.removeItemDecoration(marginDecoration);
        view.addItemDecoration(marginDecoration);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        view.removeItemDecoration(marginDecoration);
    }
}
