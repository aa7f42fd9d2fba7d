/*
 * Holds a room's set-up settings as mutable fields with defaults, so a subclass or caller changes
 * only what differs. The video, audio and remote-behaviour setters ignore null, so those getters
 * never return null. The role can be set to null, and both content-inspection settings are null
 * until set. The local behaviour has no setter; it is changed through the object its getter
 * returns.
 */
package com.evrirex.base.live.rtc.strategy;

import com.eaydu.omni.RTCEngine;

/**
 * Settings applied to an RTC room when it is set up: role, video, audio, content inspection and
 * whether remote streams are pulled by default.
 */
public abstract class BaseStrategy {
    private RTCEngine.RTCRole role = RTCEngine.RTCRole.RTCRoleBroadcaster;
    /**
     * Default 320 by 240 at 15 fps with bitrate 200; no unit for the bitrate is fixed here.
     */
    private VideoConfiguration videoConfiguration = new VideoConfiguration(320, 240, 15, 200);
    private AudioConfiguration audioConfiguration = new AudioConfiguration(16000, RTCEngine.RTCAudioMode.Mode_Music);
    private ContentInspectConfiguration contentInspectConfiguration;
    private ContentInspectExtraConfiguration contentInspectExtraConfiguration;
    /**
     * Local and remote behaviour start as separate objects with both flags false, so changing one
     * never changes the other.
     */
    private RemoteBehavior localBehavior = new RemoteBehavior();
    private RemoteBehavior remoteBehavior = new RemoteBehavior();

    public RTCEngine.RTCRole getRole() {
        return role;
    }

    public void setRole(RTCEngine.RTCRole role) {
        this.role = role;
    }

    public VideoConfiguration getVideoConfiguration() {
        return videoConfiguration;
    }

    public void setVideoConfiguration(VideoConfiguration videoConfiguration) {
        if (videoConfiguration != null) {
            this.videoConfiguration = videoConfiguration;
        }
    }

    public AudioConfiguration getAudioConfiguration() {
        return audioConfiguration;
    }

    public void setAudioConfiguration(AudioConfiguration audioConfiguration) {
        if (audioConfiguration != null) {
            this.audioConfiguration = audioConfiguration;
        }
    }

    public ContentInspectConfiguration getContentInspectConfiguration() {
        return contentInspectConfiguration;
    }

    public void setContentInspectConfiguration(ContentInspectConfiguration contentInspectConfiguration) {
        this.contentInspectConfiguration = contentInspectConfiguration;
    }

    public ContentInspectExtraConfiguration getContentInspectExtraConfiguration() {
        return contentInspectExtraConfiguration;
    }

    public void setContentInspectExtraConfiguration(ContentInspectExtraConfiguration contentInspectExtraConfiguration) {
        this.contentInspectExtraConfiguration = contentInspectExtraConfiguration;
    }

    /** Local push behaviour; the same flags as RemoteBehavior, applied to the local streams. */
    public RemoteBehavior getLocalBehavior() {
        return localBehavior;
    }

    public RemoteBehavior getRemoteBehavior() {
        return remoteBehavior;
    }

    public void setRemoteBehavior(RemoteBehavior remoteBehavior) {
        // Replaces the object: a RemoteBehavior taken earlier from the getter no longer affects
        // this strategy.
        if (remoteBehavior != null) {
            this.remoteBehavior = remoteBehavior;
        }
    }
}
