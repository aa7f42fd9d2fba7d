/*
 * Draws a row of vertical voice-level bars, optionally mirrored on both sides of a centre image,
 * whose heights follow a moving sine wave while sound is present. The animation runs on
 * LiveHandlerThread's looper: one runnable recomputes heights every 80 ms and requests a redraw,
 * and another lets one more bar join the wave every 300 ms while volume is positive. setVolume
 * throttles incoming volume and starts or stops the animation. Heights are kept in LinesHeightMap
 * keyed by bar index, and onDraw draws them around the view's centre or up from its bottom edge.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.View;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveHandlerThread;

import java.util.HashMap;
import java.util.Map;

/**
 * 波浪线条 来回波浪
 */
public class LineWaveVoiceExtendView extends View {
    private static final int DEFAULT_LINE_COUNT = 10;
    private static final int MIN_LINE_H = 1;
    private static final String TAG = "LineWaveVoiceExtendView";

    public static final int RECORD_DISABLE = 0;
    public static final int RECORD_NORMAL = 1;

    /**
     * Per-bar resting heights, all MIN_LINE_H, built by initLineCount with one entry per bar.
     */
    private int[] DEFAULT_WAVE_HEIGHT;
    private int status = RECORD_DISABLE;

    private Paint paint;
    /**
     * 线条的颜色
     */
    private int lineColor;
    private int[] lineColors;
    /**
     * 线条的宽度
     */
    private float lineWidth;

    /**
     * 线条的表情宽度
     */
    private float centreImageWidth;
    /**
     * 线条的表情高度
     */
    private float centreImageHeight;
    /**
     * 线条最大的高度
     */
    private float lineMaxHeight;

    /**
     * 话筒的右边线和间隔线的距离
     */
    private float lineMicrophonePadding;

    /**
     * 线条的个数
     */
    private int lineCount = DEFAULT_LINE_COUNT;
    /**
     * 线条的间隔
     */
    private float voiceLinesSpan;

    private Paint paintClean;

    private boolean isStart = false;
    private Handler handler;
    private Runnable mRunnable;
    /**
     * 中间表情
     */
    private Bitmap bitmap;
    /**
     * 是否显示中心视图图片
     */
    private boolean mShowCentreImage = true;
    /**
     * 是否对齐底部
     */
    private boolean mAlignBottom = false;

    private Runnable mRunnable2;
    // 每条线每一段的坐标
    private int axisXArray[] = new int[lineCount];
    // 高度
    Map<Integer, Integer> LinesHeightMap = new HashMap<>(lineCount);
    /**
     * Caches a bar height per x coordinate, filled by refreshElement; a height depends only on x,
     * so entries stay valid across stop and start.
     */
    private SparseIntArray lineHeightSparseArray = new SparseIntArray();
    private int heightcentre;
    private int widthcentre;
    //中间图片半宽
    private float bitmapHalfWidth;

    /**
     * index counts how many bars, starting from bar 0, take part in the wave; volume is the last
     * value accepted by setVolume.
     */
    private int index = 0;
    private int volume = 0;

    public LineWaveVoiceExtendView(Context context) {
        this(context, null);
    }

