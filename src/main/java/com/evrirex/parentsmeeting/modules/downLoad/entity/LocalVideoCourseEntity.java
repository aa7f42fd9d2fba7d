package com.evrirex.parentsmeeting.modules.downLoad.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.HashMap;

/** Data holder (JSON bean) used by the callers of this module. */
public class LocalVideoCourseEntity implements Serializable {
    private String vCourseTeacherData;
    private String vCourseID;
    private String vCourseName;
    private int courseType;

    public String getvCourseTeacherData() {
        return vCourseTeacherData;
    }

    public String getvCourseID() {
        return vCourseID;
    }

    public String getvCourseName() {
        return vCourseName;
    }

    public int getCourseType() {
        return courseType;
    }

    public static class ShowLocalVideoCourseList implements Serializable {

    }

}
