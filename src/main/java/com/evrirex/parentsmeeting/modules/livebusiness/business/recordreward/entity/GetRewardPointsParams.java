/*
 * Request parameters for fetching reward points: plan, class and student ids as ints, business and
 * course ids as strings, and a playback marker held as an int; setters store values unchecked.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.recordreward.entity;

public class GetRewardPointsParams {
    public String bizId;
    public int classId;
    public int isPlayback;
    public int planId;
    public String stuCouId;
    public int stuId;

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public void setIsPlayback(int isPlayback) {
        this.isPlayback = isPlayback;
    }

    public void setPlanId(int planId) {
        this.planId = planId;
    }

    public void setStuCouId(String stuCouId) {
        this.stuCouId = stuCouId;
    }

    public void setStuId(int stuId) {
        this.stuId = stuId;
    }
}
