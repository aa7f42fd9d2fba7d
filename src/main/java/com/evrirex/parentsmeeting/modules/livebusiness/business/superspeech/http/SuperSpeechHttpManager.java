/*
 * Builds request bodies for speech-related calls and hands each one to the LiveHttpAction given to
 * the constructor, with results delivered only through the caller's HttpCallBack. Two methods send
 * a JSON body to a caller-supplied URL, and one sends form body parameters to a fixed URL from
 * LiveHttpConfig. If a JSONException occurs while filling a JSON body it is caught, and whatever
 * keys were already put are still sent.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.http;

import com.garrora.speech.aiteacher.Logger;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.CourseWarePageResponseEntity;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveHttpConfig;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description : 超级演讲 http 请求
 */
public class SuperSpeechHttpManager {
    /**
     * Class.toString() prefixes the name with "class ", so the tag reads "class
     * com.evrirex...SuperSpeechHttpManager".
     */
    static String TAG = SuperSpeechHttpManager.class.toString();
    /**
     * Set once by the constructor and used by every send method.
     */
    private LiveHttpAction liveHttpAction;

    public SuperSpeechHttpManager(LiveHttpAction liveHttpAction) {
        this.liveHttpAction = liveHttpAction;
    }

    /**
     * Description 检测学生视频权限转 AI 提交成绩
     */
    public void sendSuperSpeakerCameraStatus(String whichUrl, String interactionId,
                                             String playId, String classId, HttpCallBack httpCallBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        JSONObject json = new JSONObject();
        try {
            json.put("interactionId", interactionId);
            // Integer.parseInt throws NumberFormatException on non-numeric playId or classId; that
            // is not a JSONException, so it leaves this method before any request is sent.
            json.put("planId", Integer.parseInt(playId));
            json.put("classId", Integer.parseInt(classId));
            // bizId and sourceId are sent as the fixed values 3 and 1, whatever the arguments.
            json.put("bizId", 3);
            json.put("sourceId", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If a put failed, the body holds only the keys put before it.
        httpRequestParams.setJson(json.toString());
        liveHttpAction.sendJsonPostDefault(whichUrl, httpRequestParams, httpCallBack);
    }

    /**
     * Description 超级演讲 提交成绩
     */
    public void sendSuperSpeakersubmitSpeech(String liveId, String stuCouId, String stuId,
                                             String isPlayBack, String testId, String srcType,
                                             String isForce, String videoDuration,
                                             HttpCallBack httpCallBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        // Every value is sent unchanged as a string form field; no parsing or checking happens
        // here.
        httpRequestParams.addBodyParam("liveId", liveId);
        httpRequestParams.addBodyParam("stuCouId", stuCouId);
        httpRequestParams.addBodyParam("stuId", stuId);
        httpRequestParams.addBodyParam("isPlayBack", isPlayBack);
        httpRequestParams.addBodyParam("testId", testId);
        httpRequestParams.addBodyParam("srcType", srcType);
        httpRequestParams.addBodyParam("isForce", isForce);
        httpRequestParams.addBodyParam("videoDuration", videoDuration);
        // The target URL is the fixed LiveHttpConfig constant rather than a parameter, unlike the
        // two JSON methods.
        liveHttpAction.sendPostDefault(LiveHttpConfig.SUPER_SPEAKER_SUBMIT_SPEECH_SHOW, httpRequestParams,
                httpCallBack);
    }

    /**
     * 提交超级演讲成绩
     */
    public void postSpeechQuestionAnswer(String url, int isPlayback, int isForce,
                                         int answerTimeDuration,
                                         LiveGetInfo getInfo, CourseWarePageResponseEntity entity,
                                         JSONObject mResultObject,
                                         HttpCallBack callback) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        // This timeout applies only to this request's params object.
        httpRequestParams.setWriteAndreadTimeOut(12);
        JSONObject jsonObject = new JSONObject();
        try {
            // Integer.valueOf throws NumberFormatException on non-numeric text, which escapes the
            // JSONException catch. The next key is spelled bizid, unlike bizId in
            // sendSuperSpeakerCameraStatus.
            jsonObject.put("planId", Integer.valueOf(getInfo.getId()));
            jsonObject.put("bizid", Integer.valueOf(getInfo.getBizId()));
            // stuId comes from the logged-in user held by UserBll, not from a parameter.
            jsonObject.put("stuId", Integer.valueOf(UserBll.getInstance().getMyUserInfoEntity().getStuId()));
            jsonObject.put("interactionId", entity.getInteractIds());
            jsonObject.put("teamId", Integer.valueOf(getInfo.getStudentLiveInfo().getTeamId()));
            jsonObject.put("classId", Integer.valueOf(getInfo.getStudentLiveInfo().getClassId()));
            jsonObject.put("packageId", Integer.valueOf(entity.getPackageId()));
            jsonObject.put("pageIds", entity.getPageIds());
            jsonObject.put("courseWareId", entity.getCourseWareId());
            jsonObject.put("isPlayback", isPlayback);
            jsonObject.put("isForce", isForce);
            jsonObject.put("answerTimeDuration", answerTimeDuration);
            // Wraps the single result object in a one-element array, so {…} is sent as [{…}] under
            // speechAnswerDetail.
            JSONArray mResult = new JSONArray();
            mResult.put(mResultObject);
            jsonObject.put("speechAnswerDetail", mResult);
        } catch (JSONException e) {
            // Logs only the message and carries on, sending the partly filled body.
            Logger.e(TAG, e.getMessage());
        }
        httpRequestParams.setJson(jsonObject.toString());
        liveHttpAction.sendJsonPostDefault(url, httpRequestParams, callback);
    }
}
