package com.evrirex.parentsmeeting.modules.livebusiness.business.gifts.driver;

import com.evrirex.parentsmeeting.modules.livebusiness.business.gifts.entity.GiftsEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.gifts.listener.GiftSendListener;

public interface IGiftsAction {
    void bindSendListener(GiftSendListener giftSendListener);

    void closeGiveThumbsUp(String string);

    void closeSendGift(GiftsEntity giftEntity, int value);

    Object getDefaultData();

    void showGiftList(GiftsEntity giftEntity);

    void showGiveThumbsUp(String msg);

    void showSendGift(GiftsEntity giftEntity);
}
