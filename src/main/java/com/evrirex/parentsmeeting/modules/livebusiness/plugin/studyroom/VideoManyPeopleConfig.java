package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom;

import com.evrirex.lib.framework.config.AppHostInfo;

/**
 * VideoManyPeopleConfig: the study room's report addresses on the student live host.
 */
public class VideoManyPeopleConfig {
    public static String URL_REPORT_REMIND_ACTION = AppHostInfo.getHostStudentLive() + "/v1/student/studyRoom/remindAction";
    public static String URL_REPORT_USER_GUIDE = AppHostInfo.getHostStudentLive() + "/v1/student/studyRoom/userGuide";
}
