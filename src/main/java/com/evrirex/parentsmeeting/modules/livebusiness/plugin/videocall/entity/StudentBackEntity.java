/*
 * Holds one student of a played-back video call. The id and name are fixed at construction, and
 * the class name, video URL and begin and end times are set afterward.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.entity;

/**
 * StudentBackEntity
 */
public class StudentBackEntity {
    /**
     * Paired with endTime as a range. StudentEntity instead keeps a begin time and a duration in
     * seconds, and this class sets no unit for its times.
     */
    private int beginTime;
    private int endTime;
    /**
     * Set only; like id, no method here reads it back.
     */
    private String interactId;
    private String className;
    private String videoUrl;
    private String id;
    private String name;

    public StudentBackEntity(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public void setBeginTime(int beginTime) {
        this.beginTime = beginTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public void setInteractId(String interactId) {
        this.interactId = interactId;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public int getBeginTime() {
        return beginTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public String getName() {
        return name;
    }

    public String getClassName() {
        return className;
    }

    public String getVideoUrl() {
        return videoUrl;
    }
}
