/*
 * Holds an English name and an icon URL with plain getters and setters; both stay null until set.
 * PkResultEntity.Member and ReportInfoParmas embed it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.entity;

public class Extra {
    public String englishName;
    public String iconUrl;

    public String getEnglishName() {
        return englishName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setEnglishName(String englishName) {
        this.englishName = englishName;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
