package com.evrirex.parentsmeeting.modules.personals.settings.entity;

/** A row with a text on the left and an arrow on the right. */
public class ItemLeftTextArrowEntity extends ItemEntity {

    public ItemLeftTextArrowEntity(String leftText) {
        setLeftText(leftText);
    }

    @Override
    public int getViewType() {
        return VIEW_LEFT_TEXT_ARROW;
    }
}
