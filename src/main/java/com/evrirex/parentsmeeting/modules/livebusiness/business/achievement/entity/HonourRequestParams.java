/*
 * Write-only holder of an honour request's fields; nothing in this class reads them back.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity;

public class HonourRequestParams {
    private int stuId;
    private int isPlayback;
    private int planId;
    private String bizId;
    private int classId;

    public void setStuId(int stuId) {
        this.stuId = stuId;
    }

    public void setIsPlayback(int isPlayback) {
        this.isPlayback = isPlayback;
    }

    public void setPlanId(int planId) {
        this.planId = planId;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    /**
     * This overload stores the int id as a decimal string, so both setters fill the same field.
     */
    public void setBizId(int bizId) {
        this.bizId = String.valueOf(bizId);
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }
}
