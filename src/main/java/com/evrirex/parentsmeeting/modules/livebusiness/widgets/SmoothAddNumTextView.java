/*
 * Adds a number to the one shown and animates the text from the old sum to the new one over 800
 * ms. target holds the final sum, so further adds during an animation build on it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A number text that counts up smoothly when a number is added (gold, energy).
 */
public class SmoothAddNumTextView extends AppCompatTextView {
    private static final long DURATION_MS = 800;
    private ValueAnimator animator;
    private long target;

    public SmoothAddNumTextView(Context context) {
        super(context);
    }

    public SmoothAddNumTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmoothAddNumTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private long currentNumber() {
        if (animator != null && animator.isRunning()) {
            // During an animation this returns the final sum, not the number on screen. For
            // example, if 10 is shown and 5 is added, then 3 is added midway, the text jumps to 15
            // and counts up to 18.
            return target;
        }
        try {
            // Text that is not a whole number counts as 0.
            return Long.parseLong(getText().toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Adds the number to the one shown, counting up to the sum. */
    public void smoothAddNum(long add) {
        final long from = currentNumber();
        target = from + add;
        if (animator != null) {
            // The old animation is cancelled so that only one update listener writes the text.
            animator.cancel();
        }
        // Adding zero only writes the sum, with no animation.
        if (add == 0) {
            setText(String.valueOf(target));
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION_MS);
        final long to = target;
        animator.addUpdateListener(animation -> {
            float f = (float) animation.getAnimatedValue();
            // The value is rounded. For example, going from 10 to 18, f = 0.5 shows 14.
            setText(String.valueOf(from + Math.round((to - from) * f)));
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            animator.cancel();
            // This writes the final sum so the number is never left half counted when the view
            // leaves the window.
            setText(String.valueOf(target));
        }
    }
}
