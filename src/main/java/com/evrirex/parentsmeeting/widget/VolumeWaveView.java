package com.evrirex.parentsmeeting.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Animated sound waves that follow the recording volume: several sine lines, one per colour,
 * whose height grows with {@link #setVolume}. {@link #start()} runs the animation,
 * {@link #stop()} flattens and stops it.
 */
public class VolumeWaveView extends View {
    /** Volume that gives the full wave height. */
    private static final float MAX_VOLUME = 100f;
    private static final long FRAME_MS = 16;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private int[] mColors = {0x3336BC9B, 0x6636BC9B, 0xFF36BC9B};
    private int mBackColor;
    private float mAmplitude;
    private float mTargetAmplitude;
    private float mPhase;
    private boolean mRunning;

    private final Runnable mFrame = new Runnable() {
        @Override
        public void run() {
            if (!mRunning) {
                return;
            }
            mPhase += 0.15f;
            mAmplitude += (mTargetAmplitude - mAmplitude) * 0.2f;
            invalidate();
            postDelayed(this, FRAME_MS);
        }
    };

    public VolumeWaveView(Context context) {
        this(context, null);
    }

    public VolumeWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    /** @param width line width in dp */
    public void setLineWidth(int width) {
        mPaint.setStrokeWidth(width * getResources().getDisplayMetrics().density);
        invalidate();
    }

    /** The colours of the lines, back to front. */
    public void setColors(int[] colors) {
        if (colors != null && colors.length > 0) {
            mColors = colors.clone();
            invalidate();
        }
    }

    /** Background colour; 0 for none. */
    public void setBackColor(int color) {
        mBackColor = color;
        invalidate();
    }

    /** @param volume the current volume, 0..100 (larger values are clipped) */
    public void setVolume(int volume) {
        mTargetAmplitude = Math.max(0f, Math.min(1f, volume / MAX_VOLUME));
    }

    public void start() {
        if (!mRunning) {
            mRunning = true;
            removeCallbacks(mFrame);
            post(mFrame);
        }
    }

    public void stop() {
        mRunning = false;
        removeCallbacks(mFrame);
        mTargetAmplitude = 0;
        mAmplitude = 0;
        invalidate();
    }

    public boolean isRunning() {
        return mRunning;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mRunning = false;
        removeCallbacks(mFrame);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBackColor != 0) {
            canvas.drawColor(mBackColor);
        }
        int w = getWidth();
        int h = getHeight();
        if (w == 0 || h == 0) {
            return;
        }
        float mid = h / 2f;
        // A minimum height keeps a gentle wave while silent.
        float amp = (0.08f + 0.92f * mAmplitude) * (h / 2f - mPaint.getStrokeWidth());
        int n = mColors.length;
        for (int i = 0; i < n; i++) {
            float scale = (i + 1f) / n;
            float phase = mPhase + i * 0.8f;
            mPaint.setColor(mColors[i]);
            mPath.reset();
            for (int x = 0; x <= w; x += 4) {
                float t = (float) x / w;
                // The envelope keeps both ends at the middle line.
                float envelope = (float) Math.sin(Math.PI * t);
                float y = mid + (float) (amp * scale * envelope * Math.sin(2 * Math.PI * 1.5 * t + phase));
                if (x == 0) {
                    mPath.moveTo(x, y);
                } else {
                    mPath.lineTo(x, y);
                }
            }
            canvas.drawPath(mPath, mPaint);
        }
    }
}
