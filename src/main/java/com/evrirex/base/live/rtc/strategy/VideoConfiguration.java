/*
 * Mutable video encoder settings with three constructors. The empty one leaves size, fps and
 * bitrate at 0. The four-argument one sets those four values. The five-argument one also sets the
 * orientation. No value is range-checked.
 */
package com.evrirex.base.live.rtc.strategy;

import com.eaydu.omni.RTCEngine;

/**
 * Video encoder settings of a room.
 */
public class VideoConfiguration {
    private int width;
    private int height;
    private int fps;
    private int bitrate;
    /** Adaptive unless set otherwise. */
    private RTCEngine.RTC_ORIENTATION_MODE orientationMode = RTCEngine.RTC_ORIENTATION_MODE.RTC_ORIENTATION_MODE_ADAPTIVE;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getFps() {
        return fps;
    }

    public void setFps(int fps) {
        this.fps = fps;
    }

    public int getBitrate() {
        return bitrate;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public RTCEngine.RTC_ORIENTATION_MODE getOrientationMode() {
        return orientationMode;
    }

    public void setOrientationMode(RTCEngine.RTC_ORIENTATION_MODE orientationMode) {
        this.orientationMode = orientationMode;
    }

    /**
     * All int fields stay 0 and the orientation stays adaptive, so callers must set the values
     * before use.
     */
    public VideoConfiguration() {
    }

    public VideoConfiguration(int width, int height, int fps, int bitrate) {
        this.width = width;
        this.height = height;
        this.fps = fps;
        this.bitrate = bitrate;
    }

    public VideoConfiguration(int width, int height, int fps, int bitrate,
            RTCEngine.RTC_ORIENTATION_MODE orientationMode) {
        // Chains to the four-argument constructor first. The orientation assigned after it
        // replaces the adaptive default, and a null orientationMode is stored as null.
        this(width, height, fps, bitrate);
        this.orientationMode = orientationMode;
    }
}
