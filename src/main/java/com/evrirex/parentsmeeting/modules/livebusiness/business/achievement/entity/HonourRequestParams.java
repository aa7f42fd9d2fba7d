package com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity;

public class HonourRequestParams {
    private int stuId;
    private int isPlayback;
    private int planId;
    private String bizId;
    private int classId;

    public void setStuId(int p0) {
        this.stuId = p0;
    }

    public void setIsPlayback(int p0) {
        this.isPlayback = p0;
    }

    public void setPlanId(int p0) {
        this.planId = p0;
    }

    public void setBizId(String p0) {
        this.bizId = p0;
    }

    public void setBizId(int bizId) {
        this.bizId = String.valueOf(bizId);
    }

    public void setClassId(int p0) {
        this.classId = p0;
    }
}
