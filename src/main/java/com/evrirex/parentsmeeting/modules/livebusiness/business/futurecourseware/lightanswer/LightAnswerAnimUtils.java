/*
 * Starts property animations on a given view and appends each animator to a list supplied by the
 * caller as soon as it starts, so the caller can cancel them all later. A null view or a null list
 * makes any helper return without animating or adding anything. visibilityAnim fades and slides a
 * view in or out, showIconAnim pops a view from 70% to full size with an overshoot, and
 * showLottieAnim runs a four-step bounce in which each step's end listener starts the next step.
 * The caller's listener is attached only to the last bounce step, so it hears just that step's
 * events.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.lightanswer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.view.animation.PathInterpolator;

import java.util.List;

public class LightAnswerAnimUtils {

    /**
     * Durations in ms: hiding in visibilityAnim takes 250, showing takes 350, and the icon pop in
     * showIconAnim takes 700.
     */
    private static final int DURATION_DISMISS = 250;

    private static final int DURATION = 350;

    private static final int ICON_DURATION = 700;

    public static void visibilityAnim(List<Animator> animatorList, View view, float translationHeight,
                                      Animator.AnimatorListener animatorListener, boolean show) {
        if (view == null) {
            return;
        }
        if (animatorList == null) {
            return;
        }
        // Showing runs alpha from 0 to 1 while translationY goes from translationHeight to 0;
        // hiding swaps both ends, so with a height of 40 the view fades out while moving 40 px
        // down, because positive Y points down.
        ObjectAnimator alphaAnim = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("alpha", show ? 0f : 1f, show ? 1f : 0f),
                PropertyValuesHolder.ofFloat("translationY", show ? translationHeight : 0F, show ? 0F : translationHeight));
        if (animatorListener != null) {
            alphaAnim.addListener(animatorListener);
        }
        // The same cubic-bezier ease curve that LightAnswerView uses for its reward rises.
        alphaAnim.setInterpolator(new PathInterpolator(0.25f, 0.1f, 0.25f, 1f));
        alphaAnim.setDuration(show ? DURATION : DURATION_DISMISS);
        alphaAnim.start();
        animatorList.add(alphaAnim);
    }

    public static void showIconAnim(List<Animator> animatorList, View view,
                                    Animator.AnimatorListener animatorListener) {
        if (view == null) {
            return;
        }
        if (animatorList == null) {
            return;
        }
        ObjectAnimator alphaAnim = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("scaleX", 0.7f, 1f),
                PropertyValuesHolder.ofFloat("scaleY", 0.7f, 1f));
        if (animatorListener != null) {
            alphaAnim.addListener(animatorListener);
        }
        // A tension of 2 makes the scale pass beyond 1 before settling back on it.
        alphaAnim.setInterpolator(new OvershootInterpolator(2));
        alphaAnim.setDuration(ICON_DURATION);
        alphaAnim.start();
        animatorList.add(alphaAnim);
    }

    public static void showLottieAnim(List<Animator> animatorList, View view,
                                      Animator.AnimatorListener animatorListener) {
        if (view == null) {
            return;
        }
        if (animatorList == null) {
            return;
        }

        // 形变：1 > 1.12，1.12 > 0.8，0.8 > 1.06，1.06 > 1
        lottieScaleAnim(animatorList, view, 1f, 1.12f, 100, new AnimatorListenerAdapter() {
            // Each step keeps its own flag because Android calls onAnimationEnd after
            // onAnimationCancel; without the check, a cancelled step would still start the next
            // step and add it to the list.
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
                // The second step takes 266 ms of the 532 ms total (100 + 266 + 100 + 66) and
                // shrinks the view below its normal size.
                lottieScaleAnim(animatorList, view, 1.12f, 0.8f, 266, new AnimatorListenerAdapter() {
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
                        lottieScaleAnim(animatorList, view, 0.8f, 1.06f, 100, new AnimatorListenerAdapter() {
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
                                // The last step settles at scale 1 and carries the caller's
                                // listener, which may be null.
                                lottieScaleAnim(animatorList, view, 1.06f, 1, 66, animatorListener);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Scales X and Y together from start to end; unlike the public helpers, it sets no
     * interpolator, so the animator's default curve applies.
     */
    private static void lottieScaleAnim(List<Animator> animatorList, View view,
                                        float start, float end, long duration,
                                        Animator.AnimatorListener animatorListener) {
        if (view == null) {
            return;
        }
        if (animatorList == null) {
            return;
        }

        ObjectAnimator alphaAnim = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("scaleX", start, end),
                PropertyValuesHolder.ofFloat("scaleY", start, end));
        if (animatorListener != null) {
            alphaAnim.addListener(animatorListener);
        }
        alphaAnim.setDuration(duration);
        alphaAnim.start();
        animatorList.add(alphaAnim);
    }
}
