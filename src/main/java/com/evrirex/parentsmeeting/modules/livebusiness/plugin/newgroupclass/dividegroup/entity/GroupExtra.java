/*
 * Holds a student's group extras: Chinese name, English name and icon URL, each set through a
 * setter. Only the Chinese name and icon URL can be read back.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity;

/**
 * GroupExtra
 */
public class GroupExtra {
    private String chineseName;
    private String iconUrl;
    private String englishName;

    public String getChineseName() {
        return chineseName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setEnglishName(String englishName) {
        this.englishName = englishName;
    }

    public void setChineseName(String chineseName) {
        this.chineseName = chineseName;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
