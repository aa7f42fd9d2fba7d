/*
 * Sends the requests that fetch interactive question data. Each method builds a JSON body, sets a
 * write/read timeout of 12 on the request params, and posts the body to the caller's url through
 * LiveHttpManager.sendJsonPostDefault. The response goes straight to the caller's HttpCallBack.
 * Numeric ids arrive as strings and are parsed with Integer.parseInt; a parse failure is logged
 * and reported, but the request is still sent.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware;

import com.garrora.speech.aiteacher.Logger;
import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;

import org.json.JSONObject;

/**
 * 问题
 */
public class QuestionBusiness {

    static String TAG = QuestionBusiness.class.toString();
    /**
     * Set by the constructor and used for every request; a null manager only fails once a request
     * is sent.
     */
    private LiveHttpManager liveHttpManager;

    public QuestionBusiness(LiveHttpManager liveHttpManager) {
        this.liveHttpManager = liveHttpManager;
    }

    /**
     * 获取互动题信息
     *
     * @param testId
     * @param stuId
     */
    public void getQuestionTestInfo(String interactionId, String planId, String testId, int bizId, String stuId, String url, HttpCallBack httpCallBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.setWriteAndreadTimeOut(12);
        JSONObject jsonObjectP = new JSONObject();
        try {
            jsonObjectP.put("interactionId", interactionId);//拓扑节点的互动互动id
            // Fields are put in order, so a parse failure skips everything after it. With planId
            // "abc", the body holds only interactionId, and testId, bizId and stuId are left out.
            jsonObjectP.put("planId", Integer.parseInt(planId));
            jsonObjectP.put("testId", Integer.parseInt(testId));//具体某个已拓扑的互动
            jsonObjectP.put("bizId", bizId);
            jsonObjectP.put("stuId", Integer.parseInt(stuId));

        } catch (Exception e) {
            Logger.e(TAG, e.getMessage());
            LiveCrashReport.postCatchedException(TAG, e);
        }
        // Runs even after a caught failure, so the server receives whatever fields were set before
        // it.
        httpRequestParams.setJson(jsonObjectP.toString());
        liveHttpManager.sendJsonPostDefault(url, httpRequestParams, httpCallBack);
    }

    /**
     * 获取互动题信息
     */
    public void getBigQuestionTestInfo(String url, int isPlayback, int bizId, String planId, int courseWareId, int courseWarePackageId, String pageIds, String pointIds, String interactionId, HttpCallBack httpCallBack) {
        // Shorter overload that sends loadType 0.
        getBigQuestionTestInfo(url, isPlayback, bizId, planId, courseWareId, courseWarePackageId, pageIds, pointIds, interactionId, 0, httpCallBack);
    }

    /**
     * 获取互动题信息
     */
    public void getBigQuestionTestInfo(String url, int isPlayback, int bizId, String planId, int courseWareId, int courseWarePackageId, String pageIds, String pointIds, String interactionId, int loadType, HttpCallBack httpCallBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.setWriteAndreadTimeOut(12);
        JSONObject jsonObjectP = new JSONObject();
        try {
            jsonObjectP.put("bizId", bizId);
            // planId is the only parsed field here; if it fails, the body keeps only bizId, and
            // courseWareId and every later field are missing.
            jsonObjectP.put("planId", Integer.parseInt(planId));
            jsonObjectP.put("courseWareId", courseWareId);//课件id
            jsonObjectP.put("packageId", courseWarePackageId);//子课件id
            jsonObjectP.put("pageIds", pageIds);//透传页id
            // pointIds is left out of the body entirely when null.
            if (pointIds != null) {
                jsonObjectP.put("pointIds", pointIds);
            }
            jsonObjectP.put("interactionId", interactionId);//互动Id
            jsonObjectP.put("isPlayback", isPlayback);//是否回放 1,0
            jsonObjectP.put("loadType", loadType);
        } catch (Exception e) {
            Logger.e(TAG, e.getMessage());
            LiveCrashReport.postCatchedException(TAG, e);
        }
        httpRequestParams.setJson(jsonObjectP.toString());
        liveHttpManager.sendJsonPostDefault(url, httpRequestParams, httpCallBack);
    }
}
