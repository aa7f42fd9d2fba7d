package com.evrirex.ui.entity.coursecard;

public class CourseListItemEntity {
    private String courseId;

    public String getCourseId() {
        return courseId;
    }
}
