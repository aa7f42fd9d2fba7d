package com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.http;

import com.alibaba.android.arouter.utils.TextUtils;
import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class SuperSpeechHttpManager {

    private static String TAG = SuperSpeechHttpManager.class.toString();
    private LiveHttpManager mLiveHttpManager;

    public SuperSpeechHttpManager(LiveHttpManager liveHttpManager){
        mLiveHttpManager = liveHttpManager;
    }

    /**
     * 小学超级演讲，学生打开摄像头
     *
     * @param url           路由url
     * @param interactionId 流水号 唯一
     * @param planId        节目,peroid_number
     * @param classId       班级 ID
     * @param httpCallBack
     */
    public void sendSuperSpeakerCameraStatus(String url, String interactionId,
                                             String planId, int classId, HttpCallBack httpCallBack) {
        // Without a LiveHttpManager the call returns without sending anything, and the callback is
        // never invoked.
        if (mLiveHttpManager == null)
            return;
        HttpRequestParams params = new HttpRequestParams();
        JSONObject object = new JSONObject();
        try {
            object.put("interactionId", interactionId);
            // planId must be a decimal integer string. Otherwise, including when it is null,
            // Integer.parseInt throws NumberFormatException. Only JSONException is caught here, so
            // that exception leaves this method and nothing is sent.
            object.put("planId", Integer.parseInt(planId));
            object.put("classId", classId);
            // bizId and sourceId are fixed values here, not taken from parameters.
            object.put("bizId", 3);
            object.put("sourceId", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.setJson(object.toString());
        mLiveHttpManager.sendJsonPostDefault(url, params, httpCallBack);

    }

    /**
     * 小学超级演讲结果上传接口
     *
     * @param url              路由
     * @param interactionId    流水号 唯一
     * @param planId           节目,peroid_number
     * @param bizId            功能id
     * @param teamId           团队 ID
     * @param sourceId         来源
     * @param classId          班级 ID
     * @param stuCouId         学生课程 id
     * @param testId           实验班 id
     * @param courseWareId     课件id
     * @param packageId        学习单id
     * @param pageIds          页码id
     * @param answerTimeDuration 答题时长
     * @param userResult       答案，json 字符串
     * @param groupId          组 ID
     * @param isPlayback       是否回放
     * @param fluentAiScore    流利度
     * @param emotionAiScore   情感积极性
     * @param meanAiScore      意思
     * @param vocabAiScore     词汇
     * @param logicAiScore     逻辑
     * @param score            分数
     * @param httpCallBack
     */
    public void uploadSpeechShow(String url, String interactionId, int planId, int bizId, int teamId, int sourceId,
                                 int classId, long stuCouId, int testId, String courseWareId,
                                 int packageId, String pageIds, int answerTimeDuration,
                                 String userResult, int groupId, int isPlayback, int fluentAiScore,
                                 int emotionAiScore, int meanAiScore, int vocabAiScore, int logicAiScore,
                                 int score, HttpCallBack httpCallBack) {
        // An empty or null url returns without sending, and the callback is never invoked.
        // mLiveHttpManager is not null-checked in this method.
        if (TextUtils.isEmpty(url))
            return;
        HttpRequestParams params = new HttpRequestParams();
        JSONObject object = new JSONObject();
        try {
            object.put("interactionId", interactionId);
            object.put("planId", planId);
            object.put("bizId", bizId);
            object.put("teamId", teamId);
            object.put("sourceId", sourceId);
            object.put("classId", classId);
            object.put("stuCouId", stuCouId);
            // courseWareId must parse as an integer. If it does not, the broad catch swallows the
            // exception and the keys after this one are never added, but the partial JSON is still
            // posted.
            object.put("courseWareId", Integer.parseInt(courseWareId));
            object.put("packageId", packageId);
            // The request key is lowercase "pageids", unlike the other camelCase keys. Renaming
            // the parameter does not change it.
            object.put("pageids", pageIds);
            object.put("answerTimeDuration", answerTimeDuration);
            object.put("userResult", userResult);
            object.put("isPlayback", isPlayback);
            object.put("fluentAiScore", fluentAiScore);
            object.put("emotionAiScore", emotionAiScore);
            object.put("meanAiScore", meanAiScore);
            object.put("vocabAiScore", vocabAiScore);
            object.put("logicAiScore", logicAiScore);
            object.put("score", score);
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.setJson(object.toString());
        mLiveHttpManager.sendJsonPostDefault(url, params, httpCallBack);
    }
}
