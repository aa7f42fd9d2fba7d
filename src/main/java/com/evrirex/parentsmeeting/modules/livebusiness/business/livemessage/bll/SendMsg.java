/*
 * A single callback that hands one message string on for sending.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.bll;

import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;

public interface SendMsg {
    void sendMsg(String msg);
}
