/*
 * Sends the replay chat request by handing a URL and request entity to the injected LiveHttpAction
 * as a JSON POST, with the result delivered through the given callback.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.http;

import com.evrirex.base.live.framework.http.LiveHttpAction;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity.GetLiveBackMessageEntity;

/**
 *  直播回放聊天请求
 */
public class LiveBackMessageHttp {

    /**
     * Every request goes through this action.
     */
    private LiveHttpAction mLiveHttpManager;
    public LiveBackMessageHttp(LiveHttpAction liveHttpAction) {
        this.mLiveHttpManager = liveHttpAction;
    }

    public void getLiveBackMessage(String url, GetLiveBackMessageEntity getLiveBackMessageEntity, HttpCallBack httpCallBack) {
        mLiveHttpManager.sendJsonPost(url, getLiveBackMessageEntity, httpCallBack);
    }
}
