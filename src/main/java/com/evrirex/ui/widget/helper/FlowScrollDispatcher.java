package com.evrirex.ui.widget.helper;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Tells an EasyScrollLayout about the list inside it: whether the list can still scroll, and
 * hands the rest of a fling to the list once the header is collapsed.
 */
public class FlowScrollDispatcher {
    private final RecyclerView mRecyclerView;

    public FlowScrollDispatcher(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
    }

    public RecyclerView getScrollView() {
        return mRecyclerView;
    }

    /** Whether the list is scrolled away from its top. */
    public boolean canScrollUp() {
        return mRecyclerView != null && mRecyclerView.canScrollVertically(-1);
    }

    /** Whether the list can scroll further down. */
    public boolean canScrollDown() {
        return mRecyclerView != null && mRecyclerView.canScrollVertically(1);
    }

    /** Scrolls the list by dy pixels. */
    public void scrollBy(int dy) {
        if (mRecyclerView != null) {
            mRecyclerView.scrollBy(0, dy);
        }
    }

    /** Continues a fling in the list. */
    public void fling(int velocityY) {
        if (mRecyclerView != null) {
            mRecyclerView.fling(0, velocityY);
        }
    }
}
