/*
 * Actions on the gifts UI: show and close the thumbs-up with a message, show and close the
 * send-gift view (closing also takes a type), show the gift list, bind a GiftSendListener and
 * supply the default GiftsDetailEntity list.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.driver;

/**
 * IGiftsAction
 */
public interface IGiftsAction {

    void showGiveThumbsUp(String msg);

    void closeSendGift(com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.entity.GiftsEntity entity, int type);

    void showSendGift(com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.entity.GiftsEntity entity);

    void bindSendListener(com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.listener.GiftSendListener listener);

    java.util.List<com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.entity.GiftsDetailEntity> getDefaultData();

    void closeGiveThumbsUp(String msg);

    void showGiftList(com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.entity.GiftsEntity entity);
}
