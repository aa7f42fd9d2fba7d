package com.evrirex.parentsmeeting.modules.livebusiness.widgets;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

/**
 * Draws its text with a rounded outline in bgColor and the text itself in textColor.
 */
public class RoundBackgroundSpan extends ReplacementSpan {
    private int bgColor;
    private int textColor;
    private int mRadius;
    private int mSize;
    /**
     * 额外长度
     */
    private int paddingRight = 0;
    private int xGap = 0;
    private int yGap = 0 ;

    public RoundBackgroundSpan( int bgColor, int textColor, int radius ,int xGap , int yGap) {
        super();
        this.bgColor = bgColor;
        this.textColor = textColor;
        this.mRadius = radius;
        this.xGap = xGap;
        this.yGap = yGap;
    }

    public void setPaddingRight(int paddingRight) {
        this.paddingRight = paddingRight;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Width is the text plus xGap on each side; 40 px with xGap 6 gives 52. paddingRight adds
        // space after the outline, not inside it. draw relies on mSize from this call.
        mSize = (int) (paint.measureText(text, start, end) + xGap *2 );
        return mSize + paddingRight;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        int color = paint.getColor();
        float strokeWidth = paint.getStrokeWidth();
        paint.setColor(bgColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1.5f);
        paint.setAntiAlias(true);
        // The outline spans the font ascent to descent, inset by yGap at top and bottom.
        RectF oval3 = new RectF(x + 0.5f, y + paint.ascent() + yGap, x + mSize  , y + paint.descent() - yGap );
        canvas.drawRoundRect(oval3, mRadius, mRadius, paint);
        paint.setColor( textColor );
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth( strokeWidth );

        canvas.drawText( text , start ,end ,  x + xGap, y, paint );
        // Color and stroke width are restored. Style and anti-aliasing stay as set here.
        paint.setColor(color);
    }
}
