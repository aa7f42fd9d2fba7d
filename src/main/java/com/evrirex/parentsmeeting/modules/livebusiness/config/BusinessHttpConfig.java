package com.evrirex.parentsmeeting.modules.livebusiness.config;

import com.evrirex.lib.framework.config.AppHostInfo;

/**
 * Interface addresses of the live-room businesses, and the keys under which the room's module
 * properties (getProperties(moduleId, key)) give an address or a setting.
 */
public class BusinessHttpConfig {
    /** The student live host, from the app's host settings. */
    public static final String HOST = AppHostInfo.getHostStudentLive();

    // Keys of module properties
    public static final String SIGN_IN_URL_KEY = "signIn";
    public static final String SIGN_STATE_URL_KEY = "getSignStatus";
    public static final String ENTITY_CLASS_URL_KEY = "getEntityClassInfo";
    public static final String QUESTION_GET_KEY = "getQuestion";
    public static final String QUESTION_SUBMIT_KEY_V2 = "submitQuestionV2";
    public static final String LINK_MICRO_GET_KEY = "linkMicroGet";
    public static final String VOTE_SEND_KEY = "voteSend";
    public static final String GET_VOTE_RESULT_KEY = "getVoteResult";
    public static final String BARRAGE_UPLOAD = "barrageUpload";
    public static final String BARRAGE_HISTORY = "barrageHistory";
    public static final String STUDENT_DURATION_KEY = "studentDuration";
    public static final String STUDENT_DURATION_INTERVAL_KEY = "studentDurationInterval";
    public static final String AIGESTURE_COMMIT = "aiGestureCommit";
    public static final String AIGESTURE_AUTOSTOP = "aiGestureAutoStop";

    // Default addresses, used when the module properties give none
    public static final String URL_STUDENT_DURATION = HOST + "/v1/student/duration/report";
    public static final String URL_STUDENT_BATCH_PUSH = HOST + "/v1/student/online/batchPush";
    public static final String URL_UPLOAD_STUDENT_VOICE_LOG = HOST + "/v1/student/speech/uploadVoiceLog";
    public static final String URL_UPLOAD_VOICE_BARRAGE = HOST + "/v1/student/barrage/uploadVoice";
    public static final String URL_GET_VOICE_BARRAGE_HISTORY = HOST + "/v1/student/barrage/voiceHistory";
    public static final String URL_GET_AUDIT_TEXT_LIVE_CONFIG = HOST + "/v1/parent/audit/textLiveConfig";
    public static final String URL_GET_AUDIT_TEXT_LIVE_LIST = HOST + "/v1/parent/audit/textLiveList";
    public static final String URL_GET_AUDIT_STUDENT_STUDY_INFO = HOST + "/v1/parent/audit/studentStudyInfo";
    public static final String URL_PUSH_AUDIT_STUDENT_EVENT = HOST + "/v1/parent/audit/pushStudentEvent";
}
