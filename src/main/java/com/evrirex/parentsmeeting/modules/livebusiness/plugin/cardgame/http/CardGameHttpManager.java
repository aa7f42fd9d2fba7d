/*
 * Builds JSON POST bodies for card-claim requests and sends them through the LiveHttpManager
 * supplied at construction. The single-card request goes out through sendJsonPostDefault. The
 * batch request adds a batchNum field and goes through sendJsonPostDefaultWithAutoRetry, using
 * retry settings built by createRetryParams. Results reach the caller only through the given
 * HttpCallBack.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.cardgame.http;

import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.retry.RetryerParams;
import com.evrirex.common.http.retry.RetryerParamsBuilder;
import com.evrirex.common.http.retry.strategies.RetryStrategies;
import com.evrirex.common.http.retry.strategies.StopStrategies;
import com.evrirex.common.http.retry.strategies.WaitStrategies;
import com.evrirex.lib.frameutils.string.XesConvertUtils;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class CardGameHttpManager {
    private LiveHttpManager liveHttpAction;

    public CardGameHttpManager(LiveHttpManager liveHttpAction) {
        this.liveHttpAction = liveHttpAction;
    }

    /**
     * 领取卡牌的请求
     *
     * @param planid
     * @param classId
     * @param stuId
     * @param interactionId
     * @param requestCallBack
     */
    public void sendReceiveCard(int bizId, String planid, String classId, String stuId,
                                String interactionId, int isPlayback, String url, HttpCallBack requestCallBack) {
        // A timeout value of 5 is applied to write and read; the URL comes from the caller rather
        // than being fixed here.
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.setWriteAndreadTimeOut(5);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("bizId", bizId);
            // tryParseInt with fallback 0 sends the ids as JSON numbers rather than strings.
            jsonObject.put("planId", XesConvertUtils.tryParseInt(planid, 0));
            jsonObject.put("classId", XesConvertUtils.tryParseInt(classId, 0));
            jsonObject.put("stuId", XesConvertUtils.tryParseInt(stuId, 0));
            // Concatenating with "" turns a null interactionId into the text "null" instead of
            // dropping the key.
            jsonObject.put("interactionId", "" + interactionId);
            jsonObject.put("isPlayback", isPlayback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpRequestParams.setJson(jsonObject.toString());
        this.liveHttpAction.sendJsonPostDefault(url, httpRequestParams, requestCallBack);
    }

    /**
     * 领取卡牌的请求
     *
     * @param planid
     * @param classId
     * @param stuId
     * @param interactionId
     * @param requestCallBack
     */
    public void sendBatchReceiveCard(int bizId, String planid, String classId, String stuId,
                                String interactionId, int batchNum, int isPlayback, String url, HttpCallBack requestCallBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.setWriteAndreadTimeOut(5);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("bizId", bizId);
            jsonObject.put("planId", XesConvertUtils.tryParseInt(planid, 0));
            jsonObject.put("classId", XesConvertUtils.tryParseInt(classId, 0));
            jsonObject.put("stuId", XesConvertUtils.tryParseInt(stuId, 0));
            jsonObject.put("interactionId", "" + interactionId);
            // Same body as the single claim, plus batchNum.
            jsonObject.put("batchNum", batchNum);
            jsonObject.put("isPlayback", isPlayback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpRequestParams.setJson(jsonObject.toString());
        // Unlike sendReceiveCard, this call retries under createRetryParams.
        this.liveHttpAction.sendJsonPostDefaultWithAutoRetry(url, httpRequestParams,
                createRetryParams(), requestCallBack);
    }

    /**
     * Each call builds new parameters: xesOpRetry decides which outcomes are retried, attempts
     * wait a fixed 2 seconds apart, and stopAfterDelayAndAttempt receives 3, 5 and seconds as its
     * limits.
     */
    private RetryerParams createRetryParams() {
        RetryerParams retryerParams = RetryerParamsBuilder.newBuilder()
                .withRetryStrategy(RetryStrategies.xesOpRetry())
                .withWaitStrategy(WaitStrategies.fixedWait(2, TimeUnit.SECONDS))
                .withStopStrategy(StopStrategies.stopAfterDelayAndAttempt(3, 5, TimeUnit.SECONDS))
                .build();
        return retryerParams;
    }
}
