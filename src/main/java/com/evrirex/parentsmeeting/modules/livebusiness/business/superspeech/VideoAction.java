package com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech;

public interface VideoAction {
    void onNoSubmit();

    default void putCurrentPos(int value) {
    }

    void removeGesture();

    default void seekTo(int value) {
    }

    void startLiveVideo();

    void stopLiveVideo();
}
