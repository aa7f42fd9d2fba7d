package com.evrirex.parentsmeeting.modules.personals.settings.entity;

/** A row with a text on the left and a switch on the right. */
public class ItemLeftTextRightSwitchEntity extends ItemEntity {
    private boolean swStatus;

    public ItemLeftTextRightSwitchEntity() {
    }

    public ItemLeftTextRightSwitchEntity(String leftText, boolean swStatus) {
        setLeftText(leftText);
        this.swStatus = swStatus;
    }

    public boolean isSwStatus() {
        return swStatus;
    }

    public void setSwStatus(boolean swStatus) {
        this.swStatus = swStatus;
    }

    @Override
    public int getViewType() {
        return VIEW_LEFT_TEXT_RIGHT_SWITCH;
    }
}
