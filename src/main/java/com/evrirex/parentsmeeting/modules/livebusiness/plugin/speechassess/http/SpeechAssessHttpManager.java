/*
 * Builds JSON request bodies for the speech assessment endpoints and sends each one with
 * sendJsonPostDefault through the LiveHttpManager given at construction. Question fetch and answer
 * submission hand the caller's callback through unchanged. The two audio-upload methods use their
 * own callback, which logs and empties the passed list on any outcome. Plan, user and course ids
 * come from DataStorage, while the interaction's courseware, package and page ids come from the
 * CourseWarePageResponseEntity filled in by the driver.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.speechassess.http;

import android.text.TextUtils;

import com.garrora.speech.aiteacher.Logger;
import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.CourseWarePageResponseEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音测评的接口
 */

public class SpeechAssessHttpManager {
    /**
     * Class.toString yields "class " followed by the fully qualified name, and that string is used
     * as the log tag.
     */
    static String TAG = SpeechAssessHttpManager.class.toString();

    private LiveHttpManager liveHttpAction;

    public SpeechAssessHttpManager(LiveHttpManager httpManager) {
        liveHttpAction = httpManager;
    }


    /**
     * 互动题提交答案
     */
    public void postSpeechQuestionAnswer(String url, int isPlayback, int isForce, int answerTimeDuration, DataStorage getInfo, CourseWarePageResponseEntity courseWarePageResponseEntity, JSONObject answerDetailData, String stuId, HttpCallBack callBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.setWriteAndreadTimeOut(12);
        JSONObject jsonObject = new JSONObject();

        try {
            // Integer.valueOf throws NumberFormatException for a non-numeric plan or student id.
            // That exception is not a JSONException, so it escapes this method instead of being
            // logged.
            jsonObject.put("planId", Integer.valueOf(getInfo.getPlanInfo().getId()));
            jsonObject.put("bizid", getInfo.getPlanInfo().getBizId());
            jsonObject.put("stuId", Integer.valueOf(stuId));
            jsonObject.put("interactionId", courseWarePageResponseEntity.getInteractIds());
            jsonObject.put("teamId", getInfo.getCourseInfo().getTeamId());
            jsonObject.put("classId", getInfo.getCourseInfo().getClassId());
            jsonObject.put("packageId", courseWarePageResponseEntity.getPackageId());
            jsonObject.put("pageIds", courseWarePageResponseEntity.getPageIds());
            jsonObject.put("courseWareId", courseWarePageResponseEntity.getCourseWareId());
            jsonObject.put("isPlayback", isPlayback);
            jsonObject.put("isForce", isForce);
            jsonObject.put("answerTimeDuration", answerTimeDuration);
            // The single answer detail object is sent as a one-element array.
            JSONArray answDetail = new JSONArray();
            answDetail.put(answerDetailData);
            jsonObject.put("speechAnswerDetail", answDetail);
        } catch (JSONException e) {
            Logger.e(TAG, e.getMessage());
        }
        // After a caught JSONException the body still goes out with whichever keys were added
        // before the failure.
        httpRequestParams.setJson(jsonObject.toString());
        liveHttpAction.sendJsonPostDefault(url, httpRequestParams, callBack);
    }

    /**
     * 获取语音测评的数据
     */
    public void getQuestionInfo(String url, int bizId, String planId, int couseware, int packageId, String pagesId, String pointIds, String interId, int isPlayback, int speechLoadType, HttpCallBack callBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.setWriteAndreadTimeOut(12);
        JSONObject obj = new JSONObject();
        try {
            obj.put("bizId", bizId);
            // Here a non-numeric plan id becomes 0 instead of throwing, unlike
            // postSpeechQuestionAnswer.
            obj.put("planId", XesConvertUtils.tryParseInt(planId, 0));
            obj.put("courseWareId", couseware);
            obj.put("packageId", packageId);
            obj.put("pageIds", pagesId);
            // pointIds is left out of the body entirely when null, which is what the driver
            // passes.
            if (pointIds!=null){
                obj.put("pointIds", pointIds);
            }
            obj.put("interactionId", interId);
            obj.put("isPlayback", isPlayback);
            obj.put("loadType", speechLoadType);
        } catch (Exception e) {
            Logger.e(TAG, e.getMessage());
        }
        httpRequestParams.setJson(obj.toString());
        liveHttpAction.sendJsonPostDefault(url, httpRequestParams, callBack);

    }

