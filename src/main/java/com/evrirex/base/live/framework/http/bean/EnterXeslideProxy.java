package com.evrirex.base.live.framework.http.bean;

/**
 * Null-safe view of the courseware credentials.
 */
public class EnterXeslideProxy {
    private final EnterXeslide xeslide;

    public EnterXeslideProxy(EnterXeslide xeslide) {
        // A null argument is replaced by an empty EnterXeslide, so both getters return null
        // instead of throwing.
        this.xeslide = xeslide != null ? xeslide : new EnterXeslide();
    }

    public String getSecretId() {
        return xeslide.getSecretId();
    }

    public String getSecretKey() {
        return xeslide.getSecretKey();
    }
}
