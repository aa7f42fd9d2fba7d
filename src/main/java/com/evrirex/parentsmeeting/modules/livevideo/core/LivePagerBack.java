package com.evrirex.parentsmeeting.modules.livevideo.core;

public interface LivePagerBack {

    default void onCreate(com.evrirex.parentsmeeting.module.videoplayer.entity.VideoLivePlayBackEntity p0, com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo p1, java.util.HashMap<String,             Object> p2) {
    }
}
