/*
 * Draws a pill-shaped button with its state text centred on it. setState, setProgress,
 * setMaxProgress and setDefaultText only store values and invalidate. onDraw paints the background
 * pill, adds the progress fill in the downloading and pause states, and gets the label for the
 * current state from currentText. Any state value other than the four constants falls through to
 * the default text.
 */
package com.evrirex.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A download button that shows its state: the default text (such as "下载" or "打开") while idle,
 * the percentage filling the button while downloading, "继续" after a failure or pause, and
 * "打开" when done.
 */
public class TextProgressBar extends View {
    public static final int STATE_DEFAULT = 101;
    public static final int STATE_DOWNLOADING = 102;
    public static final int STATE_PAUSE = 103;
    public static final int STATE_FINISH = 104;

    private final Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int mState = STATE_DEFAULT;
    private long mMaxProgress = 100;
    private long mProgress;
    private String mDefaultText = "";

    public TextProgressBar(Context context) {
        this(context, null);
    }

    public TextProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBgPaint.setColor(Color.parseColor("#FFF1EB"));
        mProgressPaint.setColor(Color.parseColor("#FF6A24"));
        mTextPaint.setColor(Color.parseColor("#FF6A24"));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    /** One of the STATE_ constants. */
    public int getState() {
        return mState;
    }

    public void setState(int state) {
        mState = state;
        invalidate();
    }

    public void setMaxProgress(long max) {
        // Zero or negative maxima fall back to 100, so the divisions in currentText and onDraw
        // never divide by zero.
        mMaxProgress = max > 0 ? max : 100;
        invalidate();
    }

    public void setProgress(long progress) {
        // Negative progress is raised to 0. Progress beyond the maximum is kept, but the display
        // caps at 100%.
        mProgress = Math.max(0, progress);
        invalidate();
    }

    public long getCurrentProgress() {
        return mProgress;
    }

    /** The text shown in the default state. */
    public void setDefaultText(String text) {
        mDefaultText = text == null ? "" : text;
        invalidate();
    }

    private String currentText() {
        switch (mState) {
            case STATE_DOWNLOADING:
                // Integer percentage, rounded down: 50 of 200 gives 25%, and 250 of 200 is capped
                // at 100%.
                return Math.min(100, mProgress * 100 / mMaxProgress) + "%";
            case STATE_PAUSE:
                return "继续";
            case STATE_FINISH:
                return "打开";
            default:
                return mDefaultText;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        // A radius of half the height turns both ends into semicircles.
        float radius = h / 2f;
        mRect.set(0, 0, w, h);
        canvas.drawRoundRect(mRect, radius, radius, mBgPaint);
        // The fill stays visible while paused, showing how far the download got.
        if (mState == STATE_DOWNLOADING || mState == STATE_PAUSE) {
            float fraction = Math.min(1f, (float) mProgress / mMaxProgress);
            if (fraction > 0) {
                canvas.save();
                // Clipping the full-width pill, rather than drawing a shorter one, keeps the left
                // end rounded and cuts the right edge straight at the progress point.
                canvas.clipRect(0, 0, w * fraction, h);
                canvas.drawRoundRect(mRect, radius, radius, mProgressPaint);
                canvas.restore();
            }
        }
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // ascent is negative and descent positive, so subtracting their average from the centre
        // puts the text's visual middle on the button's vertical centre.
        canvas.drawText(currentText(), w / 2f, h / 2f - (fm.ascent + fm.descent) / 2f, mTextPaint);
    }
}
