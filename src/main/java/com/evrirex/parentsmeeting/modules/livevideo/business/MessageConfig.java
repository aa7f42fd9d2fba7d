package com.evrirex.parentsmeeting.modules.livevideo.business;

public class MessageConfig {
    private boolean send;
    private String tip;

    public MessageConfig(boolean p0, String p1) {
        this.send = p0;
        this.tip = p1;
    }

    public boolean isSend() {
        return send;
    }

    public String getTip() {
        return tip;
    }
}
