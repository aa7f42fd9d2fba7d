// Stand-in for SingleLayoutHelper: vlayout (the served one is built on the old support library; this one is androidx-based).
package com.alibaba.android.vlayout.layout;

import com.alibaba.android.vlayout.LayoutHelper;

/** A single full-width item. */
public class SingleLayoutHelper extends LayoutHelper {
    public SingleLayoutHelper() {
        setItemCount(1);
    }

    @Override
    public int getSpanSize(int offset, int totalSpans) {
        return totalSpans;
    }
}
