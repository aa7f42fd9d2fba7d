package com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech;

public interface VideoAction {
    void onNoSubmit();

    void putCurrentPos(int value);

    void removeGesture();

    void seekTo(int value);

    void startLiveVideo();

    void stopLiveVideo();
}
