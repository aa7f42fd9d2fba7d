package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.controller;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;

import java.util.ArrayList;
import java.util.List;

/**
 * A Lottie view used many times at once (one per video tile): the listeners added for one play are
 * dropped when the view is detached, so a recycled tile does not run the callbacks of an old play.
 */
public class MultiLottieAnimationView extends LottieAnimationView {
    private final List<Animator.AnimatorListener> addedListeners = new ArrayList<>();

    public MultiLottieAnimationView(Context context) {
        super(context);
    }

    public MultiLottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiLottieAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void addAnimatorListener(Animator.AnimatorListener listener) {
        super.addAnimatorListener(listener);
        if (listener != null) {
            addedListeners.add(listener);
        }
    }

    @Override
    public void removeAnimatorListener(Animator.AnimatorListener listener) {
        super.removeAnimatorListener(listener);
        addedListeners.remove(listener);
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelAnimation();
        for (Animator.AnimatorListener listener : addedListeners) {
            super.removeAnimatorListener(listener);
        }
        addedListeners.clear();
        super.onDetachedFromWindow();
    }
}
