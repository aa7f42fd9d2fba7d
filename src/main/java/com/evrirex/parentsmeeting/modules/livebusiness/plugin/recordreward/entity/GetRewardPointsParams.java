/*
 * Parameters for a reward-points request: business, plan, class and student ids, an int playback
 * flag, and the student-course id as a string. Only setters are present, so every value starts at
 * 0 or null until it is set.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.recordreward.entity;

/**
 * GetRewardPointsParams
 */
public class GetRewardPointsParams {
    private int bizId;
    private int planId;
    private int classId;
    private int stuId;
    private int isPlayback;
    private String stuCouId;

    public void setBizId(int bizId) {
        this.bizId = bizId;
    }

    public void setPlanId(int planId) {
        this.planId = planId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public void setStuId(int stuId) {
        this.stuId = stuId;
    }

    public void setIsPlayback(int isPlayback) {
        this.isPlayback = isPlayback;
    }

    public void setStuCouId(String stuCouId) {
        this.stuCouId = stuCouId;
    }
}
