/*
 * Mutable bean for a re-broadcast source: a file id and a protocol code, the same pair
 * RecordStandlive and RecordStrategyLive hold but without diffBegin.
 */
package com.evrirex.base.live.framework.http.bean;

/**
 * Re-broadcast video source.
 */
public class Reseeding {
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
