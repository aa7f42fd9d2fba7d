/*
 * Holds the data for one experiment as a mutable bean, with a getter and setter for each field and
 * no logic. In this document the two drivers fill only the experiment type, package, courseware,
 * interaction, page, resource, live id and planned start time before passing the entity to
 * NbCourseWareBll. The remaining fields are reached only through their accessors.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.nbcourseware.entity;

public class NbExperimentEntity {
    /**
     * Filled from the "interactId" key in live messages and from "interactionId" in playback data.
     */
    private String interactId;

    /**
     * The accessors for isLocal sit here, above the field's declaration further down, which Java
     * allows.
     */
    public boolean isLocal() {
        return isLocal;
    }

    public void setLocal(boolean local) {
        isLocal = local;
    }

    /**
     * 试题id
     */
    private String pid;
    /**
     * 资源id
     */
    private String resourceId;
    /**
     * 实验类型
     */
    private int experiType;
    /**
     * Filled with optInt by both drivers, so a missing key in the source JSON leaves 0.
     */
    private int packageId;
    /**
     * Kept as the raw string from the "pageIds" key, without splitting.
     */
    private String pageIds;
    private int coursewareId;
    private int isAnswer;
    private int bizId;
    private int planId;
    private String gradeId;
    private String subjectId;
    /**
     * Both drivers copy this from the live info's id.
     */
    private String liveId;
    /**
     * Both drivers copy this from the live info's start time.
     */
    private long planSTime;
    /**
     * 答案地址
     */
    private String resultUrl;

    /**
     * 实验标题
     */
    private String experimentName;

    /**
     * nb实验token
     */
    private String nbToken;

    /**
     * 实验地址url
     */
    private String experimentUrl;

    /**
     * 录播
     */
    private boolean isPlayback;

    private boolean isLocal;

    /**
     * 实验id
     */
    private int experimentId;

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getResourceId() {
        return resourceId;
    }

    /**
     * The live driver stores only the first id of a comma-separated list here; the playback driver
     * never sets it, so it stays null in playback.
     */
    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    /**
     * The accessors are spelled experitype, while the field and the JSON key are experiType; the
     * drivers call setExperitype.
     */
    public int getExperitype() {
        return experiType;
    }

    public void setExperitype(int experitype) {
        this.experiType = experitype;
    }

    public int getPackageId() {
        return packageId;
    }

    public void setPackageId(int packageId) {
        this.packageId = packageId;
    }

    public String getPageIds() {
        return pageIds;
    }

    public void setPageIds(String pageIds) {
        this.pageIds = pageIds;
    }

    public String getInteractId() {
        return interactId;
    }

    public void setInteractId(String interactId) {
        this.interactId = interactId;
    }

    public int getCoursewareId() {
        return coursewareId;
    }

    public void setCoursewareId(int coursewareId) {
        this.coursewareId = coursewareId;
    }

    public int getIsAnswer() {
        return isAnswer;
    }

    public void setIsAnswer(int isAnswer) {
        this.isAnswer = isAnswer;
    }

    public String getExperimentName() {
        return experimentName;
    }

    public void setExperimentName(String experimentName) {
        this.experimentName = experimentName;
    }

    public String getNbToken() {
        return nbToken;
    }

    public void setNbToken(String nbToken) {
        this.nbToken = nbToken;
    }

    public String getExperimentUrl() {
        return experimentUrl;
    }

    public void setExperimentUrl(String experimentUrl) {
        this.experimentUrl = experimentUrl;
    }

    public boolean isPlayback() {
        return isPlayback;
    }

    public void setPlayback(boolean playback) {
        isPlayback = playback;
    }

    public int getExperimentId() {
        return experimentId;
    }

    public void setExperimentId(int experimentId) {
        this.experimentId = experimentId;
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

    public String getResultUrl() {
        return resultUrl;
    }

    public void setResultUrl(String resultUrl) {
        this.resultUrl = resultUrl;
    }

    public String getGradeId() {
        return gradeId;
    }

    public void setGradeId(String gradeId) {
        this.gradeId = gradeId;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getLiveId() {
        return liveId;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public long getPlanSTime() {
        return planSTime;
    }

    public void setPlanSTime(long planSTime) {
        this.planSTime = planSTime;
    }
}
