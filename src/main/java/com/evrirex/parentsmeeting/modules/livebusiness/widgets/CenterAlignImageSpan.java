/*
 * Draws the drawable with its vertical centre on the middle of the text's ascent–descent box. It
 * adds margins around the width the base span reports.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.widgets;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * An image span centred on the text, with optional space (pixels) on its left and right.
 */
public class CenterAlignImageSpan extends ImageSpan {
    private final int marginLeft;
    private final int marginRight;

    public CenterAlignImageSpan(Drawable drawable) {
        this(drawable, 0, 0);
    }

    public CenterAlignImageSpan(Drawable drawable, int marginLeft, int marginRight) {
        super(drawable);
        this.marginLeft = marginLeft;
        this.marginRight = marginRight;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        return marginLeft + super.getSize(paint, text, start, end, fm) + marginRight;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable d = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // This is the midpoint of baseline+ascent and baseline+descent, minus half the drawable
        // height. For example, y 30, ascent -20, descent 6 and drawable height 16 give (36 + 10) /
        // 2 - 8 = 15, so the image spans 15 to 31 around 23.
        int transY = (y + fm.descent + y + fm.ascent) / 2 - d.getBounds().bottom / 2;
        canvas.save();
        // marginRight is never drawn; it only widens the span in getSize.
        canvas.translate(x + marginLeft, transY);
        d.draw(canvas);
        canvas.restore();
    }
}
