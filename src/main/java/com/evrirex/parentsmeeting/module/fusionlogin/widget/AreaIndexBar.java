/*
 * Draws a vertical column of index letters and maps touches back to letter positions. itemHeight
 * gives each letter 18dp, less when the bar is too short, and topOffset centres the column.
 * Drawing and touch handling share these two values, so a touch lands on the letter drawn there.
 * selectIndex follows list scrolling without notifying anyone, while a touch down, or a move into
 * a new slot, reports to the listener.
 */
package com.evrirex.parentsmeeting.module.fusionlogin.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.evrirex.parentsmeeting.module.fusionlogin.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市列表右侧的字母索引条. Letters are drawn top to bottom, each in an equal slot; touching or
 * dragging over a letter selects it and tells the listener its position.
 */
public class AreaIndexBar extends View {

    private final List<String> mIndexList = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mSelectedBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Position in mIndexList. setData resets it to 0, so after new data the first letter is
     * highlighted before any touch.
     */
    private int mSelectedIndex = 0;
    private int mNormalColor;
    private int mSelectedColor;
    private OnitemSelectListener mListener;

    public AreaIndexBar(Context context) {
        this(context, null);
    }

    public AreaIndexBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AreaIndexBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mNormalColor = getResources().getColor(R.color.COLOR_666666);
        mSelectedColor = getResources().getColor(R.color.COLOR_FFFFFF);
        mSelectedBgPaint.setColor(getResources().getColor(R.color.COLOR_EB002A));
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
    }

    /**
     * Replaces the letters and selects the first one.
     */
    public void setData(List<String> indexList) {
        mIndexList.clear();
        if (indexList != null) {
            mIndexList.addAll(indexList);
        }
        mSelectedIndex = 0;
        // Calls requestLayout as well as invalidate because the content changed. With a null list
        // the bar becomes empty and ignores touches.
        requestLayout();
        invalidate();
    }

    /**
     * Highlights the letter at position without telling the listener (used when the list scrolls).
     */
    public void selectIndex(int position) {
        // Out-of-range positions are ignored, not clamped, and the index already selected skips a
        // needless redraw.
        if (position < 0 || position >= mIndexList.size() || position == mSelectedIndex) {
            return;
        }
        mSelectedIndex = position;
        invalidate();
    }

    public void setOnitemSelectListener(OnitemSelectListener listener) {
        mListener = listener;
    }

    private float itemHeight() {
        if (mIndexList.isEmpty()) {
            return 0;
        }
        float usable = getHeight() - getPaddingTop() - getPaddingBottom();
        float natural = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, getResources().getDisplayMetrics());
        // Example: 300px usable at density 3 gives a natural 54px. 26 letters get 300 / 26 ≈
        // 11.5px each, so 11.5 wins; with 5 letters, 54px wins.
        return Math.min(natural, usable / mIndexList.size());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mIndexList.isEmpty()) {
            return;
        }
        float itemHeight = itemHeight();
        float top = topOffset(itemHeight);
        float centerX = getWidth() / 2f;
        float radius = Math.min(itemHeight, getWidth()) / 2f;
        Paint.FontMetrics metrics = mPaint.getFontMetrics();
        for (int i = 0; i < mIndexList.size(); i++) {
            float centerY = top + itemHeight * i + itemHeight / 2f;
            boolean selected = i == mSelectedIndex;
            if (selected) {
                canvas.drawCircle(centerX, centerY, radius, mSelectedBgPaint);
            }
            mPaint.setColor(selected ? mSelectedColor : mNormalColor);
            // Ascent is negative, so subtracting half of ascent plus descent moves the baseline
            // down until the middle of the glyph sits on centerY.
            float baseline = centerY - (metrics.ascent + metrics.descent) / 2f;
            canvas.drawText(mIndexList.get(i), centerX, baseline, mPaint);
        }
    }

    /**
     * The letters are centred vertically in the bar.
     */
    private float topOffset(float itemHeight) {
        float usable = getHeight() - getPaddingTop() - getPaddingBottom();
        // With 5 letters of 54px in 300px, this leaves 15px of space above and below the column.
        return getPaddingTop() + (usable - itemHeight * mIndexList.size()) / 2f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mIndexList.isEmpty()) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                float itemHeight = itemHeight();
                // Zero occurs when the view has no usable height yet. The touch is consumed but
                // selects nothing.
                if (itemHeight <= 0) {
                    return true;
                }
                // Continuing the example, y = 100 gives (100 - 15) / 54 ≈ 1.57, truncated to
                // letter 1. A touch just above the column also truncates to 0, and the clamps
                // below catch points far above or below it.
                int position = (int) ((event.getY() - topOffset(itemHeight)) / itemHeight);
                if (position < 0) {
                    position = 0;
                } else if (position >= mIndexList.size()) {
                    position = mIndexList.size() - 1;
                }
                // A down event always reports, even on the current letter, so tapping the
                // highlighted letter still reaches the listener. Moves report only when they enter
                // a new slot.
                if (position != mSelectedIndex || event.getAction() == MotionEvent.ACTION_DOWN) {
                    mSelectedIndex = position;
                    invalidate();
                    if (mListener != null) {
                        mListener.onItemSelected(position);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                // The up event counts as a click, so registered click handling and accessibility
                // events see the gesture.
                performClick();
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    public interface OnitemSelectListener {
        void onItemSelected(int position);
    }
}
