package com.evrirex.parentsmeeting.modules.personals.settings.item;

// @gen
public class RSettingLeftTextArrowItem {
    private OnItemActionClickListener onItemActionClickListener;

    public OnItemActionClickListener getOnItemActionClickListener() {
        return onItemActionClickListener;
    }

    public void setOnItemActionClickListener(OnItemActionClickListener onItemActionClickListener) {
        this.onItemActionClickListener = onItemActionClickListener;
    }
}
