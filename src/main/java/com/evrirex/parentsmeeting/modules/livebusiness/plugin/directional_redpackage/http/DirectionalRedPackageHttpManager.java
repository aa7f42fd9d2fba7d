/*
 * Builds the JSON body for the gold-receive request and posts it through the shared
 * LiveHttpManager; the caller's callback gets the outcome. The body carries bizId, planId and
 * classId as numbers and interactionId as a string.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.directional_redpackage.http;

import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.lib.frameutils.string.XesConvertUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DirectionalRedPackageHttpManager {

    public DirectionalRedPackageHttpManager(LiveHttpManager liveHttpManager) {
        this.liveHttpManager = liveHttpManager;
    }

    LiveHttpManager liveHttpManager;


    /**
     *
     * @param bizId              业务ID
     * @param planId             直播计划ID
     * @param classId            班级ID
     * @param interactId         互动ID
     * @param url                URL
     */
    public void sendReceiveGold(int bizId, String planId,String classId,String interactId,String url,HttpCallBack requestCallBack) {
        HttpRequestParams params = new HttpRequestParams();
        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("bizId", bizId);
            // tryParseInt falls back to 0, so a planId of "abc" is sent as 0.
            requestJson.put("planId", XesConvertUtils.tryParseInt(planId,0));
            requestJson.put("classId",XesConvertUtils.tryParseInt(classId,0));
            // Concatenating with "" turns a null interactId into the string "null".
            requestJson.put("interactionId",   interactId+"");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The body is set from whatever fields were put before any JSONException.
        params.setJson(requestJson.toString());
        liveHttpManager.sendJsonPostDefault(url, params, requestCallBack);
    }


}
