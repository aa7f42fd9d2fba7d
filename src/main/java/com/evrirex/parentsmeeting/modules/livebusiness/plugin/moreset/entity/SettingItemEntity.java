package com.evrirex.parentsmeeting.modules.livebusiness.plugin.moreset.entity;

/**
 * SettingItemEntity
 */
public class SettingItemEntity {
    private int type;
    private java.lang.CharSequence title;

    public SettingItemEntity(java.lang.String title, int type) {
        this.title = title;
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public java.lang.CharSequence getTitle() {
        return title;
    }
}
