package com.evrirex.parentsmeeting.modules.livevideo.business;

public interface BigLiveBackVideoAction {

    void stopVideo();

    void showRefresyLayout(int p0, int p1);

    void loadLandOrPortView();

    void onGetVideoMainEntity(com.evrirex.parentsmeeting.module.videoplayer.entity.VideoLivePlayBackEntity p0);
}
