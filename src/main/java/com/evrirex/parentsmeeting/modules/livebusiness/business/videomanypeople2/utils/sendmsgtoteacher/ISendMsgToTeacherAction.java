/*
 * Contract for messages to the teacher: messages are queued by type, isNowSend decides from the
 * IRC connection state, and sendAll sends the queue.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.utils.sendmsgtoteacher;

import org.json.JSONObject;

public interface ISendMsgToTeacherAction {
    void addWaitSendMsg(String sendType, JSONObject jsonObject);

    boolean isNowSend(boolean ircConnect);

    /**
     * Both send overloads default to doing nothing, so an implementation that does not override
     * them sends nothing through them.
     */
    default void send(String sendType, JSONObject jsonObject) {
    }

    default void send(String sendType, JSONObject jSONObject, boolean flag) {
    }

    void sendAll();
}
