package com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.entity;

/**
 * GiftsDetailEntity
 */
public class GiftsDetailEntity {
    private int giftID;
    private java.lang.String name;
    private java.lang.String image;
    private int subId;
    private int value;
    private boolean select;
    private boolean mDefault;

    public int getGiftID() {
        return giftID;
    }

    public java.lang.String getName() {
        return name;
    }

    public java.lang.String getImage() {
        return image;
    }

    public void setGiftID(int arg0) {
        this.giftID = arg0;
    }

    public void setSubId(int arg0) {
        this.subId = arg0;
    }

    public void setValue(int arg0) {
        this.value = arg0;
    }

    public void setName(java.lang.String arg0) {
        this.name = arg0;
    }

    public void setImage(java.lang.String arg0) {
        this.image = arg0;
    }

    public com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.entity.GiftsDetailEntity setSelect(boolean arg0) {
        this.select = arg0;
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

    public void setDefault(boolean arg0) {
        this.mDefault = arg0;
    }
}
