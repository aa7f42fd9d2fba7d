package com.evrirex.parentsmeeting.modules.newinstantvideo.entity;

import com.evrirex.parentsmeeting.modules.contentcenter.creatorpage.model.CreatorDetailInfoEntity.TaskInfo;

// @gen
public class OrationPlanEntity {
    private int status;
    private String submitInfo;
    private String recordTip;
    private String isActive;
    private int hasSubmit;
    private String planSortName;
    private String planName;
    private TaskInfo taskInfo;
    private String title;
    private String planSort;
    private String commentInfo;
    private String syncInfo;
    private String aiOralSpeechEval;
    private String thumpUpCertificate;
    private String stuId;
    private String planId;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getSubmitInfo() {
        return submitInfo;
    }

    public void setSubmitInfo(String submitInfo) {
        this.submitInfo = submitInfo;
    }

    public String getRecordTip() {
        return recordTip;
    }

    public void setRecordTip(String recordTip) {
        this.recordTip = recordTip;
    }

    public String getIsActive() {
        return isActive;
    }

    public void setIsActive(String isActive) {
        this.isActive = isActive;
    }

    public int getHasSubmit() {
        return hasSubmit;
    }

    public void setHasSubmit(int hasSubmit) {
        this.hasSubmit = hasSubmit;
    }

    public String getPlanSortName() {
        return planSortName;
    }

    public void setPlanSortName(String planSortName) {
        this.planSortName = planSortName;
    }

    public String getPlanName() {
        return planName;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public TaskInfo getTaskInfo() {
        return taskInfo;
    }

    public void setTaskInfo(TaskInfo taskInfo) {
        this.taskInfo = taskInfo;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPlanSort() {
        return planSort;
    }

    public void setPlanSort(String planSort) {
        this.planSort = planSort;
    }

    public String getCommentInfo() {
        return commentInfo;
    }

    public void setCommentInfo(String commentInfo) {
        this.commentInfo = commentInfo;
    }

    public String getSyncInfo() {
        return syncInfo;
    }

    public void setSyncInfo(String syncInfo) {
        this.syncInfo = syncInfo;
    }

    public String getAiOralSpeechEval() {
        return aiOralSpeechEval;
    }

    public void setAiOralSpeechEval(String aiOralSpeechEval) {
        this.aiOralSpeechEval = aiOralSpeechEval;
    }

    public String getThumpUpCertificate() {
        return thumpUpCertificate;
    }

    public void setThumpUpCertificate(String thumpUpCertificate) {
        this.thumpUpCertificate = thumpUpCertificate;
    }

    public String getStuId() {
        return stuId;
    }

    public void setStuId(String stuId) {
        this.stuId = stuId;
    }

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }
}
