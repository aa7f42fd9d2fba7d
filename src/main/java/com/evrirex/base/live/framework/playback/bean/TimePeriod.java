package com.evrirex.base.live.framework.playback.bean;

/**
 * A span of video time in seconds, read from the metadata's beginTime/endTime fields; a point event
 * has beginTime == endTime.
 */
public class TimePeriod {
    protected long beginTime;
    protected long endTime;

    public long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /** Whether the given time lies in [beginTime, endTime]. */
    public boolean contains(long time) {
        return time >= beginTime && time <= endTime;
    }
}
