package com.evrirex.parentsmeeting.module.videoplayer.entity;

public class PsPlayerPreDispatcherEntity {
    private String uri;
    private int protocol;
    private boolean isLive;
    private int bid;

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setProtocol(int protocol) {
        this.protocol = protocol;
    }

    public void setIsLive(boolean isLive) {
        this.isLive = isLive;
    }

    public void setBid(int bid) {
        this.bid = bid;
    }
}
