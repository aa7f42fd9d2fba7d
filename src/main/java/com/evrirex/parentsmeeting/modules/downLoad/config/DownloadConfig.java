package com.evrirex.parentsmeeting.modules.downLoad.config;

import com.evrirex.lib.framework.config.AppHostInfo;

/** Endpoints of the download module, on hosts from the app's host settings. */
public class DownloadConfig {

    private static final String STUDY = AppHostInfo.getHostStudyCenter();
    private static final String LIVE = AppHostInfo.getHostStudentLive();

    /** Recorded courses that can be downloaded. */
    public static final String URL_STUDY_DOWNLOAD_RECORD_COURSE_LIST = STUDY + "/App/Download/recordCourseList";
    /** The student's courses. */
    public static final String URL_STUDY_LEARN_COURSE = STUDY + "/App/Download/learnCourses";
    /** The m3u8 playlist of a section. */
    public static final String URL_DOWNLOAD_M3U8 = STUDY + "/App/Download/getM3u8";
    /** Video addresses of big-live playbacks. */
    public static final String URL_GET_VIDEO_PATH = LIVE + "/v1/playback/videoPath";
    /** Whether downloaded courses are out of date. */
    public static final String URL_CHECK_COURSE_OUT_DATE = STUDY + "/App/Download/checkCourseOutOfDate";
    /** Questions of a downloaded section. */
    public static final String URL_DOWNLOAD_QUESTION_INFO = STUDY + "/App/Download/questionInfo";
    /** Courseware of a live playback. */
    public static final String LIVE_PLAY_BACK_COURSE_WARE = LIVE + "/v1/playback/courseware";

    private DownloadConfig() {
    }

    /** Entry of a big-live playback for the given business. */
    public static String getLiveBackEnter(int bizId) {
        return LIVE + "/v1/playback/enter/" + bizId;
    }
}
