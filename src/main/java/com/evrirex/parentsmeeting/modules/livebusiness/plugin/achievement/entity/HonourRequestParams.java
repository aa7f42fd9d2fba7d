package com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.entity;

/**
 * HonourRequestParams
 */
public class HonourRequestParams {
    private int planId;
    private int bizId;
    private int classId;
    private int isPlayback;

    public void setPlanId(int arg0) {
        this.planId = arg0;
    }

    public void setBizId(int arg0) {
        this.bizId = arg0;
    }

    public void setClassId(int arg0) {
        this.classId = arg0;
    }

    public void setIsPlayback(int arg0) {
        this.isPlayback = arg0;
    }
}
