/*
 * Requests the home tab configuration by POSTing empty parameters to the mall host's /home/tab
 * path, with the result going to the caller's callback.
 */
package com.evrirex.parentsmeeting.module.manager;

import android.content.Context;

import com.evrirex.common.base.BaseHttpBusiness;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;

/**
 * 首页的请求管理
 */
public class HomeTabHttpManager extends BaseHttpBusiness {

    public HomeTabHttpManager(Context context) {
        super(context);
    }

    public void getTabsInfo(HttpCallBack httpCallBack) {
        String url = AppConfig.HTTP_HOST_MALL + "/home/tab";
        sendPost(url, new HttpRequestParams(), httpCallBack);
    }
}
