/*
 * Draws five white, round-capped vertical bars centred vertically, with heights picked at random
 * on every draw to give a sound-wave effect. playAnim redraws the view and posts a message to a
 * main-looper handler, which calls playAnim again 300 ms later. The bars keep changing until
 * removeMessages clears the pending message. Bar spacing and height come from the view height and
 * padding, computed in onSizeChanged.
 */
package com.evrirex.parentsmeeting.modules.livevideo.business.floatwindow.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.evrirex.parentsmeeting.modules.livevideo.R;

import java.util.Random;

public class SoundWavesView extends View {
    private final float maxLineRadio = 0.6f;
    private final float midLineRadio = 0.4f;
    private final float minLineRadio = 0.3f;
    private final int MAX_VALUE = 6;
    private final int MIN_VALUE = 3;
    private final float RANDOM_RADIO = 10;
    private final float STROKE_WIDTH = 7f;
    private final int EMPTY_MESSAGE = 0x110;

    private float defaultSize = 0;
    private float defaultPadding = 0;
    private final Paint paint = new Paint();
    private final Random random = new Random();
    private int interval = 0;
    private float wavesHeight = 0;
    /**
     * Only its length matters: it sets the bar count and the divisor used for bar spacing.
     */
    private final int[] emptyArray = new int[5];

    /**
     * Each message redraws the view and schedules the next one, so a single playAnim call keeps
     * the loop going on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == EMPTY_MESSAGE) {
                playAnim();
            }
        }
    };

    public SoundWavesView(Context context) {
        this(context, null);
    }

    public SoundWavesView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SoundWavesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SoundWavesView);
        // Used as the size when the parent does not fix one; getDimension returns pixels, and 200
        // and 50 are taken as pixels when the attributes are absent.
        defaultSize = typedArray.getDimension(R.styleable.SoundWavesView_soundWavesSize, 200);
        defaultPadding = typedArray.getDimension(R.styleable.SoundWavesView_soundWavesPadding, 50);
        typedArray.recycle();
        initPaint();
    }

    private void initPaint() {
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(STROKE_WIDTH);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getSize(widthMeasureSpec), getSize(heightMeasureSpec));
    }

    private int getSize(int measureSpec) {
        int size;
        int mode = MeasureSpec.getMode(measureSpec);
        int realSize = MeasureSpec.getSize(measureSpec);
        // Wrap-content and unspecified both take defaultSize, ignoring an AT_MOST limit; only an
        // exact size is used as given.
        if (mode == MeasureSpec.AT_MOST || mode == MeasureSpec.UNSPECIFIED) {
            size = (int) defaultSize;
        } else {
            size = realSize;
        }
        return size;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Height drives both axes. With h=200 and padding 50, interval is (200-100)/4 = 25, so
        // bars sit at x=50, 75, 100, 125 and 150, and wavesHeight is 150.
        defaultSize = h;
        interval = (int) ((defaultSize - defaultPadding * 2) / (emptyArray.length - 1));
        wavesHeight = defaultSize - defaultPadding;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        float startX = defaultPadding;
        for (float value : emptyArray) {
            // Each end of a bar draws its own random ratio, so a bar can be lopsided: with
            // wavesHeight 150, ratios 0.6 and 0.3 put the top 45 above the centre and the bottom
            // 22.5 below it.
            canvas.drawLine(startX, centerY - wavesHeight * getRandomRadio() / 2, startX, centerY + wavesHeight * getRandomRadio() / 2, paint);
            startX += interval;
        }
    }

    /**
     * 获取随机的增长率，最大为0.6，最小为0.3
     *
     * @return 随机增长率
     */
    private float getRandomRadio() {
        // nextFloat times 4 truncates to 0 through 3; adding 3 gives 3 through 6, and dividing by
        // 10 gives 0.3, 0.4, 0.5 or 0.6.
        return ((int) (random.nextFloat() * (MAX_VALUE - MIN_VALUE + 1)) + MIN_VALUE) / RANDOM_RADIO;
    }

    /**
     * 启动动画
     */
    public void playAnim() {
        invalidate();
        // Each call starts another chain of messages; removeMessages removes every pending one.
        handler.sendEmptyMessageDelayed(EMPTY_MESSAGE, 300);
    }

    public void removeMessages() {
        handler.removeMessages(EMPTY_MESSAGE);
    }


}
