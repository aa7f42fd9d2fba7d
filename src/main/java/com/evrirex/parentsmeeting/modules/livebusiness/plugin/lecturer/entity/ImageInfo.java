package com.evrirex.parentsmeeting.modules.livebusiness.plugin.lecturer.entity;

/**
 * ImageInfo
 */
public class ImageInfo {
    private java.lang.String md5;
    private java.lang.String imgUrl;
    private java.lang.String badgeId;

    public java.lang.String getMd5() {
        return md5;
    }

    public void setMd5(java.lang.String arg0) {
        this.md5 = arg0;
    }

    public void setImgUrl(java.lang.String arg0) {
        this.imgUrl = arg0;
    }

    public void setBadgeId(java.lang.String arg0) {
        this.badgeId = arg0;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getBadgeId() {
        return badgeId;
    }
}
