/*
 * Request data for a course reminder: a numeric biz id and string plan, class and student ids, set
 * through setters and never read back here.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.entity;

/**
 * CourseRemindEntity
 */
public class CourseRemindEntity {
    private int bizId;
    private String planId;
    private String classId;
    private String stuId;

    public void setBizId(int bizId) {
        this.bizId = bizId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public void setStuId(String stuId) {
        this.stuId = stuId;
    }
}
