package com.evrirex.parentsmeeting.modules.livevideo.widget;

public class XesLottieAnimView {
    private com.airbnb.lottie.ImageAssetDelegate imageAssetDelegate;
    private int maxFrame;

    public void useHardwareAcceleration() {
    }

    public void setImageAssetDelegate(com.airbnb.lottie.ImageAssetDelegate p0) {
        this.imageAssetDelegate = p0;
    }

    public void setMaxFrame(int p0) {
        this.maxFrame = p0;
    }

    public void playAnimation() {
    }

    public String addAnimatorListener(android.animation.AnimatorListenerAdapter p0) {
        return null;
    }
}
