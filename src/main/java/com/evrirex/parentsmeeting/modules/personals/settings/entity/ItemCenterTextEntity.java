package com.evrirex.parentsmeeting.modules.personals.settings.entity;

/** A row with one centred text, such as the log-out button. */
public class ItemCenterTextEntity extends ItemEntity {
    private String centerText;

    public ItemCenterTextEntity(String centerText) {
        this.centerText = centerText;
    }

    public String getCenterText() {
        return centerText;
    }

    public void setCenterText(String centerText) {
        this.centerText = centerText;
    }

    @Override
    public int getViewType() {
        return VIEW_CENTER_TEXT;
    }
}
