/*
 * Custom-draws a rounded track, the filled part up to progress/max, and a bubble holding the
 * rounded percentage. The bubble follows the end of the fill but stays inside the padded width.
 * Each setter clamps its input and invalidates, and max is kept at 1 or more so the divisions in
 * onDraw stay finite.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

/**
 * A horizontal progress bar with a bubble above the current position that shows the percentage
 * (used while the web core downloads).
 */
public class TextProgressBar extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private Drawable indicator;
    /**
     * Defaults to 100, so progress reads directly as a percentage until setMax is called.
     */
    private int max = 100;
    private int progress;

    public TextProgressBar(Context context) {
        this(context, null);
    }

    public TextProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(0x33FFFFFF);
        progressPaint.setColor(0xFFFF7A2E);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Converts 12 sp to pixels with scaledDensity, so the text follows the user's font scale.
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    /** The bubble behind the percentage text. */
    public void setIndicatorImageResource(int resId) {
        indicator = ContextCompat.getDrawable(getContext(), resId);
        invalidate();
    }

    /** Text size in pixels. */
    public void setTextSize(float px) {
        textPaint.setTextSize(px);
        invalidate();
    }

    public void setMax(int max) {
        // A max below 1 becomes 1, which keeps the divisions by max in onDraw finite.
        this.max = Math.max(1, max);
        invalidate();
    }

    public void setProgress(int progress) {
        // Clamped against the current max. With max 100, a value of 130 becomes 100 and -5 becomes
        // 0.
        this.progress = Math.max(0, Math.min(max, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        // Skips drawing when padding leaves no width.
        if (w <= 0) {
            return;
        }
        // The bar is 6 dp tall and sits on the bottom padding edge. Its height also sets the
        // corner radius and the bubble margins.
        float barHeight = 6 * getResources().getDisplayMetrics().density;
        float barTop = getHeight() - getPaddingBottom() - barHeight;
        rect.set(getPaddingLeft(), barTop, getPaddingLeft() + w, barTop + barHeight);
        canvas.drawRoundRect(rect, barHeight / 2, barHeight / 2, trackPaint);
        // End of the fill. With paddingLeft 10, w 200, progress 25 and max 100, x is 10 + 200 ×
        // 0.25 = 60.
        float x = getPaddingLeft() + w * (progress / (float) max);
        rect.set(getPaddingLeft(), barTop, x, barTop + barHeight);
        canvas.drawRoundRect(rect, barHeight / 2, barHeight / 2, progressPaint);

        // Rounded to a whole percent. For example, progress 1 of max 3 gives 33.3, which shows as
        // "33%".
        String text = Math.round(progress * 100f / max) + "%";
        float textWidth = textPaint.measureText(text);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // The bubble is the text width plus three bar heights wide, and one text line plus one bar
        // height tall.
        float bubbleW = textWidth + barHeight * 3;
        float bubbleH = (fm.bottom - fm.top) + barHeight;
        // Centres the bubble on x but clamps it inside the padded width. With x 15, bubbleW 40 and
        // paddingLeft 10, x − 20 is −5, so left becomes 10.
        float left = Math.max(getPaddingLeft(), Math.min(x - bubbleW / 2, getPaddingLeft() + w - bubbleW));
        // One bar height above the bar, but never above the top padding.
        float top = Math.max(getPaddingTop(), barTop - bubbleH - barHeight);
        // Without an indicator drawable, only the text is drawn.
        if (indicator != null) {
            indicator.setBounds((int) left, (int) top, (int) (left + bubbleW), (int) (top + bubbleH));
            indicator.draw(canvas);
        }
        // Subtracting half of ascent plus descent moves the baseline so the glyphs sit centred in
        // the bubble's height.
        canvas.drawText(text, left + bubbleW / 2, top + bubbleH / 2 - (fm.ascent + fm.descent) / 2, textPaint);
    }
}
