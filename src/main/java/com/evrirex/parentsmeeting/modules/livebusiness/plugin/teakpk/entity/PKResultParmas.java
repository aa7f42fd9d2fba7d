/*
 * Request body for the PK result query, made of plan, student, course, class, team, group, source
 * and PK identifiers plus a final flag. TeamPKHttpManager.getPKResult posts it as JSON and uses
 * the flag to choose between a plain post and an auto-retrying one.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity;

public class PKResultParmas {
    private int planId;
    private int stuId;
    private int bizId;
    /**
     * Held as long, like groupId and pkId, while the other ids are int.
     */
    private long stuCouId;
    private int classId;
    /**
     * 组队id
     */
    private int teamId;
    /**
     * 分组id
     */
    private long groupId;
    private int sourceId;
    /**
     * pkid
     */
    private long pkId;
    /**
     * When true, getPKResult converts this object with JsonUtil.toJson and sends it through
     * sendJsonPostDefaultWithAutoRetry. Otherwise the object goes to sendJsonPost directly.
     */
    private boolean isFinal;

    public int getPlanId() {
        return planId;
    }

    public void setPlanId(int planId) {
        this.planId = planId;
    }

    public int getStuId() {
        return stuId;
    }

    public void setStuId(int stuId) {
        this.stuId = stuId;
    }

    public int getBizId() {
        return bizId;
    }

    public void setBizId(int bizId) {
        this.bizId = bizId;
    }

    public long getStuCouId() {
        return stuCouId;
    }

    public void setStuCouId(long stuCouId) {
        this.stuCouId = stuCouId;
    }

    public int getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public int getTeamId() {
        return teamId;
    }

    public void setTeamId(int teamId) {
        this.teamId = teamId;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public int getSourceId() {
        return sourceId;
    }

    public void setSourceId(int sourceId) {
        this.sourceId = sourceId;
    }

    public long getPkId() {
        return pkId;
    }

    public void setPkId(long pkId) {
        this.pkId = pkId;
    }

    public boolean isFinal() {
        return isFinal;
    }

    public void setFinal(boolean aFinal) {
        isFinal = aFinal;
    }
}
