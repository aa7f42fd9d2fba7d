// Stand-in for VirtualLayoutManager: vlayout (the served one is built on the old support library; this one is androidx-based).
package com.alibaba.android.vlayout;

import android.content.Context;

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
}
