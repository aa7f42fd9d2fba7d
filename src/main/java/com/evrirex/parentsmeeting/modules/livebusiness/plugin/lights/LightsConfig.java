/*
 * Data holder for one light board: its level and name, an md5 string, and three icon fields (icon,
 * iconUrl, iconPath). Every field has a setter, and all but icon have a getter.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.lights;

/**
 * LightsConfig
 */
public class LightsConfig {
    /**
     * Defaults to 0 until setLightboardLevel is called.
     */
    private int lightboardLevel;
    private String md5;
    private String iconUrl;
    private String lightboardName;
    /**
     * Written by setIcon, but no getter in this class returns it.
     */
    private String icon;
    /**
     * Kept apart from iconUrl; each has its own setter and getter.
     */
    private String iconPath;

    public int getLightboardLevel() {
        return lightboardLevel;
    }

    public String getMd5() {
        return md5;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setLightboardLevel(int lightboardLevel) {
        this.lightboardLevel = lightboardLevel;
    }

    public void setLightboardName(String lightboardName) {
        this.lightboardName = lightboardName;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public String getIconPath() {
        return iconPath;
    }

    public String getLightboardName() {
        return lightboardName;
    }
}
