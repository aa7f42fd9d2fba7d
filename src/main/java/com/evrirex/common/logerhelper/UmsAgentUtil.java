/*
 * Static helpers that turn app diagnostics into key-value maps or strings and pass them to
 * UmsAgentManager. The diagnostics cover payments, HTTP response problems, chat, homework uploads,
 * audio counts, web console output, activity teardown and page jumps. Most helpers send through
 * umsAgentDebug under a LogerTag event id. log2Kibana goes through systemLog, and answerPathLog
 * goes through umsAgentOtherBusiness. No state is kept between calls, and overloads funnel into
 * one another so that each group has a single sending method.
 */
package com.evrirex.common.logerhelper;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.evrirex.common.business.UserBll;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 使用UmsAgent进行logger打印封装
 *
 */
public class UmsAgentUtil {
    /**
     * Sends the info string as the whole payload, and sends nothing when it is null or empty.
     */
    public static void xesmallLocalPaySuccess(Context context, String info) {
        if(!TextUtils.isEmpty(info)) {
            UmsAgentManager.umsAgentDebug(context, LogerTag.DEBUG_LOCAL_PAY_SUCCESS, info);
        }
    }

    /**
     * An empty id or price leaves its key out, but the event is still sent, with an empty map if
     * both are empty.
     */
    public static void xesmallServicePaySuccess(Context context, String info, String msg) {
        Map<String,String> value = new HashMap<>();
        if(!TextUtils.isEmpty(info)) {
            value.put("orderID", info);
        }
        if(!TextUtils.isEmpty(msg)) {
            value.put("orderPrice", msg);
        }
        UmsAgentManager.umsAgentDebug(context, LogerTag.DEBUG_SERVICE_PAY_SUCCESS, value);
    }

    /**
     * Sends the url and raw response text as given, with no check for null or empty values.
     */
    public static void httpResponseNoData(Context context, String url, String json) {
        Map<String,String> value = new HashMap<>();
        value.put("url", url);
        value.put("json", json);
        UmsAgentManager.umsAgentDebug(context, LogerTag.DEBUG_HTTPRESPONSE_NO_DATA, value);
    }

    /**
     * Same shape as the no-data report, plus the logged request parameters, under the
     * business-error event id.
     */
    public static void httpResponseBussinessError(Context context, String url, String json, String requestParamsLog) {
        Map<String,String> value = new HashMap<>();
        value.put("url", url);
        value.put("json", json);
        value.put("requestParams", requestParamsLog);
        UmsAgentManager.umsAgentDebug(context, LogerTag.DEBUG_HTTPRESPONSE_BUSSINESS_ERROR, value);
    }

    /**
     * Wraps the message under a single content key.
     */
    public static  void xesChatPathDebug(Context context, String msg) {
        Map<String, String> countId = new HashMap<String, String>();
        countId.put("content", msg);
        UmsAgentManager.umsAgentDebug(context, LogerTag.DEBUG_CHAT_PATH_INFO, countId);
    }

    public static void xesSessionException(Context context, String msg) {
        Map<String, String> countId = new HashMap<String, String>();
        countId.put("content", msg);
        UmsAgentManager.umsAgentDebug(context, LogerTag.DEBUG_CHAT_SESSION_EXCEPTION, countId);
    }

