/*
 * Lays its children side by side, child i at x = i times the view's width, and shows one at a time
 * by scrolling. Touches decide between a child's tap and a horizontal drag in
 * onInterceptTouchEvent; the drag scrolls the content by hand, and on release scrollToPage
 * animates through the OverScroller, which computeScroll steps frame by frame until settle records
 * the new page and tells the listener. page is only updated in settle, so during a drag or
 * animation it still names the panel the gesture started from.
 */
package com.evrirex.parentsmeeting.modules.personals.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.OverScroller;

/**
 * Three side-by-side panels (left, centre, right), each as wide as this view. It starts on the
 * centre; a horizontal swipe opens the left or right panel and snaps to the nearest panel when
 * released. The listener hears when a swipe starts and which panel ends up showing.
 */
public class SwipeHorizontal extends ViewGroup {

    /**
     * Start callbacks come from startDrag once per drag; the opened or closed callback comes from
     * settle after the panel is reached.
     */
    public interface OnDragActionListener {
        void onStartOpenLeft();

        void onStartOpenRight();

        void onStartClose();

        void onStartSwip();

        void onLeftOpened();

        void onRightOpened();

        void onClosed();
    }

    public static final int PAGE_LEFT = 0;
    public static final int PAGE_CENTER = 1;
    public static final int PAGE_RIGHT = 2;
    private static final int DEFAULT_DURATION = 300;

    private final OverScroller scroller;
    private final int touchSlop;
    private final int minFlingVelocity;
    private VelocityTracker velocityTracker;
    private OnDragActionListener listener;
    private float downX;
    private float downY;
    private float lastX;
    private boolean dragging;
    private boolean swiped;
    /**
     * Panel last settled on; targetPage is where the current or last scrollToPage is heading, and
     * becomes page in settle.
     */
    private int page = PAGE_CENTER;
    private int targetPage = PAGE_CENTER;
    /**
     * Forces the first onLayout to scroll to page, since the scroll offset starts at 0, the left
     * panel.
     */
    private boolean firstLayout = true;

    public SwipeHorizontal(Context context) {
        this(context, null);
    }

    public SwipeHorizontal(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
        // A release counts as a fling only above four times the platform's minimum fling speed.
        minFlingVelocity = vc.getScaledMinimumFlingVelocity() * 4;
    }

    public void setOnDragActionListener(OnDragActionListener listener) {
        this.listener = listener;
    }

    /** The panel showing: PAGE_LEFT, PAGE_CENTER or PAGE_RIGHT. */
    public int getPage() {
        return page;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(childWidthSpec, heightMeasureSpec);
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        // Without an exact height the view is as tall as its tallest child.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            height = maxHeight;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(i * width, 0, (i + 1) * width, child.getMeasuredHeight());
        }
        // Keeps the current panel in view when the layout changes; this moves without settle, so
        // the listener is not told.
        if (firstLayout || changed) {
            firstLayout = false;
            scrollTo(pageOffset(page), 0);
        }
    }

    /**
     * Clamps p into 0..childCount-1 before scaling: with three children 1080 px wide, page 2 and
     * page 5 both give 2160, and with no children the offset is 0.
     */
    private int pageOffset(int p) {
        int pages = Math.max(1, getChildCount());
        int clamped = Math.max(0, Math.min(pages - 1, p));
        return clamped * getWidth();
    }

    /**
     * With fewer than three children, the first child counts as the centre.
     */
    private int centerPage() {
        return getChildCount() >= 3 ? PAGE_CENTER : 0;
    }

    /** Back to the centre panel with the default animation. */
    public void close() {
        close(DEFAULT_DURATION);
    }

    /** Back to the centre panel; a duration of 0 jumps there. */
    public void close(int duration) {
        scrollToPage(centerPage(), duration);
    }

    public void openLeft() {
        scrollToPage(PAGE_LEFT, DEFAULT_DURATION);
    }

    public void openRight() {
        scrollToPage(Math.min(PAGE_RIGHT, getChildCount() - 1), DEFAULT_DURATION);
    }

    private void scrollToPage(int p, int duration) {
        targetPage = p;
        int dx = pageOffset(p) - getScrollX();
        // A running animation is cut short so the new target replaces it; a zero duration or no
        // distance jumps and settles at once.
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        if (duration <= 0 || dx == 0) {
            scrollTo(pageOffset(p), 0);
            settle();
        } else {
            scroller.startScroll(getScrollX(), 0, dx, 0, duration);
            postInvalidateOnAnimation();
        }
    }

    /**
     * The listener hears only when the panel changed, or when a swipe ended even if it snapped
     * back to the same panel; swiped is then cleared, unless a drag is still on.
     */
    private void settle() {
        int old = page;
        page = targetPage;
        boolean swipeEnded = swiped;
        swiped = dragging;
        if (listener == null || old == page && !dragging && !swipeEnded) {
            return;
        }
        if (page == PAGE_LEFT) {
            listener.onLeftOpened();
        } else if (page == PAGE_RIGHT) {
            listener.onRightOpened();
        } else {
            listener.onClosed();
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            if (scroller.isFinished()) {
                settle();
            } else {
                postInvalidateOnAnimation();
            }
        }
    }

    /**
     * Takes the gesture from the children once the finger has moved more than the touch slop
     * sideways and more sideways than vertically; until then children get their taps.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    startDrag(dx);
                    lastX = ev.getX();
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    private void startDrag(float dx) {
        dragging = true;
        swiped = true;
        // Stops ancestors from taking the gesture once the swipe has begun.
        getParent().requestDisallowInterceptTouchEvent(true);
        if (listener == null) {
            return;
        }
        listener.onStartSwip();
        if (page == centerPage()) {
            if (dx > 0) {
                listener.onStartOpenLeft();
            } else {
                listener.onStartOpenRight();
            }
        } else {
            listener.onStartClose();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(event.getX() - downX) > touchSlop) {
                    startDrag(event.getX() - downX);
                }
                if (dragging) {
                    // Moving the finger left gives a positive delta and scrolls toward the right
                    // panel; the result is clamped between the first and last panel.
                    int delta = (int) (lastX - event.getX());
                    int max = pageOffset(getChildCount() - 1);
                    int next = Math.max(0, Math.min(max, getScrollX() + delta));
                    scrollTo(next, 0);
                }
                lastX = event.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    velocityTracker.computeCurrentVelocity(1000);
                    float vx = velocityTracker.getXVelocity();
                    int width = Math.max(1, getWidth());
                    // Without a fling, snaps to the nearest panel: at width 1080 and scrollX 700,
                    // 0.65 rounds to page 1. A fling instead steps one panel from page, toward the
                    // right when the finger moves left (negative velocity), and the result is
                    // clamped to the children.
                    int nearest = Math.round(getScrollX() / (float) width);
                    if (Math.abs(vx) > minFlingVelocity) {
                        nearest = vx < 0 ? page + 1 : page - 1;
                    }
                    nearest = Math.max(0, Math.min(getChildCount() - 1, nearest));
                    // Cleared before scrollToPage so that settle, when it runs, treats the swipe
                    // as ended.
                    dragging = false;
                    scrollToPage(nearest, DEFAULT_DURATION);
                }
                dragging = false;
                velocityTracker.recycle();
                velocityTracker = null;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
