package com.evrirex.parentsmeeting.modules.studycenter.config;

import com.evrirex.lib.framework.config.AppHostInfo;

/** Constants of the study centre. */
public class StudyCenterConfig {

    /** Code of the classroom-card task in a plan's task list. */
    public static final String CARD_SUBJECT = "card";

    /** Preference key: seconds before the "continue your report" banner shows. */
    public static final String SC_COURSE_CONTINUE_REPORT_DELAY_TIME = "sc_course_continue_report_delay_time";

    /** Asks which kinds of change (time, teacher, difficulty) a course allows. */
    public static final String URL_GET_CHANGE_COURSE_TYPE = AppHostInfo.getHostStudyCenter()
            + "/App/StudyCenter/getChangeCourseType";

    private StudyCenterConfig() {
    }
}
