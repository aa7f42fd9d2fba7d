/*
 * Holds the "state" string from a message-push response; it defaults to empty rather than null.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.dynamicnotice.entity;

/**
 * 消息推送实体
 */

public class MsgPushResponseEntity {
    private String state = "";

    public String getStat() {
        return state;
    }

    public void setStat(String stat) {
        this.state = stat;
    }
}
