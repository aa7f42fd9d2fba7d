/*
 * Sends the group-class network requests. Each public method reads its endpoint URL from the
 * init-module JSON string under a fixed key, then posts the given request object as JSON through
 * the shared LiveHttpAction. Two request styles are used. getGroupHonor, reportSpeaking and
 * getAnswerStatus pass the params object straight to sendJsonPost. getRtcToken and
 * getRollSpeechInfo first serialise it with JsonUtil into HttpRequestParams and then go through
 * the auto-retry send. Results reach callers only through the supplied HttpCallBack, and no method
 * keeps state beyond the two constructor fields.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.http;

import android.text.TextUtils;

import com.evrirex.base.live.framework.http.LiveHttpAction;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.retry.RetryerParams;
import com.evrirex.common.http.retry.RetryerParamsBuilder;
import com.evrirex.common.http.retry.strategies.RetryStrategies;
import com.evrirex.common.http.retry.strategies.StopStrategies;
import com.evrirex.common.http.retry.strategies.WaitStrategies;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.entity.AnswerStatusRequestParams;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.entity.GetGroupHonorParams;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.entity.GetSpeechInfoParams;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.entity.ReportSpeakParams;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.entity.RtcTokenParams;

import java.util.concurrent.TimeUnit;

public class GroupClassHttpManager {
    private final LiveHttpAction mLiveHttpManager;
    /**
     * Holds the config JSON with the endpoint URLs; it is read on every call, so each request
     * looks its URL up afresh rather than caching it.
     */
    private final String mInitModuleJsonStr;

    public GroupClassHttpManager(LiveHttpAction httpManager, String initModuleJsonStr) {
        mLiveHttpManager = httpManager;
        mInitModuleJsonStr = initModuleJsonStr;
    }

    public void getGroupHonor(GetGroupHonorParams classHonorParams, HttpCallBack httpCallBack) {
        String getGroupAchievementUrl = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "getGroupAchievement");
        mLiveHttpManager.sendJsonPost(getGroupAchievementUrl, classHonorParams, httpCallBack);
    }

    public void getRtcToken(RtcTokenParams classHonorParams, int attemptNumber, int retryPeriod, HttpCallBack httpCallBack) {
        // Retries follow createRetryParams; for example, attemptNumber 3 and retryPeriod 2 give at
        // most three attempts, two seconds apart.
        String getRtcTokenUrl = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "gropuingGetRtcToken");
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.setJson(JsonUtil.toJson(classHonorParams));
        mLiveHttpManager.sendJsonPostDefaultWithAutoRetry(getRtcTokenUrl, httpRequestParams, createRetryParams(attemptNumber, retryPeriod), httpCallBack);
    }

    /**
     * retryPeriod is in seconds because the fixed wait uses TimeUnit.SECONDS, and the retry
     * condition itself comes from RetryStrategies.xesOpRetry().
     */
    private RetryerParams createRetryParams(int attemptNumber, int retryPeriod) {
        return RetryerParamsBuilder.newBuilder()
                .withRetryStrategy(RetryStrategies.xesOpRetry())
                .withWaitStrategy(WaitStrategies.fixedWait(retryPeriod, TimeUnit.SECONDS))
                .withStopStrategy(StopStrategies.stopAfterAttempt(attemptNumber))
                .build();
    }

    public void reportSpeaking(ReportSpeakParams useGestureParams, HttpCallBack httpCallBack) {
        String getRtcTokenUrl = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "speakUrl");
        mLiveHttpManager.sendJsonPost(getRtcTokenUrl, useGestureParams, httpCallBack);
    }

    public void getRollSpeechInfo(GetSpeechInfoParams getSpeechInfoParams, HttpCallBack httpCallBack) {
        String getSpeechInfoUrl = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "speakSelect");
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.setJson(JsonUtil.toJson(getSpeechInfoParams));
        // This overload takes no RetryerParams, so the attempt count and wait interval are not set
        // here.
        mLiveHttpManager.sendJsonPostDefaultWithAutoRetry(getSpeechInfoUrl, httpRequestParams, httpCallBack);
    }

    /**
     * 获取答题结果
     * @param answerStatusRequestParams
     * @param httpCallBack
     */
    public void getAnswerStatus(AnswerStatusRequestParams answerStatusRequestParams, HttpCallBack httpCallBack) {
        String url = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "answerStatusGet");
        // With no URL configured, the method returns without sending and without calling
        // httpCallBack, so the caller gets no response at all.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        mLiveHttpManager.sendJsonPost(url, answerStatusRequestParams, httpCallBack);
    }
}
