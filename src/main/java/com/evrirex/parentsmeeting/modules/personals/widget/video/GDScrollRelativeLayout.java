/*
 * Lets a layout take mostly horizontal drags away from its children and turn each one into a
 * single left or right swipe callback, but only while intercepting is switched on.
 * onInterceptTouchEvent follows the gesture from its down event and takes it over once the drag is
 * clearly sideways. From then on onTouchEvent receives the events, fires the listener once per
 * gesture and releases the parent's hold when the finger lifts. With intercepting off, both
 * methods behave as in a plain RelativeLayout.
 */
package com.evrirex.parentsmeeting.modules.personals.widget.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that, when intercepting is on, takes horizontal swipes away from its children
 * and reports them as left or right swipes (for switching the blackboard video or stream).
 */
public class GDScrollRelativeLayout extends RelativeLayout {

    public interface OnGestureDirectionListener {
        void scrollLeft();

        void scrollRight();
    }

    private final int touchSlop;
    private boolean intercept;
    private float downX;
    private float downY;
    private boolean handled;
    private OnGestureDirectionListener listener;

    public GDScrollRelativeLayout(Context context) {
        this(context, null);
    }

    public GDScrollRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The threshold is three times the system touch slop, so a small sideways wobble while
        // tapping a child does not count as a swipe.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop() * 3;
    }

    public void setIntercept(boolean intercept) {
        this.intercept = intercept;
    }

    public void setOnGestureDirectionListener(OnGestureDirectionListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!intercept) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                handled = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                // Takes over only when the sideways distance passes the threshold and is more than
                // twice the vertical one. With a threshold of 24 px, a drag of dx = -30 and dy =
                // 10 is taken, while dx = -30 and dy = 20 is not. The parent is told not to
                // intercept, so a scrolling ancestor cannot claim the same drag.
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy) * 2) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!intercept) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                handled = false;
                // A down arrives here only when no child consumed it; returning true keeps the
                // following moves coming to this view.
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                // The handled flag limits each gesture to one callback and is reset only by the
                // next down. A negative dx, meaning the finger moved left, reports scrollLeft.
                if (!handled && Math.abs(dx) > touchSlop) {
                    handled = true;
                    if (listener != null) {
                        if (dx < 0) {
                            listener.scrollLeft();
                        } else {
                            listener.scrollRight();
                        }
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Ends the hold that was set when the drag was taken, so the parent can intercept
                // the next gesture again.
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