    /**
     * Builds a JSON summary inside a try block. If anything throws, for example a null imgs or
     * audios list or a missing user profile at the session id line, the content key is never set.
     * The event is then sent with only the message key.
     */
    public static void uploadExerciseTestHomeWorkCountMethod(Context context, long failTime, String enstuId, String courseId, String stuCourseId, String catalogId, String
            chapterId, String workId, String commitID, int new_commit, String content, List<String> imgs, List<String> audios, long imageFileSize, long audioFileSize, boolean
                                                                     isHaveNetWork, String code) {
        Map<String, String> countId = new HashMap<String, String>();
        countId.put("message", "随堂测试题上传作业");
                try {
                    JSONObject json = new JSONObject();
                    json.put("failTime", failTime);
                    json.put("enstuId", enstuId);
                    // String.valueOf on a null courseId stores the text "null" rather than leaving
                    // the key out.
                    json.put("courseId", String.valueOf(courseId));
                    json.put("stuCouId", stuCourseId);
                    json.put("outlineId", catalogId);
                    json.put("planId", chapterId);
                    json.put("workId", workId);
                    json.put("inputmessage", content);
                    // Counts are stored as strings, while file sizes and the network flag keep
                    // their JSON number and boolean types.
                    json.put("imgNum", String.valueOf(imgs.size()));
                    json.put("imgFileSize", imageFileSize);
                    json.put("audioFileSize", audioFileSize);
                    json.put("audioNum", String.valueOf(audios.size()));
                    json.put("isHaveNetwork", isHaveNetWork);
                    json.put("codeMsg", code);
                    json.put("commit_id", commitID);
                    json.put("new_commit", String.valueOf(new_commit));
                    json.put("sessid", UserBll.getInstance().getMyUserInfoEntity().getSessionId());
                    countId.put("content", json.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                UmsAgentManager.umsAgentDebug(context, LogerTag.DEBUG_UPLOAD_OBJECTIVE_HOMEWORK_ANDROID, countId);
    }

    /**
     * Same pattern as the upload report, but several keys differ in spelling (commitId,
     * imageFileSize, isHaveNetWork), so readers of the two events must not assume shared key
     * names.
     */
    public static void uploadExerciseReductionHomeWorkCountMethod(Context context, long failTime, String enstuId, String commitID, String workId, List<String> imgs, List<String>
            audios, long imgeFileSize, long audioIFileSize, boolean isHaveNetWork, String code) {
        Map<String, String> countId = new HashMap<String, String>();
        countId.put("message", "随堂测试题订正上传作业");
        try {
            JSONObject json = new JSONObject();
            json.put("failTime", failTime);
            json.put("enstuId", enstuId);
            json.put("commitId", commitID);
            json.put("workId", workId);
            json.put("imgNum", String.valueOf(imgs.size()));
            json.put("audioNum", String.valueOf(audios.size()));
            json.put("imageFileSize", imgeFileSize);
            json.put("audioFileSize", audioIFileSize);
            json.put("isHaveNetWork", isHaveNetWork);
            json.put("codeMsg", code);
            json.put("sessid", UserBll.getInstance().getMyUserInfoEntity().getSessionId());
            countId.put("content", json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        UmsAgentManager.umsAgentDebug(context, LogerTag.DEBUG_UPLOAD_OBJECTIVE_REDUCE_HOMEWORK_ANDROID, countId);

    }

    /**
     * The caller's message text becomes the map key and the number its value, so message prepare
     * and 300 give {prepare=300}.
     */
    public static void homeworkQuestionAudioPrepareTime(Context context, String message, int number) {
        Map<String, String> countId = new HashMap<String, String>();
        countId.put(message, String.valueOf(number));
        UmsAgentManager.umsAgentDebug(context, LogerTag.DEBUG_HOMEWORK_QUESTION_AUDIO_PREPARE_TIME, countId);
    }

    /**
     * As above, the message is the key and the content is the value, sent under the download-error
     * event id.
     */
    public static void homeworkQuestionAudioError(Context context, String message, String content) {
        Map<String, String> countId = new HashMap<String, String>();
        countId.put(message, content);
        UmsAgentManager.umsAgentDebug(context, LogerTag.DEBUG_HOMEWORK_QUESTION_AUDIO_DOWNLOAD_ERROR, countId);
    }

    /**
     * Adds businessid to the caller's own map before sending, so the caller sees that key
     * afterward. It is sent through the other-business channel with the fixed ids shown.
     */
    public static void answerPathLog(Context mContext, HashMap<String, String> map) {
        map.put("businessid", "oa_question");
        UmsAgentManager.umsAgentOtherBusiness(mContext, "1000031", "b.gif", map);
    }

    /**
     * Wraps a key and value as eventId and content in a new map, then uses the map overload.
     */
    public static void answerPathLog(Context mContext, String key, String value) {
        HashMap<String, String> values = new HashMap<String, String>();
        values.put("eventId", key);
        values.put("content", value);
        answerPathLog(mContext, values);
    }

    /**
     * Uses debug_answer_path as the event id.
     */
    public static void answerPathLog(Context mContext, String value) {
        answerPathLog(mContext, "debug_answer_path", value);
    }

    /**
     * Reports a status and a play count as strings.
     */
    public static void reduceCorrectAudioCount(Context mContext, int status, int commitPlayCountNum) {
        Map<String, String> countId = new HashMap<String, String>();
        countId.put("homeworkstatus", String.valueOf(status));
        countId.put("reduceplaycountNum", String.valueOf(commitPlayCountNum));
        UmsAgentManager.umsAgentDebug(mContext, LogerTag.DEBUG_REDUCE_CORRECT_AUDIO_COUNT, countId);
    }

    /**
     * Same shape as the correction-count report, with different key names and event id.
     */
    public static void commitCorrectAudioCount(Context mContext, int status, int commitPlayCountNum) {
        Map<String, String> countId = new HashMap<String, String>();
        countId.put("status", String.valueOf(status));
        countId.put("commitPlayCountNum", String.valueOf(commitPlayCountNum));
        UmsAgentManager.umsAgentDebug(mContext, LogerTag.DEBUG_COMMIT_CORRECT_AUDIO_COUNT, countId);
    }

    /**
     * The count parameter is stored as the record-voice count under the commit record event.
     */
    public static void commitRecordAudioCount(Context mContext, int status, int commitPlayCountNum) {
        Map<String, String> countId = new HashMap<String, String>();
        countId.put("status", String.valueOf(status));
        countId.put("commitRecordVoiceCountNum", String.valueOf(commitPlayCountNum));
        UmsAgentManager.umsAgentDebug(mContext, LogerTag.DEBUG_COMMIT_RECORD_AUDIO_COUNT, countId);
    }

    /**
     * Same as the commit record report, but under the reduce record event id and key.
     */
    public static void reduceRecordAudioCount(Context mContext, int status, int commitPlayCountNum) {
        Map<String, String> countId = new HashMap<String, String>();
        countId.put("status", String.valueOf(status));
        countId.put("reduceRecordVoiceCountNum", String.valueOf(commitPlayCountNum));
        UmsAgentManager.umsAgentDebug(mContext, LogerTag.DEBUG_REDUCE_RECORD_AUDIO_COUNT, countId);
    }

    /**
     * Passes no file and no extra data down the overload chain.
     */
    public static void webConsoleMessage(Context context, String tag, String url, ConsoleMessage consoleMessage, boolean upload) {
        webConsoleMessageFile(context, tag, url, consoleMessage, upload, null);
    }

    public static void webConsoleMessageFile(Context context, String tag, String url, ConsoleMessage consoleMessage, boolean upload, File file) {
        webConsoleMessageFile(context, tag, url, consoleMessage, upload, file, null);
    }

    /**
     * Extra entries are copied first, so any extra key named tag, url, level, lineNumber, message,
     * sourceId or localFile is overwritten by the fixed values.
     */
    public static void webConsoleMessageFile(Context context, String tag, String url, ConsoleMessage consoleMessage, boolean upload, File file, HashMap<String, String> extra) {
        Map<String, String> value = new HashMap<>();
        if (extra != null) {
            value.putAll(extra);
        }
        // Prefixing with an empty string turns null values into the text "null"; consoleMessage
        // itself must be non-null.
        value.put("tag", "" + tag);
        value.put("url", "" + url);
        value.put("level", "" + consoleMessage.messageLevel());
        value.put("lineNumber", "" + consoleMessage.lineNumber());
        value.put("message", "" + consoleMessage.message());
        value.put("sourceId", "" + consoleMessage.sourceId());
        if (file != null) {
            value.put("localFile", "" + file.getPath());
        }
        // 上报，否则只打本地日志
        if (upload)
            UmsAgentManager.umsAgentDebug(context, LogerTag.DEBUG_WEBVIEW_CONSOLE, value);
        else {
            // When upload is false, the same map goes only to the local logger under the console
            // tag.
            Logger logger = LoggerFactory.getLogger(LogerTag.DEBUG_WEBVIEW_CONSOLE);
            logger.d(value);
        }
    }

    /**
     * Records the activity's fully qualified class name; activity must be non-null.
     */
    public static void unregisterActivity(Activity activity) {
        Map<String, String> value = new HashMap<>();
        value.put("activity", activity.getClass().getName());
        UmsAgentManager.umsAgentDebug(activity, LogerTag.APP_ACTIVITY_EVENT, value);
    }

    /**
     * 跳转统计
     *
     * @param context 上下文
     * @param value   跳转信息
     */
    public static void knowledgeMarkerLog(Context context, String value) {
        // Stores the jump info under the single key c.
        Map<String, String> value2 = new HashMap<>();
        value2.put("c", value);
        UmsAgentManager.umsAgentDebug(context, LogerTag.DEBUG_KNOWLEDGE_MARKER, value2);
    }

    /**
     * Sends the message string under the caller's event id; any Throwable is printed and
     * swallowed, so logging never breaks the caller.
     */
    public static void log2Huatuo(Context mContext, String eventID, String eventMsg) {
        try {
            UmsAgentManager.umsAgentDebug(mContext, eventID, eventMsg);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * 友打老帅页的启动log
     *
     * @param context       activity 对象
     * @param uri           kms message 的uri
     * @param intoClassRoom 同课习题类型。（自攻自防，错误。）
     */
    public static void knowledgeMarkerStartJumpClassRoom(Context context, Uri uri, String
            intoClassRoom) {
        // When uri is null, the from keys are left out entirely, unlike the result methods, which
        // fill in placeholder text.
        Map<String, String> dataMap = new ArrayMap<>();
        dataMap.put("logtype", intoClassRoom);
        if (uri != null) {
            String from = uri.getQueryParameter("from");
            // A missing or empty query parameter is replaced by fixed placeholder text.
            dataMap.put("from", TextUtils.isEmpty(from) ? "未知来源" : from);
            String fromSubType = uri.getQueryParameter("fromSubType");
            dataMap.put("from_sub_type", TextUtils.isEmpty(fromSubType) ? "未知来源" : fromSubType);
        }
        log2Kibana(context, LogerTag.EVENT_ID_KNOWLEDGE_MARKER_JUMP_CLASS_ROOM, dataMap);
    }

    /**
     * 友打老帅页启动结果的log
     *
     * @param context             activity 对象
     * @param uri                 kms message 的uri
     * @param intoClassRoomResult 同课习题来源（自攻自防，错误。）
     * @param success             是否成功。
     * @param errType             错误类型。
     * @param errMsg              如果失败，错误原因。
     */
    public static void knowledgeMarkerJumpClassRoomResult(Context context, Uri uri,
                                                          String intoClassRoomResult, boolean success, String errType, String errMsg) {
        // Reads the from and fromSubType query parameters, leaving both null when uri is null, and
        // passes them on. The other overload then replaces the nulls with placeholder text.
        String from = null;
        String fromSubType = null;
        if (uri != null) {
            from = uri.getQueryParameter("from");
            fromSubType = uri.getQueryParameter("fromSubType");
        }
        knowledgeMarkerJumpClassRoomResult(context, from, fromSubType, intoClassRoomResult,
                success, errType, errMsg);
    }

    /**
     * 友打老帅页启动结果的log
     *
     * @param context             activity 对象
     * @param from                来源。
     * @param fromSubType         子来源。
     * @param intoClassRoomResult 同课习题来源（自攻自防，错误。）
     * @param success             是否成功。
     * @param errType             错误类型。
     * @param errMsg              如果失败，错误原因。
     */
    public static void knowledgeMarkerJumpClassRoomResult(Context context, String from, String fromSubType, String
            intoClassRoomResult, boolean success, String errType, String errMsg) {
        // Uses the same event id as the start log; the ex flag Y or N marks success. errType and
        // errMsg are added only on failure, with placeholder text for empty values.
        Map<String, String> dataMap = new ArrayMap<>();
        dataMap.put("logtype", intoClassRoomResult);
        dataMap.put("from", TextUtils.isEmpty(from) ? "未知来源" : from);
        dataMap.put("from_sub_type", TextUtils.isEmpty(fromSubType) ? "未知来源" : fromSubType);
        if (success) {
            dataMap.put("ex", "Y");
        } else {
            dataMap.put("ex", "N");
            dataMap.put("errType", TextUtils.isEmpty(errType) ? "未知错误类型" : errType);
            dataMap.put("errMsg", TextUtils.isEmpty(errMsg) ? "未知错误原因" : errMsg);
        }
        log2Kibana(context, LogerTag.EVENT_ID_KNOWLEDGE_MARKER_JUMP_CLASS_ROOM, dataMap);
    }

    /**
     * Sends through the system log instead of the debug channel, catching any Throwable so callers
     * are never interrupted.
     */
    public static void log2Kibana(Context mContext, String eventID, Map<String,
            String> eventMsg) {
        try {
            UmsAgentManager.systemLog(mContext, eventID, eventMsg);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public static void jumpLog(Context context, String value) {
        // Same shape as knowledgeMarkerLog, under the jump event id.
        Map<String, String> value2 = new HashMap<>();
        value2.put("c", value);
        UmsAgentManager.umsAgentDebug(context, LogerTag.DEBUG_JUMP, value2);
    }

}
