/*
 * Replaces the text with a rounded rectangle in bgColor plus the same text in textColor. The span
 * is as wide as the text plus the left and right padding, in pixels.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.widgets;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

/** Text on a rounded background of a colour (tags in chat messages). */
public class RoundBackgroundColorSpan extends ReplacementSpan {
    private final int bgColor;
    private final int textColor;
    private final int radius;
    private int paddingLeft = 8;
    private int paddingRight = 8;

    public RoundBackgroundColorSpan(int bgColor, int textColor, int radius) {
        this.bgColor = bgColor;
        this.textColor = textColor;
        this.radius = radius;
    }

    public void setPaddingLeft(int paddingLeft) {
        this.paddingLeft = paddingLeft;
    }

    public void setPaddingRight(int paddingRight) {
        this.paddingRight = paddingRight;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // The font metrics are left alone, so the line keeps the text's height. For example, text
        // 40 wide with the default padding of 8 + 8 gives 56.
        return (int) paint.measureText(text, start, end) + paddingLeft + paddingRight;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        int color = paint.getColor();
        float width = paint.measureText(text, start, end);
        paint.setColor(bgColor);
        // The background fills the whole line box from top to bottom, not just the glyphs.
        canvas.drawRoundRect(new RectF(x, top, x + width + paddingLeft + paddingRight, bottom), radius, radius, paint);
        paint.setColor(textColor);
        // The text is drawn on the normal baseline, shifted right by the left padding.
        canvas.drawText(text, start, end, x + paddingLeft, y, paint);
        // The colour is restored because the same Paint goes on to draw the rest of the text.
        paint.setColor(color);
    }
}
