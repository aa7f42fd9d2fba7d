package com.evrirex.parentsmeeting.modules.livebusiness.plugin.lights;

/**
 * LightsConfig
 */
public class LightsConfig {
    private int lightboardLevel;
    private java.lang.String md5;
    private java.lang.String iconUrl;
    private java.lang.String lightboardName;
    private java.lang.String icon;
    private java.lang.String iconPath;

    public int getLightboardLevel() {
        return lightboardLevel;
    }

    public java.lang.String getMd5() {
        return md5;
    }

    public java.lang.String getIconUrl() {
        return iconUrl;
    }

    public void setLightboardLevel(int arg0) {
        this.lightboardLevel = arg0;
    }

    public void setLightboardName(java.lang.String arg0) {
        this.lightboardName = arg0;
    }

    public void setMd5(java.lang.String arg0) {
        this.md5 = arg0;
    }

    public void setIcon(java.lang.String arg0) {
        this.icon = arg0;
    }

    public void setIconUrl(java.lang.String arg0) {
        this.iconUrl = arg0;
    }

    public void setIconPath(java.lang.String arg0) {
        this.iconPath = arg0;
    }

    public java.lang.String getIconPath() {
        return iconPath;
    }

    public java.lang.String getLightboardName() {
        return lightboardName;
    }
}
