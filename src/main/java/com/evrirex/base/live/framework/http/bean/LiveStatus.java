/*
 * Mutable bean for the classroom's live state, two int codes and two flags.
 */
package com.evrirex.base.live.framework.http.bean;

/**
 * Live state of the classroom.
 */
public class LiveStatus {
    /**
     * Both int codes read as 0 until set; their meanings are not defined here.
     */
    private int streamMode;
    private int classroomStatus;
    /**
     * Both flags read as false until set, so an absent value cannot be told apart from an explicit
     * false.
     */
    private boolean accompany;
    private boolean startClass;

    public int getStreamMode() {
        return streamMode;
    }

    public void setStreamMode(int streamMode) {
        this.streamMode = streamMode;
    }

    public int getClassroomStatus() {
        return classroomStatus;
    }

    public void setClassroomStatus(int classroomStatus) {
        this.classroomStatus = classroomStatus;
    }

    public boolean isAccompany() {
        return accompany;
    }

    public void setAccompany(boolean accompany) {
        this.accompany = accompany;
    }

    public boolean isStartClass() {
        return startClass;
    }

    public void setStartClass(boolean startClass) {
        this.startClass = startClass;
    }

}
