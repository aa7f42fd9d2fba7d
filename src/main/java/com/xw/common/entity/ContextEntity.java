package com.xw.common.entity;

/**
 * The "context" part of an uploaded log: which device (udid) and session it comes from.
 */
public class ContextEntity {
    private String udid;
    private String session_id;

    public String getUdid() {
        return udid;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }

    public String getSession_id() {
        return session_id;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }
}
