/*
 * Animates one drawable along a quadratic Bézier path from a start point to a stop point over a
 * set duration. becilAnimate builds a BecilPlay that holds the path and timing, then requests a
 * redraw. Each onDraw asks that BecilPlay to work out the drawable's current position from elapsed
 * animation time and draw it there. computeScroll then either requests another frame or, once the
 * last drawn frame has reached the stop point, drops the animation so later draws show nothing.
 * Only one animation runs at a time, and a new call replaces the current one.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;

/**
 * 模拟播放卡片的动画
 */
public class CrossAnimateView extends View {

    private Rect bounds = new Rect();
    private AbsAnimate absAnimate;

    public CrossAnimateView(Context context) {
        super(context);
    }

    public CrossAnimateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CrossAnimateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 画一条贝塞尔曲线
     *
     * @param startX 起始点 X
     * @param startY 起始点 Y
     * @param stopX  结束点 X
     * @param stopY  结束点 Y
     */
    public void becilAnimate(Drawable drawable, int startX, int startY, int stopX, int stopY) {
        // Delegates with a 500 ms duration, the same value used as the fallback for non-positive
        // durations.
        becilAnimate(drawable, startX, startY, stopX, stopY, 500);
    }

    public void becilAnimate(Drawable drawable, int startX, int startY, int stopX, int stopY, int duration) {
        if (duration <= 0) {
            duration = 500;
        }
        // Replaces any running animation; its clock starts on the first draw, not here.
        absAnimate = new BecilPlay(drawable, startX, startY, stopX, stopY, duration);
        invalidate();
    }


    abstract class AbsAnimate {
        abstract void drawMain(Canvas canvas, Rect rect);

        abstract boolean isComplete();
    }

    class BecilPlay extends AbsAnimate {
        final Drawable drawable;
        final int startX;
        final int startY;
        final int stopX;
        final int stopY;
        final int duration;
        final int controlX;
        final int controlY;
        boolean isFinish;
        long startTime;

        public BecilPlay(Drawable drawable, int startX, int startY, int stopX, int stopY, int duration) {
            this.drawable = drawable;
            this.startX = startX;
            this.startY = startY;
            this.stopX = stopX;
            this.stopY = stopY;
            this.duration = duration;
            // 控制点
            this.controlX = startX + (stopX - startX) / 2;
            this.controlY = startY + (stopY - startY) / 2;
            this.startTime = 0;
        }

        @Override
        boolean isComplete() {
            return isFinish;
        }

        @Override
        void drawMain(Canvas canvas, Rect rect) {
            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();
            // A startTime of 0 marks a clock that has not started, so the first frame drawn fixes
            // t = 0; a negative elapsed time restarts the clock from now.
            if (startTime <= 0) {
                startTime = AnimationUtils.currentAnimationTimeMillis();
            }
            long playTime = AnimationUtils.currentAnimationTimeMillis() - startTime;
            if (playTime < 0) {
                startTime = AnimationUtils.currentAnimationTimeMillis();
                playTime = 0;
            }
            // re is the progress t, clamped to 1; the next lines evaluate (1−t)²·P0 + 2t(1−t)·P1 +
            // t²·P2 for x and y separately.
            float re = playTime / (float) duration;
            if (re > 1) {
                re = 1f;
            }
            float bzT = 1 - re;
            float bzTt = bzT * bzT;
            float bzTtP0 = startX * bzTt;
            float bzTP1 = 2 * re * bzT * controlX;
            float bzPtt2 = re * re * stopX;
            float x = bzTtP0 + bzTP1 + bzPtt2;

            float bzTt1 = bzTt * startY;
            float bzTP11 = 2 * re * bzT * controlY;
            float bzPtt21 = re * re * stopY;
            float y = bzTt1 + bzTP11 + bzPtt21;
            // Centres the drawable on the curve point at its intrinsic size; width / 2 is integer
            // division, so an 11 px wide drawable at x = 50 gets left 45 and right 55.
            rect.left = (int) (x - width / 2);
            rect.right = (int) (x + width / 2);
            rect.top = (int) (y - height / 2);
            rect.bottom = (int) (y + height / 2);
            drawable.setBounds(rect);
            drawable.draw(canvas);
            // Set after drawing, so the frame at t = 1 is drawn before computeScroll sees
            // completion.
            isFinish = re >= 1;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (absAnimate != null) {
            // drawMain overwrites all four sides with the drawable's bounds, so this rect only
            // serves as reusable storage.
            bounds.left = 0;
            bounds.right = getMeasuredWidth();
            bounds.top = 0;
            bounds.bottom = getMeasuredHeight();
            absAnimate.drawMain(canvas, bounds);
        }
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (absAnimate != null) {
            // A finished animation is dropped; otherwise postInvalidate schedules another frame,
            // which keeps onDraw running until t reaches 1.
            if (absAnimate.isComplete()) {
                absAnimate = null;
            } else {
                postInvalidate();
            }
        }
    }
}
