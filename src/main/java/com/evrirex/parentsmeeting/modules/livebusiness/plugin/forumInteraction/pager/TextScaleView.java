/*
 * Text view showing an integer count; initValue sets it at once, and smoothAddValue animates the
 * shown number from the old value to the new one.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction.pager;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextScaleView: the count of one chat-interaction row; a change counts up (or down) to the new
 * value.
 */
public class TextScaleView extends AppCompatTextView {
    /**
     * Target value, updated at once in smoothAddValue, so a quick second call starts from the
     * final number, not the one on screen.
     */
    private int value;
    private ValueAnimator animator;

    public TextScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initValue(Integer value) {
        initValue(value == null ? 0 : value.intValue());
    }

    public void initValue(int value) {
        // Cancelling stops a running count, so its later updates cannot overwrite this text.
        if (animator != null) {
            animator.cancel();
        }
        this.value = value;
        setText(String.valueOf(value));
    }

    public void smoothAddValue(int add) {
        if (animator != null) {
            animator.cancel();
        }
        // E.g. value 5 and add 3: the text runs 5, 6, 7, 8 over the default duration; a negative
        // add counts down.
        animator = ValueAnimator.ofInt(value, value + add);
        value += add;
        animator.addUpdateListener(a -> setText(String.valueOf(a.getAnimatedValue())));
        animator.start();
    }
}
