/*
 * Offers the same group endpoints as MainClassHttpManager, but the fixed-key calls read their URLs
 * under sub-pattern key 218 instead of 101. getRtcToken is the same: it picks key 101 or 218 from
 * the lesson pattern and sends with a retry policy sized by the caller. getRollSpeechInfo differs:
 * it reads the speakSelect endpoint and sends through the auto-retry overload that takes no
 * RetryerParams. getGroupHonor, reportSpeaking and getAnswerStatus post once through sendJsonPost.
 * Responses come back only through the supplied HttpCallBack.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.http;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.retry.RetryerParams;
import com.evrirex.common.http.retry.RetryerParamsBuilder;
import com.evrirex.common.http.retry.strategies.RetryStrategies;
import com.evrirex.common.http.retry.strategies.StopStrategies;
import com.evrirex.common.http.retry.strategies.WaitStrategies;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.entity.AnswerStatusRequestParams;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.entity.GetSpeechInfoParams;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.entity.ReportSpeakParams;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GetGroupHonorParams;
import com.evrirex.base.live.rtc.data.RtcTokenParams;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;

import java.util.concurrent.TimeUnit;

public class MainClassThreeHttpManager {
    /**
     * Set once in the constructor and used for every send.
     */
    private final LiveHttpAction mLiveHttpManager;
    /**
     * Source of every endpoint URL. getRtcToken's getInfo argument only decides which key to read.
     */
    private final LiveGetInfo mGetInfo;

    public MainClassThreeHttpManager(LiveHttpAction liveHttpAction, LiveGetInfo getInfo) {
        this.mLiveHttpManager = liveHttpAction;
        this.mGetInfo = getInfo;
    }

    public void getGroupHonor(GetGroupHonorParams params, HttpCallBack httpCallBack) {
        // The only difference from MainClassHttpManager's getGroupHonor is reading key 218 instead
        // of 101.
        String url = mGetInfo.getProperties(218, "getGroupAchievement");
        mLiveHttpManager.sendJsonPost(url, params, httpCallBack);
    }

    public void getRtcToken(LiveGetInfo getInfo, RtcTokenParams params, int retryCount, int timeSeconds, HttpCallBack httpCallBack) {
        int pattern = getInfo.getPattern();
        // For example, a pattern for which is3v3 is false gives key 218, the same key the other
        // calls in this class use. A 3v3 pattern switches to 101.
        int subpattern = LiveVideoConfig.is3v3(pattern) ? 101 : 218;
        String urlPath = mGetInfo.getProperties(subpattern, "gropuingGetRtcToken");
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.setJson(JsonUtil.toJson(params));
        RetryerParams retryerParams = createRetryParams(retryCount, timeSeconds);
        mLiveHttpManager.sendJsonPostDefaultWithAutoRetry(urlPath, httpRequestParams, retryerParams, httpCallBack);
    }

    /**
     * Same policy as MainClassHttpManager: xesOpRetry decides whether to retry, fixedWait spaces
     * tries timeSeconds seconds apart, and stopAfterAttempt caps them at retryCount.
     */
    private RetryerParams createRetryParams(int retryCount, int timeSeconds) {
        return RetryerParamsBuilder.newBuilder()
                .withRetryStrategy(RetryStrategies.xesOpRetry())
                .withWaitStrategy(WaitStrategies.fixedWait(timeSeconds, TimeUnit.SECONDS))
                .withStopStrategy(StopStrategies.stopAfterAttempt(retryCount))
                .build();
    }

    public void reportSpeaking(ReportSpeakParams getGroupHonorParams, HttpCallBack httpCallBack) {
        String url = mGetInfo.getProperties(218, "speakUrl");
        mLiveHttpManager.sendJsonPost(url, getGroupHonorParams, httpCallBack);
    }

    public void getRollSpeechInfo(GetSpeechInfoParams getSpeechInfoParams, HttpCallBack httpCallBack) {
        String url = mGetInfo.getProperties(218, "speakSelect");
        // The auto-retry send takes an HttpRequestParams holding a JSON string rather than the
        // params object. Since no RetryerParams are given, the retry policy is whatever this
        // overload applies.
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.setJson(JsonUtil.toJson(getSpeechInfoParams));
        mLiveHttpManager.sendJsonPostDefaultWithAutoRetry(url, httpRequestParams, httpCallBack);
    }

    public void getAnswerStatus(AnswerStatusRequestParams answerStatusRequestParams, HttpCallBack httpCallBack) {
        // Posted once without retry, like getGroupHonor and reportSpeaking.
        String url = mGetInfo.getProperties(218, "answerStatusGet");
        mLiveHttpManager.sendJsonPost(url, answerStatusRequestParams, httpCallBack);
    }
}
