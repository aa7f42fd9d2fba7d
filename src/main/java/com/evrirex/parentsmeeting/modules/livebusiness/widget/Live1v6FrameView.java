package com.evrirex.parentsmeeting.modules.livebusiness.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;

/**
 * The frame of the 1v6 room: a rounded border around the courseware area, which covers the
 * whole view but the strip of student videos at the bottom.
 */
public class Live1v6FrameView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float radius;
    private float bottomRatio = 0.2f;

    public Live1v6FrameView(Context context) {
        this(context, null);
    }

    public Live1v6FrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.parseColor("#FF3A3F4D"));
        paint.setStrokeWidth(XesDensityUtils.dp2px(4));
        radius = XesDensityUtils.dp2px(8);
    }

    /** The part of the height taken by the student videos (0..1). */
    public void setBottomRatio(float bottomRatio) {
        this.bottomRatio = bottomRatio;
        invalidate();
    }

    public void setFrameColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = paint.getStrokeWidth() / 2;
        rect.set(half, half, getWidth() - half, getHeight() * (1 - bottomRatio) - half);
        canvas.drawRoundRect(rect, radius, radius, paint);
    }
}
