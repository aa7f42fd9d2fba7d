/*
 * Thin HTTP helper that forwards requests to the LiveHttpManager it is given. It posts a
 * MsgPushEntity report, or a body carrying only stu_id to fetch achievements.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.pushirc.http;

import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.pushirc.entity.MsgPushEntity;

public class PushIRCHttpManager {

    private LiveHttpManager mHttp;

    public PushIRCHttpManager(LiveHttpManager httpAction) {
        mHttp = httpAction;
    }

    /**
     * 消息上报
     */
    public void requestMsgPush(MsgPushEntity param, String context, HttpCallBack requestCallBack) {
        // The target address comes in as context, and the entity goes straight to sendJsonPost.
        // All results reach the caller through requestCallBack.
        mHttp.sendJsonPost(context, param, requestCallBack);
    }

    public void getMyAchieve(String url, String stu_id, HttpCallBack httpCallBack){
        HttpRequestParams requestParams = new HttpRequestParams();;
        // stu_id is the only body parameter, and the URL comes from the caller.
        requestParams.addBodyParam("stu_id",stu_id);

        mHttp.sendPostDefault(url,requestParams,httpCallBack);
    }

}
