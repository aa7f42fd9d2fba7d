package com.evrirex.parentsmeeting.modules.livebusiness.plugin.useronline.entity;

/**
 * UserOnLineRequestParam
 */
public class UserOnLineRequestParam {
    private int bizId;
    private java.lang.String classId;
    private java.lang.String dottingTime;
    private java.lang.String playProgress;
    private int fromType;
    private int duration;
    private boolean live;
    private int planStatus;
    private java.lang.String planId;
    private boolean suspend;
    private java.lang.String stuCouId;
    private int hasStream;
    private java.util.Map<java.lang.String,java.lang.Object> intimateInfoMap;
    private int roleType;

    public void setBizId(int arg0) {
        this.bizId = arg0;
    }

    public void setClassId(java.lang.String arg0) {
        this.classId = arg0;
    }

    public void setDottingTime(java.lang.String arg0) {
        this.dottingTime = arg0;
    }

    public void setPlayProgress(java.lang.String arg0) {
        this.playProgress = arg0;
    }

    public void setFromType(int arg0) {
        this.fromType = arg0;
    }

    public void setDuration(int arg0) {
        this.duration = arg0;
    }

    public void setLive(boolean arg0) {
        this.live = arg0;
    }

    public void setPlanStatus(int arg0) {
        this.planStatus = arg0;
    }

    public void setPlanId(java.lang.String arg0) {
        this.planId = arg0;
    }

    public void setSuspend(boolean arg0) {
        this.suspend = arg0;
    }

    public void setStuCouId(java.lang.String arg0) {
        this.stuCouId = arg0;
    }

    public void setHasStream(int arg0) {
        this.hasStream = arg0;
    }

    public void setIntimateInfoMap(java.util.Map<java.lang.String,java.lang.Object> arg0) {
        this.intimateInfoMap = arg0;
    }

    public void setRoleType(int arg0) {
        this.roleType = arg0;
    }
}
