package com.evrirex.parentsmeeting.modules.studycenter.mvp.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.HashMap;

/** Data holder (JSON bean) used by the callers of this module. */
public class CourseInfoRequest implements Serializable {
    private String lastStuCouId;
    private String lastCouType;
    private String zone;
    private String position;
    private int couType;
    private String subjectId;
    private String couStatus;
    private String gradeId;

    public String getPosition() {
        return position;
    }

    public String getZone() {
        return zone;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public String getCouStatus() {
        return couStatus;
    }

    public int getCouType() {
        return couType;
    }

    public String getGradeId() {
        return gradeId;
    }

    public String getLastStuCouId() {
        return lastStuCouId;
    }

    public String getLastCouType() {
        return lastCouType;
    }

    public void setLastStuCouId(String lastStuCouId) {
        this.lastStuCouId = lastStuCouId;
    }

    public void setLastCouType(String lastCouType) {
        this.lastCouType = lastCouType;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setCouType(int couType) {
        this.couType = couType;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public void setCouStatus(String couStatus) {
        this.couStatus = couStatus;
    }

    public void setGradeId(String gradeId) {
        this.gradeId = gradeId;
    }

}
