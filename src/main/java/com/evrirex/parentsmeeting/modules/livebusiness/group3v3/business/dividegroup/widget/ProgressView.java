/*
 * Draws a horizontal bar split into two colours at a percentage set from code.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** The PK energy bar: split at progress percent (0 to 100) between the two teams' colours. */
public class ProgressView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress;

    public ProgressView(Context context) {
        super(context);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int progress) {
        // Clamps to 0..100 (150 becomes 100, -5 becomes 0), then asks for a redraw.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Float maths keeps fractions: width 300 and progress 33 split at 99 px, with the first
        // colour on the left and the second on the right.
        float split = getWidth() * progress / 100f;
        paint.setColor(0xFFFF6F61);
        canvas.drawRect(0, 0, split, getHeight(), paint);
        paint.setColor(0xFF3DA5FF);
        canvas.drawRect(split, 0, getWidth(), getHeight(), paint);
    }
}
