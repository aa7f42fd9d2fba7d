/*
 * Holds a course's type, name, course id, pupil's course id and teacher data, all written through
 * setters. It also nests ShowVideoCourseList, a titled group of chapters for a list screen.
 */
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

    /**
     * One group of a course's chapters as shown in a list (for example the chapters of one
     * teacher or one term), with its title.
     */
    public static class ShowVideoCourseList {
        public String title;
        /**
         * Starts as an empty list, so a group made by the no-argument constructor can be filled or
         * iterated at once.
         */
        public java.util.List<VideoChapterEntity> lstVideoChapter = new java.util.ArrayList<>();

        public ShowVideoCourseList() {
        }

        public ShowVideoCourseList(String title, java.util.List<VideoChapterEntity> chapters) {
            this.title = title;
            // A null chapters argument keeps the empty default list instead of storing null. A
            // non-null list is kept as the same reference, not copied.
            if (chapters != null) {
                this.lstVideoChapter = chapters;
            }
        }
    }
}
