package com.evrirex.parentsmeeting.modules.newinstantvideo.entity;

/**
 * A recorded video waiting to be uploaded: the local video and cover files and what they belong
 * to. Kept in the upload cache until the upload service is done with it.
 */
public class OratorUploadParam {
    /** Local path of the video. */
    private String videoUrl;
    /** Local path of the cover picture (only recorded videos have one). */
    private String imgUrl;
    /** "RECORD" for a video recorded in the app, "GALLERY" for one picked from the gallery. */
    private String videoType;
    private String stuId;
    private String planId;
    private String courseId;
    private String stuCouId;
    private String taskId;
    private long duration;

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getVideoType() {
        return videoType;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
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

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getStuCouId() {
        return stuCouId;
    }

    public void setStuCouId(String stuCouId) {
        this.stuCouId = stuCouId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
