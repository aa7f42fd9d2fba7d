/*
 * Group-session info: the group and PK ids plus three token strings, read through plain getters.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.entity;

public class GroupClassInfo {
    public long groupId;
    public long pkId;
    public String rtcToken;
    public String tokenInCounselor;
    public String tokenInPlan;

    public long getGroupId() {
        return groupId;
    }

    public long getPkId() {
        return pkId;
    }

    public String getRtcToken() {
        return rtcToken;
    }

    public String getTokenInCounselor() {
        return tokenInCounselor;
    }

    public String getTokenInPlan() {
        return tokenInPlan;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public void setPkId(long pkId) {
        this.pkId = pkId;
    }

    /**
     * Any object is stored as its String.valueOf text, so the number 42 becomes "42" and a null
     * argument becomes the text "null" rather than a null reference; a String argument picks the
     * overload below instead.
     */
    public void setRtcToken(Object rtcToken) {
        this.rtcToken = String.valueOf(rtcToken);
    }

    public void setRtcToken(String rtcToken) {
        this.rtcToken = rtcToken;
    }

    /**
     * Converts the same way as setRtcToken(Object): null becomes the text "null".
     */
    public void setTokenInCounselor(Object tokenInCounselor) {
        this.tokenInCounselor = String.valueOf(tokenInCounselor);
    }

    /**
     * Converts like the setters above; the return value is always null.
     */
    public Object setTokenInPlan(Object tokenInPlan) {
        this.tokenInPlan = String.valueOf(tokenInPlan);
        return null;
    }
}
