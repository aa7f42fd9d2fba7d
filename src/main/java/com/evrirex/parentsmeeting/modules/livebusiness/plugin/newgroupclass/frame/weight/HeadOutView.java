/*
 * Draws a view-sized block of one colour with a circular hole cut from its centre, and animates
 * the hole's radius. startOut grows the hole from zero to the view width, opening the view;
 * startIn shrinks it from the width to zero, closing it. Each onDraw advances a frame counter,
 * maps it through the optional interpolator over 16 frames and calls invalidate until the radius
 * reaches its end. It then clears start and notifies the listener. Nothing is drawn while start is
 * false.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.BaseInterpolator;

public class HeadOutView extends View {

    public static interface AnimationListener {
        public void onAnimationStart();

        public void onAnimationEnd();
    }

    AnimationListener listener;

    /**
     * Counted in onDraw calls, not in time, so the animation's length follows the redraw rate.
     */
    private static final int TOTAL_FRAMES = 16;
    float width;
    float height;


    boolean start = false;
    PorterDuffXfermode porterDuffXfermode;
    Paint mPaint = new Paint();
    Paint paint2 = new Paint();
    private int frameIndex = 0;
    private float radio2 = 0;
    private int mStep = 5;
    private BaseInterpolator mInterpolator;
    //true out,false in
    private boolean zeroToWidth = true;
    private int color = 0xffffcc44;

    public HeadOutView(Context context) {
        super(context);
        init();
    }

    public HeadOutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HeadOutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint.setColor(Color.RED);
        paint2.setColor(Color.CYAN);
        porterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
    }

    /**
     * Read getWidth only after layout: at width 0 the first frame fires both the start and end
     * callbacks.
     */
    public void startOut() {
        zeroToWidth = true;
        start = true;
        radio2 = 0;
        frameIndex = 0;
        mStep = getWidth() / TOTAL_FRAMES;
        invalidate();
    }

    public void startIn() {
        zeroToWidth = false;
        start = true;
        frameIndex = 0;
        radio2 = getWidth();
        mStep = getWidth() / TOTAL_FRAMES;
        invalidate();
    }

    /**
     * Clamps the progress to 0..1 because frameIndex keeps counting past 16; frame 17 gives about
     * 1.06, which becomes 1.
     */
    private float getInterpolation(int frame) {
        float r = 1.0f * frame / TOTAL_FRAMES;
        if (r < 0) {
            r = 0;

        }
        if (r > 1) {
            r = 1;
        }
        return mInterpolator != null ? mInterpolator.getInterpolation(r) : r;
    }

    public void setInterpolator(BaseInterpolator interpolator) {
        mInterpolator = interpolator;
    }

    public void stop() {
        start = false;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
    }

    public void setColor(int color) {
        this.color = color;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!start) {
            return;
        }
        frameIndex++;
        // An offscreen layer is needed so that CLEAR erases only the rectangle drawn in this
        // layer, and whatever lies behind the view shows through the hole.
        int flagID = canvas.saveLayer(0f, 0f, width, height, null, Canvas.ALL_SAVE_FLAG); // 创建一个图层
        mPaint.setColor(color);
        canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);
        mPaint.setXfermode(porterDuffXfermode);
        mPaint.setColor(color);
        // With the CLEAR mode set, this circle removes pixels instead of painting them, which
        // makes the hole.
        canvas.drawCircle(width / 2, height / 2, radio2, mPaint);
        mPaint.setXfermode(null);

        canvas.restoreToCount(flagID); // 恢复图层,重合部分被清除

        // A linear trace at width 160: draw 1 shows radius 0, fires start and sets the radius to
        // 10. Draw 16 sets it to 160, and draw 17 shows the full hole, stops and fires end.
        if (zeroToWidth) {
            if (radio2 == 0) {
                //start
                if (listener != null) {
                    listener.onAnimationStart();
                }
            }
            if (radio2 < getWidth()) {
                radio2 = getWidth() * getInterpolation(frameIndex);
                invalidate();
            } else {
                start = false;
                if (listener != null) {
                    listener.onAnimationEnd();
                }
            }
        } else {
            // Mirror of the out path: the radius starts at the full width and falls by 1 minus the
            // progress until it is no longer above 0.
            if (radio2 == getWidth()) {
                //start
                if (listener != null) {
                    listener.onAnimationStart();
                }
            }
            if (radio2 > 0) {
                radio2 = getWidth() * (1 - getInterpolation(frameIndex));
                invalidate();
            } else {
                start = false;
                if (listener != null) {
                    listener.onAnimationEnd();
                }
            }
        }
    }

    public void setListener(AnimationListener listener) {
        this.listener = listener;
    }
}
