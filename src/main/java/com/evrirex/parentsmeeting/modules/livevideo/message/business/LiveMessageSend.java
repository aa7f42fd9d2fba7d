package com.evrirex.parentsmeeting.modules.livevideo.message.business;

public class LiveMessageSend {

    public void addMessage(com.evrirex.parentsmeeting.modules.livevideo.entity.LiveMessageEntity p0) {
    }
}
