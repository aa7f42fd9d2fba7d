/*
 * Three calls, each taking the GiftsEntity the view shows: close the gift list, close the
 * thumbs-up view, and send the chosen GiftsDetailEntity.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.gifts.mvp;

import com.evrirex.parentsmeeting.modules.livebusiness.business.gifts.entity.GiftsDetailEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.gifts.entity.GiftsEntity;

/** What the gift views ask of their business. */
public interface IGiftsPresenter {
    void closeGiftList(GiftsEntity giftEntity);

    void closeGiveThumbsUp(GiftsEntity giftEntity);

    void sendGift(GiftsEntity giftEntity, GiftsDetailEntity detailEntity);
}
