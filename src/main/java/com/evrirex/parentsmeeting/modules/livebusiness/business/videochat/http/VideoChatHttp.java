/*
 * Thin request wrapper for video chat that forwards the raise-hand request to a LiveHttpAction
 * supplied at construction.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videochat.http;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videochat.entity.RaiseHandRequestEntity;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;

/**
 * 功能：视频聊天的网络请求
 */
public class VideoChatHttp {

    private LiveHttpAction mLiveHttpManager;

    public VideoChatHttp(LiveHttpAction liveHttpManager) {
        mLiveHttpManager = liveHttpManager;
    }

    /**
     * 请求举手连麦
     */
    public void chatHandAdd(String url, RaiseHandRequestEntity raiseHandRequestEntity, HttpCallBack requestCallBack) {
        // Passes url, body entity and callback straight through, so the response reaches the
        // caller only through requestCallBack.
        mLiveHttpManager.sendJsonPost(url, raiseHandRequestEntity, requestCallBack);
    }


}
