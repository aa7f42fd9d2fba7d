package com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.player;

/**
 * AbsPlayer
 */
public class AbsPlayer {
    public java.lang.Object arg0;
    private float speed;
    private android.view.View displayView;
    private com.evrirex.parentsmeeting.module.videoplayer.media.VideoPhoneState videoPhoneState;
    private long currentPosition;
    private int duration;
    private boolean init;
    private boolean playing;
    private int state;
    private android.view.SurfaceHolder surfaceHolder;
    private float videoAspectRatio;

    public void pausePlay() {
    }

    public void setVolume(float arg0, float arg1) {
    }

    public void setSpeed(float arg0) {
        this.speed = arg0;
    }

    public void setDisplayView(android.view.View arg0) {
        this.displayView = arg0;
    }

    public com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.player.AbsPlayer setVideoPhoneState(com.evrirex.parentsmeeting.module.videoplayer.media.VideoPhoneState arg0) {
        this.videoPhoneState = arg0;
        return this;
    }

    public void seekTo(long arg0) {
    }

    public void startPlay() {
    }

    public long getCurrentPosition() {
        return currentPosition;
    }

    public int getDuration() {
        return duration;
    }

    public void stopPlay() {
    }

    public void initPlayer(com.evrirex.parentsmeeting.module.videoplayer.ps.IJKPlayListener arg0) {
    }

    public void seekToAccurate() {
    }

    public java.lang.Object setUserInfo(java.lang.String arg0, java.lang.String arg1) {
        return null;
    }

    public void playFile(java.lang.String arg0, int arg1, int arg2, int arg3) {
    }

    public boolean isInit() {
        return init;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setState(int arg0) {
        this.state = arg0;
    }

    public boolean needResume() {
        return false;
    }

    public void destroyPlayer() {
    }

    public void setSurfaceHolder(android.view.SurfaceHolder surfaceHolder) {
        this.surfaceHolder = surfaceHolder;
    }

    public void playFile(java.lang.String path, float playTime, int mVideoType, int mVtsPlayType) {
    }

    public float getVideoAspectRatio() {
        return videoAspectRatio;
    }
    /**
     * videoPhoneState
     */
    public static class videoPhoneState {
    }

}
