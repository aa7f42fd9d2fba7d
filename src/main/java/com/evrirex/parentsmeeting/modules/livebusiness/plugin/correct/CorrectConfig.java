/*
 * A config for the correction icon: a count, an md5, an icon URL and name, a title, and a show
 * flag. It has full getters and setters, and count defaults to 0 and show to false.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.correct;

/**
 * CorrectConfig
 */
public class CorrectConfig {
    private int count;
    /**
     * The md5 sits next to iconUrl, so it can be checked against the downloaded icon.
     */
    private String md5;
    private String iconUrl;
    private String iconName;
    private String title;
    private boolean show;

    public int getCount() {
        return count;
    }

    public String getMd5() {
        return md5;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public boolean isShow() {
        return show;
    }

    public String getTitle() {
        return title;
    }

    public String getIconName() {
        return iconName;
    }
}
