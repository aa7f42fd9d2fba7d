package com.evrirex.parentsmeeting.modules.livebusiness.business.gifts.mvp;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.parentsmeeting.modules.livebusiness.business.gifts.entity.GiftsDetailEntity;

/** The gift driver as its business uses it: sends a gift and shows or clears the gift danmaku. */
public interface IGiftsModel {
    void clearDanmaku();

    void sendGift(GiftsDetailEntity giftItem, AbstractBusinessDataCallBack callBack);

    void showDanmaku(String name, String msg, String imgUrl, boolean isMine);
}
