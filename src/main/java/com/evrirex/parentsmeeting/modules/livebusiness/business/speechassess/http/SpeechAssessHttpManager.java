/*
 * Builds and sends the JSON requests of a speech assessment through a LiveHttpAction.
 * postSpeechQuestionAnswer submits one answer detail together with plan, class, team and
 * courseware ids. postAudioUrl reports recorded audio entries to a URL that getSaveAudioUrl reads
 * from a live plugin's "answerAdditionalDataSave" value. AudioUploadParam is the per-recording
 * entry placed in the "detail" list.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.speechassess.http;

import android.text.TextUtils;

import com.garrora.speech.aiteacher.Logger;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.CourseWarePageResponseEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音测评 请求接口管理类
 */

public class SpeechAssessHttpManager {

    static String TAG = SpeechAssessHttpManager.class.toString();
    private LiveHttpAction liveHttpAction;


    public SpeechAssessHttpManager(LiveHttpAction liveHttpAction) {
        this.liveHttpAction = liveHttpAction;
    }

    public void postSpeechQuestionAnswer(String url, int isPlayback, int isForce, int answerTimeDuration,
                                         LiveGetInfo getInfo, CourseWarePageResponseEntity entity,
                                         JSONObject speechAnswerDetail, String stuId, HttpCallBack callBack) {
        HttpRequestParams reqParams = new HttpRequestParams();
        reqParams.setWriteAndreadTimeOut(12);
        String requsetParams;
        JSONObject obj = new JSONObject();
        try {
            // planId, bizId, stuId and packageId must be numeric strings. Integer.valueOf throws
            // NumberFormatException, which the JSONException catch does not handle.
            obj.put("planId", Integer.valueOf(getInfo.getId()));
            obj.put("bizid", Integer.valueOf(getInfo.getBizId()));
            obj.put("stuId", Integer.valueOf(stuId));
            obj.put("interactionId", entity.getInteractIds());
            // An empty team or class id is sent as 0.
            obj.put("teamId", TextUtils.isEmpty(getInfo.getStudentLiveInfo().getTeamId()) ? 0 : Integer.parseInt(getInfo.getStudentLiveInfo().getTeamId()));
            obj.put("classId", TextUtils.isEmpty(getInfo.getStudentLiveInfo().getClassId()) ? 0 : Integer.parseInt(getInfo.getStudentLiveInfo().getClassId()));
            obj.put("packageId", Integer.valueOf(entity.getPackageId()));
            obj.put("pageIds", entity.getPageIds());
            obj.put("courseWareId", entity.getCourseWareId());
            obj.put("isPlayback", isPlayback);
            obj.put("isForce", isForce);
            obj.put("answerTimeDuration", answerTimeDuration);
            JSONArray array = new JSONArray();
            // The single answer detail is sent as a one-element array.
            array.put(speechAnswerDetail);
            obj.put("speechAnswerDetail", array);

        } catch (JSONException e) {
            // If a put fails, the fields added before it are still sent.
            Logger.e(TAG, e.getMessage());
        }
        requsetParams = obj.toString();
        reqParams.setJson(requsetParams);
        liveHttpAction.sendJsonPostDefault(url, reqParams, callBack);
    }


    /**
     * 获取保存音频的地址
     */
    public static String getSaveAudioUrl(LiveGetInfo getInfo, int moduleId) {
        // Returns an empty string when there is no info or no plugin for moduleId. postAudioUrl
        // then returns without sending anything.
        if (getInfo == null) {
            return "";
        }
        if (getInfo.getLivePluginByModuleId(moduleId) == null) {
            return "";
        }
        return getInfo.getLivePluginByModuleId(moduleId).getString("answerAdditionalDataSave");
    }

    /**
     * 上传音频地址到服务器
     */
    public void postAudioUrl(String url, LiveGetInfo getInfo, boolean isPlayBack, final List<AudioUploadParam> audioes, String interactionId) {
        // Nothing is sent for an empty URL or an empty or null audio list.
        if (TextUtils.isEmpty(url) || audioes == null || audioes.isEmpty()) {
            return;
        }
        final HttpRequestParams params = new HttpRequestParams();
        Map<String, Object> paramsMap = new HashMap<>();
        try {
            paramsMap.put("planId", Integer.valueOf(getInfo.getId()));
            // Here bizid is sent as the raw string, whereas postSpeechQuestionAnswer sends it as
            // an integer.
            paramsMap.put("bizid", getInfo.getBizId());
            paramsMap.put("stuId", Integer.valueOf(getInfo.getStuId()));
            paramsMap.put("interactionId", interactionId);
            paramsMap.put("isPlayback", isPlayBack ? 1 : 0);
            paramsMap.put("detail", audioes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The map, including the caller's list, is serialized at this point. Clearing the list in
        // the callbacks therefore does not change the request body.
        params.setJson(JsonUtil.toJson(paramsMap));

        // All three outcomes clear the caller's list, so its entries are dropped whether or not
        // the upload succeeded and are never resent.
        liveHttpAction.sendJsonPostDefault(url, params, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                audioes.clear();
                XesLog.it("SpeechAssessBll", "post audio url success:" + params.getJson() +
                        responseEntity.getJsonObject());
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                audioes.clear();
                XesLog.it("SpeechAssessBll", "post audio url fail:" + params.getJson() + msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                audioes.clear();
                XesLog.it("SpeechAssessBll", "post audio url error:" + params.getJson() + responseEntity.getErrorMsg());
            }
        });

    }


    /**
     * 上传服务器的对象
     */
    public static class AudioUploadParam {
        public AudioUploadParam(String url, int score, int duration) {
            this.url = url;
            this.score = score;
            this.duration = duration;
        }

        /**
         * 音频地址
         */
        public String url;
        /**
         * 音频分数
         */
        public int score;
        /**
         * 音频时长
         */
        public int duration;
        /**
         * urlType，语音测评填1
         */
        public int urlType = 1;
    }


}
