/*
 * Pairs a send flag with a tip text, both fixed at construction and only read afterwards.
 */
package com.evrirex.parentsmeeting.modules.livevideo.business;

public class MessageConfig {
    private boolean send;
    private String tip;

    public MessageConfig(boolean send, String tip) {
        this.send = send;
        this.tip = tip;
    }

    public boolean isSend() {
        return send;
    }

    public String getTip() {
        return tip;
    }
}
