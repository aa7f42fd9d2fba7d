package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.entity;

public class TcpRollSpeechInfo {
    public int tcpMsgType;

    public long getStuId() {
        return 0L;
    }

    public int getTcpMsgType() {
        return tcpMsgType;
    }
}
