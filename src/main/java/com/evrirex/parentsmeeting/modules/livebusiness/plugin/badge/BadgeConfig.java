package com.evrirex.parentsmeeting.modules.livebusiness.plugin.badge;

/**
 * BadgeConfig
 */
public class BadgeConfig {
    private java.lang.CharSequence receiveMaxTime;
    private java.lang.String badgeId;
    private java.lang.CharSequence receiveMaxDelayTime;
    private long receiveBeforOverTime;

    public java.lang.CharSequence getReceiveMaxTime() {
        return receiveMaxTime;
    }

    public java.lang.String getBadgeId() {
        return badgeId;
    }

    public java.lang.CharSequence getReceiveMaxDelayTime() {
        return receiveMaxDelayTime;
    }

    public long getReceiveBeforOverTime() {
        return receiveBeforOverTime;
    }
}
