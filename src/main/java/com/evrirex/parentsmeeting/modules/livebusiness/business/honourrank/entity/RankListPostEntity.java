/*
 * Carries one string id and three int ids, with setters only. Readers use the public fields, which
 * default to null and 0 until set.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.honourrank.entity;

public class RankListPostEntity {
    public String bizId;
    public int classId;
    public int planId;
    public int stuId;

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public void setPlanId(int planId) {
        this.planId = planId;
    }

    public void setStuId(int stuId) {
        this.stuId = stuId;
    }
}
