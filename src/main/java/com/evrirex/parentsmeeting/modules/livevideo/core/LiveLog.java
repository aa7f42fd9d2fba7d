package com.evrirex.parentsmeeting.modules.livevideo.core;

public class LiveLog {
    private com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo getInfo;

    public LiveLog(android.content.Context p0, int p1, String p2, String p3) {
    }

    public void setGetInfo(com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo p0) {
        this.getInfo = p0;
    }
}
