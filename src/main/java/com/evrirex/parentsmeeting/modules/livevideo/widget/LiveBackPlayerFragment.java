package com.evrirex.parentsmeeting.modules.livevideo.widget;

public class LiveBackPlayerFragment {
    private boolean landSpace;
    private String onVideoCreate;
    private com.evrirex.parentsmeeting.module.videoplayer.ps.MediaErrorInfo mediaErrorInfo;
    private int pattern;
    private float leftVolume;
    private float rightVolume;

    public boolean isLandSpace() {
        return landSpace;
    }

    public void setOnVideoCreate(String p0) {
        this.onVideoCreate = p0;
    }

    public com.evrirex.parentsmeeting.module.videoplayer.ps.MediaErrorInfo getMediaErrorInfo() {
        return mediaErrorInfo;
    }

    public void setPattern(int p0) {
        this.pattern = p0;
    }

    public float getLeftVolume() {
        return leftVolume;
    }

    public float getRightVolume() {
        return rightVolume;
    }

    public void changeLOrP() {
    }
}
