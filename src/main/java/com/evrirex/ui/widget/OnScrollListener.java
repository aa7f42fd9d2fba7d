package com.evrirex.ui.widget;

import android.view.View;

/**
 * Hears the scrolling of an {@link EasyScrollLayout}.
 */
public interface OnScrollListener {
    /**
     * @param view    the layout
     * @param scrollX its horizontal scroll (always 0)
     * @param scrollY its vertical scroll, 0 to the header's height
     */
    void onScrollChange(View view, int scrollX, int scrollY);
}
