/*
 * Sends the team PK requests as JSON posts through LiveHttpManager: the group check, the group
 * report, forced grouping, the PK result and the contributor star. Each endpoint URL is read by
 * key from the module configuration string given at construction. Results reach the caller only
 * through the HttpCallBack it passes in. Every method returns without sending when no
 * LiveHttpManager was supplied, and in that case the callback is never invoked.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.http;

import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity.ContributeStarParmas;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity.IsGroupParmas;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity.PKResultParmas;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity.ReportInfoParmas;

public class TeamPKHttpManager {


    private final LiveHttpManager mLiveHttpManager;
    /**
     * Each request looks up its URL in this string through LivePluginConfigUtil, so URLs are
     * resolved per call rather than cached.
     */
    String mInitModuleJsonStr;

    public TeamPKHttpManager(LiveHttpManager liveHttpAction, String initModuleJsonStr) {
        mLiveHttpManager = liveHttpAction;
        mInitModuleJsonStr = initModuleJsonStr;
    }

    /**
     * 判断是否已经分组
     *
     * @param parmas
     * @param httpCallBack
     */
    public void judgeIsGroup(IsGroupParmas parmas, HttpCallBack httpCallBack) {
        if (null == mLiveHttpManager) {
            return;
        }
        String judgeIsGroupUrl = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "pkIsGroupedUrl");

        mLiveHttpManager.sendJsonPost(judgeIsGroupUrl, parmas, httpCallBack);
    }

    /**
     * 上报分组信息，并获取分组信息
     *
     * @param parmas
     * @param httpCallBack
     */
    public void reportInfo(ReportInfoParmas parmas, HttpCallBack httpCallBack) {
        if (null == mLiveHttpManager) {
            return;
        }
        String reportUrl = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "pkReportUrl");

        mLiveHttpManager.sendJsonPost(reportUrl, parmas, httpCallBack);
    }

    /**
     * Takes the same ReportInfoParmas type as reportInfo but posts to the URL stored under
     * pkForceGroupUrl.
     */
    public void forceGroup(ReportInfoParmas parmas, HttpCallBack httpCallBack) {
        if (null == mLiveHttpManager) {
            return;
        }

        String forceGroupUrl = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "pkForceGroupUrl");
        mLiveHttpManager.sendJsonPost(forceGroupUrl, parmas, httpCallBack);
    }

    /**
     * parmas must not be null, because isFinal is called on it once the manager check passes.
     */
    public void getPKResult(PKResultParmas parmas, HttpCallBack httpCallBack) {
        if (null == mLiveHttpManager) {
            return;
        }

        String getPKResultUrl = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "getPKResult");
        // Final requests are wrapped as a prebuilt JSON string in HttpRequestParams and sent with
        // the auto-retry variant. Non-final ones go through the plain post with the object itself.
        if (parmas.isFinal()) {
            HttpRequestParams mHttpRequestParams = new HttpRequestParams();
            mHttpRequestParams.setJson(JsonUtil.toJson(parmas));
            // 创建json参数模式
            mLiveHttpManager.sendJsonPostDefaultWithAutoRetry(getPKResultUrl, mHttpRequestParams, httpCallBack);

        } else {
            mLiveHttpManager.sendJsonPost(getPKResultUrl, parmas, httpCallBack);
        }
    }

    public void getContributeStar(ContributeStarParmas parmas, HttpCallBack httpCallBack) {
        if (null == mLiveHttpManager) {
            return;
        }

        String getContributeStarUrl = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "getContributeStar");
        mLiveHttpManager.sendJsonPost(getContributeStarUrl, parmas, httpCallBack);

    }
}
