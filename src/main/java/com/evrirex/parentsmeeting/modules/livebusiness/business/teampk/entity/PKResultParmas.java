/*
 * Holds the request body for the PK result query. TeamPKHttpManager.getPKResult serializes it to
 * JSON and posts it. The isFinal flag decides whether that post retries on failure.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.entity;

public class PKResultParmas {

    /**
     * planId : 1
     * stuId : 1
     * bizId : 1
     * stuCouId : 1
     * classId : 1
     * teamId : 1
     * groupId : 1
     * sourceId : 1
     * pkId : 1
     */

    private int planId;
    private int stuId;
    private int bizId;
    /**
     * stuCouId, groupId and pkId are long, while the other ids are int.
     */
    private long stuCouId;
    private int classId;
    private int teamId;
    private long groupId;
    private int sourceId;
    private long pkId;

    /**
     * This field is not in the sample above. getPKResult reads it to pick the auto-retry post for
     * the final result, and the plain post otherwise. It is false unless it is set.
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

    /**
     * The setter is named setFinal, and its pair is isFinal().
     */
    public void setFinal(boolean aFinal) {
        isFinal = aFinal;
    }
}
