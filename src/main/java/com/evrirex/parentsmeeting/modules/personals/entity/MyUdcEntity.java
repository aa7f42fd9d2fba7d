/*
 * Holds a boolean flag and a string in public fields, which callers can use directly or through
 * the matching accessors.
 */
package com.evrirex.parentsmeeting.modules.personals.entity;

public class MyUdcEntity {
    public boolean show;
    public String url;

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
