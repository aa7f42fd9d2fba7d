/*
 * Integer codes a caller passes as "fromCourse" to choose which kind of courseware a
 * wrong-question-book event concerns.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.wrongquestion;

/**
 * 大小题课件科目判断
 */
public interface CourseType{
    public static final int COURSE_TYPE_FUTURECOURSEWARE = 1;
    public static final int COURSE_TYPE_BIG_QUESTION = 2;
    public static final int COURSE_TYPE_ZHUGUAN_QUESTION = 3;
    public static final int COURSE_TYPE_SELF_QUESTION = 3;
}
