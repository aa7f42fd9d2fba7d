/*
 * Builds request bodies for the red-package claim and status calls and sends them through the
 * room's LiveHttpManager, which it keeps from construction. Some calls send JSON bodies and others
 * form fields; only the hand-speed claim uses automatic retry, with parameters from
 * createRetryParams. Results reach the caller only through the HttpCallBack passed in, since
 * nothing is parsed here.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.http;

import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.common.business.UserBll;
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

public class RedPackageHttpManager {
    LiveHttpManager liveHttpManager;

    public RedPackageHttpManager(LiveHttpManager liveHttpManager) {
        this.liveHttpManager = liveHttpManager;
    }



    /**
     * 抢红包
     *
     * @param interactionId
     * @param requestCallBack
     */
    public void sendReceiveGold(int bizid,String planid,String classid,String interactionId, String url,HttpCallBack requestCallBack) {
        // Plan and class ids go through tryParseInt, so "abc" becomes 0 instead of throwing;
        // interactionId is concatenated with "" so a null id is sent as the text "null". A failed
        // put is only printed, and the keys added so far are still sent.
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("bizId", bizid);
            jsonObject.put("planId",XesConvertUtils.tryParseInt(planid,0));
            jsonObject.put("classId", XesConvertUtils.tryParseInt(classid,0));
            jsonObject.put("interactionId", interactionId+"");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpRequestParams.setJson(jsonObject.toString());
        liveHttpManager.sendJsonPostDefault(url, httpRequestParams, requestCallBack);
    }


    /**
     * Overload that sends liveId and operateId as form fields with a plain POST.
     */
    public void sendReceiveGold(String url, String operateId, String liveid, HttpCallBack requestCallBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("liveId", liveid);
        httpRequestParams.addBodyParam("operateId", operateId);
        liveHttpManager.sendPostDefault(url, httpRequestParams, requestCallBack);
    }

    public void sendLecBackReceiveGold(String url, String operateId, String planid, HttpCallBack requestCallBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        JSONObject jsonObject = new JSONObject();
        try {
            // Integer.parseInt is strict: a non-numeric planid or operateId throws
            // NumberFormatException to the caller, since only JSONException is caught. fromType is
            // always 4 in this body.
            jsonObject.put("planId", Integer.parseInt(planid));
            jsonObject.put("operateId", Integer.parseInt(operateId));
            jsonObject.put("fromType", 4);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpRequestParams.setJson(jsonObject.toString());
        liveHttpManager.sendJsonPostDefault(url, httpRequestParams, requestCallBack);
    }

    public void sendOldBackReceiveGold(String url, String operateId, String liveId, boolean isLogin, HttpCallBack requestCallBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        // The liveId value is sent twice, as classId and as liveId; the session id comes from the
        // current user, and type "2" is added only when isLogin is true.
        httpRequestParams.addBodyParam("classId", liveId);
        httpRequestParams.addBodyParam("liveId", liveId);
        httpRequestParams.addBodyParam("operateId", operateId);
        httpRequestParams.addBodyParam("sessid", UserBll.getInstance().getMyUserInfoEntity().getSessionId());
        if (isLogin) {
            httpRequestParams.addBodyParam("type", "2");
        }
        liveHttpManager.sendPostDefault(url, httpRequestParams, requestCallBack);
    }


    /**
     * 手速抢红包
     *
     * @param bizid
     * @param planid
     * @param combo
     * @param interactionId
     * @param requestCallBack
     */
    public void sendHandspeedReceiveGold(int bizid, String planid, int combo, String classid, String interactionId, int isplayback, String url, HttpCallBack requestCallBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        JSONObject jsonObject = new JSONObject();
        try {
            // Same strict parsing as the lecture call, here for planid and classid, unlike the
            // tryParseInt used by the first sendReceiveGold.
            jsonObject.put("planId", Integer.parseInt(planid));
            jsonObject.put("bizId", bizid);
            jsonObject.put("classId", Integer.parseInt(classid));
            jsonObject.put("combo", combo);
            jsonObject.put("interactionId", interactionId);
            jsonObject.put("isPlayback",isplayback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpRequestParams.setJson(jsonObject.toString());
        // Only this request is retried automatically; see createRetryParams.
        liveHttpManager.sendJsonPostDefaultWithAutoRetry(url,
                httpRequestParams, createRetryParams(), requestCallBack);
    }

    private RetryerParams createRetryParams() {
        // Whether a failure is retried is decided by xesOpRetry; attempts are 2 seconds apart and
        // end by a stop strategy built from 3 attempts and 5 seconds.
        return RetryerParamsBuilder.newBuilder().
                withRetryStrategy(RetryStrategies.xesOpRetry()).
                withWaitStrategy(WaitStrategies.fixedWait(2L, TimeUnit.SECONDS)).
                withStopStrategy(StopStrategies.stopAfterDelayAndAttempt(3, 5L, TimeUnit.SECONDS)).
                build();
    }


    /**
     * 获取手速红包领取结果
     *
     * @param bizid
     * @param planid
     * @param interactionId
     * @param requestCallBack
     */
    public void getLuckyStatus(int bizid, String planid, String interactionId, String url, HttpCallBack requestCallBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        JSONObject jsonObject = new JSONObject();
        try {
            // planid must be numeric here too; this status query is sent once with no retry.
            jsonObject.put("planId", Integer.parseInt(planid));
            jsonObject.put("bizId", bizid);
            jsonObject.put("interactionId", interactionId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpRequestParams.setJson(jsonObject.toString());
        liveHttpManager.sendJsonPostDefault(url,
                httpRequestParams, requestCallBack);
    }
}
