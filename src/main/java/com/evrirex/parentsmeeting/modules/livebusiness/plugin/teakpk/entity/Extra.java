package com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity;

/**
 * Extra
 */
public class Extra {
    private java.lang.String englishName;
    private java.lang.String iconUrl;

    public void setEnglishName(java.lang.String arg0) {
        this.englishName = arg0;
    }

    public void setIconUrl(java.lang.String arg0) {
        this.iconUrl = arg0;
    }

    public java.lang.String getIconUrl() {
        return iconUrl;
    }

    public java.lang.String getEnglishName() {
        return englishName;
    }
}
