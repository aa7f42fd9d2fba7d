package com.evrirex.parentsmeeting.modules.listenread.base.dataModel;

import android.content.Context;

import com.evrirex.common.base.BaseHttpBusiness;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;

/**
 * Data side of a paged view model: sends the page request as a POST.
 */
public class LrLoadDataModel {

    private final BaseHttpBusiness mHttpBusiness;

    public LrLoadDataModel(Context context) {
        mHttpBusiness = new BaseHttpBusiness(context);
    }

    public void obtainNetData(String url, HttpRequestParams params, HttpCallBack callBack) {
        mHttpBusiness.sendPost(url, params, callBack);
    }
}
