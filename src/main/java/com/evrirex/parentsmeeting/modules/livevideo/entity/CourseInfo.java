package com.evrirex.parentsmeeting.modules.livevideo.entity;

public class CourseInfo {
    private long planIdValue;
    private long stuCouIdValue;

    public String getPlanId() {
        return String.valueOf(planIdValue);
    }

    public String getStuCouId() {
        return String.valueOf(stuCouIdValue);
    }

    public void setPlanId(long p0) {
        this.planIdValue = p0;
    }

    public void setStuCouId(long p0) {
        this.stuCouIdValue = p0;
    }
}
