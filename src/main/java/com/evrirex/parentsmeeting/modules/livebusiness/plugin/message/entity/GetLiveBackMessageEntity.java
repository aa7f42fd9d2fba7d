/*
 * Request for playback messages: biz, plan and class ids plus a start time, all set once in the
 * constructor with no getters or setters.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity;

/**
 * GetLiveBackMessageEntity
 */
public class GetLiveBackMessageEntity {
    private int bizId;
    private int planId;
    private long startTime;
    private int classId;

    public GetLiveBackMessageEntity(int bizId, int planId, long startTime, int classId) {
        this.bizId = bizId;
        this.planId = planId;
        this.startTime = startTime;
        this.classId = classId;
    }
}
