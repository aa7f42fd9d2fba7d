/*
 * An event carrying one message string, null when built with no argument.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.event;

public class LiveMsgEvent {
    public String msg;

    public LiveMsgEvent() {
    }

    public LiveMsgEvent(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
