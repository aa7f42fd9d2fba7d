/*
 * Sends the request that claims the gold reward for a treasure-box card, using the injected
 * LiveHttpAction. getBoxCardGold packs the ids into a JSON body and hands it to LiveHttpAction
 * with retry settings from createRetryParams, and the callback gets the result.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.treasurebox.http;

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

/**
 * 文件描述：活体 宝箱HTTP请求管理类
 */
public class CommonBoxHttpManager {
    LiveHttpAction liveHttpAction;

    public CommonBoxHttpManager(LiveHttpAction liveHttpAction) {
        this.liveHttpAction = liveHttpAction;
    }

    /**
     * 领取活体宝箱卡片奖励
     *
     * @param bizId
     * @param planid
     * @param classId
     * @param interactionId
     * @param stuId
     * @param url
     * @param isPlayback
     * @param requestCallBack
     */
    public void getBoxCardGold(int bizId, String planid, String classId, String interactionId, String stuId, String url, int isPlayback,
                               HttpCallBack requestCallBack) {
        HttpRequestParams params = new HttpRequestParams();
        JSONObject object = new JSONObject();
        try {
            object.put("bizId", bizId);
            // Ids that do not parse as integers go out as 0 and are not rejected, so a blank
            // planid sends planId 0.
            object.put("planId", XesConvertUtils.tryParseInt(planid, 0));
            object.put("classId", XesConvertUtils.tryParseInt(classId, 0));
            // Appending "" makes the value a string; a null interactionId becomes the text "null".
            object.put("interactionId", interactionId + "");
            object.put("stuId", XesConvertUtils.tryParseInt(stuId, 0));
            object.put("isPlayback", isPlayback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.setJson(object.toString());
        liveHttpAction.sendJsonPostDefaultWithAutoRetry(url, params, createRetryParams(), requestCallBack);
    }

    /**
     * A new RetryerParams is built for each call. Retries follow xesOpRetry with a fixed 2-second
     * wait between tries, and the stop strategy is given 3 and 5 seconds.
     */
    private RetryerParams createRetryParams() {
        return RetryerParamsBuilder.newBuilder().withRetryStrategy(RetryStrategies.xesOpRetry())
                .withWaitStrategy(WaitStrategies.fixedWait(2L, TimeUnit.SECONDS))
                .withStopStrategy(StopStrategies.stopAfterDelayAndAttempt(3, 5L, TimeUnit.SECONDS)).build();
    }
}
