package com.evrirex.parentsmeeting.modules.livevideo.business;

public interface BigLiveVideoAction {

    void releasePlayer();

    void updateLiveInfo(com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo p0, String p1);
}
