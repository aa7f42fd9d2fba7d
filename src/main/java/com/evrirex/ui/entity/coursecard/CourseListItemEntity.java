package com.evrirex.ui.entity.coursecard;

/**
 * One course of a course list, as shown on a course card.
 */
public class CourseListItemEntity {
    private String courseId;
    private String courseName;
    /** Subject or type tag, such as "数学". */
    private String courseTag;
    /** When the lessons take place, as text. */
    private String schoolTimeName;
    /** Price to pay, as text (such as "99"). */
    private String price;
    /** Price before discount, as text, or null. */
    private String originalPrice;
    private String teacherNames;

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getCourseTag() {
        return courseTag;
    }

    public void setCourseTag(String courseTag) {
        this.courseTag = courseTag;
    }

    public String getSchoolTimeName() {
        return schoolTimeName;
    }

    public void setSchoolTimeName(String schoolTimeName) {
        this.schoolTimeName = schoolTimeName;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
    }

    public String getTeacherNames() {
        return teacherNames;
    }

    public void setTeacherNames(String teacherNames) {
        this.teacherNames = teacherNames;
    }
}
