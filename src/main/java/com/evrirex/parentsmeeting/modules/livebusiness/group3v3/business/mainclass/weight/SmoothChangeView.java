/*
 * Holds one centred white TextView and the value last written in currentNum. setNumSmoothChange
 * cancels any earlier animation and runs a 600 ms ValueAnimator from currentNum to the target.
 * Each frame writes the number plus the suffix.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.weight;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A number that rolls from the value shown to the new one ({@link #setNumSmoothChange(int)}), with an
 * optional suffix such as "%".
 */
public class SmoothChangeView extends FrameLayout {
    private static final long DURATION = 600L;
    private final TextView textView;
    private String suffix = "";
    /**
     * Changed only by animation frames, so it always equals the number on screen. It starts at 0
     * to match the initial "0".
     */
    private int currentNum;
    private ValueAnimator animator;

    public SmoothChangeView(Context context) {
        this(context, null);
    }

    public SmoothChangeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmoothChangeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textView = new TextView(context);
        textView.setSingleLine(true);
        textView.setTextColor(Color.WHITE);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        textView.setText("0");
    }

    public TextView getTextView() {
        return textView;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix == null ? "" : suffix;
        // Redraws at once with the number shown now, which can be a mid-animation value.
        textView.setText(currentNum + this.suffix);
    }

    /** Rolls the number from the value shown to num. */
    public void setNumSmoothChange(final int num) {
        // A cancelled animation leaves currentNum at its last frame. For example, 0 to 100
        // cancelled at 40 and then sent to 80 rolls from 40 to 80 with no jump.
        if (animator != null) {
            animator.cancel();
        }
        // An unchanged target starts no animator and only refreshes the text.
        if (num == currentNum) {
            textView.setText(num + suffix);
            return;
        }
        animator = ValueAnimator.ofInt(currentNum, num);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Stored on every frame so that a cancel or a new target continues from the value
                // on screen.
                currentNum = (Integer) animation.getAnimatedValue();
                textView.setText(currentNum + suffix);
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops frames from writing into a view that is no longer attached, and drops the
        // animator.
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }
}
