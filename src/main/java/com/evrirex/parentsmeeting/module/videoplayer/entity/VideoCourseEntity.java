package com.evrirex.parentsmeeting.module.videoplayer.entity;

public class VideoCourseEntity {
    private int courseType;
    private String vCourseName;
    private String vCourseID;
    private String vStuCourseID;
    private String vCourseTeacherData;

    public void setCourseType(int courseType) {
        this.courseType = courseType;
    }

    public void setvCourseName(String vCourseName) {
        this.vCourseName = vCourseName;
    }

    public void setvCourseID(String vCourseID) {
        this.vCourseID = vCourseID;
    }

    public void setvStuCourseID(String vStuCourseID) {
        this.vStuCourseID = vStuCourseID;
    }

    public void setvCourseTeacherData(String vCourseTeacherData) {
        this.vCourseTeacherData = vCourseTeacherData;
    }
}
