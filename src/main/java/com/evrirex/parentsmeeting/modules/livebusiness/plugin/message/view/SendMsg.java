package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view;

import java.util.Map;

/**
 * Sends what the pupil typed in place of the room's chat; the drivers that set it on a message
 * view implement it.
 */
public interface SendMsg {

    /** Sends the message under the sender's chat name, with the extra data of the message. */
    void sendMessage(String message, String chatName, Map<String, String> data);
}
