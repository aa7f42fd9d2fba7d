package com.evrirex.parentsmeeting.modules.contentcenter.home.base.data;

import com.evrirex.parentsmeeting.modules.contentcenter.home.bean.HomeParseEntity;

// @gen
public interface ParseCallback {

    void onSuccess(int updateFlags,  HomeParseEntity entity);

    void onError(String error);
}
