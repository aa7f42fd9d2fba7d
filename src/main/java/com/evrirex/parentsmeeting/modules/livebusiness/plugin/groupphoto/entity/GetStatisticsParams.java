package com.evrirex.parentsmeeting.modules.livebusiness.plugin.groupphoto.entity;

/**
 * The body of the statistics request of a group photo: the lesson, the class, the student's
 * course and the interaction (serialized by its fields).
 */
public class GetStatisticsParams {
    private int classId;
    private int planId;
    private int bizId;
    private long stuCouId;
    private String interactionId;
    private int isPlayBack;

    public GetStatisticsParams setPlanId(int planId) {
        this.planId = planId;
        return this;
    }

    public GetStatisticsParams setBizId(int bizId) {
        this.bizId = bizId;
        return this;
    }

    /** The room's business id, which the older rooms' data keeps as text. */
    public GetStatisticsParams setBizId(String bizId) {
        return setBizId(Integer.parseInt(bizId));
    }

    public GetStatisticsParams setClassId(int classId) {
        this.classId = classId;
        return this;
    }

    public GetStatisticsParams setStuCouId(long stuCouId) {
        this.stuCouId = stuCouId;
        return this;
    }

    public GetStatisticsParams setInteractionId(String interactionId) {
        this.interactionId = interactionId;
        return this;
    }

    public GetStatisticsParams setIsPlayBack(int isPlayBack) {
        this.isPlayBack = isPlayBack;
        return this;
    }
}
