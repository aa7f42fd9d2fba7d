/*
 * Sends the achievement ("honour") request by wrapping the plan, business and class ids into
 * HonourRequestParams and posting them as JSON through the injected LiveHttpAction. The caller
 * supplies the URL and the callback.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.http;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.HonourRequestParams;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;

public class AchievementHttpManager {

    LiveHttpAction mHttpManager;

    public AchievementHttpManager(LiveHttpAction httpManager) {
        mHttpManager = httpManager;
    }

    public void requestHonour(int planId, int bizId, int classId, String url, boolean isPlayBack,
            HttpCallBack callBack) {
        HonourRequestParams params = new HonourRequestParams();
        params.setPlanId(planId);
        params.setBizId(bizId);
        params.setClassId(classId);
        // The playback flag is sent as an int: 1 for playback, 0 for live.
        params.setIsPlayback(isPlayBack ? 1 : 0);
        mHttpManager.sendJsonPost(url, params, callBack);
    }

}
