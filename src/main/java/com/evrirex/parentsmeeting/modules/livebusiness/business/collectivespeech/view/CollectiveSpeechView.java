package com.evrirex.parentsmeeting.modules.livebusiness.business.collectivespeech.view;

import android.view.View;
import java.util.List;

public interface CollectiveSpeechView {
    void addRipple(int value);

    List<Circle> getRipples();

    View getRootView();

    boolean isLottieViewShowing();

    void onDeny();

    void onHaveVolume();

    void onHaveVolume(CollectiveSpeechView.OnTipHide onTipHide);

    default Object onNoVolume(OnTipHide onTipHide, String string) {
        return null;
    }

    void setRippleRadius(int radius);

    void setStart(boolean start);

    void showLottieView();

    void start();

    default void startOrStopStarAnimation(int value, boolean flag) {
    }


    public static class OnTipHide {
        public void hide() {
        }
    }


    public static class Circle {
    }
}
