/*
 * Builds a JSON POST body from a student id and a list of course plans and sends it to one of four
 * pre-initialization detail endpoints. Two endpoints are on the lecture host (live and playback)
 * and two are on the integrated live host (live and playback). The four public request methods
 * share buildLiveParams and differ only in their target URL. Each passes the caller's HttpCallBack
 * straight to sendJsonPost, so the caller handles the response. If building the body throws a
 * JSONException, the exception is printed and swallowed, and no request is sent.
 */
package com.evrirex.parentsmeeting.modules.livevideo.manager;

import android.content.Context;

import com.evrirex.common.base.BaseHttpBusiness;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveIntegratedCfg;
import com.evrirex.parentsmeeting.modules.livevideo.entity.CourseInfo;
import com.evrirex.parentsmeeting.share.business.biglive.config.BigLiveConfig;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class LivePreInitHttpManager extends BaseHttpBusiness {

    /**
     * 预初始化整合方案
     */
    private static final String URL_LEC_LIVE = AppConfig.HOST_LECTUREPIE + "/v1/student/classroom/plan/getDetailInfo";//h5直播详情
    private static final String URL_LEC_BACK = AppConfig.HOST_LECTUREPIE + "/v1/student/classroom/playback/getDetailInfo";//h5回放详情
    private static final String URL_LIVE = LiveIntegratedCfg.HTTP_HOST + "/v1/student/classroom/planconfig/mget";//直播详情
    private static final String URL_LIVE_BACK = LiveIntegratedCfg.HTTP_HOST + "/v1/student/playback/planconfig/mget";//回放详情


    public LivePreInitHttpManager(Context context) {
        super(context);
    }

    /**
     * 预初始化h5预初始化直播列表
     *
     * @param stuId
     * @param courseInfoList
     */
    public void requestLecInfo(String stuId, List<CourseInfo> courseInfoList, HttpCallBack callBack) {
        try {
            // A NullPointerException from a null list escapes this method, because only
            // JSONException is caught.
            HttpRequestParams requestParams = buildLiveParams(stuId, courseInfoList);
            if (requestParams != null) {
                sendJsonPost(URL_LEC_LIVE, requestParams, callBack);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 预初始化h5预初始化回放
     *
     * @param stuId
     * @param courseInfoList
     */
    public void requestLecBackInfo(String stuId, List<CourseInfo> courseInfoList, HttpCallBack callBack) {
        try {
            HttpRequestParams requestParams = buildLiveParams(stuId, courseInfoList);
            if (requestParams != null) {
                sendJsonPost(URL_LEC_BACK, requestParams, callBack);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 预初始化直播列表
     *
     * @param stuId
     * @param courseInfoList
     */
    public void requestLiveInfo(String stuId, List<CourseInfo> courseInfoList, HttpCallBack callBack) {
        try {
            HttpRequestParams requestParams = buildLiveParams(stuId, courseInfoList);
            if (requestParams != null) {
                sendJsonPost(URL_LIVE, requestParams, callBack);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 预初始化回放
     *
     * @param stuId
     * @param courseInfoList
     */
    public void requestLiveBackInfo(String stuId, List<CourseInfo> courseInfoList, HttpCallBack callBack) {
        try {
            HttpRequestParams requestParams = buildLiveParams(stuId, courseInfoList);
            if (requestParams != null) {
                sendJsonPost(URL_LIVE_BACK, requestParams, callBack);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The body has the shape {"stuId":..., "plan":[{"planId":...,"stuCouId":...}, ...],
     * "acceptPlanVersion":...}, with one plan object per course in list order. For example, two
     * courses produce a two-element plan array. An empty list still produces a valid body with an
     * empty plan array.
     */
    private HttpRequestParams buildLiveParams(String stuId, List<CourseInfo> courseInfoList) throws JSONException {
        HttpRequestParams requestParams = new HttpRequestParams();
        JSONObject params = new JSONObject();
        params.put("stuId", stuId);
        JSONArray array = new JSONArray();
        for (int i = 0; i < courseInfoList.size(); i++) {
            JSONObject item = new JSONObject();
            item.put("planId", courseInfoList.get(i).getPlanId());
            item.put("stuCouId", courseInfoList.get(i).getStuCouId());
            array.put(item);
        }
        params.put("plan", array);
        params.put("acceptPlanVersion", BigLiveConfig.getPlanVersion());//客户端接收最高像云后台入参planVersion
        // The whole object is serialized here as one string, which sendJsonPost sends as the JSON
        // body.
        requestParams.setJson(params.toString());
        return requestParams;
    }
}
