package com.evrirex.parentsmeeting.modules.livebusiness.business.gifts.mvp;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.parentsmeeting.modules.livebusiness.business.gifts.entity.GiftsDetailEntity;

public interface IGiftsModel {
    void clearDanmaku();

    default Object sendGift(GiftsDetailEntity giftItem, AbstractBusinessDataCallBack abstractBusinessDataCallBack) {
        return null;
    }

    default void showDanmaku(String sendName, Object name, Object image, boolean flag) {
    }
}
