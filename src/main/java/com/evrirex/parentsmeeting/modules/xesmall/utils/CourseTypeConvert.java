package com.evrirex.parentsmeeting.modules.xesmall.utils;

/**
 * Maps a course type code to the business type name the coupon service expects.
 */
public class CourseTypeConvert {
    public static final String BIZ_CLASS = "class";
    public static final String BIZ_PACKAGE = "package";
    public static final String BIZ_RECORD = "record";
    public static final String BIZ_LIVE = "live";

    /** "1" 班课, "2" 课程包, "3" 录播课, "4" 直播课; anything else is taken as 班课. */
    public static String getCourseTypeNameByCourseType(String courseType) {
        if (courseType == null) {
            return BIZ_CLASS;
        }
        switch (courseType.trim()) {
            case "2":
                return BIZ_PACKAGE;
            case "3":
                return BIZ_RECORD;
            case "4":
                return BIZ_LIVE;
            default:
                return BIZ_CLASS;
        }
    }
}
