/*
 * Resolves each group endpoint's URL from the shared LiveGetInfo and posts a JSON body through the
 * live HTTP client. Every method except getRtcToken reads its URL under sub-pattern key 101 and
 * sends it once with sendJsonPost. getRtcToken picks its key from the lesson pattern and sends
 * through the auto-retry path, using a retry policy built by createRetryParams. Results reach the
 * caller only through the HttpCallBack it passes in, and the class keeps no state beyond the two
 * references set at construction.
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

public class MainClassHttpManager {
    /**
     * Set once in the constructor and used for every send.
     */
    private final LiveHttpAction mLiveHttpManager;
    /**
     * Source of every endpoint URL through getProperties(key, name). getRtcToken's getInfo
     * argument is not necessarily this object; that argument only chooses the key.
     */
    private final LiveGetInfo mGetInfo;

    public MainClassHttpManager(LiveHttpAction liveHttpAction,LiveGetInfo getInfo) {
        this.mLiveHttpManager = liveHttpAction;
        this.mGetInfo = getInfo;
    }

    public void getGroupHonor(GetGroupHonorParams params, HttpCallBack httpCallBack) {
        String url = mGetInfo.getProperties(101, "getGroupAchievement");
        mLiveHttpManager.sendJsonPost(url, params, httpCallBack);
    }

    /**
     * The pattern is read from the getInfo argument, but the URL is looked up in mGetInfo. If
     * is3v3 is true the key is 101, otherwise it is 218. retryCount and timeSeconds go straight
     * into the retry policy.
     */
    public void getRtcToken(LiveGetInfo getInfo, RtcTokenParams params, int retryCount, int timeSeconds, HttpCallBack httpCallBack) {
        int pattern = getInfo.getPattern();
        int subpattern = LiveVideoConfig.is3v3(pattern) ? 101 :
                218;
        String urlPath = mGetInfo.getProperties(subpattern, "gropuingGetRtcToken");

        HttpRequestParams httpRequestParams = new HttpRequestParams();
        // The auto-retry send takes a prebuilt HttpRequestParams, so the params object is turned
        // into a JSON string here instead of being passed as is.
        httpRequestParams.setJson(JsonUtil.toJson(params));
        RetryerParams retryerParams = createRetryParams(retryCount, timeSeconds);
        mLiveHttpManager.sendJsonPostDefaultWithAutoRetry(urlPath, httpRequestParams, retryerParams, httpCallBack);
    }

    /**
     * xesOpRetry decides whether a failure is retried, fixedWait spaces the tries timeSeconds
     * seconds apart, and stopAfterAttempt(retryCount) caps them. This lets each caller set both
     * the number of tries and the pause between them.
     */
    private RetryerParams createRetryParams(int retryCount, int timeSeconds) {
        return RetryerParamsBuilder.newBuilder()
                .withRetryStrategy(RetryStrategies.xesOpRetry())
                .withWaitStrategy(WaitStrategies.fixedWait(timeSeconds, TimeUnit.SECONDS))
                .withStopStrategy(StopStrategies.stopAfterAttempt(retryCount))
                .build();
    }


    /**
     * Sent once without retry, unlike getRtcToken. A failure is reported only through
     * httpCallBack.
     */
    public void reportSpeaking(ReportSpeakParams getGroupHonorParams, HttpCallBack httpCallBack) {
        String url = mGetInfo.getProperties(101, "speakUrl");
        mLiveHttpManager.sendJsonPost(url, getGroupHonorParams, httpCallBack);
    }

    /**
     * Reads the speakApplyUrl key and posts once. MainClassThreeHttpManager's version of this call
     * uses a different key and the retrying send.
     */
    public void getRollSpeechInfo(GetSpeechInfoParams getSpeechInfoParams, HttpCallBack httpCallBack) {
        String url = mGetInfo.getProperties(101, "speakApplyUrl");
        mLiveHttpManager.sendJsonPost(url, getSpeechInfoParams, httpCallBack);
    }

    public void getAnswerStatus(AnswerStatusRequestParams answerStatusRequestParams, HttpCallBack httpCallBack) {
        String url = mGetInfo.getProperties(101, "answerStatusGet");
        mLiveHttpManager.sendJsonPost(url, answerStatusRequestParams, httpCallBack);
    }
}
