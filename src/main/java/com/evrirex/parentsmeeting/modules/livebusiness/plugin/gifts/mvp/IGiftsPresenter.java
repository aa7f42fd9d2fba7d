/*
 * Presenter operations of the gifts feature, most of them taking the GiftsEntity they act on. They
 * show and close the gift list (closeGiftList and closeGiftListAction are separate calls), send a
 * chosen GiftsDetailEntity, show and close the send-gift view, and close the thumbs-up. They also
 * bind a GiftSendListener, show a thumbs-up from a message and return the default gift list. Every
 * IGiftsAction method has a same-named counterpart here, though closing the thumbs-up takes an
 * entity here and a string there.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.mvp;

/**
 * IGiftsPresenter
 */
public interface IGiftsPresenter {

    void closeGiftList(com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.entity.GiftsEntity entity);

    void sendGift(com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.entity.GiftsEntity entity, com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.entity.GiftsDetailEntity item);

    void showGiftList(com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.entity.GiftsEntity Entity);

    void closeGiftListAction(com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.entity.GiftsEntity Entity);

    void showSendGift(com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.entity.GiftsEntity entity);

    void closeSendGift(com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.entity.GiftsEntity entity, int type);

    void closeGiveThumbsUp(com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.entity.GiftsEntity entity);

    void bindSendListener(com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.listener.GiftSendListener Listener);

    void showGiveThumbsUp(String msg);

    java.util.List<com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.entity.GiftsDetailEntity> getDefaultData();
}
