package com.evrirex.base.live.framework.http.bean;

/**
 * Video source of a recorded-live lesson.
 */
public class RecordStrategyLive {
    private String fileId;
    private int protocol;

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public int getProtocol() {
        return protocol;
    }

    public void setProtocol(int protocol) {
        this.protocol = protocol;
    }

}
