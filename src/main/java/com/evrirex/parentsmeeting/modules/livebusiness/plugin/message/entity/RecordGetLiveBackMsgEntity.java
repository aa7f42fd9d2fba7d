package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity;

/**
 * RecordGetLiveBackMsgEntity
 */
public class RecordGetLiveBackMsgEntity {
    private int bizId;
    private int planId;
    private int classId;
    private long videoTimeStart;
    private int pullDuration;
    private int maxPullNum;
    private int perSecondMaxNum;

    public RecordGetLiveBackMsgEntity(int bizId, int planId, int classId) {
        this.bizId = bizId;
        this.planId = planId;
        this.classId = classId;
    }

    public void setVideoTimeStart(long arg0) {
        this.videoTimeStart = arg0;
    }

    public void setPullDuration(int arg0) {
        this.pullDuration = arg0;
    }

    public void setMaxPullNum(int arg0) {
        this.maxPullNum = arg0;
    }

    public void setPerSecondMaxNum(int arg0) {
        this.perSecondMaxNum = arg0;
    }
}
