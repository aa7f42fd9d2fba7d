/*
 * Draws a rounded bar whose full width is painted in the other team's colour, then overlays a left
 * part in our colour whose width is progress divided by maxProgress. setProgress clamps the value
 * and redraws. smoothAddProgress runs a 600 ms int animation that feeds every frame through
 * setProgress, so each step is clamped and triggers a redraw. Only the last animator is kept, and
 * a new call cancels the running one.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The bar of a team PK: our team's share (left, blue) against the other team's (right, red).
 * The progress is our share out of the max progress.
 */
public class TeamPkProgressBar extends View {
    private final Paint ourPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint otherPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int maxProgress = 100;
    private int progress = 50;
    private ValueAnimator animator;

    public TeamPkProgressBar(Context context) {
        this(context, null);
    }

    public TeamPkProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        ourPaint.setColor(Color.parseColor("#FF2D8CF0"));
        otherPaint.setColor(Color.parseColor("#FFF2564B"));
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    public void setMaxProgress(int maxProgress) {
        // The floor of 1 keeps the division in onDraw away from zero. A zero or negative max
        // becomes 1.
        this.maxProgress = Math.max(1, maxProgress);
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        // Clamps to the range 0..maxProgress. With max 100, an input of 130 becomes 100 and an
        // input of -5 becomes 0.
        this.progress = Math.max(0, Math.min(maxProgress, progress));
        invalidate();
    }

    /** Moves the progress by this much, smoothly. */
    public void smoothAddProgress(int add) {
        // Cancelling first means the next animation starts from the progress reached so far.
        // Example: a run from 40 to 60 is cancelled at 50, and add 10 then animates from 50 to 60.
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(progress, progress + add);
        animator.setDuration(600);
        animator.addUpdateListener(a -> setProgress((int) a.getAnimatedValue()));
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float h = getHeight();
        float r = h / 2;
        // Example: width 300 with progress 50 of 100 gives split = 300 * 50 / 100 = 150 px.
        float split = getWidth() * progress / (float) maxProgress;
        rect.set(0, 0, getWidth(), h);
        canvas.drawRoundRect(rect, r, r, otherPaint);
        // At progress 0 the left part is skipped, so the bar shows only the other team's colour.
        if (split > 0) {
            rect.set(0, 0, split, h);
            canvas.drawRoundRect(rect, r, r, ourPaint);
        }
    }
}
