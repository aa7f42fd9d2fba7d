/*
 * Mutable holder for one courseware experiment's ids, flags and addresses, which the drivers fill
 * through setters and hand to NbCourseWareBll.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.nbcourseware.entity;

/**
 * 课件题目的相关数据，该对象传递到nb
 */
public class NbExperimentEntity {
    /**
     * 课件资源标记
     */
    private String pid;
    /**
     * The live driver stores only the first id of a comma-separated list here.
     */
    private String resourceId;


    /**
     * Holds 0 when the message lacks the key, since the drivers read it with optInt.
     */
    private int coursewareId;
    /**
     * 课件数据包id
     */
    private int packageId;
    /**
     * Kept as the raw string from the message; it is not split into separate ids.
     */
    private String pageIds;
    /**
     * Reached through getExperitype/setExperitype, whose names differ from the field.
     */
    private int experiType;
    private String gradeId;
    private String subjectId;
    /**
     * 答题卡id
     */
    private int experimentId;
    /**
     * 答题卡名称
     */
    private String experimentName;
    /**
     * 互动标记
     */
    private String interactId;
    private int bizId;
    private int planId;
    /**
     * 答题上传后的结果
     */
    private String resultUrl;

    private String experimentUrl;

    /**
     * 是否根据用户是否提交结果处理逻辑
     */
    private int isAnswer;

    private String nbToken;
    /**
     * 判断是否是点播
     */
    private boolean isPlayback;

    /**
     * 是否是离线的数据
     */

    private boolean isLocal;

    /**
     * These accessors sit above the remaining fields but behave like the others, with no side
     * effects.
     */
    public boolean isLocal() {
        return isLocal;
    }

    public void setLocal(boolean local) {
        isLocal = local;
    }


    /**
     * 直播id
     */
    private String liveId;

    /**
     * 直播预计上课开始时间
     */
    private long planSTime;


    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    /**
     * The drivers copy "experiType" from the message into this value through setExperitype.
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

    /**
     * Both drivers copy the plan info id here.
     */
    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public long getPlanSTime() {
        return planSTime;
    }

    /**
     * Both drivers copy the plan info start stamp here.
     */
    public void setPlanSTime(long planSTime) {
        this.planSTime = planSTime;
    }
}
