/*
 * Lays out a hidden ImageView and a single-line TextView horizontally. The number is kept only in
 * the text, so smoothAddNum reads it back by collecting digits, adds num, and animates between the
 * two values. At most one animator exists at a time; setText, a new add and detaching each cancel
 * it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.weight;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A number (gold, energy) beside an optional icon, that counts up smoothly when points are added:
 * {@link #smoothAddNum(int)} animates the text from its current value to the value plus num,
 * writing the prefix (for example "+") before the number.
 */
public class SmoothAddView extends LinearLayout {
    /**
     * Duration grows by 80 ms per point and is capped at 1200 ms. For example, +5 runs 400 ms,
     * while +20 would need 1600 ms and runs 1200 ms.
     */
    private static final long DURATION_PER_STEP = 80L;
    private static final long MAX_DURATION = 1200L;

    private ImageView imageView;
    private TextView textView;
    private String preFix = "";
    private ValueAnimator animator;

    public SmoothAddView(Context context) {
        this(context, null);
    }

    public SmoothAddView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmoothAddView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        imageView = new ImageView(context);
        imageView.setVisibility(GONE);
        addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        textView = new TextView(context);
        textView.setSingleLine(true);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public ImageView getImageView() {
        return imageView;
    }

    public TextView getTextView() {
        return textView;
    }

    /**
     * Cancels first so that a running animation cannot overwrite the new text on its next frame or
     * at its end.
     */
    public void setText(String text) {
        cancelAnim();
        textView.setText(text);
    }

    public String getText() {
        CharSequence text = textView.getText();
        return text == null ? "" : text.toString();
    }

    public void setPreFix(String preFix) {
        // Used only by smoothAddNum writes; changing it does not redraw the text already shown.
        this.preFix = preFix == null ? "" : preFix;
    }

    /** Centres the number in the whole view. */
    public void setTextCenter() {
        setGravity(Gravity.CENTER);
        textView.setGravity(Gravity.CENTER);
        LayoutParams lp = (LayoutParams) textView.getLayoutParams();
        lp.width = LayoutParams.MATCH_PARENT;
        textView.setLayoutParams(lp);
    }

    public boolean isAnimRunning() {
        return animator != null && animator.isRunning();
    }

    /** Counts up from the number shown now to that number plus num. */
    public void smoothAddNum(int num) {
        if (isAnimRunning()) {
            // end() jumps to the final value and runs onAnimationEnd, which writes the previous
            // target before currentNum reads the text. For example, "+3" animating to "+10" and
            // then +5 becomes "+10" and rolls to "+15". Reading mid-animation instead would lose
            // points.
            animator.end();
        }
        cancelAnim();
        final int start = currentNum();
        final int end = start + num;
        // Zero or negative num writes the result at once with no animation. For example, "+10" and
        // -3 give "+7".
        if (num <= 0) {
            textView.setText(preFix + end);
            return;
        }
        animator = ValueAnimator.ofInt(start, end);
        animator.setDuration(Math.min(MAX_DURATION, DURATION_PER_STEP * num));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                textView.setText(preFix + animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Writes the exact final value, so the last visible text is end whatever frame the
                // animator stopped on.
                textView.setText(preFix + end);
            }
        });
        animator.start();
    }

    public void cancelAnim() {
        if (animator != null) {
            // Listeners are removed before cancel(), because cancel() also fires onAnimationEnd,
            // which would otherwise jump the text to the old target.
            animator.removeAllUpdateListeners();
            animator.removeAllListeners();
            animator.cancel();
            animator = null;
        }
    }

    /** The digits of the text shown now (ignoring the prefix and any other characters), 0 if none. */
    private int currentNum() {
        String text = getText();
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c >= '0' && c <= '9') {
                digits.append(c);
            }
        }
        if (digits.length() == 0) {
            return 0;
        }
        try {
            return Integer.parseInt(digits.toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the animator so it no longer writes to a detached view.
        cancelAnim();
    }
}
