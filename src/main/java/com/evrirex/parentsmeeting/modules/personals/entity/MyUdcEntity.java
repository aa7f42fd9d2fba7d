package com.evrirex.parentsmeeting.modules.personals.entity;

public class MyUdcEntity {
    public String show;
    public String url;

    public String getShow() {
        return show;
    }

    public void setShow(String show) {
        this.show = show;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
