/*
 * Mutable pair of courseware credential strings, both null until set; EnterXeslideProxy wraps it
 * for readers.
 */
package com.evrirex.base.live.framework.http.bean;

/**
 * Courseware (xeslide) credentials.
 */
public class EnterXeslide {
    private String secretId;
    private String secretKey;

    public String getSecretId() {
        return secretId;
    }

    public void setSecretId(String secretId) {
        this.secretId = secretId;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

}
