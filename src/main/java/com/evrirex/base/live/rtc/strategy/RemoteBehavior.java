/*
 * Two mutable flags, both false by default, so a new instance pulls remote audio and video.
 * Setting a flag true mutes that pull.
 */
package com.evrirex.base.live.rtc.strategy;

/**
 * Whether a room pulls remote audio and video.
 */
public class RemoteBehavior {
    private boolean mutePullAudio;
    private boolean mutePullVideo;

    public boolean isMutePullAudio() {
        return mutePullAudio;
    }

    public void setMutePullAudio(boolean mutePullAudio) {
        this.mutePullAudio = mutePullAudio;
    }

    public boolean isMutePullVideo() {
        return mutePullVideo;
    }

    public void setMutePullVideo(boolean mutePullVideo) {
        this.mutePullVideo = mutePullVideo;
    }
}
