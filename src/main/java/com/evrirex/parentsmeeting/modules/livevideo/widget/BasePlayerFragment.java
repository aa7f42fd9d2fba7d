package com.evrirex.parentsmeeting.modules.livevideo.widget;

public class BasePlayerFragment {
    private boolean muteMode;
    private long currentPosition;
    private float leftVolume;
    private float rightVolume;
    private long videoPlayerId;

    public void setVolume(float p0, float p1) {
    }

    public void setVolume(float p0, float p1, Object p2) {
    }

    public void setVolume(int p0, int p1, Object p2) {
    }

    public void addPlayerAudioListener(com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.bll.SwitchPlayerAudioToRtc.PlayerAudioListener p0) {
    }

    public void setMuteMode(boolean p0) {
        this.muteMode = p0;
    }

    public void pause() {
    }

    public long getCurrentPosition() {
        return currentPosition;
    }

    public void start() {
    }

    public void setVolume(int p0, int p1) {
    }

    public float getLeftVolume() {
        return leftVolume;
    }

    public float getRightVolume() {
        return rightVolume;
    }

    public long getVideoPlayerId() {
        return videoPlayerId;
    }
}
