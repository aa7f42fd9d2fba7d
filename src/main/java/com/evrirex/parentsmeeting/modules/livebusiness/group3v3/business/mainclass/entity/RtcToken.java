/*
 * One private token behind a getter and setter, plus two public token strings that have getters
 * only.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity;

/**
 * An RTC token returned by the token request.
 */
public class RtcToken {
    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String tokenInCounselor;
    public String tokenInPlan;

    public String getTokenInCounselor() {
        return tokenInCounselor;
    }

    public String getTokenInPlan() {
        return tokenInPlan;
    }
}
