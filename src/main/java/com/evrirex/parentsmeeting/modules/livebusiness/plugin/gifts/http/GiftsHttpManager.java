/*
 * Sends gift requests through the shared LiveHttpAction, posting the request entity as JSON.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.http;

import com.evrirex.base.live.framework.http.LiveHttpAction;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.entity.GiftPostEntity;

/**
 * 直播礼物请求接口
 */
public class GiftsHttpManager {

    private final LiveHttpAction mLiveHttpAction;

    public GiftsHttpManager(LiveHttpAction mLiveHttpAction) {
        this.mLiveHttpAction = mLiveHttpAction;
    }

    /**
     * 获取礼物列表
     */
    public void getGiftsInfo(GiftPostEntity postEntity, String method, HttpCallBack listener) {
        // The endpoint comes from the caller's method argument, so fetching the list and sending a
        // gift differ only in the path and callback passed in.
        mLiveHttpAction.sendJsonPost(method, postEntity, listener);
    }

    /**
     * 赠送礼物
     */
    public void sendGift(GiftPostEntity postEntity, String method, HttpCallBack listener){
        mLiveHttpAction.sendJsonPost(method, postEntity, listener);
    }

}
