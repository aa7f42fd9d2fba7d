package com.evrirex.parentsmeeting.modules.livevideo.business;

public interface LiveVideoStateListener {

    void rePlay(boolean p0);
}
