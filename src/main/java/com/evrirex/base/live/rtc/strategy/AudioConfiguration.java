/*
 * Mutable pair of an audio bitrate and an engine audio mode, kept as one object; BaseStrategy
 * starts with 16000 and music mode.
 */
package com.evrirex.base.live.rtc.strategy;

import com.eaydu.omni.RTCEngine;

/**
 * Audio settings of a room: bitrate and engine audio mode.
 */
public class AudioConfiguration {
    private int audioBitrate;
    private RTCEngine.RTCAudioMode audioMode;

    public AudioConfiguration(int audioBitrate, RTCEngine.RTCAudioMode audioMode) {
        // Neither value is checked: any int and a null mode are stored as given.
        this.audioBitrate = audioBitrate;
        this.audioMode = audioMode;
    }

    public int getAudioBitrate() {
        return audioBitrate;
    }

    public void setAudioBitrate(int audioBitrate) {
        this.audioBitrate = audioBitrate;
    }

    public RTCEngine.RTCAudioMode getAudioMode() {
        return audioMode;
    }

    public void setAudioMode(RTCEngine.RTCAudioMode audioMode) {
        this.audioMode = audioMode;
    }
}
