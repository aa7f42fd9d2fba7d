/*
 * Builds form-body POST requests for a creator's info and for changing follow state. Each request
 * goes through the LiveHttpManager given at construction, using the caller's URL and callback, so
 * results arrive only through that callback.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.follow.http;

import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;

public class FollowHttpManager {

    private LiveHttpManager mHttp;

    public FollowHttpManager(LiveHttpManager httpAction) {
        mHttp = httpAction;
    }

    /**
     * 请求 创作者信息
     */
    public void requestCreatorInfo(String liveCreatorInfoUrl, int creatorId, HttpCallBack requestCallBack) {

        HttpRequestParams params = new HttpRequestParams();
        // The int id is sent as its decimal string, so creatorId 42 becomes "42".
        params.addBodyParam("creatorId", String.valueOf(creatorId));

        mHttp.sendPostDefault(liveCreatorInfoUrl, params, requestCallBack);
    }

    /**
     * 请求 操作 关注/取消
     */
    public void requestSetFollowState(String followOperateUrl, int creatorId, int followOperateType, int followTrack, String livePlanId, HttpCallBack requestCallBack) {

        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("creatorId", String.valueOf(creatorId));
        params.addBodyParam("type", String.valueOf(followOperateType));
        params.addBodyParam("follow_channel", String.valueOf(followTrack));
        // The plan id is added as given, while the three int values above are converted to
        // strings.
        params.addBodyParam("plan_id", livePlanId);

        mHttp.sendPostDefault(followOperateUrl, params, requestCallBack);
    }

}
