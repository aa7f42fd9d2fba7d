/*
 * Defines the string event ids used as log tags. Each value is the lower-case form of its constant
 * name, and the values are sorted alphabetically.
 */
package com.evrirex.common.logerhelper;

/**
 * Event ids (log tags) of the app's analytics and debug logs.
 */
public class LogerTag {
    /**
     * These are compile-time constants, so Java inlines the values into calling classes. Changing
     * a value takes effect only where callers are recompiled, and it changes the id under which
     * events are recorded.
     */
    public static final String APP_ACTIVITY_EVENT = "app_activity_event";
    /**
     * Every id from here through DEBUG_WEBVIEW_ERROR begins with debug_.
     */
    public static final String DEBUG_APPLICATION = "debug_application";
    public static final String DEBUG_CHAT_PATH_INFO = "debug_chat_path_info";
    public static final String DEBUG_CHAT_SESSION_EXCEPTION = "debug_chat_session_exception";
    public static final String DEBUG_COMMIT_CORRECT_AUDIO_COUNT = "debug_commit_correct_audio_count";
    public static final String DEBUG_COMMIT_RECORD_AUDIO_COUNT = "debug_commit_record_audio_count";
    public static final String DEBUG_HOMEWORK_QUESTION_AUDIO_DOWNLOAD_ERROR = "debug_homework_question_audio_download_error";
    public static final String DEBUG_HOMEWORK_QUESTION_AUDIO_PREPARE_TIME = "debug_homework_question_audio_prepare_time";
    public static final String DEBUG_HTTPRESPONSE_BUSSINESS_ERROR = "debug_httpresponse_bussiness_error";
    public static final String DEBUG_HTTPRESPONSE_LOG_V1 = "debug_httpresponse_log_v1";
    public static final String DEBUG_HTTPRESPONSE_NO_DATA = "debug_httpresponse_no_data";
    public static final String DEBUG_JUMP = "debug_jump";
    public static final String DEBUG_KNOWLEDGE_MARKER = "debug_knowledge_marker";
    public static final String DEBUG_LIVE_BUSINESS_CONTINUE_PLAY = "debug_live_business_continue_play";
    public static final String DEBUG_LIVE_BUSINESS_CONTINUE_PLAY_RECORD = "debug_live_business_continue_play_record";
    public static final String DEBUG_LOCAL_PAY_SUCCESS = "debug_local_pay_success";
    public static final String DEBUG_REDUCE_CORRECT_AUDIO_COUNT = "debug_reduce_correct_audio_count";
    public static final String DEBUG_REDUCE_RECORD_AUDIO_COUNT = "debug_reduce_record_audio_count";
    public static final String DEBUG_SERVICE_PAY_SUCCESS = "debug_service_pay_success";
    public static final String DEBUG_SET_ORIENTATION = "debug_set_orientation";
    public static final String DEBUG_SPEECH_OFFLINE = "debug_speech_offline";
    public static final String DEBUG_UPLOAD_OBJECTIVE_HOMEWORK_ANDROID = "debug_upload_objective_homework_android";
    public static final String DEBUG_UPLOAD_OBJECTIVE_REDUCE_HOMEWORK_ANDROID = "debug_upload_objective_reduce_homework_android";
    public static final String DEBUG_WEBVIEW_CONSOLE = "debug_webview_console";
    public static final String DEBUG_WEBVIEW_ERROR = "debug_webview_error";
    /**
     * The only id with the event_id_ prefix rather than app_ or debug_.
     */
    public static final String EVENT_ID_KNOWLEDGE_MARKER_JUMP_CLASS_ROOM = "event_id_knowledge_marker_jump_class_room";
}
