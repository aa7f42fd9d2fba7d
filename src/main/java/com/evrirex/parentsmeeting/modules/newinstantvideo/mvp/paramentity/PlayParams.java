/*
 * Plain bean for playing a video: getters and setters store and return values unchanged, with no
 * checks. Unlike OratorParams it does not implement Serializable, so it cannot be put into an
 * intent extra as a Serializable object.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.paramentity;

public class PlayParams {
    /**
     * Stays 0 until set, the same as an explicit 0.
     */
    private int me;
    private String id;
    /**
     * Held as free text; nothing here limits it to particular values.
     */
    private String screenOrientation;
    private String stuId;
    private String planId;
    /**
     * planSortId and planSortName are kept apart from planId and planName; setting one pair does
     * not touch the other.
     */
    private String planSortId;
    private String planName;
    private String planSortName;
    private String taskId;
    /**
     * Plain string; whether it is a local path or a remote address is decided by whoever sets it.
     */
    private String videoUrl;
    private String imgUrl;

    public int getMe() {
        return me;
    }

    public void setMe(int me) {
        this.me = me;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getScreenOrientation() {
        return screenOrientation;
    }

    public void setScreenOrientation(String screenOrientation) {
        this.screenOrientation = screenOrientation;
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

    public String getPlanSortName() {
        return planSortName;
    }

    public void setPlanSortName(String planSortName) {
        this.planSortName = planSortName;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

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
}
