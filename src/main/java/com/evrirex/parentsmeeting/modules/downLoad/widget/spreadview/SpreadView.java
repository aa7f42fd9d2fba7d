/*
 * Drives a GroupPaddLeftAnimationUpdate from one ValueAnimator that runs from 0 to 1 over the
 * given time. Each frame's value goes to update, which flips it when leaving edit mode, and the
 * start and end of the run are reported through setAnimatorStart.
 */
package com.evrirex.parentsmeeting.modules.downLoad.widget.spreadview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

/**
 * Runs a {@link GroupPaddLeftAnimationUpdate} over the given time; subclasses are told when the
 * animation starts and ends.
 */
public abstract class SpreadView {

    private final GroupPaddLeftAnimationUpdate mUpdate;
    private final ValueAnimator mAnimator;

    public SpreadView(GroupPaddLeftAnimationUpdate update, int durationMs) {
        this.mUpdate = update;
        // The same animator is kept for the object's life, so calling start again replays the run
        // from 0.
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(durationMs);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mUpdate.update((Float) animation.getAnimatedValue());
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                setAnimatorStart(true);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Android's ValueAnimator also calls onAnimationEnd after cancel, so cancel()
                // reports false here as well.
                setAnimatorStart(false);
            }
        });
    }

    public void start() {
        mAnimator.start();
    }

    public void cancel() {
        mAnimator.cancel();
    }

    public boolean isRunning() {
        return mAnimator.isRunning();
    }

    /** The animation started (true) or ended (false). */
    public abstract void setAnimatorStart(boolean isAnimator);
}
