package com.evrirex.parentsmeeting.modules.livevideo.message.business;

import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveMessageEntity;

/** Puts a message into the room's chat list (the message business registers itself under this). */
public interface LiveMessageSend {

    void addMessage(LiveMessageEntity entity);

    /** A message from sender with the given type (3: a system tip) and text. */
    void addMessage(String sender, int type, String text);
}
