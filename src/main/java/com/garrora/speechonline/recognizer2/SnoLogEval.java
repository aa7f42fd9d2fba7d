/*
 * Reports evaluation events to SnoLog, always under the "ai_evaluation" category, so callers
 * supply only the data for each event. The online methods pass true as the third argument, and the
 * offline ones pass false in that same slot. Connection lifecycle events (start, handshake, first
 * and last audio package, close) are reported through their own SnoLog methods. The offline path
 * reports only start, success and error.
 */
package com.garrora.speechonline.recognizer2;

import org.json.JSONObject;

public class SnoLogEval {

    //在线评测
    //链接开始
    public static void putWebSocketStartOnline(String businessType, boolean is_english,
                                              String signature_nonce, String url, String sid){
        // The start event has no request data online, so the fourth SnoLog data slot is an empty
        // string; the nonce and url fill the following slots.
        SnoLog.putWebSocketStart("ai_evaluation", businessType, true, is_english,
                "", signature_nonce, url, sid);
    }
    //成功
    public static void putWebSocketServiceSuccessOnline(String businessType, boolean is_english,
                                                        long eval_time,
                                               String code, String request_id, int total_score,
                                               String total_score_result, String jsonData,
                                               String sid, String success_action,
                                                 boolean isFinish){
        // The score fields and the success action are forwarded unchanged, so the result payload
        // arrives here already as a string.
        SnoLog.putWebSocketServiceSuccess("ai_evaluation", businessType, true, is_english,
                eval_time, code, request_id, total_score, total_score_result,
                jsonData, sid, success_action, isFinish);
    }
    //异常 点评
    public static void putWebSocketServiceErrorEvalOnline(String businessType, boolean is_english,
                                                         String error_code, String error_reason,
                                                         String request_id, String sid,
                                                         boolean isFinish){
        // Reports a service-side error. The caller chooses isFinish, which the socket variant
        // below always sets to false.
        SnoLog.putWebSocketServiceError("ai_evaluation", businessType, true, is_english,
                error_code, error_reason, request_id, sid, isFinish);
    }
    //异常 socket
    public static void putWebSocketServiceErrorSocket(String businessType, boolean is_english,
                                                          int error_code, String error_reason,
                                                          String sid){
        // A transport error has no request id, so an empty string fills that slot. The int code
        // becomes a string to fit the same error record; for example, 1006 is sent as "1006".
        // isFinish is always false here.
        SnoLog.putWebSocketServiceError("ai_evaluation", businessType, true, is_english,
                String.valueOf(error_code), error_reason, "", sid, false);
    }
    //用户取消
    public static void putWebSocketServiceCancel(String businessType, boolean is_online, boolean is_english,
                                                String sid){
        // Unlike the other online methods, the online flag is passed through from the caller
        // rather than fixed to true.
        SnoLog.putWebSocketServiceCancel("ai_evaluation", businessType,
                is_online, is_english, sid);
    }
    //用户停止
    public static void putWebSocketServiceStop(String businessType, boolean is_online, boolean is_english,
                                              String sid){
        // Mirrors the cancel method above, with the caller's online flag passed through.
        SnoLog.putWebSocketServiceStop("ai_evaluation", businessType,
                is_online, is_english, sid);
    }
    //finish
    public static void putWebSocketServiceFinish(String businessType, boolean is_english,
                                                 String audio_url, int code,
                                                 String request_id, String jsonData,
                                                 String sid){
        // Reports the finish event. The code is passed as an int here, while the success event
        // takes a String code.
        SnoLog.putWebSocketServiceFinish("ai_evaluation", businessType, true, is_english,
                audio_url, code, request_id, jsonData, sid);
    }

    //==================     下面是在线评测私有上报   ==================
    //开始websocket连接
    public static void putWebSocketOpen(String businessType, boolean is_english, String sid){
        // Among the private connection events, only close and handshake take extra data beyond
        // business type, language and sid.
        SnoLog.putWebSocketOpen("ai_evaluation", businessType, is_english, sid);
    }
    //握手
    public static void putWebSocketHand(String businessType, boolean is_english, long handTime, String action,
                                        String request_id, String sid){
        // Reports the handshake with handTime and the action; request_id is forwarded as given.
        SnoLog.putWebSocketHand("ai_evaluation", businessType, is_english, handTime, action,
                request_id, sid);
    }
    //发送第一个音频包
    public static void putWebSocketSendFirstPackage(String businessType, boolean is_english,
                                                    String assess_ref, String sid){
        // Only evaluation sends the assess_ref reference text with the first package; the
        // recognition logger passes an empty string instead.
        SnoLog.putWebSocketSendFirstPackage("ai_evaluation", businessType, is_english,
                assess_ref, sid);
    }
    //发送结束音频包
    public static void putWebSocketSendEndPackage(String businessType, boolean is_english, String sid){
        SnoLog.putWebSocketSendEndPackage("ai_evaluation", businessType, is_english, sid);
    }
    //WebSocketClose
    public static void putWebSocketClose(String businessType, boolean is_english, String sid,
                                         int code, String reason, boolean remote){
        // Forwards the close code, reason and remote flag unchanged, so a local close and a
        // server-initiated close can be told apart.
        SnoLog.putWebSocketClose("ai_evaluation", businessType, is_english, sid, code, reason, remote);
    }



    //离线评测 只记录 start、success、error
    //开始
    public static void putSpeechEvalStartOffline(String businessType,
                                                 boolean is_english, JSONObject jsonData,
                                                 String sid){
        // jsonData must be non-null, because toString() is called on it. Its text fills the data
        // slot that the online start leaves empty, and empty strings replace the nonce and url.
        SnoLog.putWebSocketStart("ai_evaluation", businessType, false,
                is_english, jsonData.toString(), "", "", sid);
    }
    //成功
    public static void putSpeechEvalSuccessOffline(String businessType,
                                               boolean is_english, long eval_time,
                                               String code, String request_id, int total_score,
                                               String total_score_result, String jsonData,
                                               String sid, String success_action,
                                               boolean isFinish){
        // Offline success mirrors the online success call, with only the online flag set to false.
        SnoLog.putWebSocketServiceSuccess("ai_evaluation", businessType, false, is_english,
                eval_time, code, request_id, total_score, total_score_result,
                jsonData, sid, success_action, isFinish);
    }
    //异常
    public static void putSpeechEvalErrorOffline(String businessType,
                                                     boolean is_english, String error_code,
                                                     String error_reason,
                                                     String request_id,
                                                     String sid,
                                                     boolean isFinish){
        // Offline error mirrors the online evaluation error call, with the online flag set to
        // false.
        SnoLog.putWebSocketServiceError("ai_evaluation", businessType, false, is_english,
                error_code, error_reason, request_id, sid,
                isFinish);
    }

}
