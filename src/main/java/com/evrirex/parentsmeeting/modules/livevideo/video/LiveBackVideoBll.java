package com.evrirex.parentsmeeting.modules.livevideo.video;

public class LiveBackVideoBll {
    private String sectionName;
    private String startPosition;
    private String playListener;
    private com.evrirex.parentsmeeting.modules.livevideo.widget.LiveBackPlayerFragment liveBackPlayVideoFragment;

    public LiveBackVideoBll(String p0, boolean p1) {
        this.sectionName = p0;
    }

    public void playNewVideo(int p0) {
    }

    public void setSectionName(String p0) {
        this.sectionName = p0;
    }

    public void onResume() {
    }

    public void onPause(int p0) {
    }

    public void savePosition(long p0) {
    }

    public String getStartPosition() {
        return startPosition;
    }

    public void seekTo(long p0) {
    }

    public void onModeChange(String p0, String p1, String p2) {
    }

    public String getPlayListener() {
        return playListener;
    }

    public void onDestroy() {
    }

    public void setLiveBackPlayVideoFragment(com.evrirex.parentsmeeting.modules.livevideo.widget.LiveBackPlayerFragment p0) {
        this.liveBackPlayVideoFragment = p0;
    }

    public void setvPlayer(String p0) {
    }
}
