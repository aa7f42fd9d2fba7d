/*
 * Defines integer layout codes for live rooms plus static predicates that sort a code into
 * categories such as RTC, group, triple-screen, half-body, lecture and new-record. The categories
 * overlap, so one code can satisfy several predicates: 14 is RTC, group and triple-screen, while
 * 53 is RTC, triple-screen and lecture. The codes 2, 8, 15, 16, 17 and 18 match no predicate, and
 * 19 matches only isRecordDanmu.
 */
package com.evrirex.base.live.framework.live.constant;

/**
 * 直播模式常量，根据ui布局的不同进行分类
 */
public class LivePatterns {
    /**
     * 直播模式：三屏
     */
    public static final int LIVE_PATTERN_TRIPLE = 1;
    /**
     * Declared without a doc comment and not tested by any predicate below.
     */
    public static final int LIVE_PATTERN_2 = 2;

    /**
     * 上下半身直播
     */
    public static final int LIVE_PATTERN_HALFBODY = 6;
    /**
     * 录播直播，三屏
     */
    public static final int LIVE_PATTERN_TRIPLE_RECORD = 7;
    /**
     * Not referenced by any predicate here, unlike the 3v3 and 1v6 group codes.
     */
    public static final int LIVE_PATTERN_1V2_GROUP = 8;
    /**
     * 半身直播-分组
     */
    public static final int LIVE_PATTERN_HALFBODY_GROUP = 9;
    /**
     * 半身直播-录播
     */
    public static final int LIVE_PATTERN_HALFBODY_RECORD = 10;
    public static final int LIVE_PATTERN_3V3_GROUP = 11;
    /**
     * rtc
     */
    public static final int LIVE_PATTERN_RTC = 13;
    /**
     * Appears in isRTCLive, isGroupLive and isTripleScreenLive, so a 1v6 room takes the
     * three-screen layout path.
     */
    public static final int LIVE_PATTERN_1V6_GROUP = 14;

    //录播
    public static final int RECORD_LIVE_TYPE_3v3 = 15; //  3v3
    public static final int RECORD_LIVE_TYPE_1v6 = 16;  //  1v6

    /**
     * Codes 17 and 18 are absent from isRecord, which covers only 22 to 24.
     */
    public static final int NEW_RECORD_SFP_BACK_TYPE = 17;
    public static final int NEW_RECORD_HALFBODY_BACK_TYPE = 18;
    /**
     * The only code that isRecordDanmu accepts.
     */
    public static final int RECORD_LIVE_TYPE_HALF_HIGH = 19;

    /**
     * 新录播 半身
     */
    public static final int NEWRECORD_LIVE_TYPE_HALF = 22;
    /**
     * 新录播 三分屏
     */
    public static final int NEWRECORD_LIVE_TYPE_3DIV = 23;
    /**
     * 新录播 优网
     */
    public static final int NEWRECORD_LIVE_TYPE_YW = 24;

    /**
     *  伴奏 rtc
     */
    public static final int LIVE_PATTERN_ACCOMPANY_RTC = 25;

    /**
     *   优网三屏
     */
    public static final int LIVE_PATTERN_ACCOMPANY_TRIPLE_YOUWANG = 28;

    /**
     *   伴奏三屏
     */
    public static final int LIVE_PATTERN_ACCOMPANY_TRIPLE = 43;

    /**
     *   伴奏录播三屏
     */
    public static final int LIVE_PATTERN_ACCOMPANY_TRIPLE_RECORD = 44;

    /**
     *   讲座 三屏
     */
    public static final int LIVE_PATTERN_TRIPLE_LEC = 51;

    /**
     *   讲座 竖屏
     */
    public static final int LIVE_PATTERN_VERTICAL = 50;

    /**
     *   主讲直播
     */
    public static final int LIVE_PATTERN_VIDEO_MANY_PEOPLE_CLASS2 = 53;

    /**
     *   陪伴直播
     */
    public static final int LIVE_PATTERN_STUDY_TOGETHER = 54;

