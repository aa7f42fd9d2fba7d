package com.evrirex.base.live.framework.irc.entity;

/**
 * One key-value message of a binary IRC message.
 */
public class BinaryMessageInfo {
    public String key;
    public String roomId;
    public long msgId;
    public long keyMsgId;
    public byte[] content;
    public long timestamp;
    public String from;
}
