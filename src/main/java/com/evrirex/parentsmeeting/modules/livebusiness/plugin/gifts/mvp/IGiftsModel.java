package com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.mvp;

/**
 * IGiftsModel
 */
public interface IGiftsModel {

    void clearDanmaku();

    java.lang.Object sendGift(com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.entity.GiftsDetailEntity arg0, com.evrirex.common.base.AbstractBusinessDataCallBack arg1);

    void showDanmaku(java.lang.String name, java.lang.String msg, java.lang.String imgUrl, boolean isMine);
}
