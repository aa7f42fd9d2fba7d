/*
 * Wraps the single space-resource endpoint: a caller builds it with a Context and calls
 * getClassRoomSpaceResource, which POSTs to the fixed URL through the inherited sendPost and hands
 * the response to the given HttpCallBack.
 */
package com.evrirex.common.business.spaceflight;

import android.content.Context;

import com.evrirex.common.base.BaseHttpBusiness;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;

public class SpaceFlightBusiness extends BaseHttpBusiness {

    /*接口部分*/
    /** 获取空间飞船自定义资源 */
    public final static String URL_GET_CLASS_SPACE_RESOURCE = AppConfig.HTTP_HOST_API + "/classchatapi/classroom/spaceResource";

    public SpaceFlightBusiness(Context context) {
        super(context);
    }

    /**
     * 获取空间飞船自定义资源
     */
    public void getClassRoomSpaceResource(HttpCallBack callback) {
        // The request carries no parameters, but an empty params object is still passed to
        // sendPost.
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        sendPost(URL_GET_CLASS_SPACE_RESOURCE, httpRequestParams, callback);
    }

}
