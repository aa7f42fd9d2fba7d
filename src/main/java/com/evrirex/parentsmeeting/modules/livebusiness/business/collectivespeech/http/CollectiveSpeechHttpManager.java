/*
 * Builds the JSON bodies for the collective-speech upload and RTC token requests and sends them as
 * JSON POSTs through the LiveHttpManager given to the constructor. Both methods read the endpoint
 * URL and most body fields from the LiveGetInfo passed in, with the URL taken from the mode-153
 * properties. The upload wraps its own HttpCallBack so that results reach an
 * AbstractBusinessDataCallBack. The token request passes the caller's HttpCallBack straight
 * through.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.collectivespeech.http;

import android.text.TextUtils;

import com.garrora.speech.aiteacher.Logger;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpManager;

import org.json.JSONException;
import org.json.JSONObject;

public class CollectiveSpeechHttpManager {
    private final String TAG = "CollectiveSpeechHttpManager";
    LiveHttpManager liveHttpManager;

    public CollectiveSpeechHttpManager(LiveHttpManager liveHttpManager) {
        this.liveHttpManager = liveHttpManager;
    }

    /**
     * A JSONException while building the body is only logged, so the request is still sent with
     * whatever fields were put before it; the write/read timeout here is 12.
     */
    public void uploadSpeechMsg(String interactionId, String msg, LiveGetInfo getInfo, int duration, final AbstractBusinessDataCallBack dataCallBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.setWriteAndreadTimeOut(12);
        String url = getInfo.getProperties(153, "upload");
        JSONObject jsonObject = new JSONObject();

        try {
            // getBizId and getId must hold decimal integer strings, because Integer.valueOf parses
            // them and the catch below covers only JSONException.
            jsonObject.put("bizid", Integer.valueOf(getInfo.getBizId()));
            jsonObject.put("planId", Integer.valueOf(getInfo.getId()));
            jsonObject.put("interactionId", interactionId);
            jsonObject.put("message", msg);
            jsonObject.put("stuIrcId", getInfo.getIrcNick());
            jsonObject.put("psId", getInfo.getPsId());
            // The account's real name is preferred; when it is null or empty, the live nickname is
            // sent instead.
            if (!TextUtils.isEmpty(LiveAppUserInfo.getInstance().getRealName())) {
                jsonObject.put("name", LiveAppUserInfo.getInstance().getRealName());
            } else {
                jsonObject.put("name", getInfo.getNickname());
            }

            // classId and teamId stay 0 when the student live info is null or its value is empty;
            // otherwise they are parsed as integers.
            int classId = 0;
            int teamId = 0;
            if(getInfo.getStudentLiveInfo() != null){
                if (!TextUtils.isEmpty(getInfo.getStudentLiveInfo().getClassId())) {
                    classId = Integer.valueOf(getInfo.getStudentLiveInfo().getClassId());
                }
                if (!TextUtils.isEmpty(getInfo.getStudentLiveInfo().getTeamId())) {
                    teamId = Integer.valueOf(getInfo.getStudentLiveInfo().getTeamId());
                }
            }

            jsonObject.put("classId", classId);
            jsonObject.put("teamId", teamId);
            jsonObject.put("businessType", 4);
            jsonObject.put("duration", duration);

        } catch (JSONException ex) {
            Logger.e(TAG, ex.getMessage());
        }

        httpRequestParams.setJson(jsonObject.toString());
        // Maps the three HttpCallBack outcomes onto the data callback: success forwards the whole
        // response entity, an error response reports code 0 with its error message, and a request
        // failure reports code 1 with the failure message.
        this.liveHttpManager.sendJsonPostDefault(url, httpRequestParams, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                dataCallBack.onDataSucess(responseEntity);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                dataCallBack.onDataFail(0, responseEntity.getErrorMsg());
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                dataCallBack.onDataFail(1, msg);
            }
        });

    }

    /**
     * Unlike uploadSpeechMsg, the caller's HttpCallBack receives the raw response directly, and
     * the timeout is 10 instead of 12; getStuId must also be a numeric string for Integer.valueOf.
     */
    public void getRTCToken(String interactionId, LiveGetInfo liveGetInfo, HttpCallBack dataCallBack){
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.setWriteAndreadTimeOut(10);
        String url = liveGetInfo.getProperties(153, "getRTCToken");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("bizid", Integer.valueOf(liveGetInfo.getBizId()));
            jsonObject.put("planId", Integer.valueOf(liveGetInfo.getId()));
            jsonObject.put("interactionId", interactionId);
            jsonObject.put("stuId", Integer.valueOf(liveGetInfo.getStuId()));
            jsonObject.put("psId", liveGetInfo.getPsId());
            jsonObject.put("user", 2);
        } catch (JSONException ex) {
            Logger.e(TAG, ex.getMessage());
        }

        httpRequestParams.setJson(jsonObject.toString());
        this.liveHttpManager.sendJsonPostDefault(url, httpRequestParams, dataCallBack);
    }
}
