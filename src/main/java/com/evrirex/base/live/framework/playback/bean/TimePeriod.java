package com.evrirex.base.live.framework.playback.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A span of playback time, in the units of the metadata (seconds of the recording): events of the
 * metadata are parsed with their begin and end times into it.
 */
public class TimePeriod {
    @SerializedName(value = "BeginTime", alternate = {"beginTime", "begin_time"})
    private long beginTime;
    @SerializedName(value = "EndTime", alternate = {"endTime", "end_time"})
    private long endTime;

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

    /** Whether time lies in the span (its ends included). */
    public boolean contains(long time) {
        return time >= beginTime && time <= endTime;
    }
}
