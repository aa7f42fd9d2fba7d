/*
 * Holds the key strings that screens in the study-centre module use to pass values such as
 * student, course, plan and class IDs to each other; only constants, no behaviour.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.manager;

public class ExtrasMgr {
    public static final String EXTRAS_STUDENT_ID = "stuId";
    public static final String EXTRAS_STUDENT_COURSE_ID = "stuCouId";
    public static final String EXTRAS_COURSE_ID = "courseId";
    public static final String EXTRAS_COUNSELORID = "counselorid";
    /**
     * The key is the bare word "class", not "classId".
     */
    public static final String EXTRAS_CLASS_ID = "class";
    public static final String EXTRAS_PLAN_ID = "planId";
    public static final String EXTRAS_JUMP_ACTION = "jumpAction";
    public static final String EXTRAS_FIRST_PLAN_ID = "firstPlanId";
    public static final String EXTRAS_PLAN_NAME = "planName";
    public static final String EXTRAS_LIVE_TAG = "liveTag";
    public static final String EXTRAS_SUBJECT_ID = "subjectId";
    public static final String EXTRAS_PLAN_DETAIL_TITLE = "planDetailTitle";
    public static final String EXTRAS_STRESS_ID = "stressId";
    /**
     * The key for the course type is "code", so it must not be confused with a field literally
     * named courseType.
     */
    public static final String EXTRAS_COURSE_TYPE = "code";
    public static final String EXTRAS_IS_SMALL_LOW_FULLLINK_TWO = "isSmallLowFullLinkTwo";
    public static final String EXTRAS_PLAN_POSITION = "planPosition";
    /**
     * Key "couStatus" carries the course status; the other keys do not encode its values.
     */
    public static final String EXTRAS_COURSE_STATUS="couStatus";

}
