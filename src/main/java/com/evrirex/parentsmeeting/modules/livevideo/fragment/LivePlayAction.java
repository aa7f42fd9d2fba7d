package com.evrirex.parentsmeeting.modules.livevideo.fragment;

public interface LivePlayAction {

    void setVolume(float p0, float p1);

    void stopPlayer();

    void rePlay(boolean p0);
}
