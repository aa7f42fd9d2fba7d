/*
 * Maps each task content type to its string ID, used when a task's code needs a named constant.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.manager;

/**
 * Values are stored as strings, so comparisons must use equals on strings, not numeric order.
 */
public class TaskTypeMgr {
    //任务内容类型（1预习、2直播视频、4课后练习、11书法指南、18学习报告、19课后辅导、20展览馆、21灵犀智能作业、22下载课件、23课程切换、24计划切换、
    // 25公式精讲、28英语听读、26上课难度切换、29 直播间心跳、46学习资料、32学霸世界，
    // 37以赛促学、43课堂批改、54补习讲解、62 新知小程序任务、66 缩减后练习、
    //48 课程评价
    public static final String TASK_CODE_ID_PREVIEW = "1";
    public static final String TASK_CODE_ID_LIVEVIDEO = "2";
    public static final String TASK_CODE_ID_PRACTICE = "4";
    public static final String TASK_CODE_ID_CHINESEYOUNGGUIDE = "11";
    public static final String TASK_CODE_STUDY_REPORT = "18";
    public static final String TASK_CODE_ID_EXERCISE = "19";
    public static final String TASK_CODE_ID_EXIBITION_HALL = "20";
    public static final String TASK_CODE_ID_AIPARTNER = "21";
    public static final String TASK_CODE_DOWNLOAD_COURSE = "22";
    public static final String TASK_COD_COURSE_SWITCH = "23";
    public static final String TASK_COD_PLAN_SWITCH = "24";
    /**
     * Value "25" is under a name mentioning study resources, while the list above pairs 25 with a
     * different label; trust the value.
     */
    public static final String TASK_CODE_ID_STUDY_RESOURCE = "25";
    /**
     * Code "27" has a constant but is absent from the list above.
     */
    public static final String TASK_CODE_ID_ANSWER = "27";
    public static final String TASK_CODE_LISTENREAD = "28";
    public static final String TASK_CODE_LIVE_HEART = "29";
    public static final String TASK_CODE_STUDIOUS_WORLD = "32";
    public static final String TASK_CODE_EXPERIENCE = "37";
    /**
     * Constants are not sorted by value (46 comes before 43 and 26), so search by value rather
     * than by position.
     */
    public static final String TASK_CODE_STUDY_MATERIAL = "46";
    public static final String TASK_CODE_CLASSROOM_MARKING = "43";
    public static final String TASK_CODE_DIFFICUTLY_SWITCH = "26";
    public static final String TASK_CODE_REMEDIAL = "54";
    public static final String TASK_CODE_ID_New_KNOWLEDGE_STAR = "62";
    public static final String TASK_CODE_COURSE_EVALUATE = "48";
    /**
     * Code "66" is the last one declared.
     */
    public static final String TASK_CODE_ID_New_RECOND = "66";

}
