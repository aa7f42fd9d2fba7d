// Stand-in for LayoutHelper: vlayout (the served one is built on the old support library; this one is androidx-based).
package com.alibaba.android.vlayout;

/** Describes how a run of items is laid out: how many columns each item of the run spans. */
public abstract class LayoutHelper {
    private int itemCount;
    private int marginLeft;
    private int marginTop;
    private int marginRight;
    private int marginBottom;

    public int getItemCount() {
        return itemCount;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    /** Space around the run, in pixels. */
    public void setMargin(int left, int top, int right, int bottom) {
        marginLeft = left;
        marginTop = top;
        marginRight = right;
        marginBottom = bottom;
    }

    public void setMarginTop(int marginTop) {
        this.marginTop = marginTop;
    }

    public void setMarginBottom(int marginBottom) {
        this.marginBottom = marginBottom;
    }

    public int getMarginLeft() {
        return marginLeft;
    }

    public int getMarginTop() {
        return marginTop;
    }

    public int getMarginRight() {
        return marginRight;
    }

    public int getMarginBottom() {
        return marginBottom;
    }

    /** Number of the layout manager's spans the item at {@code offset} in this run takes. */
    public abstract int getSpanSize(int offset, int totalSpans);
}
