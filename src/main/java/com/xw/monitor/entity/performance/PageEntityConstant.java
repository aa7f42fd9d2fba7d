/*
 * Gathers ten string keys naming tracked screens; the class cannot be instantiated, since its only
 * constructor is private.
 */
package com.xw.monitor.entity.performance;

/**
 * Keys of the pages known to performance tracking (the screens' class names).
 */
public final class PageEntityConstant {
    /**
     * Values are simple class names without a package prefix, and a constant's name can differ
     * from its value, as DIFFICULTY_COURSE_LIST shows.
     */
    public static final String HOME = "HomeFragment2";
    public static final String COURSE_CHANNEL = "CourseChannelActivity";
    public static final String COURSE_LIST = "CourseListActivity";
    public static final String TEACHER_LIST = "TeacherListActivity";
    public static final String COURSE_DETAIL = "CourseDetailActivity";
    public static final String DIFFICULTY_COURSE_LIST = "SynCourseListHomeActivity";
    public static final String SEARCH_ALL_RESULT_LIST = "SearchAllResultActivity";
    public static final String SEARCH_RESULT_LIST = "SearchResultActivity";
    public static final String COURSE_OUTLINE_LIST = "CourseOutlineActivity";
    public static final String BALL_AREA_LIST = "BallAreaActivity";

    /**
     * Private constructor keeps this a holder of constants only.
     */
    private PageEntityConstant() {
    }
}
