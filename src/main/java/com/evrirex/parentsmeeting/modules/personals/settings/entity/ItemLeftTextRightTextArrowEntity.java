package com.evrirex.parentsmeeting.modules.personals.settings.entity;

/** A row with a text on the left, a grey value and an arrow on the right. */
public class ItemLeftTextRightTextArrowEntity extends ItemEntity {
    private String rightText;

    public ItemLeftTextRightTextArrowEntity(String leftText, String rightText) {
        setLeftText(leftText);
        this.rightText = rightText;
    }

    public String getRightText() {
        return rightText;
    }

    public void setRightText(String rightText) {
        this.rightText = rightText;
    }

    @Override
    public int getViewType() {
        return VIEW_LEFT_TEXT_RIGHT_TEXT_ARROW;
    }
}
