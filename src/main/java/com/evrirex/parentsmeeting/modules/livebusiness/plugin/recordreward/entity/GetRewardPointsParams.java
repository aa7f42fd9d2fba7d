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
    private java.lang.String stuCouId;

    public void setBizId(int arg0) {
        this.bizId = arg0;
    }

    public void setPlanId(int arg0) {
        this.planId = arg0;
    }

    public void setClassId(int arg0) {
        this.classId = arg0;
    }

    public void setStuId(int arg0) {
        this.stuId = arg0;
    }

    public void setIsPlayback(int arg0) {
        this.isPlayback = arg0;
    }

    public void setStuCouId(java.lang.String arg0) {
        this.stuCouId = arg0;
    }
}
