package com.evrirex.parentsmeeting.modules.livevideo.entity;

public class CourseInfo {
    private String planId;
    private String stuCouId;
    private long planIdValue;
    private long stuCouIdValue;

    public String getPlanId() {
        return planId;
    }

    public String getStuCouId() {
        return stuCouId;
    }

    public void setPlanId(long p0) {
        this.planIdValue = p0;
    }

    public void setStuCouId(long p0) {
        this.stuCouIdValue = p0;
    }
}
