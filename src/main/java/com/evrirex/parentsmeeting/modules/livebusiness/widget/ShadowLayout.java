/*
 * Draws a white rounded card with a shadow layer behind the children, inset by the shadow size on
 * every side. Padding of the same size keeps the children inside the card.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;

/** A layout with a soft shadow around its rounded background. */
public class ShadowLayout extends FrameLayout {
    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float radius;
    private float shadowSize;

    public ShadowLayout(Context context) {
        this(context, null);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        // Before Android 9, hardware rendering does not draw a paint's shadow layer on shapes, so
        // this view renders in software.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        radius = XesDensityUtils.dp2px(12);
        shadowSize = XesDensityUtils.dp2px(4);
        shadowPaint.setColor(Color.WHITE);
        // The shadow blurs over shadowSize and is shifted down by half of it, e.g. a 4dp blur
        // moved 2dp.
        shadowPaint.setShadowLayer(shadowSize, 0, shadowSize / 2, Color.parseColor("#33000000"));
        int pad = (int) shadowSize;
        setPadding(pad, pad, pad, pad);
    }

    public void setShadowColor(int color) {
        shadowPaint.setShadowLayer(shadowSize, 0, shadowSize / 2, color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The card is inset by shadowSize, matching the padding, so it lies where the children do
        // and the blur has room around it.
        rect.set(shadowSize, shadowSize, getWidth() - shadowSize, getHeight() - shadowSize);
        canvas.drawRoundRect(rect, radius, radius, shadowPaint);
        super.onDraw(canvas);
    }
}
