/*
 * addOnSendMsg registers an OnSendMsg callback, which receives a message string, and returns a
 * String.
 */
package com.evrirex.parentsmeeting.modules.livevideo.message.business;

public interface SendMessageReg {

    String addOnSendMsg(com.evrirex.parentsmeeting.modules.livevideo.message.business.SendMessageReg.OnSendMsg onSendMsg);

    interface OnSendMsg {

        void onSendMsg(String msg);
    }
}
