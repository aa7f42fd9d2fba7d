// Stand-in for GridLayoutHelper: vlayout (the served one is built on the old support library; this one is androidx-based).
package com.alibaba.android.vlayout.layout;

import com.alibaba.android.vlayout.LayoutHelper;

/** Lays a run of items out in columns, optionally with column weights. */
public class GridLayoutHelper extends LayoutHelper {
    private final int spanCount;
    private final int hGap;
    private final int vGap;
    private boolean autoExpand = true;
    private boolean ignoreExtra;
    private float[] weights;

    public GridLayoutHelper(int spanCount) {
        this(spanCount, 0, 0, 0);
    }

    public GridLayoutHelper(int spanCount, int itemCount) {
        this(spanCount, itemCount, 0, 0);
    }

    /**
     * The gaps are only stored and returned here; vlayout's GridLayoutHelper lays them out as
     * space between columns and rows.
     */
    public GridLayoutHelper(int spanCount, int itemCount, int hGap, int vGap) {
        this.spanCount = Math.max(1, spanCount);
        this.hGap = hGap;
        this.vGap = vGap;
        setItemCount(itemCount);
    }

    public void setAutoExpand(boolean autoExpand) {
        this.autoExpand = autoExpand;
    }

    public void setIgnoreExtra(boolean ignoreExtra) {
        this.ignoreExtra = ignoreExtra;
    }

    public void setWeights(float[] weights) {
        this.weights = weights;
    }

    public int getSpanCount() {
        return spanCount;
    }

    public int getHGap() {
        return hGap;
    }

    public int getVGap() {
        return vGap;
    }

    @Override
    public int getSpanSize(int offset, int totalSpans) {
        int column = offset % spanCount;
        int rowStart = offset - column;
        int inRow = Math.min(spanCount, getItemCount() - rowStart);
        if (autoExpand && !ignoreExtra && inRow < spanCount && inRow > 0) {
            return totalSpans / inRow;
        }
        if (weights != null && column < weights.length) {
            float sum = 0;
            for (int i = 0; i < spanCount && i < weights.length; i++) {
                sum += weights[i];
            }
            if (sum > 0) {
                return Math.round(totalSpans * weights[column] / sum);
            }
        }
        return totalSpans / spanCount;
    }
}
