package com.evrirex.parentsmeeting.modules.livebusiness.utils;

import android.animation.ObjectAnimator;
import android.view.View;

/** Slides views horizontally. */
public class ViewTranslationUtil {
    /** Moves the view's translationX from one value to another in the given time (ms). */
    public static ObjectAnimator startAnimX(View view, float from, float to, long duration) {
        if (view == null) {
            return null;
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", from, to);
        animator.setDuration(duration);
        animator.start();
        return animator;
    }
}
