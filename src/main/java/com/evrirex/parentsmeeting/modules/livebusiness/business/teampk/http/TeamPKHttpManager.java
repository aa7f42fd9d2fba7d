/*
 * Sends the team PK HTTP requests. Each method reads its URL from property group 100 of mGetInfo
 * under a named key, then posts through LiveHttpAction. With no LiveHttpAction, every method
 * returns without calling the callback, so callers get no response. forceGroup, and getPKResult
 * for a final result, use the auto-retry post. Those two serialize the body to a JSON string
 * first; the other calls pass the object straight through.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.http;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.entity.ContributeStarParmas;
import com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.entity.IsGroupParmas;
import com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.entity.PKResultParmas;
import com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.entity.ReportInfoParmas;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;

/**
 * 团队PK网络请求
 */
public class TeamPKHttpManager {
    private final LiveHttpAction mLiveHttpManager;
    /**
     * It is never null-checked, so a null value fails on the first URL lookup.
     */
    private final LiveGetInfo mGetInfo;

    public TeamPKHttpManager(LiveHttpAction liveHttpAction, LiveGetInfo getInfo) {
        this.mLiveHttpManager = liveHttpAction;
        this.mGetInfo = getInfo;
    }

    /**
     * 判断pk链路是否组队
     *
     * @param isGroupParmas
     * @param httpCallBack
     */
    public void judgeIsGroup(IsGroupParmas isGroupParmas, HttpCallBack httpCallBack) {
        // The callback is not invoked on this early return.
        if (mLiveHttpManager == null) {
            return;
        }
        String url = mGetInfo.getProperties(100, "pkIsGroupedUrl");
        mLiveHttpManager.sendJsonPost(url, isGroupParmas, httpCallBack);
    }

    /**
     * 上报个人team信息
     *
     * @param reportInfoParmas
     * @param httpCallBack
     */
    public void reportInfo(ReportInfoParmas reportInfoParmas, HttpCallBack httpCallBack) {
        if (mLiveHttpManager == null) {
            return;
        }
        String url = mGetInfo.getProperties(100, "pkReportUrl");
        mLiveHttpManager.sendJsonPost(url, reportInfoParmas, httpCallBack);
    }

    /**
     * 强制组队，失败自动重试
     *
     * @param reportInfoParmas
     * @param httpCallBack
     */
    public void forceGroup(ReportInfoParmas reportInfoParmas, HttpCallBack httpCallBack) {
        if (mLiveHttpManager == null) {
            return;
        }
        String url = mGetInfo.getProperties(100, "pkForceGroupUrl");
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        // The retry variant takes HttpRequestParams, so the body is serialized to JSON here
        // instead of being passed as an object.
        httpRequestParams.setJson(JsonUtil.toJson(reportInfoParmas));
        mLiveHttpManager.sendJsonPostDefaultWithAutoRetry(url, httpRequestParams, httpCallBack);
    }

    /**
     * 获取PK结果
     *
     * @param params
     * @param httpCallBack
     */
    public void getPKResult(PKResultParmas params, HttpCallBack httpCallBack) {
        if (mLiveHttpManager == null) {
            return;
        }
        String url = mGetInfo.getProperties(100, "getPKResult");
        // A final result request retries on failure; an intermediate one is sent once.
        if (params.isFinal()) {
            HttpRequestParams httpRequestParams = new HttpRequestParams();
            httpRequestParams.setJson(JsonUtil.toJson(params));
            mLiveHttpManager.sendJsonPostDefaultWithAutoRetry(url, httpRequestParams, httpCallBack);
        } else {
            mLiveHttpManager.sendJsonPost(url, params, httpCallBack);
        }
    }

    /**
     * Posts the contribute-star query to the getContributeStar property URL, without retry.
     */
    public void getContributeStar(ContributeStarParmas params, HttpCallBack httpCallBack) {
        if (mLiveHttpManager == null) {
            return;
        }
        String url = mGetInfo.getProperties(100, "getContributeStar");
        mLiveHttpManager.sendJsonPost(url, params, httpCallBack);
    }
}
