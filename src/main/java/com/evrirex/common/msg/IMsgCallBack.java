package com.evrirex.common.msg;

import android.os.Message;

/**
 * Subscriber of a {@link MsgCenterManager} topic.
 */
public interface IMsgCallBack {
    /**
     * @param what the topic the message was posted to
     * @param msg  the message
     */
    void onCallBack(String what, Message msg);
}
