/*
 * Builds JSON POST bodies for claiming a single card or a batch of cards and sends them through
 * the injected LiveHttpAction. Both requests use a write/read timeout value of 5. Plan, class and
 * student ids are parsed to ints with 0 as fallback, and the interaction id is sent as a string.
 * Batch requests outside playback use automatic retry, while playback batch requests and all
 * single requests are sent once.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.cardgame.http;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.retry.RetryerParams;
import com.evrirex.common.http.retry.RetryerParamsBuilder;
import com.evrirex.common.http.retry.strategies.RetryStrategies;
import com.evrirex.common.http.retry.strategies.StopStrategies;
import com.evrirex.common.http.retry.strategies.WaitStrategies;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class CardGameHttpManager {
    /**
     * Supplied by the constructor. Every request goes through it.
     */
    private LiveHttpAction liveHttpAction;

    public CardGameHttpManager(LiveHttpAction liveHttpAction) {
        this.liveHttpAction = liveHttpAction;
    }

    /**
     * 领取卡片的请求
     *
     * @param bizId         业务ID
     * @param planid        planId
     * @param classId       classId
     * @param stuId         学生ID
     * @param interactionId 题目ID
     * @param isPlayback    是否是回放
     * @param url           领取卡片的url
     * @param requestCallBack
     */
    public void sendReceiveCard(int bizId, String planid, String classId, String stuId, String interactionId,
                                int isPlayback, String url, HttpCallBack requestCallBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.setWriteAndreadTimeOut(5);
        JSONObject object = new JSONObject();
        try {
            object.put("bizId", bizId);
            // An unparseable id is sent as 0. For example, planid "12a" gives planId 0 rather than
            // failing the request.
            object.put("planId", XesConvertUtils.tryParseInt(planid, 0));
            object.put("classId", XesConvertUtils.tryParseInt(classId, 0));
            object.put("stuId", XesConvertUtils.tryParseInt(stuId, 0));
            // Concatenating with "" forces a string value. A null id becomes the text "null".
            object.put("interactionId", interactionId + "");
            object.put("isPlayback", isPlayback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestParams.setJson(object.toString());
        liveHttpAction.sendJsonPostDefault(url, requestParams, requestCallBack);
    }

    /**
     * 批量领取卡片的请求
     *
     * @param bizId         业务ID
     * @param planid        planId
     * @param classId       classId
     * @param stuId         学生ID
     * @param interactionId 题目ID
     * @param batchNum      批量开卡张数
     * @param isPlayback    是否是回放
     * @param url           领取卡片的url
     * @param requestCallBack
     */
    public void sendBatchReceiveCard(int bizId, String planid, String classId, String stuId, String interactionId, int batchNum,
                                     int isPlayback, String url, HttpCallBack requestCallBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.setWriteAndreadTimeOut(5);
        JSONObject object = new JSONObject();
        try {
            object.put("bizId", bizId);
            object.put("planId", XesConvertUtils.tryParseInt(planid, 0));
            object.put("classId", XesConvertUtils.tryParseInt(classId, 0));
            object.put("stuId", XesConvertUtils.tryParseInt(stuId, 0));
            object.put("interactionId", interactionId + "");
            object.put("batchNum", batchNum);
            object.put("isPlayback", isPlayback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestParams.setJson(object.toString());
        // Only isPlayback == 1 sends a single attempt. Every other value, including 0, goes
        // through the retry path.
        if (isPlayback == 1) {
            liveHttpAction.sendJsonPostDefault(url, requestParams, requestCallBack);
        } else {
            liveHttpAction.sendJsonPostDefaultWithAutoRetry(url, requestParams, createRetryParams(), requestCallBack);
        }
    }

    /**
     * Retry conditions come from xesOpRetry. The wait between attempts is a fixed 2 seconds, and
     * the stop strategy is given 3 attempts and a 5-second limit.
     */
    private RetryerParams createRetryParams() {
        RetryerParams retryerParams = RetryerParamsBuilder.newBuilder()
                .withRetryStrategy(RetryStrategies.xesOpRetry())
                .withWaitStrategy(WaitStrategies.fixedWait(2L, TimeUnit.SECONDS))
                .withStopStrategy(StopStrategies.stopAfterDelayAndAttempt(3, 5L, TimeUnit.SECONDS))
                .build();
        return retryerParams;
    }
}
