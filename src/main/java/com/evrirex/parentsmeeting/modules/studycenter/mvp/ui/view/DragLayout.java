/*
 * A FrameLayout that must hold exactly one child and lets the user drag that child with a finger.
 * A touch listener on the child turns each move into a pixel delta, clamps the child's new edges
 * inside the width and height limits computed in the constructor, and places the child by
 * rewriting its top and left margins. When the finger lifts after a drag longer than a small
 * threshold, the event is consumed so the child does not also treat it as a tap.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evrirex.common.pad.PadAdaptionGlobalConfig;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.parentsmeeting.modules.studycenter.R;

public class DragLayout extends FrameLayout {

    /**
     * Right-hand limit for the child: the suggested width for the current landscape mode.
     */
    private final int screenWidth;
    /**
     * Bottom limit: the screen height minus a 44 dp dimension. dragBottomMargin is subtracted
     * again when the child is clamped during a drag.
     */
    private final int screenHeight;
    /**
     * Read from the dragBottomMargin XML attribute; it defaults to 0 when the attribute is not
     * set.
     */
    private final int dragBottomMargin;

    /**
     * lastX/lastY hold the raw position of the previous event and are used to compute each move's
     * delta. downX/downY keep the point where the gesture started.
     */
    private int lastX, lastY;
    private int downX, downY;
    /**
     * Candidate edges of the child, recomputed on every ACTION_MOVE. Only left and top end up in
     * the layout params; right and bottom exist only for clamping.
     */
    int left;
    int top;
    int right;
    int bottom;
    /**
     * Distance in pixels, on either axis, beyond which a gesture counts as a drag rather than a
     * tap.
     */
    private static final int VALID_MOVE_DISTANCE = 30;

    private View child;

    public DragLayout(@NonNull Context context) {
        this(context, null);
    }

    public DragLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        screenWidth = XesScreenUtils.getSuggestWidth(context, PadAdaptionGlobalConfig.isLandscapeMode());
        screenHeight = XesScreenUtils.getScreenHeight() - (int) getContext().getResources().getDimension(R.dimen.study_center_dp_44);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.DragLayout);
        dragBottomMargin = (int) array.getDimension(R.styleable.DragLayout_dragBottomMargin, 0);
        array.recycle();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The check runs after inflation, so a layout that declares zero children or more than one
        // fails immediately.
        if (getChildCount() != 1) {
            throw new IllegalStateException("DragLayout can only have one child");
        }
        child = getChildAt(0);
        if (child == null) {
            throw new IllegalStateException("child must not be null");
        }
        child.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Raw coordinates are relative to the screen, so they stay stable while the
                    // child moves under the finger.
                    lastX = (int) event.getRawX();
                    lastY = (int) event.getRawY();
                    downX = lastX;
                    downY = lastY;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Example: the last event was at x=100 and this one is at x=112, so dx = 12
                    // and every horizontal edge shifts by 12.
                    int dx = (int) event.getRawX() - lastX;
                    int dy = (int) event.getRawY() - lastY;

                    left = child.getLeft() + dx;
                    top = child.getTop() + dy;
                    right = child.getRight() + dx;
                    bottom = child.getBottom() + dy;

                    // The clamps run left, right, top, bottom. If the child is wider or taller
                    // than the limit, the later right or bottom clamp wins. Example: width 200,
                    // limit 1080, proposed left 950. Right becomes 1150, which exceeds 1080, so
                    // right is set to 1080 and left to 880.
                    if (left < 0) {
                        left = 0;
                        right = left + child.getWidth();
                    }
                    if (right > screenWidth) {
                        right = screenWidth;
                        left = right - child.getWidth();
                    }
                    if (top < 0) {
                        top = 0;
                        bottom = top + child.getHeight();
                    }
                    if (bottom > screenHeight - dragBottomMargin) {
                        bottom = screenHeight - dragBottomMargin;
                        top = bottom - child.getHeight();
                    }
                    // New params are built on every move from the child's current size, with its
                    // position stored as top and left margins. The right and bottom margins stay
                    // 0.
                    LayoutParams layoutParams = new LayoutParams(child.getWidth(), child.getHeight());
                    layoutParams.setMargins(left, top, 0, 0);
                    child.setLayoutParams(layoutParams);

                    // Updated after the layout change so that the next delta is measured from this
                    // event.
                    lastX = (int) event.getRawX();
                    lastY = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_UP:
                    // lastX/lastY here still hold the last MOVE position, not the UP position.
                    // Example: down at (100,200), last move at (140,210). 40 > 30, so the listener
                    // returns true and the child's own touch handling, such as a click, never sees
                    // this UP.
                    if (Math.abs(lastX - downX) > VALID_MOVE_DISTANCE ||
                            Math.abs(lastY - downY) > VALID_MOVE_DISTANCE) {
                        return true;
                    }
                    break;
                default:
                    break;
            }
            // Every other event returns false, so the child's own onTouchEvent still runs.
            return false;
        });
    }
}
