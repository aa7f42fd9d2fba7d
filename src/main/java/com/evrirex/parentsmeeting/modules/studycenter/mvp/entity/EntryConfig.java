package com.evrirex.parentsmeeting.modules.studycenter.mvp.entity;

import java.io.Serializable;

/** Bean of the server's JSON (fields named as in the answer), also used as a request holder. */
public class EntryConfig implements Serializable {
    private int type;
    private String name;
    private String jumpUrl;
    private String icon;

    public int getType() {
        return type;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }

}
