/*
 * Sends the coin-claim request for a common treasure box. getBoxCardGold packs the ids into one
 * JSON body, posts it to the caller's url through the shared LiveHttpAction and hands the response
 * to the given callback. A separate helper builds retry settings.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonbox.http;

import com.evrirex.base.live.framework.http.LiveHttpAction;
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

public class CommonBoxHttpManager {

    /**
     * Injected through the constructor; every request is sent through it.
     */
    LiveHttpAction liveHttpAction;

    public CommonBoxHttpManager(LiveHttpAction liveHttpAction) {
        this.liveHttpAction = liveHttpAction;
    }

    /**
     * 领取金币
     * 普通宝箱
     * @param bizId
     * @param planid
     * @param classId
     * @param interactionId
     * @param stuId
     * @param url
     * @param isPlayback
     */
    public void getBoxCardGold(int bizId, String planid, String classId, String interactionId,
                               String stuId, String url, int isPlayback, HttpCallBack requestCallBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        JSONObject object = new JSONObject();
        try {
            object.put("bizId", bizId);
            // planid, classId and stuId arrive as strings and are parsed to ints, with 0 passed as
            // the fallback for each.
            object.put("planId", XesConvertUtils.tryParseInt(planid, 0));
            object.put("classId", XesConvertUtils.tryParseInt(classId, 0));
            // interactionId stays a string; appending "" turns a null into the text "null".
            object.put("interactionId", interactionId + "");
            object.put("stuId", XesConvertUtils.tryParseInt(stuId, 0));
            // Sent as the int given, not as a boolean.
            object.put("isPlayback",isPlayback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestParams.setJson(object.toString());
        liveHttpAction.sendJsonPostDefault(url, requestParams, requestCallBack);
    }

    /**
     * Builds retry settings: the xesOpRetry rule decides whether to retry, each retry waits a
     * fixed 2 seconds, and the stop rule is given 3 and 5 seconds.
     */
    private RetryerParams createRetryParams() {
        final RetryerParams params = RetryerParamsBuilder.newBuilder()
                .withRetryStrategy(RetryStrategies.xesOpRetry())
                .withWaitStrategy(WaitStrategies.fixedWait(2L, TimeUnit.SECONDS))
                .withStopStrategy(StopStrategies.stopAfterDelayAndAttempt(3, 5L, TimeUnit.SECONDS))
                .build();
        return params;
    }
}
