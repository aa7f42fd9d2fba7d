/*
 * Holds one barrage picture setting: an id, a picture type id, a url and an md5 string, stored and
 * returned as given with no checks.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.danmu.config;

/**
 * DanmuConfig
 */
public class DanmuConfig {
    private int id;
    private int picTypeId;
    private String url;
    /**
     * Kept as text; this class never compares it with any downloaded content.
     */
    private String md5;

    public void setId(int id) {
        this.id = id;
    }

    public void setPicTypeId(int picTypeId) {
        this.picTypeId = picTypeId;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getMd5() {
        return md5;
    }

    public String getUrl() {
        return url;
    }

    public int getPicTypeId() {
        return picTypeId;
    }

    public int getId() {
        return id;
    }
}
