/*
 * Mutable flag and interval for inspecting local video; the no-argument form starts disabled with
 * interval 0.
 */
package com.evrirex.base.live.rtc.strategy;

/**
 * Content inspection (moderation) of the local video.
 */
public class ContentInspectConfiguration {
    private boolean enable;
    /**
     * No unit or range is enforced; any int, including 0 or negative, is stored.
     */
    private int timeInterval;

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public int getTimeInterval() {
        return timeInterval;
    }

    public void setTimeInterval(int timeInterval) {
        this.timeInterval = timeInterval;
    }

    public ContentInspectConfiguration() {
    }

    public ContentInspectConfiguration(boolean enable, int timeInterval) {
        this.enable = enable;
        this.timeInterval = timeInterval;
    }

}
