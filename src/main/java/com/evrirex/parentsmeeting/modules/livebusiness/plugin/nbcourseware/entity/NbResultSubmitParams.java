/*
 * Plain holder for the values sent when an answer result is submitted: interaction and courseware
 * identifiers, the student's result, timing and a force flag, each reached through a getter and
 * setter.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.nbcourseware.entity;

/**
 * @description 结果返回的参数
 */
public class NbResultSubmitParams {

    private int planId;
    private String interactionId;//互动id
    /**
     * Stored as an int, unlike interactionId, which is a String.
     */
    private int sourceId;
    private int bizId;
    private int stuId;//学生id
    private String userResult;//学生用户结果

    private int isForce; //提交时，不判断是否已经提交。
    private int courseWareId;
    private int packageId;
    /**
     * Accessed through getPageId/setPageId, whose singular names differ from this field.
     */
    private String pageIds;
    private long answerTimeDuration;//答题用时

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

    /**
     * Returns the pageIds field unchanged; the caller gets the full string, not a single id.
     */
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
