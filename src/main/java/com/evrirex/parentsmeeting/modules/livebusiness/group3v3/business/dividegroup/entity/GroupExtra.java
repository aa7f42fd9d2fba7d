/*
 * A plain holder of a group's Chinese name, English name and icon URL. The fields are public and
 * also have accessors, and all stay null until set.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.entity;

public class GroupExtra {
    public String chineseName;
    public String englishName;
    public String iconUrl;

    public String getChineseName() {
        return chineseName;
    }

    public String getEnglishName() {
        return englishName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setChineseName(String chineseName) {
        this.chineseName = chineseName;
    }

    public void setEnglishName(String englishName) {
        this.englishName = englishName;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
