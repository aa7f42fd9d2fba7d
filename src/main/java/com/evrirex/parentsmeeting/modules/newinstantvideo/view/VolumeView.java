/*
 * Draws ten equal slots stacked up from the bottom of the padded area. Each slot holds a rounded
 * bar with the top 30% left as a gap. The lowest round(volume × 10) bars take the active colour
 * and the rest take the normal colour.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

/**
 * A microphone level meter: a column of bars, lit from the bottom up to the current volume.
 */
public class VolumeView extends View {

    private static final int BAR_COUNT = 10;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bar = new RectF();
    private int normalColor = 0x4DFFFFFF;
    private int activeColor = 0xFF2ED47A;
    private float volume;

    public VolumeView(Context context) {
        this(context, null);
    }

    public VolumeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Colour resource of unlit bars. */
    public void setNormalColor(int colorRes) {
        normalColor = ContextCompat.getColor(getContext(), colorRes);
        invalidate();
    }

    /**
     * Takes a colour value directly, not a resource id.
     */
    public void setActiveColor(int color) {
        activeColor = color;
        invalidate();
    }

    /** 0 (silent) to 1 (loudest); values outside are clamped. */
    public void setVolume(float volume) {
        // Clamped, so at most all ten bars light up.
        this.volume = Math.max(0f, Math.min(1f, volume));
        invalidate();
    }

    public float getVolume() {
        return volume;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        // Skips drawing when padding leaves no area.
        if (w <= 0 || h <= 0) {
            return;
        }
        float slot = h / (float) BAR_COUNT;
        float gap = slot * 0.3f;
        // Math.round rounds halves up. Volume 0.34 gives 3.4, so 3 bars light; volume 0.35 gives
        // 3.5, so 4 bars light.
        int lit = Math.round(volume * BAR_COUNT);
        for (int i = 0; i < BAR_COUNT; i++) {
            // i = 0 is the bottom slot, and each step up moves by one slot height.
            float bottom = getPaddingTop() + h - i * slot;
            // The gap sits at the top of each slot and also serves as the corner radius.
            bar.set(getPaddingLeft(), bottom - slot + gap, getPaddingLeft() + w, bottom);
            paint.setColor(i < lit ? activeColor : normalColor);
            canvas.drawRoundRect(bar, gap, gap, paint);
        }
    }
}
