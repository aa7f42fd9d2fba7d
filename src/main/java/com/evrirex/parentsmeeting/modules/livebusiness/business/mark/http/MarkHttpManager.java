/*
 * Thin wrapper that posts a mark-list request as JSON through the shared live HTTP action and
 * passes the callback straight through.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.mark.http;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.parentsmeeting.modules.livebusiness.business.mark.entitiy.MarkRequestEntity;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;

/**
 * 锁定轨道
 * Package:com.evrirex.parentsmeeting.modules.livebusiness.business.mark.http
 * ClassName:MarkHttpManager
 */

public class MarkHttpManager {
    private final LiveHttpAction mLiveHttpManager;

    public MarkHttpManager(LiveHttpAction mLiveHttpManager) {
        this.mLiveHttpManager = mLiveHttpManager;
    }

    /**
     * The caller supplies the endpoint URL; results and failures arrive only through httpCallBack,
     * not as a return value.
     */
    public void getMarkList(String url, MarkRequestEntity postEntity, HttpCallBack httpCallBack) {
        mLiveHttpManager.sendJsonPost(url, postEntity, httpCallBack);
    }
}
