package com.evrirex.base.live.framework.http.bean;

/**
 * Video source of a recorded stand-live lesson.
 */
public class RecordStandlive {
    /** Seconds from the start of the video to the start of the class. */
    private int diffBegin;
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

    public int getDiffBegin() {
        return diffBegin;
    }

    public void setDiffBegin(int diffBegin) {
        this.diffBegin = diffBegin;
    }
}
