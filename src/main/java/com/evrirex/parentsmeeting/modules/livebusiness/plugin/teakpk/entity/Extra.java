/*
 * Holds an English name and an icon URL, each null until its setter runs; GroupStudent and
 * PkResultEntity.Member each carry one of these.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity;

/**
 * Extra
 */
public class Extra {
    private String englishName;
    private String iconUrl;

    public void setEnglishName(String englishName) {
        this.englishName = englishName;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getEnglishName() {
        return englishName;
    }
}
