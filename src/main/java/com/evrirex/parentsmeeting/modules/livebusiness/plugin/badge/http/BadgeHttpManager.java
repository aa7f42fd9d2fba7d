/*
 * Thin wrapper over LiveHttpManager for the badge endpoints. report posts a ReportEntity as JSON,
 * and receiveBadge posts ReceiveParams together with a delay value. Both hand their results to the
 * caller's HttpCallBack. If the manager is null, either call returns silently and the callback is
 * never invoked.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.badge.http;

import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.badge.entity.ReceiveParams;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.badge.entity.ReportEntity;

public class BadgeHttpManager {

    /**
     * The field is public, so callers can replace it after construction; setting it to null
     * disables both requests.
     */
    public LiveHttpManager mLiveHttpManager;

    public BadgeHttpManager(LiveHttpManager liveHttpManager) {
        this.mLiveHttpManager = liveHttpManager;
    }

    /**
     * 上报勋章业务逻辑
     *
     * @param url
     * @param paramObject
     * @param httpCallBack
     */
    public void report(String url, ReportEntity paramObject, HttpCallBack httpCallBack) {
        if (mLiveHttpManager == null) {
            return;
        }
        mLiveHttpManager.sendJsonPost(url, paramObject, httpCallBack);
    }

    public void receiveBadge(String url, ReceiveParams paramObject, long delayTime, HttpCallBack httpCallBack) {
        if (mLiveHttpManager == null) {
            return;
        }
        // delayTime is passed unchanged to the delayed overload of sendJsonPost; its unit is
        // whatever that overload expects.
        mLiveHttpManager.sendJsonPost(url, paramObject, delayTime, httpCallBack);
    }


}
