package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom;

/**
 * VideoManyPeopleConfig
 */
public class VideoManyPeopleConfig {
    public static java.lang.String URL_REPORT_REMIND_ACTION;
    public static java.lang.String URL_REPORT_USER_GUIDE;
}
