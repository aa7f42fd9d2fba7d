package com.evrirex.parentsmeeting.modules.livebusiness.plugin.lights;

/**
 * LightsConfig
 */
public class LightsConfig {
    private int lightboardLevel;
    private java.lang.Object md5;
    private java.lang.Object iconUrl;
    private java.lang.String lightboardName;
    private java.lang.String icon;
    private java.lang.String iconPath;

    public int getLightboardLevel() {
        return lightboardLevel;
    }

    public java.lang.Object getMd5() {
        return md5;
    }

    public java.lang.Object getIconUrl() {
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

    public java.lang.Object getIconPath() {
        return iconPath;
    }

    public java.lang.Object getLightboardName() {
        return lightboardName;
    }
}
