/*
 * Sends the HTTP requests for the ordered-speech feature: fetching report info, going on stage,
 * going off stage and grabbing the mic. Each method reads its endpoint URL by key from the module
 * init JSON string held since construction and builds a JSON body. It posts that body through the
 * shared LiveHttpAction and passes the caller's callback straight through. Every call except the
 * off-stage one uses the auto-retry post.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.orderspeech.http;

import com.garrora.speech.aiteacher.Logger;
import com.evrirex.base.live.framework.http.LiveHttpAction;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.orderspeech.entity.GetOrderSpeechInfoParams;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderSpeechHttpManager {

    /**
     * Tag for the error logs written when building a JSON body fails.
     */
    private final String TAG = "OrderSpeechHttpManager";
    private final LiveHttpAction mLiveHttpManager;
    /**
     * Init module JSON, the only source of the endpoint URLs. It is set only in the constructor.
     */
    private String mInitModuleJsonStr;

    public OrderSpeechHttpManager(LiveHttpAction liveHttpManager, String initModuleJsonStr) {
        mLiveHttpManager = liveHttpManager;
        mInitModuleJsonStr = initModuleJsonStr;
    }

    public void getOrderSpeechInfo(GetOrderSpeechInfoParams params, HttpCallBack callBack) {
        // URL comes from the "inOrderReport" key. Unlike the other calls, the body is the params
        // object serialized by JsonUtil rather than built field by field.
        String url = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "inOrderReport");
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.setJson(JsonUtil.toJson(params));
        mLiveHttpManager.sendJsonPostDefaultWithAutoRetry(url, requestParams, callBack);
    }

    /**
     * 学生点上下台接口
     *
     * @param bizId         后端数据库业务Id
     * @param planId        后端数据库业务Id
     * @param classId       班级id 课程id
     * @param isPlayback    是否是回放 0直播1回放
     * @param interactionId 群视频id 如果没有传""
     * @param status        是否上台标志 传0表示下台。传1表示上台
     * @param pkId          从上一个接口得到的数据
     * @param callBack      回调
     */
    public void reportSpeechStatus(int bizId, int planId, int classId, int isPlayback, String interactionId, int pkId, int status, HttpCallBack callBack) {
        String url = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "inOrderOnStage");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("bizId", bizId);
            jsonObject.put("planId", planId);
            jsonObject.put("classId", classId);
            jsonObject.put("isPlayback", isPlayback);
            jsonObject.put("interactionId", interactionId);
            // speakType is fixed at 8 in all three hand-built bodies, so callers cannot choose it.
            jsonObject.put("speakType", 8);
            jsonObject.put("pkId", pkId);
            jsonObject.put("status", status);
        } catch (JSONException e) {
            Logger.e(TAG, e.getMessage());
        }
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.setJson(jsonObject.toString());
        mLiveHttpManager.sendJsonPostDefaultWithAutoRetry(url, requestParams, callBack);
    }

    /**
     * 下台
     *
     * @param bizId         后端数据库业务Id
     * @param planId        后端数据库业务Id
     * @param classId       班级id 课程id
     * @param isPlayback    是否是回放 0直播1回放
     * @param interactionId 群视频id 如果没有传""
     * @param pkId          从上一个接口得到的数据
     * @param voiceTime     发言时长
     * @param isForce       是否强制下台
     * @param callBack      回调
     */
    public void speechDownStage(int bizId, int planId, int classId, int isPlayback, String interactionId, int pkId, int voiceTime, boolean isForce, HttpCallBack callBack) {
        // URL comes from the "inOrderDownStage" key. The body matches the on-stage one, but
        // without status and with voiceTime and isForce added.
        String url = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "inOrderDownStage");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("bizId", bizId);
            jsonObject.put("planId", planId);
            jsonObject.put("classId", classId);
            jsonObject.put("isPlayback", isPlayback);
            jsonObject.put("interactionId", interactionId);
            jsonObject.put("speakType", 8);
            jsonObject.put("pkId", pkId);
            jsonObject.put("voiceTime", voiceTime);
            // isForce goes out as a JSON boolean, while isPlayback and status are sent as 0/1
            // ints.
            jsonObject.put("isForce", isForce);
        } catch (JSONException e) {
            Logger.e(TAG, e.getMessage());
        }
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.setJson(jsonObject.toString());
        // This is the only call here that uses the plain post instead of the auto-retry variant.
        mLiveHttpManager.sendJsonPostDefault(url, requestParams, callBack);
    }


    /**
     * 抢麦接口
     *
     * @param bizId         后端数据库业务Id
     * @param planId        后端数据库业务Id
     * @param classId       班级id 课程id
     * @param isPlayback    是否是回放 0直播1回放
     * @param interactionId 群视频id 如果没有传""
     * @param pkId          从上一个接口得到的数据
     * @param callBack      回调
     */
    public void graspMicSpeech(int bizId, int planId, int classId, int isPlayback, String interactionId, int pkId, HttpCallBack callBack) {
        // URL comes from the "inOrderGrab" key. The body is the same as the on-stage body minus
        // the status field.
        String url = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "inOrderGrab");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("bizId", bizId);
            jsonObject.put("planId", planId);
            jsonObject.put("classId", classId);
            jsonObject.put("isPlayback", isPlayback);
            jsonObject.put("interactionId", interactionId);
            jsonObject.put("speakType", 8);
            jsonObject.put("pkId", pkId);
        } catch (JSONException e) {
            Logger.e(TAG, e.getMessage());
        }
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.setJson(jsonObject.toString());
        mLiveHttpManager.sendJsonPostDefaultWithAutoRetry(url, requestParams, callBack);
    }
}
