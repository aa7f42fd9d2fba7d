package com.evrirex.parentsmeeting.modules.studycenter.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.HashMap;

/** Data holder (JSON bean) used by the callers of this module. */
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
