package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.controller;

public class MultiLottieAnimationView {
    public int visibility;

    public Object addAnimatorListener(AnimatorListener animatorListener) {
        return null;
    }

    public void cancelAnimation() {
    }

    public void playAnimation() {
    }

    public void setVisibility(int visibility) {
        this.visibility = visibility;
    }


    public interface AnimatorListener {
    }
}
