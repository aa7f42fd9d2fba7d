package com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.entity;

/**
 * GiftsDetailEntity
 */
public interface GiftsDetailEntity {

    java.lang.Object getGiftID();

    java.lang.Object getName();

    java.lang.String getImage();

    void setGiftID(int arg0);

    void setSubId(int arg0);

    void setValue(int arg0);

    void setName(java.lang.String arg0);

    void setImage(java.lang.String arg0);

    java.lang.Object setSelect(boolean arg0);

    int getValue();

    boolean isDefault();

    boolean isSelect();

    void setDefault(boolean arg0);
}
