/*
 * Holds the study-center HTTP endpoint URLs as static strings. Each is built by joining a host
 * with a fixed path when the class is first initialised. Most use the host from
 * AppHostInfo.getHostStudyCenter(), with paths under either "/icenter-go" or "/icenter". A few use
 * other hosts from AppConfig or AppHostInfo. For example, if that host is H,
 * ENDPOINT_STUDY_CENTER_PLEAN_DETAIL becomes H + "/icenter-go/App/StudyCenter/MyPlans/planDetail".
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.data.remote;

import com.evrirex.common.config.AppConfig;
import com.evrirex.lib.framework.config.AppHostInfo;

public class ApiEndPoint {
    /**
     * Set from AppConfig.HOST_STUDY_CENTER, which is separate from the host read below, so the
     * wealth entrance URL does not follow that host.
     */
    public static String ENDPOINT_BASE_CONTROL_HOST = AppConfig.HOST_STUDY_CENTER;

    public static String ENDPOINT_STUDY_CENTER_WEALTH_ENTRANCE = ENDPOINT_BASE_CONTROL_HOST + "/libarts/App/StudyCenter/taskList";

    /**
     * Read once during static initialisation, and fields are set in textual order, so every URL
     * below copies the value current at that moment. Assigning a new value to this field later
     * does not change the URLs already built. ENDPOINT_STUDY_CENTER_TASK_LIST and
     * ENDPOINT_STUDY_CENTER_UNFINISHED_TASKS join the same path, so they hold equal strings.
     */
    public static String ENDPOINT_STUDY_CENTER_HOST = AppHostInfo.getHostStudyCenter();

    // 任务列表
    public static String ENDPOINT_STUDY_CENTER_TASK_LIST = ENDPOINT_STUDY_CENTER_HOST + "/icenter-go/App/StudyCenter/MyTasks/taskList";
    // 学习任务刷新
    public static String ENDPOINT_STUDY_CENTER_TASK_SINGLE = ENDPOINT_STUDY_CENTER_HOST + "/icenter/App/StudyCenter/MyTasks/partFlush";
    // 课程筛选列表
    public static String ENDPOINT_STUDY_CENTER_COURSE_CONFIG = ENDPOINT_STUDY_CENTER_HOST + "/icenter/App/StudyCenter/MyCourse/getCourseFilterCondtion";
    // 课程列表
    public static String ENDPOINT_STUDY_CENTER_COURSE_LIST = ENDPOINT_STUDY_CENTER_HOST + "/icenter/App/StudyCenter/MyCourse/getStudentCourseList";
    // 课程列表2
    public static String ENDPOINT_STUDY_CENTER_COURSE_LIST_NEW = ENDPOINT_STUDY_CENTER_HOST + "/icenter-go/App/StudyCenter/MyCourse/stuCourseList";
    //入口配置
    public static String ENDPOINT_STUDY_CENTER_ENTRY_CONFIG = ENDPOINT_STUDY_CENTER_HOST +"/icenter-go/App/StudyCenter/entryConfig";
    //计划列表
    public static String ENDPOINT_STUDY_CENTER_PLEAN_LIST = ENDPOINT_STUDY_CENTER_HOST+ "/icenter-go/App/StudyCenter/MyPlans/planListV2";
    //单个计划数据
    public static String ENDPOINT_STUDY_CENTER_PLEAN_SINGLE = ENDPOINT_STUDY_CENTER_HOST+ "/icenter/App/StudyCenter/MyPlans/getPlanPageData";
    //鼓励列表
    public static String ENDPOINT_STUDY_CENTER_ENCOURAGE_LIST = ENDPOINT_STUDY_CENTER_HOST+ "/icenter-go/App/StudyCenter/encourage/list";
    //新增点赞
    public static String ENDPOINT_STUDY_CENTER_ENCOURAGE_ADD = ENDPOINT_STUDY_CENTER_HOST+ "/icenter-go/App/StudyCenter/encourage/add";
    //计划详情
    public static String ENDPOINT_STUDY_CENTER_PLEAN_DETAIL = ENDPOINT_STUDY_CENTER_HOST+ "/icenter-go/App/StudyCenter/MyPlans/planDetail";
    //课前准备
    public static String ENDPOINT_STUDY_CENTER_PRE_CLASS = ENDPOINT_STUDY_CENTER_HOST+"/icenter-go/App/StudyCenter/MyPlans/coursePrepare";
    //未完成任务列表
    public static String ENDPOINT_STUDY_CENTER_UNFINISHED_TASKS = ENDPOINT_STUDY_CENTER_HOST+"/icenter-go/App/StudyCenter/MyTasks/taskList";
    //未完成任务单个
    public static String ENDPOINT_STUDY_CENTER_UNFINISHED_SINGLE_TASKS = ENDPOINT_STUDY_CENTER_HOST+"/icenter-go/App/StudyCenter/MyTasks/onePlanTask";
    /**
     * Sits under the "/icenter" prefix, not "/icenter-go", like the other MyPlans pages that fetch
     * single-plan data.
     */
    public static String ENDPOINT_STUDY_CENTER_METADATA_DETAIL = ENDPOINT_STUDY_CENTER_HOST+"/icenter/App/StudyCenter/MyPlans/getMetaData";
    //日程已有课程日期
    public static String ENDPOINT_STUDY_CENTER_SCHEDULE_COURSE_DAY = ENDPOINT_STUDY_CENTER_HOST+"/icenter/App/StudyCenter/MyCourse/getCourseDayForMonth";
    //日程计划列表
    public static String ENDPOINT_STUDY_CENTER_SCHEDULE_DAY_PLAN = ENDPOINT_STUDY_CENTER_HOST+"/icenter/App/StudyCenter/MyCourse/getStuPlanByDate";
    //优秀案列
    public static String ENDPOINT_STUDY_CENTER_EXCELLENT_EG_LIST = ENDPOINT_STUDY_CENTER_HOST+"/icenter/App/StudyCenter/MyPlans/getEnCourseUnits";
    //调课管理
    public static String ENDPOINT_STUDY_CENTER_CHANGE_PLAN_LIST = ENDPOINT_STUDY_CENTER_HOST+"/study/App/MyPlan/getNotStartStuLivePlan";
    /**
     * Built on AppConfig.HTTP_HOST_HOME, not the study-center host, and its path has no "/icenter"
     * prefix. It therefore changes only with that home host.
     */
    public static String ENDPOINT_STUDY_CHECK_ACROSSSTU_COURSE = AppConfig.HTTP_HOST_HOME+"/App/StuChangeCourse/checkAcrossStuCourse";
    //查询留言
    public static String ENDPOINT_TEACHER_NOTE= ENDPOINT_STUDY_CENTER_HOST+"/icenter/App/StudyCenter/MyPlans/getTeacherNotes";
    //公告
    public static String ENDPOINT_LIVE_NOTICE = AppConfig.HTTP_GALAXY+"/Notice/Notice/noticeLiveRadio";
   //计划日程
    public static String ENDPOINT_STUDY_CENTER_SCHEDULE_COURSE_FOR_CALENDAR = ENDPOINT_STUDY_CENTER_HOST+"/icenter/App/StudyCenter/MyPlans/stuPlansForCalendar";
    /**
     * Goes with ENDPOINT_STUDY_CENTER_SCHEDULE_COURSE_FOR_CALENDAR above as course-schedule data,
     * but sits under the "/icenter-go" prefix.
     */
    public static String ENDPOINT_STUDY_CENTER_CLASS_BELL = ENDPOINT_STUDY_CENTER_HOST+"/icenter-go/App/StudyCenter/MyCourse/stuClassBell";
  //直播知识点
    public static String ENDPOINT_STUDY_CENTER_LIVE_POINT = ENDPOINT_STUDY_CENTER_HOST+"/icenter-go/App/StudyCenter/MyPlans/getLivePoint";
  //隐藏与恢复
    public static String ENDPOINT_STUDY_CENTER_HIDE_RESTORE= ENDPOINT_STUDY_CENTER_HOST+"/icenter-go/App/StudyCenter/MyCourse/hideAndRestore";
    //获取AQ练习
    public static String ENDPOINT_STUDY_CENTER_GET_AQ_PRACTICE = ENDPOINT_STUDY_CENTER_HOST+"/icenter-go/App/AQPractice/getAQPractice";
    //提交AQ练习
    public static String ENDPOINT_STUDY_CENTER_SUBMIT_AQ_PRACTICE = ENDPOINT_STUDY_CENTER_HOST+"/icenter-go/App/AQPractice/gameSubmit";

    //获取集卡
    public static String ENDPOINT_STUDY_CENTER_GET_CARD = ENDPOINT_STUDY_CENTER_HOST+"/icenter-go/App/Card/getCard";

    /**
     * Shares its path start with ENDPOINT_STUDY_CENTER_ENTRY_CONFIG and ends in "/config" instead
     * of "/entryConfig".
     */
    public static String ENDPOINT_STUDY_CENTER_GET_CONFIG = ENDPOINT_STUDY_CENTER_HOST + "/icenter-go/App/StudyCenter/config";
    //无登录广告
    public static String ENDPOINT_STUDY_ADVERT_NO_LOGIN = AppHostInfo.getXueHostMainStandard()+"/ads/v1/search";

    /**
     * Lacks the ENDPOINT_ prefix but is built the same way from the study-center host. It is the
     * URL for the questionnaire details that both contracts report back.
     */
    public static String QUESTIONNAIRE_DETAILS = ENDPOINT_STUDY_CENTER_HOST+"/icenter-go/App/StudyCenter/questionnaire/details";

}
