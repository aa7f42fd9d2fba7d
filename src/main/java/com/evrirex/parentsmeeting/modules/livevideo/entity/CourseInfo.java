/*
 * Holds a plan id and a student-course id as longs and hands them back as decimal text, so an id
 * that was never set reads as "0".
 */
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

    public void setPlanId(long planId) {
        this.planIdValue = planId;
    }

    public void setStuCouId(long stuCouId) {
        this.stuCouIdValue = stuCouId;
    }
}
