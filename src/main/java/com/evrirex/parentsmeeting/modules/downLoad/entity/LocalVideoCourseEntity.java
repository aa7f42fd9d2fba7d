package com.evrirex.parentsmeeting.modules.downLoad.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

// manual
/** A course with downloaded videos, and its chapters. */
public class LocalVideoCourseEntity implements Serializable {
    private String vCourseID;
    private String vCourseName;
    private String vStuCourseID;
    private String vCourseTeacherData;
    private int courseType;
    public List<LocalVideoChapterEntity> chapters = new ArrayList<>();

    public String getvCourseID() {
        return vCourseID;
    }

    public void setvCourseID(String vCourseID) {
        this.vCourseID = vCourseID;
    }

    public String getvCourseName() {
        return vCourseName;
    }

    public void setvCourseName(String vCourseName) {
        this.vCourseName = vCourseName;
    }

    public String getvStuCourseID() {
        return vStuCourseID;
    }

    public void setvStuCourseID(String vStuCourseID) {
        this.vStuCourseID = vStuCourseID;
    }

    public String getvCourseTeacherData() {
        return vCourseTeacherData;
    }

    public void setvCourseTeacherData(String vCourseTeacherData) {
        this.vCourseTeacherData = vCourseTeacherData;
    }

    public int getCourseType() {
        return courseType;
    }

    public void setCourseType(int courseType) {
        this.courseType = courseType;
    }

    /**
     * A row of the downloaded-course list: a chapter header (section null) or one of its sections.
     */
    public static class ShowLocalVideoCourseList implements Serializable {
        public LocalVideoChapterEntity chapter;
        public LocalVideoSectionEntity section;

        public ShowLocalVideoCourseList() {
        }

        public ShowLocalVideoCourseList(LocalVideoChapterEntity chapter, LocalVideoSectionEntity section) {
            this.chapter = chapter;
            this.section = section;
        }

        public boolean isChapter() {
            return section == null;
        }
    }
}
