/*
 * Coordinates nested vertical scrolling between a collapsing header and a list placed as this
 * layout's last child. onMeasure stretches the last child to the layout's own height, which makes
 * the content taller than the view by exactly getMaxScrollY. The nested-scroll callbacks then move
 * this layout's scrollY within 0..getMaxScrollY, before or after the scrolling child moves. Every
 * scroll goes through scrollTo, which clamps the value and notifies the OnScrollListener only when
 * the value actually changes. The optional FlowScrollDispatcher is consulted only by
 * canScrollVertically.
 */
package com.evrirex.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.view.NestedScrollingParent2;
import androidx.core.view.NestedScrollingParentHelper;
import androidx.core.view.ViewCompat;

import com.evrirex.ui.widget.helper.FlowScrollDispatcher;

/**
 * A vertical layout of a header and a list: scrolling up first collapses the header (this layout
 * scrolls by up to the header's height), then the list scrolls; scrolling down first brings the
 * list to its top, then the header back. The last child is given the full height of the layout.
 */
public class EasyScrollLayout extends LinearLayout implements NestedScrollingParent2 {
    private final NestedScrollingParentHelper mHelper = new NestedScrollingParentHelper(this);
    private FlowScrollDispatcher mDispatcher;
    private OnScrollListener mOnScrollListener;

    public EasyScrollLayout(Context context) {
        this(context, null);
    }

    public EasyScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public EasyScrollLayout setScrollDispatcher(FlowScrollDispatcher dispatcher) {
        mDispatcher = dispatcher;
        return this;
    }

    public EasyScrollLayout setOnScrollListener(OnScrollListener listener) {
        mOnScrollListener = listener;
        return this;
    }

    /** How far the layout can scroll: the height of everything above the last child. */
    public int getMaxScrollY() {
        // With a single child there is no header, so nothing can collapse.
        if (getChildCount() < 2) {
            return 0;
        }
        View last = getChildAt(getChildCount() - 1);
        // The last child's top is measured from the layout's edge, so the top padding is
        // subtracted. A 200 px header under 10 px of padding gives a top of 210 and a maximum of
        // 200.
        return Math.max(0, last.getTop() - getPaddingTop());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int count = getChildCount();
        if (count < 2) {
            return;
        }
        View last = getChildAt(count - 1);
        // The height available inside the padding. With an UNSPECIFIED spec this may be 0, and the
        // stretch is then skipped.
        int height = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        if (height > 0 && last.getMeasuredHeight() != height) {
            // The last child is remeasured at exactly the inner height so that, once the header
            // has scrolled off, the list fills the whole view.
            last.measure(MeasureSpec.makeMeasureSpec(last.getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            int total = getPaddingTop() + getPaddingBottom();
            for (int i = 0; i < count; i++) {
                total += getChildAt(i).getMeasuredHeight();
            }
            // The summed heights exceed the spec, for example a 210 px header plus a 1000 px list.
            // The larger value is kept so the content can scroll by the header's height.
            setMeasuredDimension(getMeasuredWidth(), Math.max(getMeasuredHeight(), total));
        }
    }

    @Override
    public boolean canScrollVertically(int direction) {
        if (direction > 0) {
            // Downward scrolling is possible while the header can still collapse, or when the
            // dispatcher reports more to scroll.
            return getScrollY() < getMaxScrollY() || (mDispatcher != null && mDispatcher.canScrollDown());
        }
        return getScrollY() > 0 || (mDispatcher != null && mDispatcher.canScrollUp());
    }

    @Override
    public void scrollTo(int x, int y) {
        // x is ignored and y is clamped. With a maximum of 200, scrollTo(0, 250) lands on 200 and
        // scrollTo(0, -5) lands on 0.
        int clamped = Math.max(0, Math.min(y, getMaxScrollY()));
        int old = getScrollY();
        super.scrollTo(0, clamped);
        if (old != clamped && mOnScrollListener != null) {
            mOnScrollListener.onScrollChange(this, 0, clamped);
        }
    }

    @Override
    public boolean onStartNestedScroll(@NonNull View child, @NonNull View target, int axes, int type) {
        // Any nested scroll with a vertical axis is accepted, for touch and non-touch types alike.
        return (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedScrollAccepted(@NonNull View child, @NonNull View target, int axes, int type) {
        mHelper.onNestedScrollAccepted(child, target, axes, type);
    }

    @Override
    public void onStopNestedScroll(@NonNull View target, int type) {
        mHelper.onStopNestedScroll(target, type);
    }

    @Override
    public void onNestedPreScroll(@NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        int scrollY = getScrollY();
        // Example: with scrollY 150, maximum 200 and dy 80, this layout takes 50 and the remaining
        // 30 reach the list.
        if (dy > 0 && scrollY < getMaxScrollY()) {
            // Collapse the header before the list scrolls.
            int use = Math.min(dy, getMaxScrollY() - scrollY);
            scrollBy(0, use);
            consumed[1] = use;
        } else if (dy < 0 && scrollY > 0 && !target.canScrollVertically(-1)) {
            // The list is at its top: bring the header back.
            int use = Math.max(dy, -scrollY);
            scrollBy(0, use);
            consumed[1] = use;
        }
    }

    @Override
    public void onNestedScroll(@NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed,
                               int dyUnconsumed, int type) {
        // Downward movement the list could not use, as when it is already at its top, opens the
        // header further. scrollTo clamps the result at 0.
        if (dyUnconsumed < 0 && getScrollY() > 0) {
            scrollBy(0, dyUnconsumed);
        }
    }

    @Override
    public boolean onNestedPreFling(@NonNull View target, float velocityX, float velocityY) {
        // Returning false here and in onNestedFling leaves flings entirely to the child.
        return false;
    }

    @Override
    public boolean onNestedFling(@NonNull View target, float velocityX, float velocityY, boolean consumed) {
        return false;
    }

    @Override
    public int getNestedScrollAxes() {
        return mHelper.getNestedScrollAxes();
    }
}
