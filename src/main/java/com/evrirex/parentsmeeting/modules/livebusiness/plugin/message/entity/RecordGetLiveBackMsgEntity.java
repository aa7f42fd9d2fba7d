/*
 * Request for pulling playback messages: the constructor fixes the biz, plan and class ids, and
 * setters add the video start time, pull duration, maximum pull count and per-second maximum.
 * Nothing here reads the values back or checks them.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity;

/**
 * RecordGetLiveBackMsgEntity
 */
public class RecordGetLiveBackMsgEntity {
    private int bizId;
    private int planId;
    private int classId;
    /**
     * Stays 0 until setVideoTimeStart; the three limits below likewise default to 0.
     */
    private long videoTimeStart;
    private int pullDuration;
    private int maxPullNum;
    private int perSecondMaxNum;

    public RecordGetLiveBackMsgEntity(int bizId, int planId, int classId) {
        this.bizId = bizId;
        this.planId = planId;
        this.classId = classId;
    }

    public void setVideoTimeStart(long videoTimeStart) {
        this.videoTimeStart = videoTimeStart;
    }

    public void setPullDuration(int pullDuration) {
        this.pullDuration = pullDuration;
    }

    public void setMaxPullNum(int maxPullNum) {
        this.maxPullNum = maxPullNum;
    }

    public void setPerSecondMaxNum(int perSecondMaxNum) {
        this.perSecondMaxNum = perSecondMaxNum;
    }
}
