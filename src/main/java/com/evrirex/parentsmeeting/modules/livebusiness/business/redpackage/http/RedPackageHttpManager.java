/*
 * Builds the request bodies for the red-package endpoints and hands them to the shared
 * LiveHttpAction, which sends them and reports to the caller's HttpCallBack. Some calls send a
 * JSON body built with JSONObject, and others send form body parameters. The URL is either the
 * fixed receive address from RedPackageConfig or one passed in by the caller, which several
 * methods name redId. Only the hand-speed request goes through the retrying send, using the policy
 * from createRetryParams.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.http;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.retry.RetryerParams;
import com.evrirex.common.http.retry.RetryerParamsBuilder;
import com.evrirex.common.http.retry.strategies.RetryStrategies;
import com.evrirex.common.http.retry.strategies.StopStrategies;
import com.evrirex.common.http.retry.strategies.WaitStrategies;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.config.RedPackageConfig;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/** 通过http获取红包 */
public class RedPackageHttpManager {
    /**
     * Supplied once by the constructor; every send goes through it.
     */
    LiveHttpAction liveHttpAction;

    public RedPackageHttpManager(LiveHttpAction liveHttpAction) {
        this.liveHttpAction = liveHttpAction;
    }

    /**
     * 领取红包
     */
    public void sendReceiveGold(int bizId, String planid, String classId, String
            interactionId, String liveid, HttpCallBack requestCallBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("bizId", bizId);
            // tryParseInt falls back to 0, so a planid of "abc" is sent as 0 instead of throwing;
            // classId is handled the same way.
            jsonObject.put("planId", XesConvertUtils.tryParseInt(planid, 0));
            jsonObject.put("classId", XesConvertUtils.tryParseInt(classId, 0));
            // Concatenating with an empty string sends a null id as the text "null".
            jsonObject.put("interactionId", interactionId + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpRequestParams.setJson(jsonObject.toString());
        liveHttpAction.sendJsonPostDefault(RedPackageConfig.RED_PACKAGE_RECEIVE, httpRequestParams, requestCallBack);
    }

    /**
     * 领取红包
     */
    public void sendReceiveGold(String redId, String operateId, String liveid, HttpCallBack requestCallBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        // Form parameters rather than JSON, and redId is used as the request URL.
        httpRequestParams.addBodyParam("liveId", liveid);
        httpRequestParams.addBodyParam("operateId", operateId);
        liveHttpAction.sendPostDefault(redId, httpRequestParams, requestCallBack);
    }

    /**
     * 直播回看红包
     */
    public void sendLecBackReceiveGold(String redId, String operateId, String liveid, HttpCallBack requestCallBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        JSONObject jsonObject = new JSONObject();
        try {
            // Integer.parseInt throws NumberFormatException on a non-numeric liveid or operateId,
            // which the JSONException catch does not handle; fromType is always sent as the
            // constant 4.
            jsonObject.put("planId", Integer.parseInt(liveid));
            jsonObject.put("operateId", Integer.parseInt(operateId));
            jsonObject.put("fromType", 4);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpRequestParams.setJson(jsonObject.toString());
        liveHttpAction.sendJsonPostDefault(redId, httpRequestParams, requestCallBack);
    }

    /**
     * 班级直播和视频回看红包
     */
    public void sendOldBackReceiveGold(String redId, String operateId, String liveid, boolean isArts, HttpCallBack
            requestCallBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        // The same liveid value is sent as both classId and liveId, along with the session id from
        // the user singleton.
        httpRequestParams.addBodyParam("classId", liveid);
        httpRequestParams.addBodyParam("liveId", liveid);
        httpRequestParams.addBodyParam("operateId", operateId);
        httpRequestParams.addBodyParam("sessid", LiveAppUserInfo.getInstance().getSessionId());
        // type "2" is added only when isArts is true; otherwise the field is left out.
        if (isArts) {
            httpRequestParams.addBodyParam("type", "2");
        }
        liveHttpAction.sendPostDefault(redId, httpRequestParams, requestCallBack);
    }

    /**
     * 手速打卡
     */
    public void sendHandspeedReceiveGold(int bizId, String planId, int combo, String classId, String interactionId,
                                         int isPlayback, String url,
                                         HttpCallBack requestCallBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        JSONObject jsonObject = new JSONObject();
        try {
            // planId and classId go through Integer.parseInt and throw on non-numeric text before
            // anything is sent.
            jsonObject.put("planId", Integer.parseInt(planId));
            jsonObject.put("bizId", bizId);
            jsonObject.put("classId", Integer.parseInt(classId));
            jsonObject.put("combo", combo);
            jsonObject.put("interactionId", interactionId);
            jsonObject.put("isPlayback", isPlayback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpRequestParams.setJson(jsonObject.toString());
        // This is the only request here that is built with retry parameters.
        liveHttpAction.sendJsonPostDefaultWithAutoRetry(url, httpRequestParams, createRetryParams(), requestCallBack);
    }

    private RetryerParams createRetryParams() {
        // A fresh policy is built for each request: RetryStrategies.xesOpRetry decides when to
        // retry, attempts are spaced by a fixed 2-second wait, and the stop strategy is configured
        // with 3 and 5 seconds.
        return RetryerParamsBuilder.newBuilder()
                .withRetryStrategy(RetryStrategies.xesOpRetry())
                .withWaitStrategy(WaitStrategies.fixedWait(2L, TimeUnit.SECONDS))
                .withStopStrategy(StopStrategies.stopAfterDelayAndAttempt(3, 5L, TimeUnit.SECONDS))
                .build();
    }

    /**
     * 查询是否中奖
     */
    public void getLuckyStatus(int bizId, String planId, String interactionId, String url,
                               HttpCallBack
                                       requestCallBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        JSONObject jsonObject = new JSONObject();
        try {
            // planId has the same numeric precondition as in the hand-speed request, and the url
            // is chosen by the caller.
            jsonObject.put("planId", Integer.parseInt(planId));
            jsonObject.put("bizId", bizId);
            jsonObject.put("interactionId", interactionId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpRequestParams.setJson(jsonObject.toString());
        liveHttpAction.sendJsonPostDefault(url, httpRequestParams, requestCallBack);
    }

}
