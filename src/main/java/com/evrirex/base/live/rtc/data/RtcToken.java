package com.evrirex.base.live.rtc.data;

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

}
