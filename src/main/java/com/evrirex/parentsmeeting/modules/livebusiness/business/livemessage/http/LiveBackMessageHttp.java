/*
 * Forwards a message-history request to the injected LiveHttpAction as a JSON POST and hands the
 * raw response to the caller's callback without parsing it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.http;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;

public class LiveBackMessageHttp {
    private LiveHttpAction mLiveHttpManager;

    public LiveBackMessageHttp(LiveHttpAction liveHttpManager) {
        mLiveHttpManager = liveHttpManager;
    }

    /**
     * The url and body pass through unchanged; mLiveHttpManager is set only by the constructor.
     */
    public void getLiveBackMessage(String url, Object requstEntity, HttpCallBack httpCallBack) {
        mLiveHttpManager.sendJsonPost(url, requstEntity, httpCallBack);
    }

}
