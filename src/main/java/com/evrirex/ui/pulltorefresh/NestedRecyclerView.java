/*
 * Keeps a parent scrolling container from taking drags that belong to this list. On a down event
 * it blocks the parent's interception at once and records where the touch started. Once a move
 * passes the touch slop it decides again: the block stays only while the drag runs mostly along
 * the list's scroll axis and the list can still scroll that way. UP or CANCEL lifts the block.
 * Every event still goes on to RecyclerView's own handling.
 */
package com.evrirex.ui.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView for use inside another scrolling container of the other direction: once a drag
 * is clearly along this list's direction, the parent is asked not to intercept the gesture.
 */
public class NestedRecyclerView extends RecyclerView {
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;

    public NestedRecyclerView(Context context) {
        this(context, null);
    }

    public NestedRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NestedRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setNestedScrollingEnabled(true);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                // Blocking from the down event stops the parent from taking the gesture before the
                // slop is passed. The first move beyond the slop may lift the block again.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Both distances are measured from the down point, not from the previous move.
                float dx = Math.abs(ev.getX() - mDownX);
                float dy = Math.abs(ev.getY() - mDownY);
                if (dx > mTouchSlop || dy > mTouchSlop) {
                    LayoutManager lm = getLayoutManager();
                    // A list with no layout manager yet is treated as vertical.
                    boolean vertical = lm == null || lm.canScrollVertically();
                    // Ties go to this list. A drag with dx == dy counts as along the list's axis
                    // either way.
                    boolean along = vertical ? dy >= dx : dx >= dy;
                    // A finger moving up (y below the down point) scrolls content forward, so it
                    // checks direction 1. Example: at the end of a vertical list, a drag 30 px
                    // upward gives canScroll false, and the parent may then intercept.
                    boolean canScroll = vertical
                            ? canScrollVertically(ev.getY() < mDownY ? 1 : -1)
                            : canScrollHorizontally(ev.getX() < mDownX ? 1 : -1);
                    getParent().requestDisallowInterceptTouchEvent(along && canScroll);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
