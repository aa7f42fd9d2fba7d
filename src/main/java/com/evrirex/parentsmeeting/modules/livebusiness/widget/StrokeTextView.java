/*
 * Draws the text twice in one onDraw. The first pass uses the shared TextPaint in stroke style
 * with the stroke colour; the second draws normally in the text colour on top, so only the outline
 * shows around the glyphs.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import java.lang.reflect.Field;

/** A text with an outline (names over videos), drawn in the stroke colour under the text. */
public class StrokeTextView extends AppCompatTextView {
    private int strokeColor = Color.parseColor("#99000000");
    private float strokeWidth;

    public StrokeTextView(Context context) {
        this(context, null);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokeWidth = 2 * getResources().getDisplayMetrics().density;
    }

    public void setStrokeColor(int color) {
        strokeColor = color;
        invalidate();
    }

    public void setStrokeWidth(float width) {
        strokeWidth = width;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (strokeWidth > 0) {
            // TextView sets the paint colour from its current text colour while drawing, so the
            // paint alone cannot carry the stroke colour. Calling setTextColor here would
            // invalidate and redraw again, so the colour field is swapped and then restored around
            // the first pass.
            int textColor = getCurrentTextColor();
            Paint paint = getPaint();
            Paint.Style style = paint.getStyle();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setStrokeJoin(Paint.Join.ROUND);
            setTextColorNoInvalidate(strokeColor);
            super.onDraw(canvas);
            paint.setStyle(style);
            paint.setStrokeWidth(0);
            setTextColorNoInvalidate(textColor);
        }
        super.onDraw(canvas);
    }

    private void setTextColorNoInvalidate(int color) {
        try {
            // mCurTextColor is a private field of TextView. If reflection fails, only the paint
            // colour is set.
            Field field = TextView.class.getDeclaredField("mCurTextColor");
            field.setAccessible(true);
            field.setInt(this, color);
        } catch (Exception ignored) {
        }
        getPaint().setColor(color);
    }
}
