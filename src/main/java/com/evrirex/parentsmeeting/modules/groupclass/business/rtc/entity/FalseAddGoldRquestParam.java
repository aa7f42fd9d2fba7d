/*
 * Plain mutable holder of seven request fields, each read and written only through its own getter
 * and setter with no checks, so it keeps no shared state and needs no call order.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.rtc.entity;

/**
 * 虚拟视频互动结束后加金币的请求体。
 */
public class FalseAddGoldRquestParam {
    private int bizId;
    /**
     * planId, classId, stuId and teacherId are boxed and start as null, so unboxing one into an
     * int before its setter runs throws NullPointerException; bizId and isPlayback start at 0
     * instead.
     */
    private Integer planId;
    private Integer classId;
    private Integer stuId;
    private Integer teacherId;
    private String interactionId;
    private int isPlayback;

    public int getBizId() {
        return bizId;
    }

    public void setBizId(int bizId) {
        this.bizId = bizId;
    }

    public Integer getPlanId() {
        return planId;
    }

    public void setPlanId(Integer planId) {
        this.planId = planId;
    }

    public Integer getClassId() {
        return classId;
    }

    public void setClassId(Integer classId) {
        this.classId = classId;
    }

    public Integer getStuId() {
        return stuId;
    }

    public void setStuId(Integer stuId) {
        this.stuId = stuId;
    }

    public Integer getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(Integer teacherId) {
        this.teacherId = teacherId;
    }

    public String getInteractionId() {
        return interactionId;
    }

    public void setInteractionId(String interactionId) {
        this.interactionId = interactionId;
    }

    public int getIsPlayback() {
        return isPlayback;
    }

    public void setIsPlayback(int isPlayback) {
        this.isPlayback = isPlayback;
    }
}
