/*
 * Holds two strings, an English name and an icon URL, read and written through plain getters and
 * setters with no checks; both start null.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.subgroup.entity;

/**
 * 分组上报的附加信息：英文名与头像。
 */
public class SubGroupPostExtra {
    private String englishName;
    private String iconUrl;

    public String getEnglishName() {
        return englishName;
    }

    public void setEnglishName(String englishName) {
        this.englishName = englishName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
