package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.entity;

public class TcpRollSpeechInfo {
    public int tcpMsgType;

    public Object getStuId() {
        return null;
    }

    public int getTcpMsgType() {
        return tcpMsgType;
    }
}
