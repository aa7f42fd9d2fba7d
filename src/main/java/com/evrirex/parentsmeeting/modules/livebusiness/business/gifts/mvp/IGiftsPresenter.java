package com.evrirex.parentsmeeting.modules.livebusiness.business.gifts.mvp;

import com.evrirex.parentsmeeting.modules.livebusiness.business.gifts.entity.GiftsDetailEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.gifts.entity.GiftsEntity;

public interface IGiftsPresenter {
    void closeGiftList(GiftsEntity giftEntity);

    default void closeGiveThumbsUp(Object object) {
    }

    void sendGift(GiftsEntity giftEntity, GiftsDetailEntity detailEntity);
}
