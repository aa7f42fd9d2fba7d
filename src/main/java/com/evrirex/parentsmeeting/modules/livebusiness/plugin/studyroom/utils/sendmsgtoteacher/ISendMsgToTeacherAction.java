package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.utils.sendmsgtoteacher;

import org.json.JSONObject;

/**
 * Sends the study room's messages to the teacher: at once when possible, or kept to be sent when
 * the connection comes back.
 */
public interface ISendMsgToTeacherAction {

    /** Sends a message of a type now (a message kept for the type is replaced). */
    void send(String sendType, JSONObject jsonObject);

    /** Sends every message kept so far. */
    void sendAll();

    /** Keeps a message of a type, to be sent by sendAll. */
    void addWaitSendMsg(String sendType, JSONObject jsonObject);
}
