package com.evrirex.parentsmeeting.modules.personals.settings.entity;

// @gen
public class ItemCenterTextEntity {
    private int actionType;

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }
}
