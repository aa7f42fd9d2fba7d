package com.evrirex.parentsmeeting.modules.personals.widget.video;

import com.evrirex.parentsmeeting.module.videoplayer.media.SimplePlayerListener;
import com.evrirex.parentsmeeting.module.videoplayer.media.StartPauseListener;

// @gen
public class CRVideoPlayerView {
    private boolean playing;
    private boolean verticalVideo;
    private boolean isLand;
    private boolean initialized;
    private boolean autoOrientation;
    private <anonymous StartPauseListener> startPauseListener;
    private <anonymous SimplePlayerListener> playerListener;
    private <anonymous SimpleVPlayerListener> vPlayerListener;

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

    public <anonymous StartPauseListener> getStartPauseListener() {
        return startPauseListener;
    }

    public void setStartPauseListener(<anonymous StartPauseListener> startPauseListener) {
        this.startPauseListener = startPauseListener;
    }

    public <anonymous SimplePlayerListener> getPlayerListener() {
        return playerListener;
    }

    public void setPlayerListener(<anonymous SimplePlayerListener> playerListener) {
        this.playerListener = playerListener;
    }

    public <anonymous SimpleVPlayerListener> getVPlayerListener() {
        return vPlayerListener;
    }

    public void setVPlayerListener(<anonymous SimpleVPlayerListener> vPlayerListener) {
        this.vPlayerListener = vPlayerListener;
    }
}
