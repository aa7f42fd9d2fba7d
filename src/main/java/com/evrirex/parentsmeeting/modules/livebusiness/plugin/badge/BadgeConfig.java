/*
 * Holds four badge settings as Strings with getters only: badgeId and three receive timings. A
 * caller must parse any number from them.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.badge;

/**
 * BadgeConfig
 */
public class BadgeConfig {
    private String receiveMaxTime;
    private String badgeId;
    private String receiveMaxDelayTime;
    private String receiveBeforOverTime;

    public String getReceiveMaxTime() {
        return receiveMaxTime;
    }

    public String getBadgeId() {
        return badgeId;
    }

    public String getReceiveMaxDelayTime() {
        return receiveMaxDelayTime;
    }

    public String getReceiveBeforOverTime() {
        return receiveBeforOverTime;
    }
}
