package com.evrirex.parentsmeeting.modules.livebusiness.plugin.correct;

/**
 * CorrectConfig
 */
public class CorrectConfig {
    private int count;
    private java.lang.String md5;
    private java.lang.String iconUrl;
    private java.lang.String iconName;
    private java.lang.String title;
    private boolean show;

    public int getCount() {
        return count;
    }

    public java.lang.String getMd5() {
        return md5;
    }

    public java.lang.String getIconUrl() {
        return iconUrl;
    }

    public void setCount(int arg0) {
        this.count = arg0;
    }

    public void setIconName(java.lang.String arg0) {
        this.iconName = arg0;
    }

    public void setIconUrl(java.lang.String arg0) {
        this.iconUrl = arg0;
    }

    public void setTitle(java.lang.String arg0) {
        this.title = arg0;
    }

    public void setMd5(java.lang.String arg0) {
        this.md5 = arg0;
    }

    public void setShow(boolean arg0) {
        this.show = arg0;
    }

    public boolean isShow() {
        return show;
    }

    public java.lang.String getTitle() {
        return title;
    }

    public java.lang.String getIconName() {
        return iconName;
    }
}
