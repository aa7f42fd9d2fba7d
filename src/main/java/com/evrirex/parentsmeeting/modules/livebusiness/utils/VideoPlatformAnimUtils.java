package com.evrirex.parentsmeeting.modules.livebusiness.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import java.util.List;

/**
 * The animations of the video platform page. Each animator started here is added to the given
 * list, so that the page can cancel them all when it closes.
 */
public class VideoPlatformAnimUtils {

    /** The view grows from nothing to its size. */
    public static void startScaleAnim(List<Animator> animators, View view, long duration, AnimatorListenerAdapter listener) {
        if (view == null) {
            return;
        }
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, "scaleX", 0f, 1f), ObjectAnimator.ofFloat(view, "scaleY", 0f, 1f));
        set.setInterpolator(new OvershootInterpolator());
        start(animators, set, duration, listener);
    }

    /** The view comes up by the distance given, fading in. */
    public static void startTranslationAnim(List<Animator> animators, View view, long duration, float distance,
                                            AnimatorListenerAdapter listener) {
        if (view == null) {
            return;
        }
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, "translationY", distance, 0f),
                ObjectAnimator.ofFloat(view, "alpha", 0f, 1f));
        start(animators, set, duration, listener);
    }

    /** The praise button beats once: bigger and back. */
    public static void praiseScaleAnim(List<Animator> animators, View view, long duration, AnimatorListenerAdapter listener) {
        if (view == null) {
            return;
        }
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, "scaleX", 1f, 1.3f, 1f),
                ObjectAnimator.ofFloat(view, "scaleY", 1f, 1.3f, 1f));
        start(animators, set, duration, listener);
    }

    private static void start(List<Animator> animators, Animator animator, long duration, AnimatorListenerAdapter listener) {
        animator.setDuration(duration);
        if (listener != null) {
            animator.addListener(listener);
        }
        if (animators != null) {
            animators.add(animator);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    animators.remove(animation);
                }
            });
        }
        animator.start();
    }
}
