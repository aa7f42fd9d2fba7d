package com.evrirex.parentsmeeting.modules.personals.widget.video;

// @gen
public class CRVideoPlayerView {
    private boolean playing;
    private boolean verticalVideo;
    private boolean isLand;
    private boolean initialized;
    private boolean autoOrientation;

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public boolean getVerticalVideo() {
        return verticalVideo;
    }

    public void setVerticalVideo(boolean verticalVideo) {
        this.verticalVideo = verticalVideo;
    }

    public boolean getIsLand() {
        return isLand;
    }

    public void setIsLand(boolean isLand) {
        this.isLand = isLand;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public boolean getAutoOrientation() {
        return autoOrientation;
    }

    public void setAutoOrientation(boolean autoOrientation) {
        this.autoOrientation = autoOrientation;
    }
}
