package com.evrirex.parentsmeeting.modules.livevideo.message.business;

public interface SendMessageReg {

    public static class OnSendMsg {
    }
}
