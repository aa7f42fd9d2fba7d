/*
 * Plain bean for the preview page: fifteen fields, each with a setter and all but classId with a
 * getter, storing and returning values unchanged with no checks. Since classId has no getter,
 * nothing in this class reads it back. It does not implement Serializable.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.paramentity;

public class PreviewParams {
    private String videoUrl;
    /**
     * False until set, so a preview built without calling the setter reads as no local upload.
     */
    private boolean localVideoUpload;
    /**
     * Free text with no check here; OratorUploadParam documents "RECORD" and "GALLERY" for its
     * field of the same name.
     */
    private String videoType;
    private String screenOrientation;
    private String planId;
    private String planSortId;
    private String planName;
    private String activityId;
    private String activityName;
    private String taskId;
    /**
     * sceneId, activityId and activityName are plain strings; no link between them is checked.
     */
    private String sceneId;
    /**
     * Defaults to false like localVideoUpload.
     */
    private boolean active;
    private String courseId;
    /**
     * Named stuCourseId here but stuCouId in OratorParams and OratorUploadParam, so copying
     * between them must map the names by hand.
     */
    private String stuCourseId;
    private String classId;

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public boolean getLocalVideoUpload() {
        return localVideoUpload;
    }

    public void setLocalVideoUpload(boolean localVideoUpload) {
        this.localVideoUpload = localVideoUpload;
    }

    public String getVideoType() {
        return videoType;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public String getScreenOrientation() {
        return screenOrientation;
    }

    public void setScreenOrientation(String screenOrientation) {
        this.screenOrientation = screenOrientation;
    }

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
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

    public String getSceneId() {
        return sceneId;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public boolean getActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getStuCourseId() {
        return stuCourseId;
    }

    public void setStuCourseId(String stuCourseId) {
        this.stuCourseId = stuCourseId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }
}
