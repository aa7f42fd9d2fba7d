package com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.driver;

/**
 * IGiftsAction
 */
public interface IGiftsAction {

    void showGiveThumbsUp(java.lang.String arg0);

    void closeSendGift(com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.entity.GiftsEntity arg0, int arg1);

    void showSendGift(com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.entity.GiftsEntity arg0);

    void bindSendListener(com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.listener.GiftSendListener arg0);

    java.util.List<com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.entity.GiftsDetailEntity> getDefaultData();

    void closeGiveThumbsUp(java.lang.String arg0);

    void showGiftList(com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.entity.GiftsEntity arg0);
}
