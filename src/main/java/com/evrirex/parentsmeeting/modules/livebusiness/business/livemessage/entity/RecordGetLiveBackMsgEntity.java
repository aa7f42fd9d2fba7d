/*
 * Holds the fields of a playback message pull: a business id, two values set only through the
 * three-argument constructor, pull limits and a start video time.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.entity;

public class RecordGetLiveBackMsgEntity {
    public String bizId;
    public int maxPullNum;
    public int perSecondMaxNum;
    public int pullDuration;
    public int value;
    public int value2;
    public long videoTimeStart;

    /**
     * Leaves bizId null and every number at zero until the setters fill them.
     */
    public RecordGetLiveBackMsgEntity() {
    }

    public RecordGetLiveBackMsgEntity(String bizId, int value, int value2) {
        this.bizId = bizId;
        this.value = value;
        this.value2 = value2;
    }

    public void setMaxPullNum(int maxPullNum) {
        this.maxPullNum = maxPullNum;
    }

    public void setPerSecondMaxNum(int perSecondMaxNum) {
        this.perSecondMaxNum = perSecondMaxNum;
    }

    public void setPullDuration(int pullDuration) {
        this.pullDuration = pullDuration;
    }

    public void setVideoTimeStart(long videoTimeStart) {
        this.videoTimeStart = videoTimeStart;
    }
}
