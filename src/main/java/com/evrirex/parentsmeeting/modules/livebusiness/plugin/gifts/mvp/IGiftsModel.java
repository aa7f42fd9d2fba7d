/*
 * Gifts data operations: clear the danmaku, show one by name, message, image URL and own-message
 * flag, and send a gift with a callback.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.mvp;

/**
 * IGiftsModel
 */
public interface IGiftsModel {

    void clearDanmaku();

    void showDanmaku(String name, String msg, String imgUrl, boolean isMine);

    void sendGift(com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.entity.GiftsDetailEntity entity, com.evrirex.common.base.AbstractBusinessDataCallBack callBack);
}
