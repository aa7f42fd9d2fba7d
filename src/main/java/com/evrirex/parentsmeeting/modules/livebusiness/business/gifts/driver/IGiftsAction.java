/*
 * Contract for gift UI actions: binding a GiftSendListener, showing and closing the gift list, the
 * sent-gift view and the thumbs-up message, and supplying default gift details. Being an
 * interface, it enforces no call order; closeSendGift also takes an int value.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.gifts.driver;

import com.evrirex.parentsmeeting.modules.livebusiness.business.gifts.entity.GiftsDetailEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.gifts.entity.GiftsEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.gifts.listener.GiftSendListener;
import java.util.List;

public interface IGiftsAction {
    void bindSendListener(GiftSendListener giftSendListener);

    void closeGiftListAction(GiftsEntity mGiftsEntity);

    void closeGiveThumbsUp(String string);

    void closeSendGift(GiftsEntity giftEntity, int value);

    List<GiftsDetailEntity> getDefaultData();

    void showGiftList(GiftsEntity giftEntity);

    void showGiveThumbsUp(String msg);

    void showSendGift(GiftsEntity giftEntity);
}
