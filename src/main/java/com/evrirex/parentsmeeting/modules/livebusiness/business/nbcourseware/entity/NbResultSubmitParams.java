/*
 * Carries the fields of one experiment result submission as a plain bean, with a getter and setter
 * for each field and no logic or validation.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.nbcourseware.entity;

public class NbResultSubmitParams {
    private int bizId;
    private int planId;
    private int sourceId;
    private int stuId;
    /**
     * Spelled courseWareId here but coursewareId in NbExperimentEntity.
     */
    private int courseWareId;
    private int packageId;
    private int isForce;
    /**
     * Held as a long, unlike the other numeric fields, which are int.
     */
    private long answerTimeDuration;
    /**
     * Stored as pageIds but exposed through getPageId and setPageId, in the singular.
     */
    private String pageIds;
    /**
     * NbExperimentEntity names its matching field interactId, so the names differ between the two
     * classes.
     */
    private String interactionId;

    private String userResult;

    public String getInteractionId() {
        return interactionId;
    }

    public void setInteractionId(String interactionId) {
        this.interactionId = interactionId;
    }

    public int getBizId() {
        return bizId;
    }

    public void setBizId(int bizId) {
        this.bizId = bizId;
    }

    public int getPlanId() {
        return planId;
    }

    public void setPlanId(int planId) {
        this.planId = planId;
    }

    public int getSourceId() {
        return sourceId;
    }

    public void setSourceId(int sourceId) {
        this.sourceId = sourceId;
    }

    public int getStuId() {
        return stuId;
    }

    public void setStuId(int stuId) {
        this.stuId = stuId;
    }

    public String getUserResult() {
        return userResult;
    }

    public void setUserResult(String userResult) {
        this.userResult = userResult;
    }

    public int getIsForce() {
        return isForce;
    }

    public void setIsForce(int isForce) {
        this.isForce = isForce;
    }

    public int getCourseWareId() {
        return courseWareId;
    }

    public void setCourseWareId(int courseWareId) {
        this.courseWareId = courseWareId;
    }

    public int getPackageId() {
        return packageId;
    }

    public void setPackageId(int packageId) {
        this.packageId = packageId;
    }

    public String getPageId() {
        return pageIds;
    }

    public void setPageId(String pageId) {
        this.pageIds = pageId;
    }

    public long getAnswerTimeDuration() {
        return answerTimeDuration;
    }

    public void setAnswerTimeDuration(long answerTimeDuration) {
        this.answerTimeDuration = answerTimeDuration;
    }
}
