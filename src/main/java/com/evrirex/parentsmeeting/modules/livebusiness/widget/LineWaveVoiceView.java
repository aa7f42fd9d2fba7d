package com.evrirex.parentsmeeting.modules.livebusiness.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;

/**
 * Shows the loudness of the recording as vertical lines beside a microphone image: lines grow
 * from the image outwards on both sides (or one side when not mirrored), from the middle or from
 * the bottom. Call {@link #startRecord()}, feed {@link #setVolume(int)} (0..100) and
 * {@link #stopRecord()}; {@link #destroy()} when the view goes.
 */
public class LineWaveVoiceView extends View {
    private static final int DEFAULT_LINE_COUNT = 5;
    private static final long FRAME_MS = 80;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Bitmap bitmap;
    private int lineCount = DEFAULT_LINE_COUNT;
    private float lineWidth;
    private float linePadding;
    private float lineMicrophonePadding;
    private float lineMaxHeight;
    private boolean mirror = true;
    private boolean alignBottom;
    private boolean recording;
    private int volume;
    private float[] heights = new float[DEFAULT_LINE_COUNT];
    private long phase;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            if (!recording) {
                return;
            }
            phase++;
            updateHeights();
            invalidate();
            handler.postDelayed(this, FRAME_MS);
        }
    };

    public LineWaveVoiceView(Context context) {
        this(context, null);
    }

    public LineWaveVoiceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineWaveVoiceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        lineWidth = XesDensityUtils.dp2px(2);
        linePadding = XesDensityUtils.dp2px(3);
        lineMicrophonePadding = XesDensityUtils.dp2px(6);
        lineMaxHeight = XesDensityUtils.dp2px(24);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(lineWidth);
    }

    /** The microphone image in the middle. */
    public void setImage(int resourceId) {
        bitmap = BitmapFactory.decodeResource(getResources(), resourceId);
        invalidate();
    }

    public void setLineColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    /** Lines on each side. */
    public void setLineCount(int count) {
        lineCount = Math.max(1, count);
        heights = new float[lineCount];
        invalidate();
    }

    /** Space between two lines, in pixels. */
    public void setLinePadding(float padding) {
        linePadding = padding;
        invalidate();
    }

    /** Space between the image and the first line, in pixels. */
    public void setlineMicrophonePadding(float padding) {
        lineMicrophonePadding = padding;
        invalidate();
    }

    /** true: lines on both sides of the image; false: only on its right. */
    public void setMirror(boolean mirror) {
        this.mirror = mirror;
        invalidate();
    }

    /** true: lines grow up from the bottom; false: from the middle up and down. */
    public void setAlignBottom(boolean alignBottom) {
        this.alignBottom = alignBottom;
        invalidate();
    }

    public void startRecord() {
        if (recording) {
            return;
        }
        recording = true;
        handler.removeCallbacks(frame);
        handler.post(frame);
    }

    public void stopRecord() {
        recording = false;
        volume = 0;
        handler.removeCallbacks(frame);
        for (int i = 0; i < heights.length; i++) {
            heights[i] = 0;
        }
        invalidate();
    }

    /** Loudness 0..100. */
    public void setVolume(int volume) {
        this.volume = Math.max(0, Math.min(100, volume));
    }

    public boolean isRecording() {
        return recording;
    }

    public void destroy() {
        recording = false;
        handler.removeCallbacksAndMessages(null);
        bitmap = null;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(frame);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (recording) {
            handler.removeCallbacks(frame);
            handler.post(frame);
        }
    }

    private void updateHeights() {
        float max = Math.min(lineMaxHeight, getHeight() > 0 ? getHeight() : lineMaxHeight);
        float level = volume / 100f;
        for (int i = 0; i < lineCount; i++) {
            // a wave that runs outwards; louder makes it taller
            double wave = (Math.sin((phase - i) * 0.9) + 1) / 2;
            float h = (float) (max * level * (0.35 + 0.65 * wave));
            heights[i] = Math.max(lineWidth, h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centreX = getWidth() / 2f;
        float centreY = getHeight() / 2f;
        float halfImage = 0;
        if (bitmap != null && !bitmap.isRecycled()) {
            halfImage = bitmap.getWidth() / 2f;
            float left = mirror ? centreX - halfImage : 0;
            canvas.drawBitmap(bitmap, left, (getHeight() - bitmap.getHeight()) / 2f, null);
        }
        if (!recording) {
            return;
        }
        float step = lineWidth + linePadding;
        for (int i = 0; i < lineCount && i < heights.length; i++) {
            float h = heights[i];
            float top = alignBottom ? getHeight() - h : centreY - h / 2;
            float bottom = alignBottom ? getHeight() : centreY + h / 2;
            float offset = halfImage + lineMicrophonePadding + lineWidth / 2 + i * step;
            if (mirror) {
                canvas.drawLine(centreX + offset, top, centreX + offset, bottom, paint);
                canvas.drawLine(centreX - offset, top, centreX - offset, bottom, paint);
            } else {
                float x = (bitmap != null ? 2 * halfImage : 0) + lineMicrophonePadding + lineWidth / 2 + i * step;
                canvas.drawLine(x, top, x, bottom, paint);
            }
        }
    }
}
