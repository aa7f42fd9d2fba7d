/*
 * Static helpers that build and immediately start property animators on a given view: a
 * fade-and-slide for showing or hiding, a scale-up with overshoot for an icon, and a four-step
 * scale bounce. Each started animator is appended to the caller's list so the caller can later
 * cancel them all in one pass; LightAnswerView keeps such a list and cancels it in onDestroy. A
 * null view or null list makes every helper return without animating.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.view.lightanswer;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.view.animation.PathInterpolator;

import java.util.List;

public class LightAnswerAnimUtils {

    /**
     * Show and hide durations in milliseconds for visibilityAnim; ICON_DURATION is used by
     * showIconAnim.
     */
    private static final int DURATION = 350;
    private static final int DURATION_DISMISS = 250;
    private static final int ICON_DURATION = 700;

    /**
     * With isVisible true the view goes from alpha 0 and translationY height to alpha 1 at its
     * resting position in 350 ms; with false it runs the other way in 250 ms. height is in pixels,
     * as translationY is.
     */
    public static void visibilityAnim(List<Animator> animatorList, View view, float height, AnimatorListener listener, boolean isVisible) {
        if (view == null || animatorList == null) {
            return;
        }
        ValueAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("alpha", isVisible ? 0f : 1f, isVisible ? 1f : 0f),
                PropertyValuesHolder.ofFloat("translationY", isVisible ? height : 0f, isVisible ? 0f : height));
        if (listener != null) {
            animator.addListener(listener);
        }
        // Same easing curve as the gold and energy slides in LightAnswerView.
        animator.setInterpolator(new PathInterpolator(0.25f, 0.1f, 0.25f, 1f));
        animator.setDuration(isVisible ? DURATION : DURATION_DISMISS);
        animator.start();
        // Added after start so the caller can cancel it; this class only appends to the list and
        // never clears it.
        animatorList.add(animator);
    }

    /**
     * Scales the view from 70% to full size in 700 ms; OvershootInterpolator(2f) carries the scale
     * past 1 before it settles back, giving a pop.
     */
    public static void showIconAnim(List<Animator> animatorList, View view, AnimatorListener listener) {
        if (view == null || animatorList == null) {
            return;
        }
        ValueAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("scaleX", 0.7f, 1f),
                PropertyValuesHolder.ofFloat("scaleY", 0.7f, 1f));
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.setInterpolator(new OvershootInterpolator(2f));
        animator.setDuration(ICON_DURATION);
        animator.start();
        animatorList.add(animator);
    }

    /**
     * Four chained scale steps: 1→1.12 in 100 ms, →0.8 in 266, →1.06 in 100, →1 in 66, 532 ms in
     * total. The caller's listener sits only on the last step. Each step starts from the previous
     * step's onAnimationEnd, unless that step was cancelled.
     */
    public static void showLottieAnim(final List<Animator> animatorList, final View view, final AnimatorListener listener) {
        if (view == null || animatorList == null) {
            return;
        }
        //放大
        lottieScaleAnim(animatorList, view, 1.0f, 1.12f, 100, new AnimatorListenerAdapter() {
            // Needed because ValueAnimator.cancel() calls onAnimationEnd right after
            // onAnimationCancel; without the flag a cancelled step would still start the next one.
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (canceled) {
                    return;
                }
                //缩小
                lottieScaleAnim(animatorList, view, 1.12f, 0.8f, 266,new AnimatorListenerAdapter() {
                    private boolean canceled;

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        canceled = true;
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (canceled) {
                            return;
                        }
                        //放大
                        lottieScaleAnim(animatorList, view, 0.8f, 1.06f, 100,new AnimatorListenerAdapter() {
                            private boolean canceled;

                            @Override
                            public void onAnimationCancel(Animator animation) {
                                canceled = true;
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                if (canceled) {
                                    return;
                                }
                                //缩小
                                lottieScaleAnim(animatorList, view, 1.06f, 1.0f, 66,listener);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Scales both axes from start to end. No interpolator is set, so ValueAnimator's default
     * accelerate-decelerate curve applies.
     */
    private static void lottieScaleAnim(List<Animator> animatorList, View view, float start, float end, long duration, AnimatorListener listener) {
        if (view == null || animatorList == null) {
            return;
        }
        ValueAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("scaleX", start, end),
                PropertyValuesHolder.ofFloat("scaleY", start, end));
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.setDuration(duration);
        animator.start();
        animatorList.add(animator);
    }
}
