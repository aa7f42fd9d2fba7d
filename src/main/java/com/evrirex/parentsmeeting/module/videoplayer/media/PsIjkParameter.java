/*
 * Holds three long playback values (max and min water mark, duration) set through setters; only
 * the max water mark can be read back, through its getter.
 */
package com.evrirex.parentsmeeting.module.videoplayer.media;

public class PsIjkParameter {
    private long maxWaterMark;
    private long minWaterMark;
    private long duration;

    public void setMaxWaterMark(long maxWaterMark) {
        this.maxWaterMark = maxWaterMark;
    }

    public void setMinWaterMark(long minWaterMark) {
        this.minWaterMark = minWaterMark;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getMaxWaterMark() {
        return maxWaterMark;
    }
}
