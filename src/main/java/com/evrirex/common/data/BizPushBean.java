/*
 * Mutable holder of one push message, with no validation: each field starts null (timestamp 0)
 * until a setter fills it, and each accessor only reads or writes its own field.
 */
package com.evrirex.common.data;

/**
 * A business push message (custom message type 3): which business it is for, what it asks for
 * and its data (JSON text).
 */
public class BizPushBean {
    private String msgId;
    private String bizType;
    private String action;
    /**
     * Kept as raw text; any parsing into objects is left to whoever reads it.
     */
    private String data;
    private long timestamp;

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        // Leaves out data and timestamp, so the text names the message without printing its
        // contents.
        return "BizPushBean{msgId=" + msgId + ", bizType=" + bizType + ", action=" + action + "}";
    }
}
