package com.evrirex.parentsmeeting.modules.livebusiness.plugin.danmu.config;

/**
 * DanmuConfig
 */
public class DanmuConfig {
    private int id;
    private int picTypeId;
    private java.lang.String url;
    private java.lang.String md5;

    public void setId(int arg0) {
        this.id = arg0;
    }

    public void setPicTypeId(int arg0) {
        this.picTypeId = arg0;
    }

    public void setUrl(java.lang.String arg0) {
        this.url = arg0;
    }

    public void setMd5(java.lang.String arg0) {
        this.md5 = arg0;
    }

    public java.lang.String getMd5() {
        return md5;
    }

    public java.lang.String getUrl() {
        return url;
    }

    public int getPicTypeId() {
        return picTypeId;
    }

    public int getId() {
        return id;
    }
}
