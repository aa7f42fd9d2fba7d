package com.evrirex.parentsmeeting.modules.downLoad.entity;

import java.io.Serializable;

// manual
/** A downloaded video section. */
public class LocalVideoSectionEntity implements Serializable {
    private String vSectionID;
    private String vSectionName;
    private String vChapterID;
    private String vCourseID;
    private String vStuCourseID;
    private int planPattern;
    private boolean quality;
    /** The chapter the section belongs to. */
    public LocalVideoChapterEntity mLoalVideoChapterEntity;

    public String getvSectionID() {
        return vSectionID;
    }

    public void setvSectionID(String vSectionID) {
        this.vSectionID = vSectionID;
    }

    public String getvSectionName() {
        return vSectionName;
    }

    public void setvSectionName(String vSectionName) {
        this.vSectionName = vSectionName;
    }

    public String getvChapterID() {
        return vChapterID;
    }

    public void setvChapterID(String vChapterID) {
        this.vChapterID = vChapterID;
    }

    public String getvCourseID() {
        return vCourseID;
    }

    public void setvCourseID(String vCourseID) {
        this.vCourseID = vCourseID;
    }

    public String getvStuCourseID() {
        return vStuCourseID;
    }

    public void setvStuCourseID(String vStuCourseID) {
        this.vStuCourseID = vStuCourseID;
    }

    public int getPlanPattern() {
        return planPattern;
    }

    public void setPlanPattern(int planPattern) {
        this.planPattern = planPattern;
    }

    /** Whether the high-quality video was downloaded. */
    public boolean isQuality() {
        return quality;
    }

    public void setQuality(boolean quality) {
        this.quality = quality;
    }
}
