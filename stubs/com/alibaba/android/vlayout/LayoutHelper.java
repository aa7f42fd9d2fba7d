// Stand-in for LayoutHelper: vlayout (the served one is built on the old support library; this one is androidx-based).
package com.alibaba.android.vlayout;

/** Describes how a run of items is laid out: how many columns each item of the run spans. */
public abstract class LayoutHelper {
    private int itemCount;
    private int marginTop;

    public int getMarginTop() {
        return marginTop;
    }

    /** Space in px above the first item of the run. */
    public void setMarginTop(int marginTop) {
        this.marginTop = marginTop;
    }

    public int getItemCount() {
        return itemCount;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    /** Number of the layout manager's spans the item at {@code offset} in this run takes. */
    public abstract int getSpanSize(int offset, int totalSpans);
}
