/*
 * Thin wrapper that sends the rank-list request as a JSON POST through the shared LiveHttpAction,
 * passing the url, body entity and callback on as given.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.honourrank.http;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.parentsmeeting.modules.livebusiness.business.honourrank.entity.RankListPostEntity;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;

public class RankHttpManager {
    private final LiveHttpAction mLiveHttpManager;

    public RankHttpManager(LiveHttpAction liveHttpAction) {
        mLiveHttpManager = liveHttpAction;
    }

    public void getRankList(String url, RankListPostEntity rankListPostEntity, HttpCallBack httpCallBack) {
        mLiveHttpManager.sendJsonPost(url, rankListPostEntity, httpCallBack);
    }

}
