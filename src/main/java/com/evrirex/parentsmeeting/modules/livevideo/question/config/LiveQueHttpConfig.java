package com.evrirex.parentsmeeting.modules.livevideo.question.config;

public class LiveQueHttpConfig {
    public static final String LIVE_GET_COURSEWARE_TESTS_EN = null;
    public static final String LIVE_GET_COURSEWARE_TUTOR_TESTS = null;
    public static final String LIVE_GET_COURSEWARE_TESTS = null;
    public static final String LIVE_GET_COURSEWARE_TESTS_CN = null;
    public static final String LIVE_SUBMIT_COURSEWARE_EN = null;
    public static final String LIVE_GET_COURSEWARE_SUBMIT_TESTS = null;
    public static final String LIVE_SUBMIT_COURSEWARE = null;
    public static final String LIVE_SUBMIT_COURSEWARE_CN = null;
    public static final String LIVE_SUBMIT_COURSEWARE_VOTE = null;
    public static final String LIVE_SUBMIT_COURSEWARE_VOICE_EN = null;
    public static final String LIVE_SUBMIT_COURSEWARE_GROUPGAME_EN = null;
    public static final String LIVE_GET_COURSEWARE_TUTOR_RESULT = null;
    public static final String LIVE_GET_STU_TESTS_RESULT = null;
    public static final String LIVE_GET_STU_TESTS_RESULT_CN = null;
    public static final String LIVE_SCIENCE_VOTE_SUBMIT = null;
}
