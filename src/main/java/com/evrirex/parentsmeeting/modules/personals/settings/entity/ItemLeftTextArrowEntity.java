package com.evrirex.parentsmeeting.modules.personals.settings.entity;

import com.evrirex.parentsmeeting.modules.personals.settings.SettingActivity.SettingDataObserver;

// @gen
public class ItemLeftTextArrowEntity {
    private int actionType;
    private String buryId;
    private String leftText;
    private String extra;
    private int mode;
    private <anonymous SettingDataObserver> dataObserver;
    private String buryShowId;

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public String getBuryId() {
        return buryId;
    }

    public void setBuryId(String buryId) {
        this.buryId = buryId;
    }

    public String getLeftText() {
        return leftText;
    }

    public void setLeftText(String leftText) {
        this.leftText = leftText;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public <anonymous SettingDataObserver> getDataObserver() {
        return dataObserver;
    }

    public void setDataObserver(<anonymous SettingDataObserver> dataObserver) {
        this.dataObserver = dataObserver;
    }

    public String getBuryShowId() {
        return buryShowId;
    }

    public void setBuryShowId(String buryShowId) {
        this.buryShowId = buryShowId;
    }
}
