package com.evrirex.parentsmeeting.modules.livebusiness.business.gifts.entity;

public interface GiftsDetailEntity {
    Object getGiftID();

    String getImage();

    Object getName();

    int getValue();

    boolean isDefault();

    boolean isSelect();

    void setDefault(boolean defaultValue);

    void setGiftID(int giftID);

    void setImage(String image);

    void setName(String name);

    void setSelect(boolean select);

    void setSubId(int subId);

    void setValue(int value);
}
