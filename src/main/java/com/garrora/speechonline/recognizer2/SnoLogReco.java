/*
 * Reports recognition events to SnoLog under the "ai_recognition" category. The methods mirror the
 * evaluation logger, but recognition has no score fields and no reference text. Online methods
 * pass true in the online slot, and cancel and stop pass the caller's flag through.
 */
package com.garrora.speechonline.recognizer2;

import org.json.JSONObject;

/**
 * @description: 识别日志
 */
public class SnoLogReco {

    /**
     * Starts the online record with empty request data, followed by the nonce and url.
     */
    public static void putWebSocketStartOnline(String businessType, boolean is_english,
                                               String signature_nonce, String url, String sid){
        SnoLog.putWebSocketStart("ai_recognition", businessType, true, is_english,
                "", signature_nonce, url, sid);
    }

    /**
     * Recognition has no score, so 0 and empty strings fill the total-score, score-result and
     * success-action slots. jsonData must be non-null because toString() is called on it.
     */
    public static void putWebSocketServiceSuccessOnline(String businessType, boolean is_english,
                                                 long eval_time,
                                                 String code, String request_id, JSONObject jsonData,
                                                 String sid,boolean isFinish){
        SnoLog.putWebSocketServiceSuccess("ai_recognition", businessType, true, is_english,
                eval_time, code, request_id, 0, "",
                jsonData.toString(), sid, "", isFinish);
    }

    /**
     * Reports a service-side recognition error; the caller decides isFinish.
     */
    public static void putWebSocketServiceErrorRecoOnline(String businessType, boolean is_english,
                                                     String error_code, String error_reason,
                                                     String request_id, String sid,
                                                     boolean isFinish){
        SnoLog.putWebSocketServiceError("ai_recognition", businessType, true, is_english,
                error_code, error_reason, request_id, sid, isFinish);
    }

    /**
     * A transport error carries no request id. The int code is turned into a string, and isFinish
     * is fixed to false.
     */
    public static void putWebSocketServiceErrorSocket(String businessType, boolean is_english,
                                                      int error_code, String error_reason,
                                                      String sid){
        SnoLog.putWebSocketServiceError("ai_recognition", businessType, true, is_english,
                String.valueOf(error_code), error_reason, "", sid, false);
    }

    /**
     * The online flag comes from the caller here, unlike in most of the other online methods.
     */
    public static void putWebSocketServiceCancel(String businessType, boolean is_online, boolean is_english,
                                                 String sid){
        SnoLog.putWebSocketServiceCancel("ai_recognition", businessType, is_online, is_english, sid);
    }

    /**
     * Mirrors the cancel method above, with the caller's online flag passed through.
     */
    public static void putWebSocketServiceStop(String businessType, boolean is_online, boolean is_english,
                                               String sid){
        SnoLog.putWebSocketServiceStop("ai_recognition", businessType, is_online, is_english, sid);
    }

    //==================     下面是在线识别私有上报   ==================
    //开始websocket连接
    public static void putWebSocketOpen(String businessType, boolean is_english, String sid){
        // Reports that the websocket connection is being opened for this sid.
        SnoLog.putWebSocketOpen("ai_recognition", businessType, is_english, sid);
    }

    //握手
    public static void putWebSocketHand(String businessType, boolean is_english, long handTime, String action,
                                        String request_id, String sid){
        // Reports the handshake duration and action together with the request id.
        SnoLog.putWebSocketHand("ai_recognition", businessType, is_english, handTime, action,
                request_id, sid);
    }

    //发送第一个音频包
    public static void putWebSocketSendFirstPackage(String businessType, boolean is_english, String sid){
        // Recognition has no reference text, so an empty string fills the assess_ref slot.
        SnoLog.putWebSocketSendFirstPackage("ai_recognition", businessType, is_english, "", sid);
    }

    //发送结束音频包
    public static void putWebSocketSendEndPackage(String businessType, boolean is_english, String sid){
        // Reports that the final audio package was sent.
        SnoLog.putWebSocketSendEndPackage("ai_recognition", businessType, is_english, sid);
    }

    //WebSocketClose
    public static void putWebSocketClose(String businessType, boolean is_english, String sid,
                                         int code, String reason, boolean remote){
        // Forwards the close code, reason and remote flag unchanged.
        SnoLog.putWebSocketClose("ai_recognition", businessType, is_english, sid, code, reason, remote);
    }

}
