package com.evrirex.parentsmeeting.modules.livebusiness.business.collectivespeech.view;

import android.view.View;
import java.util.List;

public interface CollectiveSpeechView {
    boolean lottieViewShowing = false;
    List<Circle> ripples = null;
    View rootView = null;

    void addRipple(int value);

    List<Circle> getRipples();

    View getRootView();

    boolean isLottieViewShowing();

    void onDeny();

    Object onNoVolume(OnTipHide onTipHide, String string);

    void setRippleRadius(int radius);

    void showLottieView();

    void start();

    void startOrStopStarAnimation(int value, boolean flag);


    public static class OnTipHide {
        public void hide() {
        }
    }


    public static class Circle {
    }
}
