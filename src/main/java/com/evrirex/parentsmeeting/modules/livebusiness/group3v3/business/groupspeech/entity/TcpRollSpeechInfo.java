/*
 * Message body with a student id and an integer message type, both read-only.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.entity;

public class TcpRollSpeechInfo {
    public long stuId;
    public int tcpMsgType;

    public long getStuId() {
        return stuId;
    }

    public int getTcpMsgType() {
        return tcpMsgType;
    }
}
