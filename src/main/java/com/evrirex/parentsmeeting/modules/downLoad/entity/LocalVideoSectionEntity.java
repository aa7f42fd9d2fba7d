package com.evrirex.parentsmeeting.modules.downLoad.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.HashMap;

/** Data holder (JSON bean) used by the callers of this module. */
public class LocalVideoSectionEntity implements Serializable {
    public String mLoalVideoChapterEntity;
    private String vCourseID;
    private String vChapterID;
    private String vSectionID;
    private int planPattern;
    private String vStuCourseID;
    private String vSectionName;
    private boolean quality;

    public String getvCourseID() {
        return vCourseID;
    }

    public String getvChapterID() {
        return vChapterID;
    }

    public String getvSectionID() {
        return vSectionID;
    }

    public int getPlanPattern() {
        return planPattern;
    }

    public String getvStuCourseID() {
        return vStuCourseID;
    }

    public String getvSectionName() {
        return vSectionName;
    }

    public boolean isQuality() {
        return quality;
    }

}
