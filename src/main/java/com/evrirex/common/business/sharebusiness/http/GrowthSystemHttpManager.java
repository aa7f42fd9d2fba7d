/*
 * Gives callers two mission requests that each build a fresh parameter set and post it through
 * BaseHttpBusiness with the caller's callback, keeping no state between calls.
 */
package com.evrirex.common.business.sharebusiness.http;

import android.content.Context;

import com.evrirex.common.base.BaseHttpBusiness;
import com.evrirex.common.business.sharebusiness.config.ShareBusinessConfig;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;

/**
 * Request helper for growth-system missions. Both methods post the caller's mission ID under
 * mission_id to their URL of ShareBusinessConfig.
 */
public class GrowthSystemHttpManager extends BaseHttpBusiness {


    public GrowthSystemHttpManager(Context context) {
        super(context);
    }

    /**
     * Marks a mission complete; missId is passed on without any check, and the caller's callback
     * receives the outcome.
     */
    public void complete(String missId, HttpCallBack requestCallBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("mission_id", missId);
        sendPost(ShareBusinessConfig.URL_GROWTH_SYSTEM_MISSION_COMPLETE, httpRequestParams, requestCallBack);
    }

    /**
     * Differs from complete only in the target URL, which is the toast URL.
     */
    public void toast(String missId, HttpCallBack requestCallBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("mission_id", missId);
        sendPost(ShareBusinessConfig.URL_GROWTH_SYSTEM_MISSION_TOAST, httpRequestParams, requestCallBack);
    }

}
