/*
 * Sends the three link-mic requests for this plugin. Each method looks up its endpoint URL by key
 * in the module's init JSON string at call time. It then posts the params object as JSON through
 * the shared LiveHttpAction. The result goes only to the caller's HttpCallBack, and nothing is
 * cached or retried here.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.tutoraccompany.http;

import com.evrirex.base.live.framework.http.LiveHttpAction;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.base.live.rtc.data.RtcTokenParams;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.tutoraccompany.entity.RaiseHandParams;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.tutoraccompany.entity.UpdateQueueParams;

public class TutorAccompanyHttpManager {
    private final LiveHttpAction mLiveHttpManager;
    /**
     * Read on every request, so the URL for each key always comes from the config string passed at
     * construction.
     */
    private String mInitModuleJsonStr;

    public TutorAccompanyHttpManager(LiveHttpAction liveHttpManager, String initModuleJsonStr) {
        mLiveHttpManager = liveHttpManager;
        mInitModuleJsonStr = initModuleJsonStr;
    }

    /**
     * 获取互动上麦Token
     * @param rtcTokenParams
     * @param httpCallBack
     */
    public void getRtcToken(RtcTokenParams rtcTokenParams, HttpCallBack httpCallBack) {
        // The key must match the config entry exactly as written.
        String url = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "gropuingGetRtcToken");
        mLiveHttpManager.sendJsonPost(url, rtcTokenParams, httpCallBack);
    }

    /**
     * 问答模式连麦请求
     *
     * @param raiseHandParams
     * @param httpCallBack
     */
    public void raiseHand(RaiseHandParams raiseHandParams, HttpCallBack httpCallBack) {
        // Sent for both the request and the cancel, since the pager's clicks go through one
        // raiseCancelHand call with different codes.
        String url = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "reportApply");
        mLiveHttpManager.sendJsonPost(url, raiseHandParams, httpCallBack);
    }

    /**
     * 问答模式连麦排队信息
     *
     * @param updateQueueParams
     * @param httpCallBack
     */
    public void updateQueue(UpdateQueueParams updateQueueParams, HttpCallBack httpCallBack) {
        String url = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "getReportRecord");
        // Returns the queue state the pager shows as its position text.
        mLiveHttpManager.sendJsonPost(url, updateQueueParams, httpCallBack);
    }
}
