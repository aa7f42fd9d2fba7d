/*
 * Draws a ring centred in the view, with an arc covering part of it and the rounded percent in the
 * middle. setValue clamps its target and animates the drawn value from 0 up to it, invalidating on
 * each frame so onDraw repaints with the current value.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.common.resultview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A ring that fills up to the finish rate (0..100) with the percent in the middle. */
public class CircleProgress extends View {
    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float value;

    public CircleProgress(Context context) {
        this(context, null);
    }

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stroke widths and text size are given in dp and scaled by the screen density.
        float density = getResources().getDisplayMetrics().density;
        bgPaint.setStyle(Paint.Style.STROKE);
        bgPaint.setStrokeWidth(8 * density);
        bgPaint.setColor(Color.parseColor("#FFE8EAED"));
        fgPaint.setStyle(Paint.Style.STROKE);
        fgPaint.setStrokeWidth(8 * density);
        fgPaint.setStrokeCap(Paint.Cap.ROUND);
        fgPaint.setColor(Color.parseColor("#FF3CC46E"));
        textPaint.setColor(Color.parseColor("#FF333333"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(18 * density);
        textPaint.setFakeBoldText(true);
    }

    /** The finish rate, 0..100; the ring fills to it. */
    public void setValue(float target) {
        // Example: 130 becomes 100 and -5 becomes 0. Each call starts again from 0 and runs for
        // 800 ms.
        float to = Math.max(0, Math.min(100, target));
        ValueAnimator animator = ValueAnimator.ofFloat(0, to);
        animator.setDuration(800);
        animator.addUpdateListener(a -> {
            value = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = bgPaint.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight());
        // Fits a square of side min(width, height) in the middle, inset by half the stroke so the
        // stroke stays inside the view. Example: 200 by 100 with stroke 8 gives left 54, top 4,
        // right 146, bottom 96.
        rect.set(stroke / 2 + (getWidth() - size) / 2, stroke / 2 + (getHeight() - size) / 2,
                (getWidth() + size) / 2 - stroke / 2, (getHeight() + size) / 2 - stroke / 2);
        canvas.drawArc(rect, 0, 360, false, bgPaint);
        // Starts at -90, the top, and sweeps value * 3.6 degrees clockwise, so value 25 draws a
        // quarter ring.
        canvas.drawArc(rect, -90, 360 * value / 100f, false, fgPaint);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Math.round turns 49.6 into 50%. Subtracting half of ascent plus descent centres the text
        // vertically.
        canvas.drawText(Math.round(value) + "%", getWidth() / 2f, getHeight() / 2f - (fm.ascent + fm.descent) / 2, textPaint);
    }
}
