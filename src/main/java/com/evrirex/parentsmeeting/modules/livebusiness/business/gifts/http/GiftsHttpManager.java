/*
 * Sends gift requests through the LiveHttpAction passed in at construction. Both methods post the
 * given entity as JSON to the URL the caller supplies and report the outcome through the callback.
 * They differ only in name, so the endpoint that is reached depends only on requestUrl.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.gifts.http;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.parentsmeeting.modules.livebusiness.business.gifts.entity.GiftPostEntity;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;

public class GiftsHttpManager {
	
	private final LiveHttpAction mLiveHttpAction;
	
	public GiftsHttpManager(LiveHttpAction mLiveHttpAction) {
		this.mLiveHttpAction = mLiveHttpAction;
	}
	
	public void getGiftsInfo(GiftPostEntity postEntity ,String requestUrl ,HttpCallBack callBack) {
		mLiveHttpAction.sendJsonPost(requestUrl, postEntity, callBack);
	}
	
	public void sendGift(GiftPostEntity postEntity ,String requestUrl, HttpCallBack callBack) {
		mLiveHttpAction.sendJsonPost(requestUrl, postEntity, callBack);
	}
}
