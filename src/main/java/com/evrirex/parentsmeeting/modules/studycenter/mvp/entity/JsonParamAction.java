package com.evrirex.parentsmeeting.modules.studycenter.mvp.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.HashMap;

/** Data holder (JSON bean) used by the callers of this module. */
public class JsonParamAction implements Serializable {
    private String referPage;
    private String rstatus;
    private String offset;
    private String supportZeroSeek;
    private String courseId;
    private String stuCouId;
    private String type;
    private String outline;
    private String courseName;
    private String planName;
    private String planName2;
    private String courseType;
    private String planId;
    private String gradeId;
    private String subjectId;
    private String planNum;
    private String originPlanId;
    private String catalog;
    private String classId;
    private String termId;
    private String sourceType;
    private String stime;
    private String teacherId;
    private String planVersion;
    private String recommendId;
    private String planType;
    private String code;
    private String planName3;
    private int pattern;
    private String subPlanId;
    private String status;
    private String dataInfo;
    private String mid;
    private String name;
    private String variety;
    private String screenOrientation;
    private String url;
    private int liveRoomType;

    public String getGradeId() {
        return gradeId;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getReferPage() {
        return referPage;
    }

    public String getCourseType() {
        return courseType;
    }

    public String getStuCouId() {
        return stuCouId;
    }

    public String getPlanId() {
        return planId;
    }

    public String getPlanName2() {
        return planName2;
    }

    public String getClassId() {
        return classId;
    }

    public String getCode() {
        return code;
    }

    public String getStatus() {
        return status;
    }

    public String getRstatus() {
        return rstatus;
    }

    public String getSubPlanId() {
        return subPlanId;
    }

    public void setReferPage(String referPage) {
        this.referPage = referPage;
    }

    public void setRstatus(String rstatus) {
        this.rstatus = rstatus;
    }

    public void setOffset(String offset) {
        this.offset = offset;
    }

    public void setSupportZeroSeek(String supportZeroSeek) {
        this.supportZeroSeek = supportZeroSeek;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setStuCouId(String stuCouId) {
        this.stuCouId = stuCouId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setOutline(String outline) {
        this.outline = outline;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public void setPlanName2(String planName2) {
        this.planName2 = planName2;
    }

    public void setCourseType(String courseType) {
        this.courseType = courseType;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public void setGradeId(String gradeId) {
        this.gradeId = gradeId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public void setPlanNum(String planNum) {
        this.planNum = planNum;
    }

    public void setOriginPlanId(String originPlanId) {
        this.originPlanId = originPlanId;
    }

    public void setCatalog(String catalog) {
        this.catalog = catalog;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public void setTermId(String termId) {
        this.termId = termId;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public void setStime(String stime) {
        this.stime = stime;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public void setPlanVersion(String planVersion) {
        this.planVersion = planVersion;
    }

    public void setRecommendId(String recommendId) {
        this.recommendId = recommendId;
    }

    public void setPlanType(String planType) {
        this.planType = planType;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setPlanName3(String planName3) {
        this.planName3 = planName3;
    }

    public void setPattern(int pattern) {
        this.pattern = pattern;
    }

    public void setSubPlanId(String subPlanId) {
        this.subPlanId = subPlanId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setDataInfo(String dataInfo) {
        this.dataInfo = dataInfo;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setVariety(String variety) {
        this.variety = variety;
    }

    public void setScreenOrientation(String screenOrientation) {
        this.screenOrientation = screenOrientation;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setLiveRoomType(int liveRoomType) {
        this.liveRoomType = liveRoomType;
    }

}
