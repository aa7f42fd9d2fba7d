/*
 * FrameLayout that lets the user drag one child (drag_child_view) within its bounds and shows a
 * seconds label in tv_new_recorder_timer. onLayout recomputes the allowed translation range.
 * dispatchTouchEvent starts a drag only when a press lands inside the child, then moves the child
 * by each event's delta and consumes the gesture. The children are looked up in onFinishInflate,
 * so this view must be inflated from a layout that contains both ids.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.interactcontrol.widget;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evrirex.parentsmeeting.modules.livebusiness.R;

public class DragTimerView extends FrameLayout {
    private View view;
    private TextView tvTimer;

    private final RectF rectF = new RectF();

    /**
     * 控件是否移动了，或者说，手指按下View的时候，属性为true，当手指松开的时候，属性为false
     */
    private boolean isMoving;

    /**
     * 触摸点的坐标，用户计算手指的移动的距离
     */
    private float mLastX = Float.NaN;
    private float mLastY = Float.NaN;

    public DragTimerView(Context context) {
        super(context);
    }

    public DragTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        float vWidth = view.getMeasuredWidth();
        float vHeight = view.getMeasuredHeight();
        // The rectangle holds the allowed translation range, because the child is positioned by
        // translation from the parent's top-left. With a 1080x720 parent and a 200x100 child, x is
        // limited to 0..880 and y to 0..620.
        rectF.set(0,0,getMeasuredWidth() - vWidth,
                getMeasuredHeight() - vHeight);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Whether a gesture drags is decided once, on the press, and holds until up or
                // cancel.
                isMoving = isTouchTargetView(x, y);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                isMoving = false;
                break;
        }

        if (isMoving) {
            // NaN marks that no previous point exists, so the first event of a drag only records
            // its position and the child does not jump.
            if (!Float.isNaN(mLastX) && !Float.isNaN(mLastY)) {
                updateViewPosition(x - mLastX, y - mLastY);
            }
            mLastX = x;
            mLastY = y;
        } else {
            mLastY = Float.NaN;
            mLastX = Float.NaN;
        }

        // While dragging, events are consumed and not passed to children, so the child gets no
        // touches during a drag.
        return isMoving || super.dispatchTouchEvent(event);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        view = findViewById(R.id.drag_child_view);
        tvTimer = findViewById(R.id.tv_new_recorder_timer);
    }

    public void setTimerText(int time) {
        if (tvTimer != null) {
            tvTimer.setText(time + " s");
        }
    }

    private void updateViewPosition(float dx, float dy) {
        // A zero size means the child has not been measured yet, so there is no valid range to
        // clamp to.
        if (view == null || view.getMeasuredWidth() == 0 || view.getMeasuredHeight() == 0) {
            return;
        }
        float newTx = view.getTranslationX() + dx;
        float newTy = view.getTranslationY() + dy;
        //边界检测
        if (newTx < rectF.left) {
            newTx = rectF.left;
        }
        if (newTx > rectF.right) {
            newTx = rectF.right;
        }
        if (newTy < rectF.top) {
            newTy = rectF.top;
        }
        if (newTy > rectF.bottom) {
            newTy = rectF.bottom;
        }
        view.setTranslationX(newTx);
        view.setTranslationY(newTy);
    }

    private boolean isTouchTargetView(float x, float y) {
        if (view == null || view.getMeasuredWidth() == 0 || view.getMeasuredHeight() == 0) {
            return false;
        }
        // Edges are excluded by the strict comparisons. Comparing parent coordinates with the
        // child's translation only holds because the child's layout origin is the parent's
        // top-left.
        return !(x <= view.getTranslationX()) && !(x >= (view.getTranslationX() + view.getMeasuredWidth())) &&
                !(y <= view.getTranslationY()) && !(y >= (view.getTranslationY() + view.getMeasuredHeight()));
    }

    public void initPos() {
        // TODO 应该要限制只去调用一次
        view.post(new Runnable() {
            @Override
            public void run() {
                if (view != null && tvTimer != null) {
                    tvTimer.setText("120s");
                    view.setTranslationY(getMeasuredHeight() / 2 - view.getMeasuredHeight() / 2);
                }
            }
        });
    }
}
