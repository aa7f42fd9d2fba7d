package com.evrirex.parentsmeeting.modules.personals.settings.entity;

import com.evrirex.parentsmeeting.modules.personals.settings.SettingActivity.SettingDataObserver;

// @gen
public class ItemLeftTextRightTextArrowEntity {
    private int actionType;
    private String buryId;
    private String rightText;
    private int mode;
    private <anonymous SettingDataObserver> dataObserver;
    private String leftText;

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

    public String getRightText() {
        return rightText;
    }

    public void setRightText(String rightText) {
        this.rightText = rightText;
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

    public String getLeftText() {
        return leftText;
    }

    public void setLeftText(String leftText) {
        this.leftText = leftText;
    }
}