    public LineWaveVoiceExtendView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineWaveVoiceExtendView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LineWaveVoiceExtendView);
        lineColor = typedArray.getColor(R.styleable.LineWaveVoiceExtendView_voiceExtendLineColor, Color
                .parseColor("#ffffffff"));
        lineWidth = typedArray.getDimension(R.styleable.LineWaveVoiceExtendView_voiceExtendLineWidth, Dp2Px
                (getContext(), 9));
        // The fallback 80 is taken as pixels, since getDimension returns pixels.
        lineMaxHeight = typedArray.getDimension(R.styleable.LineWaveVoiceExtendView_voiceExtendLineMaxHeight, 80);
        lineCount = typedArray.getInteger(R.styleable.LineWaveVoiceExtendView_voiceExtendLineCount,
                DEFAULT_LINE_COUNT);
        voiceLinesSpan = typedArray.getDimension(R.styleable.LineWaveVoiceExtendView_voiceExtendLinesSpan,
                XesDensityUtils.dp2px(4f));
        lineMicrophonePadding = typedArray.getDimension(R.styleable
                .LineWaveVoiceExtendView_voiceExtendLineMicoPadding, XesDensityUtils.dp2px(6f));
        mShowCentreImage = typedArray.getBoolean(R.styleable
                .LineWaveVoiceExtendView_voiceExtendShowCentreImage, true);
        // Without a centre image the bars leave no padding gap for it.
        if (!mShowCentreImage) {
            lineMicrophonePadding = 0;
        }
        typedArray.recycle();

        //init canvas line
        paint.setColor(lineColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(lineWidth);
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);

        //init clean
        paintClean = new Paint();
        paintClean.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        // The runnables below run on this looper rather than the UI thread, which is why they
        // redraw with postInvalidate.
        handler = new Handler(LiveHandlerThread.getLooper());
        // initLineCount must run before resetList, which writes axisXArray for every entry of
        // DEFAULT_WAVE_HEIGHT.
        initLineCount();
        // 第一次现实，默认高度
        resetList(LinesHeightMap, DEFAULT_WAVE_HEIGHT);
        mRunnable = new Runnable() {
            @Override
            public void run() {
                // Reschedules itself only while isStart is true, so clearing that flag ends the
                // loop after at most one more run.
                if (isStart) {
                    refreshElement();
                    postInvalidate();
                    handler.postDelayed(this, 80);
                }

            }
        };
        mRunnable2 = new Runnable() {
            @Override
            public void run() {
                if (isStart) {
                    // startRecord runs this at once, so a positive volume lets bar 0 join
                    // immediately and one more bar joins every 300 ms. When index reaches
                    // lineCount, every bar is animating and the loop ends. While volume is 0 it
                    // keeps polling without advancing.
                    if (volume > 0) {
                        index++;
                        if (index == lineCount) {
                            handler.removeCallbacks(this);
                            return;
                        }
                    }

                    handler.postDelayed(this, 300);
                }
            }
        };
    }

    /**
     * Field initializers run before the attributes are read and size these for DEFAULT_LINE_COUNT;
     * this resizes the arrays and map to the configured lineCount.
     */
    public void initLineCount() {
        axisXArray = new int[lineCount];
        LinesHeightMap = new HashMap<>(lineCount);
        DEFAULT_WAVE_HEIGHT = new int[lineCount];
        for (int i = 0; i < lineCount; i++) {
            DEFAULT_WAVE_HEIGHT[i] = MIN_LINE_H;
        }
    }

    /**
     * int 类型的颜色组
     * 传入的值要跟展示线条的个数一样
     *
     * @param linesColor
     */
    public void setLineColors(int[] linesColor) {
        this.lineColors = linesColor;
    }

    /**
     * 中间设置的图片
     *
     * @param resourceId
     */
    public void setImage(int resourceId) {
        // bitmapHalfWidth is 0 until this is called, so setting an image pushes every bar outward;
        // that offset also applies when mShowCentreImage is false.
        bitmap = BitmapFactory.decodeResource(getResources(), resourceId);
        centreImageWidth = bitmap.getWidth();
        centreImageHeight = bitmap.getHeight();
        bitmapHalfWidth = centreImageWidth / 2;
        postInvalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 获取中心点
        widthcentre = getWidth() / 2;
        heightcentre = getHeight() / 2;
    }

    /**
     * 设置是否底部对齐(true为从底部往上长，false为中间向上下长)
     *
     * @param alignBottom
     */
    public void setAlignBottom(boolean alignBottom) {
        mAlignBottom = alignBottom;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.TRANSPARENT);
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, widthcentre - bitmapHalfWidth, (getHeight() - centreImageHeight) / 2, paint);
        }
        // While disabled only the image is drawn. stopRecord does not switch status back, so after
        // a stop the bars still draw at their reset heights.
        if (status == RECORD_DISABLE) {
            return;
        }
        for (int i = 0; i < lineCount; i++) {
            float startX;
            // With a centre image, bar i sits bitmapHalfWidth + padding + i·(span + width) left of
            // centre, and a mirrored bar sits the same distance right. For example, half width 30,
            // padding 18, span 12 and width 27 put bar 0 at 48 px and bar 2 at 126 px from the
            // centre.
            if (mShowCentreImage) {
                // 左 条线的x坐标
                startX = widthcentre - (bitmapHalfWidth + lineMicrophonePadding + i * (voiceLinesSpan + lineWidth));
            } else {
                // 左 条线的x坐标
                startX = getWidth() - (bitmapHalfWidth + lineMicrophonePadding + i * (voiceLinesSpan + lineWidth)) - 2;
                // Without a centre image, bars run leftward from 2 px inside the right edge (less
                // bitmapHalfWidth). Per-bar colours apply only when lineColors has exactly
                // lineCount entries, and the last colour set stays on paint.
                if (lineColors != null && lineColors.length == lineCount) {
                    //如果给了颜色组，就根据索引取颜色
                    paint.setColor(lineColors[i]);
                }
            }

            float startY;
            float stopY;
            if (mAlignBottom) {
                //底部对齐
                // 线条高度除以6
                Integer height = LinesHeightMap.get(i);
                // Bottom alignment draws a sixth of the stored height up from the bottom edge,
                // while centred mode splits the full height around the centre. For example, a
                // height of 60 gives 10 px from the bottom, or 30 px above and below centre. Bars
                // with no stored height are skipped.
                if (height != null) {
                    startY = getHeight() - (float) height / 6;
                    stopY = getHeight();
                } else {
                    continue;
                }
            } else {
                // 左

                Integer h = LinesHeightMap.get(i);
                if (h != null) {
                    startY = heightcentre - (float) h / 2;
                    stopY = heightcentre + (float) h / 2;
                } else {
                    continue;
                }
            }
            canvas.drawLine(startX, startY, startX, stopY, paint);
            // The map entry was already checked as non-null above, so the unboxing below cannot
            // meet null.
            if (mShowCentreImage) {
                // 画右边的
                // 右 条线的x坐标
                float rStartX = widthcentre + bitmapHalfWidth + lineMicrophonePadding + i * (voiceLinesSpan + lineWidth);
                // y坐标
                float rStartY = heightcentre - (float) LinesHeightMap.get(i) / 2;
                float rStopY;
                if (mAlignBottom) {
                    rStartY = getHeight() - (float) LinesHeightMap.get(i) / 6;
                    rStopY = getHeight();
                } else {
                    rStartY = heightcentre - (float) LinesHeightMap.get(i) / 2;
                    rStopY = heightcentre + (float) LinesHeightMap.get(i) / 2;
                }
                // 画右线条
                canvas.drawLine(rStartX, rStartY, rStartX, rStopY, paint);
            }
        }
    }

    /**
     * 刷新组件x 轴坐标
     */
    private void refreshElement() {
        for (int i = 0; i < lineCount; i++) {
            // Only bars below index move, and only while volume is positive; every other bar is
            // held at MIN_LINE_H.
            if (index > i && volume > 0) {
                int coordinatesX = axisXArray[i];
                //如果有保存值就不要再计算了
                int indexOfKey = lineHeightSparseArray.indexOfKey(coordinatesX);
                // indexOfKey is reused to hold the bar height once it is looked up or computed.
                if (indexOfKey > 0) {
                    indexOfKey = lineHeightSparseArray.get(coordinatesX);
                } else {
                    // Heights are rounded up and kept at least MIN_LINE_H, so the trough at x = 0
                    // gives 1.
                    indexOfKey = (int) Math.max(Math.ceil(getSin(coordinatesX)), MIN_LINE_H);
                    lineHeightSparseArray.put(coordinatesX, indexOfKey);
                }
                // 获取坐标高度，存储
                LinesHeightMap.put(i, indexOfKey);
                // 坐标间隔
                axisXArray[i] += voiceLinesSpan + lineWidth;
                // 走完一个完整周期后坐标归零
                if (axisXArray[i] >= (voiceLinesSpan + lineWidth) * lineCount) {
                    // Each step adds span + width, truncated to int, and the coordinate wraps to 0
                    // after one period of (span + width)·lineCount. For example, a step of 40 with
                    // 10 bars wraps at 400 after ten steps, which is 800 ms at the 80 ms rate.
                    // Because each bar joins later, the bars sit at different phases.
                    axisXArray[i] = 0;
                }
            } else {
                LinesHeightMap.put(i, MIN_LINE_H);
            }
        }
    }

    private double getSin(float coordinatesX) {
        //半个周期
        float π = (voiceLinesSpan + lineWidth) * lineCount / 2;
        //y=(a * sin(π/p * x - π/2) + a) / 2
        return (lineMaxHeight * Math.sin(Math.PI / π * coordinatesX - Math.PI / 2) + lineMaxHeight) / 2;
    }

    public void startRecord() {
        // 当前还在动画,不响应调用
        if (isStart) {
            return;
        }
        index = 0;
        isStart = true;
        handler.post(mRunnable);
        handler.post(mRunnable2);
        status = RECORD_NORMAL;

    }

    /**
     * 恢复默认数据
     * 线条高度为默认高度
     * 清空数据
     */
    public void stopRecord() {
        // Does nothing unless running. It resets heights to MIN_LINE_H and every x coordinate to
        // 0, and leaves the height cache in place.
        if (isStart) {
            resetList(LinesHeightMap, DEFAULT_WAVE_HEIGHT);
            handler.removeCallbacks(mRunnable);
            handler.removeCallbacks(mRunnable2);
            index = 0;
            isStart = false;
            postInvalidate();
        }
    }

    /**
     * 恢复默认数据
     * 线条高度为默认高度
     * 清空数据
     */
    private void resetList(Map<Integer, Integer> map, int[] lineCount) {

        map.clear();
        // The parameter shadows the lineCount field; iterating its length requires axisXArray to
        // be at least that long.
        int count = lineCount.length;
        for (int i = 0; i < count; i++) {
            map.put(i, lineCount[i]);
            axisXArray[i] = 0;
        }
    }

    private long lastSystemTime = 0;

    public void setVolume(int volume) {
        // At most one call per second is processed, and others are dropped even if the value
        // differs. An unchanged value still restarts the one-second window, because the time is
        // stored before the comparison.
        if (System.currentTimeMillis() - lastSystemTime < 1000) {
            return;
        }
        lastSystemTime = System.currentTimeMillis();
        if (this.volume == volume) {
            return;
        }
        this.volume = volume;
        // A value below 1 stops a running animation; in every other case a stopped animation
        // starts. For example, 0 arriving while stopped still calls startRecord, and
        // refreshElement then keeps every bar at MIN_LINE_H.
        if (volume < 1 && isStart) {
            stopRecord();
            resetList(LinesHeightMap, DEFAULT_WAVE_HEIGHT);
        } else if (!isStart) {
            startRecord();
        }
    }

    /**
     * dp转px
     *
     * @param context
     */
    public static int Dp2Px(Context context, float dp) {
        if (context == null) {
            return 0;
        }
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds half up; for example, 9 dp at density 1.5 gives 13.5 + 0.5, which is 14 px. A
        // null context yields 0.
        return (int) (dp * scale + 0.5f);
    }

    public void destroy() {
        isStart = false;
        paintClean.setXfermode(null);
        lineHeightSparseArray.clear();
        LinesHeightMap.clear();
        if (mRunnable != null) {
            handler.removeCallbacks(mRunnable);
        }
        // The runnables are set to null and nothing in the class recreates them, so destroy must
        // be the last call on the view.
        mRunnable = null;
        if (mRunnable2 != null) {
            handler.removeCallbacks(mRunnable2);
        }
        mRunnable2 = null;
        handler.removeCallbacksAndMessages(null);
        LiveHandlerThread.quit();
    }
}
