package com.evrirex.common.widget.navigation;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieListener;

/**
 * Lottie view of the bottom navigation icons. A missing or broken animation asset does not crash
 * the home page: the failure is logged and the static image shown before is kept.
 */
public class HomeLottieView extends LottieAnimationView {

    private static final String TAG = "HomeLottieView";

    public HomeLottieView(Context context) {
        super(context);
        init();
    }

    public HomeLottieView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HomeLottieView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setFailureListener(new LottieListener<Throwable>() {
            @Override
            public void onResult(Throwable result) {
                Log.w(TAG, "animation failed to load", result);
            }
        });
    }

    @Override
    public void setAnimation(String assetName) {
        try {
            super.setAnimation(assetName);
        } catch (RuntimeException e) {
            Log.w(TAG, "setAnimation " + assetName, e);
        }
    }

    @Override
    public void playAnimation() {
        try {
            super.playAnimation();
        } catch (RuntimeException e) {
            Log.w(TAG, "playAnimation", e);
        }
    }
}
