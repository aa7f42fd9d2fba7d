package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupphoto.entity;

/**
 * A title of honour that the class statistics give the student, shown by its picture.
 */
public class HonorTitles {
    private String iconUrl;

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
