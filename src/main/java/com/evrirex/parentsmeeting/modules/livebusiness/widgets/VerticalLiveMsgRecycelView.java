/*
 * Draws the list into an offscreen layer, then paints a vertical gradient over the top fadeHeight
 * pixels with DST_IN. That keeps the drawn pixels, scaled by the gradient's alpha: fully
 * transparent at the top edge, fully opaque from fadeHeight down. The gradient is built in
 * onSizeChanged, so nothing fades before the first size is known.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/** The messages of the vertical live room; older messages fade out at the top edge. */
public class VerticalLiveMsgRecycelView extends RecyclerView {
    private final Paint fadePaint = new Paint();
    private LinearGradient gradient;
    private int fadeHeight;

    public VerticalLiveMsgRecycelView(Context context) {
        this(context, null);
    }

    public VerticalLiveMsgRecycelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 24 dp in pixels; at density 3 that is 72 px.
        fadeHeight = (int) (24 * getResources().getDisplayMetrics().density);
        fadePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        gradient = new LinearGradient(0, 0, 0, fadeHeight, 0x00000000, 0xFF000000, Shader.TileMode.CLAMP);
        fadePaint.setShader(gradient);
    }

    @Override
    public void draw(Canvas canvas) {
        // The layer confines DST_IN to the list's own pixels; without it the mask would also clear
        // what lies under the view.
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        super.draw(canvas);
        if (gradient != null) {
            canvas.drawRect(0, 0, getWidth(), fadeHeight, fadePaint);
        }
        canvas.restoreToCount(layer);
    }
}
