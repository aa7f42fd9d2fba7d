/*
 * A plain data holder for an image: a URL, an md5 string and a badge id, each with a getter and a
 * setter.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.lecturer.entity;

/**
 * ImageInfo
 */
public class ImageInfo {
    /**
     * Stored as given; nothing in this class checks it against the image or the URL.
     */
    private String md5;
    private String imgUrl;
    private String badgeId;

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setBadgeId(String badgeId) {
        this.badgeId = badgeId;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getBadgeId() {
        return badgeId;
    }
}
