/*
 * Draws a circular progress ring: a full background circle, then an arc over it whose sweep is
 * progress out of totlaProgress times 360 degrees, starting at progressStartAngle. Colors, stroke,
 * radius, start angle and cap style come from CircleProView XML attributes, and onMeasure centers
 * the ring and derives the drawn radius. setProgress redraws at once, and setProgressSmooth
 * animates the same property through an ObjectAnimator that is cancelled on detach.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.evrirex.parentsmeeting.modules.livebusiness.R;

/**
 * 圆形进度条
 */
public class CircleProgressBar extends View {

    /**
     * Indexed by the strokeCap attribute, so that value must be 0 (butt), 1 (round) or 2 (square).
     */
    private static final Paint.Cap paintCapArray[] = new Paint.Cap[]{Paint.Cap.BUTT, Paint.Cap.ROUND, Paint.Cap.SQUARE};

    private int progressBackgroundColor = Color.parseColor("#EDEDED");// 进度条背景颜色
    private int progressColor = Color.parseColor("#358AFB");// 进度条颜色
    private float progress = 0;// 当前进度
    /**
     * -90 degrees starts the arc at the top, since canvas angles count clockwise from the right.
     */
    private float progressStartAngle = -90;// 进度条起始角度
    private float progressStrokeWidth;// 进度条宽度
    private float progressRadius;// 进度条半径
    private float progressRadiusAttr;// 属性中配置的半径
    private float width, height;// view宽高
    private int progressPaintStrokeMap = 0;// 画笔端点样式
    private Paint paint;
    private float circleX, circleY;

    private ObjectAnimator animator; // 属性动画控制进度条平滑动画
    /**
     * Progress value that fills the whole ring.
     */
    public int totlaProgress = 100;

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }


    public CircleProgressBar(Context context) {
        super(context);
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        // obtainStyledAttributes accepts the null attrs from the one-argument constructor, in
        // which case every default below is kept.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CircleProView);
        progressColor = ta.getColor(R.styleable.CircleProView_speech_pro_color, progressColor);
        progressBackgroundColor = ta.getColor(R.styleable.CircleProView_speech_progress_background_color, progressBackgroundColor);
        progressStartAngle = ta.getFloat(R.styleable.CircleProView_speech_progress_start_angle, progressStartAngle);
        progressStrokeWidth = ta.getDimension(R.styleable.CircleProView_speech_progress_stroke_width, progressStrokeWidth);
        progressRadius = ta.getDimension(R.styleable.CircleProView_speech_progress_radius, progressRadius);
        // The configured radius is kept apart because onMeasure recomputes progressRadius from it
        // on each measure.
        progressRadiusAttr = progressRadius;
        progressPaintStrokeMap = ta.getInt(R.styleable.CircleProView_speech_progress_paint_strokeCap, progressPaintStrokeMap);
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeCap(paintCapArray[progressPaintStrokeMap]);
        paint.setStrokeWidth(progressStrokeWidth);
        // Allocated once and reused so onDraw creates no objects.
        rectF = new RectF();
        ta.recycle();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        height = getMeasuredHeight();
        circleX = width / 2f;
        circleY = height / 2f;
        // The radius shrinks by left plus right padding; a radius of 50px with 5px padding on each
        // side draws at 40px.
        progressRadius = progressRadiusAttr - (getPaddingLeft() + getPaddingRight());
    }


    RectF rectF;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setColor(progressBackgroundColor);
        // The stroke paint makes this a ring, not a filled disc.
        canvas.drawCircle(circleX, circleY, progressRadius, paint);

        paint.setColor(progressColor);
        rectF.set(circleX - progressRadius, circleY - progressRadius
                , circleX + progressRadius, circleY + progressRadius);
        // Progress 25 of 100 gives 25 * 360 / 100 = 90 degrees, a quarter ring clockwise from the
        // start angle.
        canvas.drawArc(rectF, progressStartAngle, progress * 360 / totlaProgress, false, paint);
    }


    public void setTotlaProgress(int totlaProgress) {
        this.totlaProgress = totlaProgress;
    }

    public int getTotlaProgress() {
        return totlaProgress;
    }

    /**
     * Also the setter the ObjectAnimator calls for its "progress" property, so each animation
     * frame triggers a redraw.
     */
    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    /**
     * The color setters do not invalidate; a new color shows on the next redraw, such as the next
     * setProgress.
     */
    public void setProgressBackgroundColor(int backgroundColor) {
        this.progressBackgroundColor = backgroundColor;
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
    }


    /**
     * Cancels any running animation first so two animators never drive progress at once, then
     * animates linearly from the current value to the target over duration milliseconds.
     */
    public void setProgressSmooth(int progress, long duration) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ObjectAnimator.ofFloat(this, "progress", this.progress, progress);
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Listeners are removed and the animation stopped so it no longer updates a view that has
        // left the window.
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