    public static String getSaveAudioUrl(String moduleInitStr, int mId) {
        // A null config yields an empty URL. postAudioUrl and speechAssessPostAudioUrl both skip
        // sending when given an empty URL.
        if (moduleInitStr == null) {
            return "";
        }
        return LivePluginConfigUtil.getStringValue(moduleInitStr, "answerAdditionalDataSave");
    }


    /**
     * Serialized by JsonUtil.toJson as one entry of "detail", so the field names become JSON keys;
     * urlType is always sent as 1 unless changed after construction.
     */
    public static class AudioUploadParam {
        public String url;
        public int score;
        public int urlType = 1;
        public int duration;

        public AudioUploadParam(String url, int score, int duration) {
            this.url = url;
            this.score = score;
            this.duration = duration;
        }
    }

    /**
     * Same shape as AudioUploadParam, plus the text the audio was recorded for and an upload type.
     */
    public static class SpeechAssessAudioUploadParam {

        public String url;
        public int score;
        public int urlType = 1;
        public int duration;

        public String text;//音频对应文本

        public int uploadType;

        public SpeechAssessAudioUploadParam(String url, int score, int duration, String text, int uploadType) {
            this.url = url;
            this.score = score;
            this.duration = duration;
            this.text = text;
            this.uploadType = uploadType;
        }

    }

    public void postAudioUrl(String url, DataStorage getInfo, boolean isPlayBack, final List<AudioUploadParam> audioes, String interactId) {
        // An empty URL or an empty or null list sends nothing and leaves the list untouched.
        if (TextUtils.isEmpty(url) || audioes == null || audioes.isEmpty()) {
            return;
        }
        HttpRequestParams p = new HttpRequestParams();
        Map<String, Object> params = new HashMap<>();
        try {
            // Parsing failures are caught, so keys after the failing one are missing from the body
            // but the request is still sent.
            params.put("planId", Integer.valueOf(getInfo.getPlanInfo().getId()));
            params.put("bizid", getInfo.getPlanInfo().getBizId());
            params.put("stuId", Integer.valueOf(getInfo.getUserInfo().getId()));
            params.put("interactionId", interactId);
            params.put("isPlayback", isPlayBack ? 1 : 0);
            params.put("detail", audioes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The list is serialized here, before sending, so clearing it in the callback does not
        // change the body already built.
        p.setJson(JsonUtil.toJson(params));
        liveHttpAction.sendJsonPostDefault(url, p, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // The caller's list is emptied once the request finishes, whether it succeeded,
                // failed or returned an error, so a caller should not expect to reuse its
                // contents.
                audioes.clear();
                XesLog.it("SpeechAssessBll", "post audio url success:" + p.getJson() + responseEntity.getJsonObject());
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                // Failure and error first run the base HttpCallBack handling; success does not
                // call super.
                super.onPmFailure(error, msg);
                audioes.clear();
                XesLog.it("SpeechAssessBll", "post audio url fail:" + p.getJson() + msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                audioes.clear();
                XesLog.it("SpeechAssessBll", "post audio url error:" + p.getJson() + responseEntity.getErrorMsg());
            }
        });
    }


    public void speechAssessPostAudioUrl(String url, DataStorage getInfo, boolean isPlayBack, final List<SpeechAssessAudioUploadParam> audioes, String interactId) {
        // Mirrors postAudioUrl in every step, differing only in element type, so each detail entry
        // also carries text and uploadType.
        if (TextUtils.isEmpty(url) || audioes == null || audioes.isEmpty()) {
            return;
        }
        HttpRequestParams p = new HttpRequestParams();
        Map<String, Object> params = new HashMap<>();
        try {
            params.put("planId", Integer.valueOf(getInfo.getPlanInfo().getId()));
            params.put("bizid", getInfo.getPlanInfo().getBizId());
            params.put("stuId", Integer.valueOf(getInfo.getUserInfo().getId()));
            params.put("interactionId", interactId);
            params.put("isPlayback", isPlayBack ? 1 : 0);
            params.put("detail", audioes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        p.setJson(JsonUtil.toJson(params));
        liveHttpAction.sendJsonPostDefault(url, p, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // As in postAudioUrl, every outcome empties the caller's list and logs the sent
                // body with the response or message.
                audioes.clear();
                XesLog.it("SpeechAssessBll", "post audio url success:" + p.getJson() + responseEntity.getJsonObject());
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                audioes.clear();
                XesLog.it("SpeechAssessBll", "post audio url fail:" + p.getJson() + msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                audioes.clear();
                XesLog.it("SpeechAssessBll", "post audio url error:" + p.getJson() + responseEntity.getErrorMsg());
            }
        });
    }
}
