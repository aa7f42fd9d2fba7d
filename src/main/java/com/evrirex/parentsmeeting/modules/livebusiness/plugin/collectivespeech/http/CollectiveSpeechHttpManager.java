/*
 * Sends the two collective-speech HTTP requests through the shared LiveHttpManager: posting a
 * spoken message with its class and team details, and fetching an RTC token. Each method builds a
 * JSON body, sets its own write/read timeout and posts it as JSON. uploadSpeechMsg turns the
 * transport callbacks into the caller's AbstractBusinessDataCallBack. getRTCToken passes the raw
 * HttpCallBack straight through.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.collectivespeech.http;

import com.garrora.speech.aiteacher.Logger;
import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no per-request state, so one instance can serve several requests; all network work goes
 * through the injected LiveHttpManager.
 */
public class CollectiveSpeechHttpManager {
    private final String TAG = "CollectiveSpeechHttpManager";
    LiveHttpManager liveHttpManager;

    public CollectiveSpeechHttpManager(LiveHttpManager liveHttpManager) {
        this.liveHttpManager = liveHttpManager;
    }

    /**
     * 上传金麦克风信息
     *
     * @param url
     */
    public void uploadSpeechMsg(String url, String interactionId, String msg, int bizid, String planId, String stuIrcId,
                                String psId, String name, int classId, int teamId, int duration, final AbstractBusinessDataCallBack callBack) {
        // The body is built in full before sending. If a put throws JSONException, it is only
        // logged and the request still goes out with the fields added before the failure.
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.setWriteAndreadTimeOut(12);
        JSONObject object = new JSONObject();
        try {
            object.put("bizid", bizid);
            // planId must be a decimal integer string. Otherwise Integer.valueOf throws
            // NumberFormatException, which the JSONException handler below does not catch, and
            // nothing is sent.
            object.put("planId", Integer.valueOf(planId));
            object.put("interactionId", interactionId);
            object.put("message", msg);
            object.put("stuIrcId", stuIrcId);
            object.put("psId", psId);
            object.put("name", name);
            object.put("classId", classId);
            object.put("teamId", teamId);
            object.put("businessType", 4);
            object.put("duration", duration);
        } catch (JSONException e) {
            Logger.e(TAG, e.getMessage());
        }
        requestParams.setJson(object.toString());
        // Maps the three transport outcomes onto the business callback: success passes the whole
        // ResponseEntity on, and both error paths call onDataFail.
        liveHttpManager.sendJsonPostDefault(url, requestParams, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                callBack.onDataSucess(responseEntity);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                // Code 0 marks an error answer from the server, carrying its error message.
                callBack.onDataFail(0, responseEntity.getErrorMsg());
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                // Code 1 marks a transport failure such as a timeout, carrying the failure
                // message, so callers can tell it apart from a server error.
                callBack.onDataFail(1, msg);
            }
        });
    }

    /**
     * 获取rtctoken
     *
     * @param url
     * @param httpCallBack
     */
    public void getRTCToken(String url, String interactionId, int bizid, String planId, String stuId, String psId, HttpCallBack httpCallBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.setWriteAndreadTimeOut(10);
        JSONObject object = new JSONObject();
        try {
            object.put("bizid", bizid);
            // Both planId and stuId are parsed as integers, so each must be a numeric string or
            // Integer.valueOf throws before the request is built.
            object.put("planId", Integer.valueOf(planId));
            object.put("interactionId", interactionId);
            object.put("stuId", Integer.valueOf(stuId));
            object.put("psId", psId);
            object.put("user", 2);
        } catch (JSONException e) {
            Logger.e(TAG, e.getMessage());
        }
        requestParams.setJson(object.toString());
        // The caller's callback receives success, error and failure directly, with no mapping.
        liveHttpManager.sendJsonPostDefault(url, requestParams, httpCallBack);
    }

}
