/*
 * Describes one operation function entry, with its name, status, action, message and a numeric
 * code. The TYPE_* constants are the codes this class knows, and each is* predicate compares code
 * against one of them. isStatusEnable treats only status 1 as enabled.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.entity;

/**
 * 运营功能实体类
 *
 */
public class OpFunctionEntity {

    /**
     * The values that the code field is compared against. Each code has exactly one matching
     * predicate below.
     */
    public static final int TYPE_OP_ADJUST_COURSE = 23;
    public static final int TYPE_HIDE_COURSE = 53;
    public static final int TYPE_OP_CHANGE_PLAN = 24;
    public static final int TYPE_OP_STUDY_RESOURCE = 25;
    public static final int TYPE_OP_CROSS_COURSE = 26;
    public static final int TYPE_TOTAL_ADJUST_COURSE = 44;
    public static final int TYPE_OP_COURSE_INTRODUCE = 47;
    public static final int TYPE_OP_DOWNLOAD = 22;
    public static final int TYPE_CUSTOMER_SERVICE = 56;

    private String name;
    private int status;
    private Action action;
    /**
     * Holds one of the TYPE_* values. It starts at 0, which matches no predicate.
     */
    private int code;
    private String msg;
    private String smallLowFullLinkTwoIcon;


    public String getSmallLowFullLinkTwoIcon() {
        return smallLowFullLinkTwoIcon;
    }

    public void setSmallLowFullLinkTwoIcon(String smallLowFullLinkTwoIcon) {
        this.smallLowFullLinkTwoIcon = smallLowFullLinkTwoIcon;
    }

    /**
     * Like the predicates that follow, it checks only code and ignores status, so a disabled entry
     * can still match.
     */
    public boolean isOpDownload() {
        return code == TYPE_OP_DOWNLOAD;
    }

    /**
     * Only the exact value 1 counts as enabled. The default 0 and any other number count as
     * disabled.
     */
    public boolean isStatusEnable() {
        return status == 1;
    }

    public boolean isTotalAdjustCourse() {
        return code == TYPE_TOTAL_ADJUST_COURSE;
    }

    public boolean isOpAdjustCourse() {
        return code == TYPE_OP_ADJUST_COURSE;
    }

    public boolean isOpChangePlan() {
        return code == TYPE_OP_CHANGE_PLAN;
    }

    public boolean isOpCrossCourse() {
        return code == TYPE_OP_CROSS_COURSE;
    }

    public boolean isOpStudyResource() {
        return code == TYPE_OP_STUDY_RESOURCE;
    }

    public boolean isOpCourseIntroduce() {
        return code == TYPE_OP_COURSE_INTRODUCE;
    }

    public boolean isHideCourse() {
        return code == TYPE_HIDE_COURSE;
    }

    public boolean isCustomerService() {
        return code == TYPE_CUSTOMER_SERVICE;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Action getAction() {
        return action;
    }

    public void setAction(Action action) {
        this.action = action;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
