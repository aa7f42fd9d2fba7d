package com.evrirex.parentsmeeting.modules.livevideo.message.business;

public class LiveMessageSend {

    public void addMessage(com.evrirex.parentsmeeting.modules.livevideo.entity.LiveMessageEntity p0) {
    }

    public void addMessage(String p0, int p1, String p2) {
    }
}
