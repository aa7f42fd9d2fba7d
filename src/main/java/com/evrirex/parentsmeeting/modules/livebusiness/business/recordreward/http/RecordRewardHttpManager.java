/*
 * Sends the two reward-point requests built from a GetRewardPointsParams. Each endpoint URL is
 * read from the LiveGetInfo properties by 191 and a key name, then sent through the supplied
 * LiveHttpAction. requestPoints serialises the params to JSON itself and uses the auto-retry post.
 * receiveReward hands the params object directly to a plain JSON post without retry.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.recordreward.http;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.business.recordreward.entity.GetRewardPointsParams;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;

public class RecordRewardHttpManager {
    private final LiveHttpAction mLiveHttpManager;//http接口
    private final LiveGetInfo mGetInfo;

    public RecordRewardHttpManager(LiveHttpAction liveHttpAction, LiveGetInfo liveGetInfo) {
        mLiveHttpManager = liveHttpAction;
        mGetInfo = liveGetInfo;
    }

    /**
     * 请求奖励点
     */
    public void requestPoints(GetRewardPointsParams rewardPointsParams, HttpCallBack httpCallBack) {
        // The URL is looked up again on every call and is not cached in a field.
        String url = mGetInfo.getProperties(191, "pointsGetURL");//获取上课奖励卡list请求接口
        HttpRequestParams jsonParam = new HttpRequestParams();
        jsonParam.setJson(JsonUtil.toJson(rewardPointsParams));
        mLiveHttpManager.sendJsonPostDefaultWithAutoRetry(url, jsonParam, httpCallBack);
    }

    /**
     * 领取奖励卡
     */
    public void receiveReward(GetRewardPointsParams rewardPointsParams, HttpCallBack httpCallBack) {
        String url = mGetInfo.getProperties(191, "getCardBySignURL");
        // Unlike requestPoints, the params object goes to sendJsonPost unserialised.
        mLiveHttpManager.sendJsonPost(url, rewardPointsParams, httpCallBack);
    }
}
