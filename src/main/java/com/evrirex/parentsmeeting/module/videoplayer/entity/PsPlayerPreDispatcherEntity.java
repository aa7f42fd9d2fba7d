package com.evrirex.parentsmeeting.module.videoplayer.entity;

/**
 * A stream to prepare before it is played: its address, protocol, whether it is live, and the
 * business it belongs to.
 */
public class PsPlayerPreDispatcherEntity {
    private String uri;
    private int protocol;
    private boolean isLive;
    private int bid;

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public int getProtocol() {
        return protocol;
    }

    public void setProtocol(int protocol) {
        this.protocol = protocol;
    }

    public boolean isLive() {
        return isLive;
    }

    public void setIsLive(boolean isLive) {
        this.isLive = isLive;
    }

    public int getBid() {
        return bid;
    }

    public void setBid(int bid) {
        this.bid = bid;
    }
}
