/*
 * Wraps a LiveHttpAction to send the two notification requests: a JSON POST of a push entity, and
 * a form POST that asks for a user's level. The caller passes the URLs, which come from live-room
 * properties, and handles the results through its callbacks. The wrapped action is used as given,
 * so a null one fails on the first request.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.dynamicnotice.http;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.parentsmeeting.modules.livebusiness.business.dynamicnotice.entity.MsgPushEntity;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;

/**
 * 动态通知的网络请求管理器
 */

public class DynamicNoticeHttpManager {

    private LiveHttpAction mHttp;

    public DynamicNoticeHttpManager(LiveHttpAction http) {
        mHttp = http;
    }

    /**
     * @param entity          消息推送实体
     * @param url             请求连接
     * @param requestCallBack 请求状态回调
     */
    public void requestMsgPush(MsgPushEntity entity, String url, HttpCallBack requestCallBack) {
        // The whole entity is sent as the JSON body, and the reply goes straight to the caller's
        // callback.
        mHttp.sendJsonPost(url, entity, requestCallBack);
    }

    /**
     * 请求用户乐园等级
     *
     * @param url          请求路径
     * @param stu_id       用户id
     * @param httpCallBack 请求回调
     */
    public void getMyAchieve(String url, String stu_id, HttpCallBack httpCallBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        // The student id is the only body parameter; the level comes back under the response key
        // "level".
        httpRequestParams.addBodyParam("stu_id", stu_id);
        mHttp.sendPostDefault(url, httpRequestParams, httpCallBack);
    }
}
