/*
 * Carries the planId, bizId, classId and isPlayback ints of an honour request. Each field has a
 * setter and none has a getter, and any field never set stays 0.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.entity;

/**
 * HonourRequestParams
 */
public class HonourRequestParams {
    private int planId;
    private int bizId;
    private int classId;
    private int isPlayback;

    public void setPlanId(int planId) {
        this.planId = planId;
    }

    public void setBizId(int bizId) {
        this.bizId = bizId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public void setIsPlayback(int isPlayback) {
        this.isPlayback = isPlayback;
    }
}
