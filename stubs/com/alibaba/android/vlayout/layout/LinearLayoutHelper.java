// Stand-in for LinearLayoutHelper: vlayout (the served one is built on the old support library; this one is androidx-based).
package com.alibaba.android.vlayout.layout;

import com.alibaba.android.vlayout.LayoutHelper;

/** One item a row. */
public class LinearLayoutHelper extends LayoutHelper {
    private final int dividerHeight;

    public LinearLayoutHelper() {
        this(0, 0);
    }

    public LinearLayoutHelper(int dividerHeight) {
        this(dividerHeight, 0);
    }

    public LinearLayoutHelper(int dividerHeight, int itemCount) {
        this.dividerHeight = dividerHeight;
        setItemCount(itemCount);
    }

    public int getDividerHeight() {
        return dividerHeight;
    }

    @Override
    public int getSpanSize(int offset, int totalSpans) {
        return totalSpans;
    }
}
