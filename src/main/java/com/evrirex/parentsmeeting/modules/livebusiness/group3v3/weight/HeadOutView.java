/*
 * Paints a colored rectangle with a transparent circle cut out of its center, and animates the
 * circle's radius frame by frame. startOut grows the hole from 0 to the view width, and startIn
 * shrinks it from the width to 0. Each onDraw draws the current frame, works out the next radius
 * from an interpolated fraction over 16 frames, and invalidates until the animation ends. The
 * listener hears a start and an end. Drawing goes into an offscreen layer so the CLEAR mode cuts
 * only this view's rectangle.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.weight;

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

    AnimationListener listener;
    private BaseInterpolator mInterpolator;
    boolean start = false;
    Paint mPaint = new Paint();
    float width;
    float height;
    Paint paint2 = new Paint();
    private int frameIndex = 0;
    /**
     * Current radius of the hole in pixels. It moves between 0 and getWidth(), and its start value
     * is also how onDraw detects the first frame.
     */
    private float radio2 = 0;
    private int mStep = 5;
    /**
     * Direction flag: true means the hole grows (reveal), false means it shrinks (cover).
     */
    private boolean zeroToWidth = true;
    /**
     * Number of drawn frames over which the fraction goes from 0 to 1, so the duration depends on
     * the display's frame rate.
     */
    private static final int TOTAL_FRAMES = 16;
    /**
     * Fill color for the rectangle. It is read on every frame, so setColor takes effect on the
     * next draw without invalidating.
     */
    private int color = 0xffffcc44;
    PorterDuffXfermode porterDuffXfermode;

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
     * If the width is 0, the first draw fires onAnimationStart and then onAnimationEnd at once,
     * because 0 < 0 is false.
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
        // A radius equal to the width gives a circle of diameter 2w, so the first frame clears the
        // whole view.
        radio2 = getWidth();
        mStep = getWidth() / TOTAL_FRAMES;
        invalidate();
    }

    /**
     * Clamps frame / 16 to [0, 1] and then passes it through the interpolator if one is set. For
     * example, frame 4 gives 0.25, and frames past 16 stay at 1.
     */
    private float getInterpolation(int curFrameIndex) {
        float percent = (curFrameIndex * 1.0f) / TOTAL_FRAMES;
        float percent2 = percent < 0 ? 0 : (percent > 1 ? 1 : percent);
        if (mInterpolator != null) {
            percent2 = mInterpolator.getInterpolation(percent2);
        }
        return percent2;
    }


    public void setInterpolator(BaseInterpolator interpolator) {
        mInterpolator = interpolator;
    }

    /**
     * With the flag off, onDraw returns early, draws nothing and stops rescheduling itself.
     */
    public void stop() {
        start = false;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // These cached sizes bound the offscreen layer and center the circle.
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
        // The frame counter is advanced before drawing, so the first frame computes the next
        // radius from index 1.
        frameIndex++;
        int layerId = canvas.saveLayer(0, 0, width, height, null, Canvas.ALL_SAVE_FLAG);
        mPaint.setColor(color);
        canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);
        // CLEAR erases the layer's pixels under the circle, which leaves a transparent hole in the
        // rectangle just drawn.
        mPaint.setXfermode(porterDuffXfermode);
        mPaint.setColor(color);
        canvas.drawCircle(width / 2f, height / 2f, radio2, mPaint);
        // The xfermode is reset so the next frame's rectangle draws opaque again.
        mPaint.setXfermode(null);
        canvas.restoreToCount(layerId);
        if (zeroToWidth) {
            // The radius equals its starting value only on the first draw after startOut, which is
            // where the start callback fires.
            if (radio2 == 0) {
                if (listener != null) {
                    listener.onAnimationStart();
                }
            }
            // Without an interpolator and a width of 160, the 16th draw sets the radius to 160.
            // The 17th draw then fails the test, stops, and fires onAnimationEnd.
            if (radio2 < getWidth()) {
                radio2 = getInterpolation(frameIndex) * getWidth();
                invalidate();
            } else {
                start = false;
                if (listener != null) {
                    listener.onAnimationEnd();
                }
            }
        } else {
            if (radio2 == getWidth()) {
                if (listener != null) {
                    listener.onAnimationStart();
                }
            }
            if (radio2 > 0) {
                // Mirrors the growing case: the radius falls to 0 at frame 16, and the following
                // draw ends the animation.
                radio2 = (1 - getInterpolation(frameIndex)) * getWidth();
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

    public interface AnimationListener {
        void onAnimationStart();

        void onAnimationEnd();
    }
}
