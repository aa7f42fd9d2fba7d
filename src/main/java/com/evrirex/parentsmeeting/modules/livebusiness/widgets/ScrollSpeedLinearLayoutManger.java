/*
 * Changes only smooth scrolls: each one builds a LinearSmoothScroller whose speed comes from
 * millisPerInch. Other scrolls, such as scrollToPosition, still jump straight there.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.widgets;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/** A linear layout manager whose smooth scrolls run at a set speed (ms per inch). */
public class ScrollSpeedLinearLayoutManger extends LinearLayoutManager {
    private float millisPerInch = 60f;

    public ScrollSpeedLinearLayoutManger(Context context) {
        super(context);
    }

    public ScrollSpeedLinearLayoutManger(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    /** Larger is slower. */
    public void setSpeed(float millisPerInch) {
        this.millisPerInch = millisPerInch;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // This gives milliseconds per pixel. For example, 60 / 480 dpi = 0.125, so 1000 px
                // takes 125 ms. The field is read when the scroller asks, so a setSpeed call
                // affects later scrolls.
                return millisPerInch / displayMetrics.densityDpi;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