    /**
     * Built from three other predicates plus the two group codes, so changing isIPadLive,
     * isMajorTeacherLive or isTogetherLive also changes this result; for example, 25 passes
     * through isIPadLive, 54 through isTogetherLive, and 6 matches none and returns false.
     */
    public static boolean isRTCLive(int liveType) {
        return isIPadLive(liveType) || isMajorTeacherLive(liveType) || isTogetherLive(liveType) || liveType == LIVE_PATTERN_1V6_GROUP || liveType == LIVE_PATTERN_3V3_GROUP;
    }

    /**
     * Covers only 11 and 14; 8 and 9 also carry group in their names but return false.
     */
    public static boolean isGroupLive(int liveType) {
        return liveType == LIVE_PATTERN_1V6_GROUP || liveType == LIVE_PATTERN_3V3_GROUP;
    }

    /**
     * 三分屏直播
     */
    public static boolean isTripleScreenLive(int liveType) {
        // Takes the recorded three-screen code 7 and the group code 14 but not the group code 11,
        // which goes to isHalfBodyLive instead.
        return liveType == LIVE_PATTERN_TRIPLE || liveType == LIVE_PATTERN_TRIPLE_LEC || liveType == LIVE_PATTERN_RTC
                || liveType == LIVE_PATTERN_TRIPLE_RECORD || liveType == LIVE_PATTERN_ACCOMPANY_RTC
                || liveType == LIVE_PATTERN_ACCOMPANY_TRIPLE || liveType == LIVE_PATTERN_ACCOMPANY_TRIPLE_YOUWANG
                || liveType == LIVE_PATTERN_ACCOMPANY_TRIPLE_RECORD || liveType == LIVE_PATTERN_1V6_GROUP
                || liveType == LIVE_PATTERN_VIDEO_MANY_PEOPLE_CLASS2 || liveType == LIVE_PATTERN_STUDY_TOGETHER;
    }

    /**
     * 上下半身直播
     */
    public static boolean isHalfBodyLive(int liveType) {
        // 11 is both half-body and group, so callers that check isGroupLive first will take that
        // branch for a 3v3 room.
        return LIVE_PATTERN_HALFBODY == liveType
                || LIVE_PATTERN_3V3_GROUP == liveType || LIVE_PATTERN_HALFBODY_GROUP == liveType || LIVE_PATTERN_HALFBODY_RECORD == liveType;
    }

    /**
     * 新录播回放
     */
    public static boolean isRecord(int liveType) {
        // 7, 10, 15, 16, 17 and 18 all return false here even though their names mention
        // recording.
        return liveType == NEWRECORD_LIVE_TYPE_3DIV
                || liveType == NEWRECORD_LIVE_TYPE_HALF
                || liveType == NEWRECORD_LIVE_TYPE_YW;
    }

    /**
     * Limited to 13 and 25; it also feeds isRTCLive.
     */
    public static boolean isIPadLive(int liveType) {
        return liveType == LIVE_PATTERN_RTC || liveType == LIVE_PATTERN_ACCOMPANY_RTC;
    }

    /**
     * 是否是讲座直播
     * 1. 竖屏直播
     * 2. 三屏直播
     * 3. 主讲直播
     * 4. 陪伴直播
     */
    public static boolean isLecture(int liveType) {
        // Three of these four codes (51, 53, 54) also pass isTripleScreenLive, while 50 passes
        // none of the other layout predicates.
        return liveType == LIVE_PATTERN_VERTICAL || liveType == LIVE_PATTERN_TRIPLE_LEC || liveType == LIVE_PATTERN_VIDEO_MANY_PEOPLE_CLASS2 || liveType == LIVE_PATTERN_STUDY_TOGETHER;
    }

    /**
     * 是否是主讲直播
     */
    public static boolean isMajorTeacherLive(int liveType) {
        return liveType == LIVE_PATTERN_VIDEO_MANY_PEOPLE_CLASS2;
    }

    /**
     * 是否是陪伴直播
     */
    public static boolean isTogetherLive(int liveType) {
        return liveType == LIVE_PATTERN_STUDY_TOGETHER;
    }

    public static boolean isRecordDanmu(int liveType) {
        return liveType == RECORD_LIVE_TYPE_HALF_HIGH;
    }
}
