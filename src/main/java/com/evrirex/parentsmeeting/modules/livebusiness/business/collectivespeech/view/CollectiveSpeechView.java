/*
 * Sets out the collective speech view: its ripples, volume feedback, lottie animation and start
 * state, plus a presenter link. The Circle objects are SoundWaveView's ripple type.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.collectivespeech.view;

import android.view.View;
import com.evrirex.parentsmeeting.modules.livebusiness.business.collectivespeech.presenter.CollectiveSpeechPresenter;
import java.util.List;

public interface CollectiveSpeechView {
    void addRipple(int value);

    List<SoundWaveView.Circle> getRipples();

    View getRootView();

    void initData();

    /**
     * Implementers that need no view setup may leave this default, which does nothing.
     */
    default void initViews() {
    }

    boolean isLottieViewShowing();

    void onDeny();

    void onHaveVolume();

    /**
     * Passes a hide callback, unlike the no-argument overload above.
     */
    void onHaveVolume(CollectiveSpeechView.OnTipHide onTipHide);

    void onNoVolume(OnTipHide onTipHide, String tip);

    void setRippleRadius(int radius);

    void setSpeechCollecPresenter(CollectiveSpeechPresenter speechCollecPresenter);

    void setStart(boolean start);

    void showLottieView();

    void start();

    /**
     * By default neither starts nor stops anything, whatever the timeout.
     */
    default void startOrStopStarAnimation(long timeout, boolean stop) {
    }


    /**
     * Its hide does nothing by default, so callers subclass it to act when a tip goes away.
     */
    public static class OnTipHide {
        public void hide() {
        }
    }
}
