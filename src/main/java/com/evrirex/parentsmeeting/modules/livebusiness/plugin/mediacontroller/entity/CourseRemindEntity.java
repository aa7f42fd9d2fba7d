package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.entity;

/**
 * CourseRemindEntity
 */
public class CourseRemindEntity {
    private int bizId;
    private java.lang.String planId;
    private java.lang.String classId;
    private java.lang.String stuId;

    public void setBizId(int arg0) {
        this.bizId = arg0;
    }

    public void setPlanId(java.lang.String arg0) {
        this.planId = arg0;
    }

    public void setClassId(java.lang.String arg0) {
        this.classId = arg0;
    }

    public void setStuId(java.lang.String arg0) {
        this.stuId = arg0;
    }
}
