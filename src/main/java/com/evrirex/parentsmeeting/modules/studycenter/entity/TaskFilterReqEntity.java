package com.evrirex.parentsmeeting.modules.studycenter.entity;

import java.io.Serializable;

/** Bean of the server's JSON (fields named as in the answer), also used as a request holder. */
public class TaskFilterReqEntity implements Serializable {
    private int page;
    private String planId;
    private String stuCouId;
    private String courseId;
    private String type;

    public int getPage() {
        return page;
    }

    public String getPlanId() {
        return planId;
    }

    public String getStuCouId() {
        return stuCouId;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getType() {
        return type;
    }

}
