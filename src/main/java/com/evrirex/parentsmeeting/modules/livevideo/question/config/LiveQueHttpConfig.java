/*
 * Request URLs for the live host's LiveCourse service. Every constant is AppConfig.HOST_LIVE
 * followed by a /LiveCourse/ path, so all of them follow one host. Their values are fixed once the
 * class has been initialized.
 */
package com.evrirex.parentsmeeting.modules.livevideo.question.config;

import com.evrirex.common.config.AppConfig;

/** The courseware question requests of the older live rooms, on the live host. */
public class LiveQueHttpConfig {
    /**
     * Requests that fetch a courseware's tests: an English variant, a tutor variant, a plain one
     * and a Chinese variant.
     */
    public static final String LIVE_GET_COURSEWARE_TESTS_EN = AppConfig.HOST_LIVE + "/LiveCourse/getCoursewareTestsEn";
    public static final String LIVE_GET_COURSEWARE_TUTOR_TESTS = AppConfig.HOST_LIVE + "/LiveCourse/getCoursewareTutorTests";
    public static final String LIVE_GET_COURSEWARE_TESTS = AppConfig.HOST_LIVE + "/LiveCourse/getCoursewareTests";
    public static final String LIVE_GET_COURSEWARE_TESTS_CN = AppConfig.HOST_LIVE + "/LiveCourse/getCoursewareTestsCn";
    /**
     * From here the requests are mostly submits: English, plain, Chinese, vote, English voice and
     * English group game. getCoursewareSubmitTests, a fetch, sits among them.
     */
    public static final String LIVE_SUBMIT_COURSEWARE_EN = AppConfig.HOST_LIVE + "/LiveCourse/submitCoursewareEn";
    public static final String LIVE_GET_COURSEWARE_SUBMIT_TESTS = AppConfig.HOST_LIVE + "/LiveCourse/getCoursewareSubmitTests";
    public static final String LIVE_SUBMIT_COURSEWARE = AppConfig.HOST_LIVE + "/LiveCourse/submitCourseware";
    public static final String LIVE_SUBMIT_COURSEWARE_CN = AppConfig.HOST_LIVE + "/LiveCourse/submitCoursewareCn";
    public static final String LIVE_SUBMIT_COURSEWARE_VOTE = AppConfig.HOST_LIVE + "/LiveCourse/submitCoursewareVote";
    public static final String LIVE_SUBMIT_COURSEWARE_VOICE_EN = AppConfig.HOST_LIVE + "/LiveCourse/submitCoursewareVoiceEn";
    public static final String LIVE_SUBMIT_COURSEWARE_GROUPGAME_EN = AppConfig.HOST_LIVE + "/LiveCourse/submitCoursewareGroupgameEn";
    /**
     * Result requests: the tutor's courseware result, and the student's test results, plain and
     * Chinese.
     */
    public static final String LIVE_GET_COURSEWARE_TUTOR_RESULT = AppConfig.HOST_LIVE + "/LiveCourse/getCoursewareTutorResult";
    public static final String LIVE_GET_STU_TESTS_RESULT = AppConfig.HOST_LIVE + "/LiveCourse/getStuTestsResult";
    public static final String LIVE_GET_STU_TESTS_RESULT_CN = AppConfig.HOST_LIVE + "/LiveCourse/getStuTestsResultCn";
    /**
     * The science vote submit, the last of the LiveCourse paths.
     */
    public static final String LIVE_SCIENCE_VOTE_SUBMIT = AppConfig.HOST_LIVE + "/LiveCourse/scienceVoteSubmit";
}
