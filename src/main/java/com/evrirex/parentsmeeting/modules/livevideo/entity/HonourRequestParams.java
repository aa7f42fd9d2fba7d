package com.evrirex.parentsmeeting.modules.livevideo.entity;

public class HonourRequestParams {
    private int stuId;
    private int isPlayback;

    public void setStuId(int p0) {
        this.stuId = p0;
    }

    public void setIsPlayback(int p0) {
        this.isPlayback = p0;
    }
}
