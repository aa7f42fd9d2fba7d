/*
 * Posts a honour request as JSON through the shared LiveHttpManager, with the outcome delivered
 * only to the given callback.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.http;

import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.entity.HonourRequestParams;

public class AchievementHttpManager {
    LiveHttpManager mHttpManager;

    public AchievementHttpManager(LiveHttpManager liveHttpManager) {
        this.mHttpManager = liveHttpManager;
    }

    public void requestHonour(int mPlanId, int mBizId, int mClassId, String url, boolean isPlayBack, HttpCallBack httpCallBack) {
        HonourRequestParams requestParams = new HonourRequestParams();
        requestParams.setPlanId(mPlanId);
        requestParams.setBizId(mBizId);
        requestParams.setClassId(mClassId);
        // The playback flag is sent as an int, 1 for playback and 0 otherwise, not as a boolean.
        requestParams.setIsPlayback(isPlayBack ? 1 : 0);
        mHttpManager.sendJsonPost(url, requestParams, httpCallBack);
    }
}
