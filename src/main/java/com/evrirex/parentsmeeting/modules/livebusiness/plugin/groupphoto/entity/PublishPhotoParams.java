package com.evrirex.parentsmeeting.modules.livebusiness.plugin.groupphoto.entity;

/**
 * The body of the request that publishes a group photo: the lesson, the class, the student's
 * course, the interaction and the uploaded photos' addresses (serialized by its fields).
 */
public class PublishPhotoParams {
    private String interactionId;
    private int planId;
    private int bizId;
    private int classId;
    private long stuCouId;
    private String[] photoAddr;

    public PublishPhotoParams setPlanId(int planId) {
        this.planId = planId;
        return this;
    }

    public PublishPhotoParams setBizId(int bizId) {
        this.bizId = bizId;
        return this;
    }

    /** The room's business id, which the older rooms' data keeps as text. */
    public PublishPhotoParams setBizId(String bizId) {
        return setBizId(Integer.parseInt(bizId));
    }

    public PublishPhotoParams setInteractionId(String interactionId) {
        this.interactionId = interactionId;
        return this;
    }

    public PublishPhotoParams setClassId(int classId) {
        this.classId = classId;
        return this;
    }

    public PublishPhotoParams setStuCouId(long stuCouId) {
        this.stuCouId = stuCouId;
        return this;
    }

    public PublishPhotoParams setPhotoAddr(String[] photoAddr) {
        this.photoAddr = photoAddr;
        return this;
    }
}
