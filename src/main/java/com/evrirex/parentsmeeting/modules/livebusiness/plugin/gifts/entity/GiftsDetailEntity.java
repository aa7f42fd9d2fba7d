/*
 * One gift's details: its id, name, image, subId and value, plus two flags for whether it is
 * selected and whether it is a default. Values are stored and read back unchanged. subId can be
 * set but has no getter here.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.entity;

/**
 * GiftsDetailEntity
 */
public class GiftsDetailEntity {
    private int giftID;
    private String name;
    private String image;
    private int subId;
    private int value;
    private boolean select;
    private boolean mDefault;

    public int getGiftID() {
        return giftID;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public void setGiftID(int giftID) {
        this.giftID = giftID;
    }

    public void setSubId(int subId) {
        this.subId = subId;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * Returns this, so a selection can be chained, e.g. setSelect(true) passed straight on as the
     * entity.
     */
    public com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.entity.GiftsDetailEntity setSelect(boolean select) {
        this.select = select;
        return this;
    }

    public int getValue() {
        return value;
    }

    public boolean isDefault() {
        return mDefault;
    }

    public boolean isSelect() {
        return select;
    }

    public void setDefault(boolean isDefault) {
        this.mDefault = isDefault;
    }
}
