/*
 * Posts the tutoring link-mic feature's JSON requests through LiveHttpAction: fetching an RTC
 * token, applying to link the mic, and pulling the link queue. Each request looks up its URL from
 * the live info's configured properties by a module number and a key, then sends the params with
 * the caller's callback. Results reach only that callback. getModuleId separately maps the class
 * pattern to a module number.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.tutoraccompany.http;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.parentsmeeting.modules.livebusiness.business.tutoraccompany.entity.RaiseHandParams;
import com.evrirex.parentsmeeting.modules.livebusiness.business.tutoraccompany.entity.UpdateQueueParams;
import com.evrirex.base.live.rtc.data.RtcTokenParams;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;

/**
 * 家长辅导直播http请求类
 */
public class TutorAccompanyHttpManager {
    private final LiveHttpAction mLiveHttpManager;
    private final LiveGetInfo mGetInfo;

    public TutorAccompanyHttpManager(LiveHttpAction liveHttpAction, LiveGetInfo getInfo) {
        mLiveHttpManager = liveHttpAction;
        mGetInfo = getInfo;
    }

    /**
     * Returns 101 for a 3v3 pattern and 218 for a 1v6 pattern. Any other pattern gives 0, and 3v3
     * is checked first.
     */
    public int getModuleId() {
        int moduleId = 0;
        if (LiveVideoConfig.is3v3(mGetInfo.getPattern())) {
            moduleId = 101;
        } else if (LiveVideoConfig.is1v6(mGetInfo.getPattern())) {
            moduleId = 218;
        }
        return moduleId;
    }

    /**
     * 获取RTC Channel信息
     */
    public void getRtcToken(RtcTokenParams params, HttpCallBack httpCallBack) {
        // Always uses module 218 for the token URL, whatever the pattern, rather than getModuleId.
        String url = mGetInfo.getProperties(218, "gropuingGetRtcToken");
        mLiveHttpManager.sendJsonPost(url, params, httpCallBack);
    }

    /**
     * 申请连麦
     */
    public void raiseHand(RaiseHandParams params, HttpCallBack httpCallBack) {
        // The apply request and the queue pull both read their URLs from module 234, under
        // different keys.
        String url = mGetInfo.getProperties(234, "reportApply");
        mLiveHttpManager.sendJsonPost(url, params, httpCallBack);
    }

    /**
     * 拉取连麦列表
     */
    public void updateQueue(UpdateQueueParams params, HttpCallBack httpCallBack) {
        String url = mGetInfo.getProperties(234, "getReportRecord");
        mLiveHttpManager.sendJsonPost(url, params, httpCallBack);
    }

}
