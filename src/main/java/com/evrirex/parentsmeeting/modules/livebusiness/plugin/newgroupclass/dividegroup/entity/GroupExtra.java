package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity;

/**
 * GroupExtra
 */
public class GroupExtra {
    private java.lang.String chineseName;
    private java.lang.String iconUrl;
    private java.lang.String englishName;

    public java.lang.String getChineseName() {
        return chineseName;
    }

    public java.lang.String getIconUrl() {
        return iconUrl;
    }

    public void setEnglishName(java.lang.String arg0) {
        this.englishName = arg0;
    }

    public void setChineseName(java.lang.String arg0) {
        this.chineseName = arg0;
    }

    public void setIconUrl(java.lang.String arg0) {
        this.iconUrl = arg0;
    }
}
