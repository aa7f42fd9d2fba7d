package com.evrirex.parentsmeeting.modules.personals.settings.entity;

// @gen
public class ItemLeftTextRightSwitchEntity {
    private String leftText;
    private boolean swStatus;
    private int actionType;

    public String getLeftText() {
        return leftText;
    }

    public void setLeftText(String leftText) {
        this.leftText = leftText;
    }

    public boolean isSwStatus() {
        return swStatus;
    }

    public void setSwStatus(boolean swStatus) {
        this.swStatus = swStatus;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }
}
