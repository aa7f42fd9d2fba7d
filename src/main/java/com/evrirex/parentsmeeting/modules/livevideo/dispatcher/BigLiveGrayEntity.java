package com.evrirex.parentsmeeting.modules.livevideo.dispatcher;

public class BigLiveGrayEntity {
    private int planVersion;

    public int getPlanVersion() {
        return planVersion;
    }
}
