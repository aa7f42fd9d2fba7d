/*
 * Reserves room for a Lottie drawable and paints it vertically centred: getSize stretches the
 * line's font metrics symmetrically around the middle of the text, and draw translates the canvas
 * so the drawable sits midway between the line's top and bottom. Both fall back to the intrinsic
 * size when the bounds are empty, though only draw stores that size back into the drawable.
 */
package com.evrirex.contentcommon.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.style.DynamicDrawableSpan;

import com.airbnb.lottie.LottieDrawable;

/**
 * A text span that draws an animated (Lottie) emoji in place of its text, centred on the line.
 * The TextView must be invalidated on each animation frame (see {@link #getDrawable()}).
 */
public class AnimatedImageSpan extends DynamicDrawableSpan {
    private final LottieDrawable mDrawable;

    public AnimatedImageSpan(LottieDrawable drawable) {
        super(ALIGN_BASELINE);
        mDrawable = drawable;
        if (drawable != null) {
            // Sets the bounds once at intrinsic size, so getSize and draw find a non-empty rect in
            // the usual case.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
    }

    @Override
    public LottieDrawable getDrawable() {
        return mDrawable;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        if (mDrawable == null) {
            return 0;
        }
        Rect rect = mDrawable.getBounds();
        if (rect.isEmpty()) {
            rect = new Rect(0, 0, mDrawable.getIntrinsicWidth(), mDrawable.getIntrinsicHeight());
        }
        if (fm != null) {
            Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
            int fontHeight = pfm.descent - pfm.ascent;
            int drHeight = rect.height();
            // Worked example: ascent -30 and descent 10 give fontHeight 40 and centerY -10. A
            // 48-pixel drawable then sets ascent and top to -34 and bottom and descent to 14.
            int centerY = pfm.ascent + fontHeight / 2;
            fm.ascent = centerY - drHeight / 2;
            fm.top = fm.ascent;
            fm.bottom = centerY + drHeight / 2;
            fm.descent = fm.bottom;
        }
        return rect.width();
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
                     Paint paint) {
        if (mDrawable == null) {
            return;
        }
        Rect rect = mDrawable.getBounds();
        if (rect.isEmpty()) {
            mDrawable.setBounds(0, 0, mDrawable.getIntrinsicWidth(), mDrawable.getIntrinsicHeight());
            rect = mDrawable.getBounds();
        }
        canvas.save();
        // Example: top 0, bottom 60 and a 48-pixel drawable give transY 6, leaving 6 pixels above
        // and below.
        int transY = top + (bottom - top - rect.height()) / 2;
        canvas.translate(x, transY);
        mDrawable.draw(canvas);
        canvas.restore();
    }
}
