/*
 * Draws ring ripples that grow and fade while an effect is running. startEffect creates a
 * ProgressComputer and asks for a draw. computeScroll, called by the framework during drawing,
 * updates the elapsed time and posts another invalidate, so frames keep coming until stopEffect
 * drops the computer. onDraw asks the computer for each ring's progress and maps it to a diameter
 * and an alpha.
 */
package com.evrirex.parentsmeeting.modules.groupclass.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.evrirex.parentsmeeting.modules.groupclass.R;

public class VoiceEffectView extends View {

    /**
     * Number of rings drawn; ring i starts i*400 ms after ring 0.
     */
    private int waveNumbers = 2;

    private Paint circlePaint;
    private RectF circleRectF;

    private ProgressComputer waveComputer;

    /**
     * 起始直径
     */
    private int fromDiameter;
    /**
     * 线条宽度
     */
    private int borderWidth;

    public VoiceEffectView(Context context) {
        this(context, null);
    }

    public VoiceEffectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoiceEffectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VoiceEffectView);

        fromDiameter = a.getDimensionPixelSize(R.styleable.VoiceEffectView_startDiameter, 0);
        // Stroke width, 6 px by default. onDraw also subtracts it from the largest diameter so the
        // outer ring's stroke stays inside the view.
        borderWidth = a.getDimensionPixelSize(R.styleable.VoiceEffectView_borderWidth, 6);
        a.recycle();

        circleRectF = new RectF();

        circlePaint = new Paint();
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(borderWidth);
        circlePaint.setAntiAlias(true);
        circlePaint.setColor(Color.parseColor("#ffffff"));
    }


    public void startEffect() {
        // Does nothing while already running, so repeated calls do not restart the timing.
        if (waveComputer == null) {
            waveComputer = new ProgressComputer();
            invalidate();
        }

    }

    public void stopEffect() {
        if (waveComputer != null) {
            waveComputer = null;
            invalidate();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (waveComputer == null) {
            return;
        }

        // 确保终点最大尺寸
        int toDiameter = Math.min(getMeasuredWidth(), getMeasuredHeight()) - borderWidth;
        // 确保起点小于终点
        int fromDiameter = this.fromDiameter;
        // Example: a 100x80 view with a 6 px border gives toDiameter 74, so a start diameter of 80
        // is reset to 0.
        if (fromDiameter >= toDiameter) {
            fromDiameter = 0;
        }

        int centerX = getMeasuredWidth() / 2;
        int centerY = getMeasuredHeight() / 2;

        for (int i = 0; i < waveNumbers; i++) {
            float progess = waveComputer.getProgess(i);

            // Grows linearly: from 20 to 74 at progress 0.5 gives a ring 47 px across.
            float diameter = fromDiameter + (toDiameter - fromDiameter) * progess;
            float halfDiameter = diameter / 2;

            circleRectF.left = centerX - halfDiameter;
            circleRectF.right = centerX + halfDiameter;
            circleRectF.top = centerY - halfDiameter;
            circleRectF.bottom = centerY + halfDiameter;

            // Alpha fades from 96 at progress 0 to 24 at progress 1; progress 0.5 gives 60.
            circlePaint.setAlpha((int) (96 + (24 - 96) * progess));
            // A corner radius of half the size turns the rounded rect into a circle.
            canvas.drawRoundRect(circleRectF, halfDiameter, halfDiameter, circlePaint);
        }
    }

    @Override
    public void computeScroll() {
        if (waveComputer != null) {
            waveComputer.compute();
            postInvalidate();
        }
    }

    /**
     * Turns elapsed time into per-ring progress. Each ring grows for 1000 ms, rests at 0 for 1600
     * ms and repeats, with each ring offset by 400 ms from the previous one.
     */
    private class ProgressComputer {
        /**
         * 动画开始时间
         */
        private long animationFrom;
        /**
         * 动画已经过时间
         */
        private long animationPass;
        /**
         * 每个动画时长
         */
        private int durationMillis;
        /**
         * 相邻两个动画之间的间隔
         */
        private int intervalMillis;
        /**
         * 动画结束后暂停的时间
         */
        private int sleepDuration;

        public ProgressComputer() {
            animationFrom = AnimationUtils.currentAnimationTimeMillis();
            durationMillis = 1000;
            intervalMillis = 400;
            sleepDuration = 1600;
        }

        public void compute() {
            // Elapsed time changes only here, so progress stays the same between computeScroll
            // calls.
            animationPass = AnimationUtils.currentAnimationTimeMillis() - animationFrom;
        }

        /**
         * @param index 动画序号
         * @return 当前动画进度
         */
        public float getProgess(int index) {
            /**
             * 当前总时间进度-当前动画的起始时间
             */
            long pass = animationPass - index * intervalMillis;
            // 还没开始
            if (pass <= 0) return 0;
            // 判断是否暂停中
            long mod = pass % (durationMillis + sleepDuration);
            // 动画结束，暂停中
            if (mod >= durationMillis) return 0;

            // Cycle is 2600 ms. Ring 1 at 900 ms elapsed: pass 500, mod 500, progress 0.5. At 1900
            // ms: pass 1500, mod 1500 is at least 1000, so it returns 0 above.
            return mod / (float) durationMillis;
        }
    }
}
