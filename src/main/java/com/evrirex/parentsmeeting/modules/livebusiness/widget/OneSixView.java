package com.evrirex.parentsmeeting.modules.livebusiness.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The mask over the student videos of the 1v6 room: it draws thin separators between the six
 * video cells, in one row.
 */
public class OneSixView extends RelativeLayout {
    private static final int CELLS = 6;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public OneSixView(Context context) {
        this(context, null);
    }

    public OneSixView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        paint.setColor(Color.parseColor("#FF1F1F2E"));
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        float cell = getWidth() / (float) CELLS;
        for (int i = 1; i < CELLS; i++) {
            canvas.drawLine(cell * i, 0, cell * i, getHeight(), paint);
        }
    }
}
