/*
 * A switch row with a second line of text. As a subclass of ItemLeftTextRightSwitchEntity it keeps
 * swStatus and is bound by SettingActivity's SwitchItem, which shows desc only when it is not
 * empty. Its own view type is 5 instead of 6.
 */
package com.evrirex.parentsmeeting.modules.personals.settings.entity;

import java.util.HashMap;

/** A switch row with a description under its text, and bury parameters of its own. */
public class ItemLeftTextDescSwitchEntity extends ItemLeftTextRightSwitchEntity {
    private String desc;
    /**
     * Extra bury parameters for click and show; null until set.
     */
    private HashMap<String, String> buryClickParams;
    private HashMap<String, String> buryShowParams;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public HashMap<String, String> getBuryClickParams() {
        return buryClickParams;
    }

    public void setBuryClickParams(HashMap<String, String> buryClickParams) {
        this.buryClickParams = buryClickParams;
    }

    public HashMap<String, String> getBuryShowParams() {
        return buryShowParams;
    }

    public void setBuryShowParams(HashMap<String, String> buryShowParams) {
        this.buryShowParams = buryShowParams;
    }

    @Override
    public int getViewType() {
        return VIEW_LEFT_TEXT_DESC_SWITCH;
    }
}
