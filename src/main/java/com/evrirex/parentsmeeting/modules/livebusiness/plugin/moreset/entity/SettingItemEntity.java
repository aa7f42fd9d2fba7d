/*
 * One row of the more-settings list: a title and a type code, both fixed at construction. The
 * title is given as a String but kept and returned as a CharSequence.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.moreset.entity;

/**
 * SettingItemEntity
 */
public class SettingItemEntity {
    private int type;
    private CharSequence title;

    public SettingItemEntity(String title, int type) {
        this.title = title;
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public CharSequence getTitle() {
        return title;
    }
}
