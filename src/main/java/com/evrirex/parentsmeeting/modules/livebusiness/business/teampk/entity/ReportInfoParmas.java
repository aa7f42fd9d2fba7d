/*
 * Request fields with setters: boxed Integer ids that stay null until set, plus a nested Extra
 * carrying the English name and icon URL.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.entity;

public class ReportInfoParmas {
    public String bizId;
    public Integer classId;
    /**
     * The Extra is stored by reference, so later changes to that object show here too.
     */
    public Extra extra;
    public Integer planId;
    public Integer stuId;
    public Integer teamId;

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public void setClassId(Integer classId) {
        this.classId = classId;
    }

    public void setExtra(Extra extra) {
        this.extra = extra;
    }

    public void setPlanId(Integer planId) {
        this.planId = planId;
    }

    public void setStuId(Integer stuId) {
        this.stuId = stuId;
    }

    public void setTeamId(Integer teamId) {
        this.teamId = teamId;
    }
}
