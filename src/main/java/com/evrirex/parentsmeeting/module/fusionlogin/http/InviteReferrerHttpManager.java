/*
 * Sends invite-referrer requests through BaseHttpBusiness.sendPost, each a POST with body
 * parameters whose result goes to the caller's callback; a fixed group id is the fallback for
 * every request.
 */
package com.evrirex.parentsmeeting.module.fusionlogin.http;

import android.content.Context;
import android.text.TextUtils;

import com.evrirex.common.base.BaseHttpBusiness;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.parentsmeeting.module.fusionlogin.config.Constant;

public class InviteReferrerHttpManager extends BaseHttpBusiness {

    public InviteReferrerHttpManager(Context context) {
        super(context);
    }

    /**
     * Fallback group id; the method parameters with the same name shadow it, so the methods reach
     * it as this.sGroupId.
     */
    final private String sGroupId = "21003";

    //获取邀请码相关参数
    public void getRegReferrer(HttpCallBack httpCallBack) {
        HttpRequestParams params = new HttpRequestParams();
        // This request always sends the fixed group id.
        params.addBodyParam("sGroupId", sGroupId);
        sendPost(Constant.URL_INVITE_APP_REFERRER, params, httpCallBack);
    }

    /**
     * 获取邀请码信息
     *
     * @param referPhone
     * @param httpCallBack
     */
    public void getInviteAppBind(String referPhone, String sGroupId, HttpCallBack httpCallBack) {
        // A null or empty group id falls back to the fixed one.
        if (TextUtils.isEmpty(sGroupId)) {
            sGroupId = this.sGroupId;
        }
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("sGroupId", sGroupId);
        params.addBodyParam("referPhone", referPhone);
        sendPost(Constant.URL_INVITE_APP_BIND, params, httpCallBack);
    }

    public void getInviteAppBindNew(String referPhone, String sGroupId, HttpCallBack httpCallBack) {
        if (TextUtils.isEmpty(sGroupId)) {
            sGroupId = this.sGroupId;
        }
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("sGroupId", sGroupId);
        // Same as getInviteAppBind, except the phone goes out under the key mobile and to a
        // different endpoint.
        params.addBodyParam("mobile", referPhone);
        sendPost(Constant.URL_INVITE_APP_BIND_NEW, params, httpCallBack);
    }
}
