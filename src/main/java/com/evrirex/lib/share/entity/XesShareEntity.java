package com.evrirex.lib.share.entity;

/**
 * One entry of the share panel: its target type (1 WeChat, 2 moments, 3 QQ ... see XesShareBll),
 * its label, icon and the tip shown after it was used.
 */
public class XesShareEntity {
    private int type;
    private String title;
    private int icon;
    private String tip;

    public XesShareEntity() {
    }

    public XesShareEntity(int type, String title, int icon) {
        this.type = type;
        this.title = title;
        this.icon = icon;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }
}
