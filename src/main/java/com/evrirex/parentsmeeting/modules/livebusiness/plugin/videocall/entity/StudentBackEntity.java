package com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.entity;

/**
 * StudentBackEntity
 */
public class StudentBackEntity {
    private int beginTime;
    private int endTime;
    private java.lang.String interactId;
    private java.lang.String className;
    private java.lang.String videoUrl;
    private String id;
    private String name;

    public StudentBackEntity(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public void setBeginTime(int arg0) {
        this.beginTime = arg0;
    }

    public void setEndTime(int arg0) {
        this.endTime = arg0;
    }

    public void setInteractId(java.lang.String arg0) {
        this.interactId = arg0;
    }

    public void setClassName(java.lang.String arg0) {
        this.className = arg0;
    }

    public void setVideoUrl(java.lang.String arg0) {
        this.videoUrl = arg0;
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

    public java.lang.String getClassName() {
        return className;
    }

    public java.lang.String getVideoUrl() {
        return videoUrl;
    }
}
