/*
 * Carries planId, stuId, bizId, classId, teamId and an Extra, each through a plain setter with no
 * getters; the ints stay 0 and extra stays null until set.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity;

/**
 * ReportInfoParmas
 */
public class ReportInfoParmas {
    private int planId;
    private int stuId;
    private int bizId;
    private int classId;
    private int teamId;
    /**
     * Holds the reference it is given, so later changes to that Extra object show through here.
     */
    private com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity.Extra extra;

    public void setPlanId(int planId) {
        this.planId = planId;
    }

    public void setStuId(int stuId) {
        this.stuId = stuId;
    }

    public void setBizId(int bizId) {
        this.bizId = bizId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public void setTeamId(int teamId) {
        this.teamId = teamId;
    }

    public void setExtra(com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity.Extra extra) {
        this.extra = extra;
    }
}
