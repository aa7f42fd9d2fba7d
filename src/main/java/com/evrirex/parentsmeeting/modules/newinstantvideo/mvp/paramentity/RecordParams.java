/*
 * Mutable holder for the settings of one recording: two int time values, an active flag, the ids
 * and names of a plan, scene, sort, activity and task, a record tip of the plan entity's nested
 * type, and a comment. Each field is read and written only through its plain getter and setter. No
 * setter checks its value, so a zero, negative, null or empty value is stored as given.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.paramentity;

import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OrationPlanEntity;

public class RecordParams {
    /**
     * No unit or range is fixed here; 0 is kept until a setter is called.
     */
    private int recordDuration;
    private int recordShowTime;
    /**
     * False until setActive(true) is called.
     */
    private boolean active;
    /**
     * All String fields start as null, and callers must handle null as well as empty strings.
     */
    private String planId;
    private String sceneId;
    private String planSortId;
    private String planName;
    private String activityId;
    private String activityName;
    private String taskId;
    /**
     * The setter keeps the given object itself rather than a copy, so later changes to that object
     * show through this getter.
     */
    private OrationPlanEntity.RecordTip recordTip;
    private String recordComment;

    public int getRecordDuration() {
        return recordDuration;
    }

    public void setRecordDuration(int recordDuration) {
        this.recordDuration = recordDuration;
    }

    public int getRecordShowTime() {
        return recordShowTime;
    }

    public void setRecordShowTime(int recordShowTime) {
        this.recordShowTime = recordShowTime;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public String getSceneId() {
        return sceneId;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public String getPlanSortId() {
        return planSortId;
    }

    public void setPlanSortId(String planSortId) {
        this.planSortId = planSortId;
    }

    public String getPlanName() {
        return planName;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public OrationPlanEntity.RecordTip getRecordTip() {
        return recordTip;
    }

    public void setRecordTip(OrationPlanEntity.RecordTip recordTip) {
        this.recordTip = recordTip;
    }

    public String getRecordComment() {
        return recordComment;
    }

    public void setRecordComment(String recordComment) {
        this.recordComment = recordComment;
    }
}
