/*
 * Draws three rounded white bars whose heights follow sine waves shifted from each other. It
 * redraws itself every 50 ms while it is VISIBLE. Time counts from construction.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** Three bars that go up and down while shown: "audio is playing". */
public class AudioWaveView extends View {
    private static final int BARS = 3;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private long startTime = System.currentTimeMillis();

    public AudioWaveView(Context context) {
        this(context, null);
    }

    public AudioWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The width is split into six slots, one bar and one gap each. With width 60, w = 10 and
        // the bars sit at x = 10, 30 and 50.
        float w = getWidth() / (BARS * 2f);
        paint.setStrokeWidth(w);
        long t = System.currentTimeMillis() - startTime;
        for (int i = 0; i < BARS; i++) {
            double phase = t / 150.0 + i * 1.3;
            // The bar height runs from 0.3 to 1.0 of the view height. At 150 ms per radian, one
            // cycle lasts about 940 ms.
            float h = (float) (getHeight() * (0.3 + 0.7 * (Math.sin(phase) + 1) / 2));
            float x = w / 2 + i * 2 * w + w / 2;
            // The line ends are pulled in by w/2 so that the round caps stay inside the view.
            canvas.drawLine(x, getHeight() - w / 2, x, getHeight() - h + w / 2, paint);
        }
        // When the view is not VISIBLE, no next frame is posted and the loop stops until a later
        // draw.
        if (getVisibility() == VISIBLE) {
            postInvalidateDelayed(50);
        }
    }
}
