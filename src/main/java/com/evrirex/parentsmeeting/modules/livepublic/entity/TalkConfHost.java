/*
 * Holds one chat-service dispatch host string, which is null until set.
 */
package com.evrirex.parentsmeeting.modules.livepublic.entity;


/** 聊天服务调度地址 */
public class TalkConfHost {
    private String host;

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }
}
