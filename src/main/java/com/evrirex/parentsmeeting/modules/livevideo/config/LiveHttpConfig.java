package com.evrirex.parentsmeeting.modules.livevideo.config;

public class LiveHttpConfig {
    public static final String HTTP_ERROR_FAIL = null;
    public static final String HTTP_ERROR_ERROR = null;
    public static final String HTTP_ERROR_NULL = null;
    public static final String URL_STUDY_GET_RED_PACKET = null;
    public static final String SUPER_SPEAKER_SUBMIT_SPEECH_SHOW = null;
    public static final String URL_LIVE_SUBMIT_NEWARTSH5_ANSWER = null;
    public static final String URL_LIVE_SUBMIT_NEWARTS_ANSWER = null;
    public static final String URL_ARTS_COURSE_H5_URL = null;
    public static final String URL_ARTS_H5_URL = null;
    public static final String URL_ENGLISH_GET_VOICE_BARRAGE_MSG = null;
    public static final String URL_LIVE_COURSE_GETEVALUATE = null;
    public static final String LIVE_HOST = null;
}
