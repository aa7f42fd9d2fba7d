/*
 * Sends the follow feature's two POST requests through a LiveHttpAction: one fetches a creator's
 * profile and one sets the follow state. Numeric ids go into the form body as decimal strings.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.follow.http;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;

public class FollowHttpManager {
	private LiveHttpAction mHttp;

	public FollowHttpManager(LiveHttpAction httpManager) {
		mHttp = httpManager;
	}

	public void requestCreatorInfo(String url, int creatorId, HttpCallBack requestCallBack) {
		HttpRequestParams requestParams = new HttpRequestParams();
		requestParams.addBodyParam("creatorId", String.valueOf(creatorId));
		// mHttp is dereferenced without a check, so the constructor must be given a non-null
		// LiveHttpAction.
		mHttp.sendPostDefault(url, requestParams, requestCallBack);
	}

	public void requestSetFollowState(String url, int creatorId, int type, int follow_channel,String plan_id, HttpCallBack requestCallBack) {
		HttpRequestParams requestParams = new HttpRequestParams();
		requestParams.addBodyParam("creatorId", String.valueOf(creatorId));
		// type and follow_channel go out as decimal strings, so 1 becomes "1"; plan_id is passed
		// unchanged.
		requestParams.addBodyParam("type", String.valueOf(type));
		requestParams.addBodyParam("follow_channel", String.valueOf(follow_channel));
		requestParams.addBodyParam("plan_id", plan_id);
		mHttp.sendPostDefault(url, requestParams, requestCallBack);
	}
}
