/*
 * Wraps the live HTTP client for reward-point calls: both methods post JSON to a caller-supplied
 * URL and hand the response to the caller's callback.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.recordreward.http;

import com.evrirex.base.live.framework.http.LiveHttpAction;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.recordreward.entity.GetRewardPointsParams;

public class RecordRewardHttpManager {
    private final LiveHttpAction mLiveHttpManager;

    public RecordRewardHttpManager(LiveHttpAction liveHttpManager) {
        mLiveHttpManager = liveHttpManager;
    }

    public void requestPoints(final String url, final GetRewardPointsParams params, HttpCallBack callBack){
        HttpRequestParams requestParams = new HttpRequestParams();
        // Params are serialized here to a JSON string, and the request retries automatically.
        requestParams.setJson(JsonUtil.toJson(params));
        mLiveHttpManager.sendJsonPostDefaultWithAutoRetry(url,requestParams,callBack);
    }

    /**
     * 领取奖励
     */
    public void receiveReward(String url, GetRewardPointsParams params, HttpCallBack httpCallBack) {
        // Unlike requestPoints, the params object goes straight to the client, and this post has
        // no automatic retry.
        mLiveHttpManager.sendJsonPost(url,params,httpCallBack);
    }
}
