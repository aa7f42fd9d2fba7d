/*
 * Builds the JSON bodies for the video stand's ranking, praise and camera-status requests and
 * posts each one through the shared LiveHttpAction, leaving the reply to the caller's callback.
 * Numeric ids arrive as strings and are parsed to int before going into the body. A non-numeric id
 * throws NumberFormatException out of the method, which is not caught, so nothing is sent. A
 * JSONException is only printed, and whatever body was built so far is still posted.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videoplatform.http;

import android.text.TextUtils;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频看台接口类
 */
public class VideoPlatformHttpManager {

    /**
     * The only collaborator. Every request goes out through its sendJsonPostDefault.
     */
    private LiveHttpAction liveHttpAction;

    public VideoPlatformHttpManager(LiveHttpAction liveHttpAction) {
        this.liveHttpAction = liveHttpAction;
    }

    /**
     * 视频看台排行榜
     *
     * @param url 路径
     */
    public void getClassHonourRankingDetail(String url, String interactionId, String planId, String classId, int bizId, int honourType, String stuId, HttpCallBack httpCallBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        JSONObject jsonObject = new JSONObject();
        try {
            // Integer.parseInt turns "1024" into 1024. An empty or non-numeric string throws
            // before any request is made.
            jsonObject.put("planId", Integer.parseInt(planId));
            jsonObject.put("classId", Integer.parseInt(classId));
            jsonObject.put("bizId", bizId);
            jsonObject.put("honourType", honourType);
            // Unlike the other ids, the interaction id is sent as a string, exactly as given.
            jsonObject.put("interactionId", interactionId);
            jsonObject.put("stuId", Integer.parseInt(stuId));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpRequestParams.setJson(jsonObject.toString());
        liveHttpAction.sendJsonPostDefault(url, httpRequestParams, httpCallBack);
    }

    /**
     * 上传点赞，toStuId 为空时不发送
     */
    public void sendPraise(String url, String interactionId, String planId, String classId, int bizId,
                           String fromStuId, List<String> toStuId, String teacherId, String teacherIrcId, int type,
                           HttpCallBack httpCallBack) {
        // A null or empty recipient list returns without a request, so the callback is never
        // invoked.
        if (toStuId == null || toStuId.size() == 0) {
            return;
        }
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            jsonObject.put("planId", Integer.parseInt(planId));
            jsonObject.put("classId", Integer.parseInt(classId));
            jsonObject.put("bizId", bizId);
            jsonObject.put("interactionId", interactionId);
            jsonObject.put("fromStuId", Integer.parseInt(fromStuId));
            // The teacher fields are added only when non-empty, so a praise without a teacher
            // leaves both keys out of the body.
            if (!TextUtils.isEmpty(teacherId)) {
                jsonObject.put("teacherId", Integer.parseInt(teacherId));
            }
            if (!TextUtils.isEmpty(teacherIrcId)) {
                jsonObject.put("teacherIrcId", teacherIrcId);
            }
            jsonObject.put("type", type);
            // Each recipient id is parsed in turn, so ["12","34"] becomes [12,34]. One bad entry
            // aborts the whole call.
            for (String stuIdStr : toStuId) {
                jsonArray.put(Integer.parseInt(stuIdStr));
            }
            jsonObject.put("toStuIds", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpRequestParams.setJson(jsonObject.toString());
        liveHttpAction.sendJsonPostDefault(url, httpRequestParams, httpCallBack);
    }

    /**
     * 上传摄像头状态
     */
    public void sendVideoPlatformCameraStatus(String url, String interactionId, String planId, String classId, int bizId, int honourType, String stuId, int openStatus, HttpCallBack httpCallBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("planId", Integer.parseInt(planId));
            jsonObject.put("classId", Integer.parseInt(classId));
            jsonObject.put("bizId", bizId);
            jsonObject.put("honourType", honourType);
            jsonObject.put("interactionId", interactionId);
            jsonObject.put("stuId", Integer.parseInt(stuId));
            // Same body as the ranking request, plus openStatus passed through unchanged.
            jsonObject.put("openStatus", openStatus);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpRequestParams.setJson(jsonObject.toString());
        liveHttpAction.sendJsonPostDefault(url, httpRequestParams, httpCallBack);
    }
}
