package com.evrirex.base.live.framework.http.bean;

/**
 * Video source of a recorded stand-live lesson.
 */
public class RecordStandlive {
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
