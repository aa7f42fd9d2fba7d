package com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.entity;

/**
 * StudentEntity
 */
public class StudentEntity {
    private boolean onMic;
    private java.lang.String className;
    private java.lang.String mp4url;
    private int beginTime;
    private int duration;
    private int id;
    private String name;

    public StudentEntity(java.lang.String arg0, java.lang.String arg1) {
    }

    public void setOnMic(boolean arg0) {
        this.onMic = arg0;
    }

    public void setClassName(java.lang.String arg0) {
        this.className = arg0;
    }

    public void setMp4url(java.lang.String arg0) {
        this.mp4url = arg0;
    }

    public void setBeginTime(int arg0) {
        this.beginTime = arg0;
    }

    public void setDuration(int arg0) {
        this.duration = arg0;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public java.lang.String getClassName() {
        return className;
    }

    public java.lang.String getMp4url() {
        return mp4url;
    }

    public int getBeginTime() {
        return beginTime;
    }

    public int getDuration() {
        return duration;
    }
}
