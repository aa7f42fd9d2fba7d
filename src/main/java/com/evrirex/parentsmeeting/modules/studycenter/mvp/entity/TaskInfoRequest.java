package com.evrirex.parentsmeeting.modules.studycenter.mvp.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.HashMap;

/** Data holder (JSON bean) used by the callers of this module. */
public class TaskInfoRequest implements Serializable {
    private String date;
    private String num;
    private String type;
    private String direction;
    private String courseType;
    private String planId;
    private String stuCouId;

    public String getDate() {
        return date;
    }

    public String getNum() {
        return num;
    }

    public String getType() {
        return type;
    }

    public String getDirection() {
        return direction;
    }

    public String getCourseType() {
        return courseType;
    }

    public String getPlanId() {
        return planId;
    }

    public String getStuCouId() {
        return stuCouId;
    }

}
