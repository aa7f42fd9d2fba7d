package com.evrirex.common.widget.navigation;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import com.airbnb.lottie.LottieAnimationView;

/**
 * Lottie view of the bottom navigation icons. A missing animation asset does not crash the home
 * page: the failure is logged and the static image shown before is kept.
 */
public class HomeLottieView extends LottieAnimationView {

    private static final String TAG = "HomeLottieView";

    public HomeLottieView(Context context) {
        super(context);
    }

    public HomeLottieView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeLottieView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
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
