/*
 * Builds JSON request bodies for classroom entry, module plugin loading, red-envelope gold claims
 * and playback online-duration reports, and posts each one through sendJsonPost inherited from
 * BaseHttpBusiness. Hosts come from static fields, except the entry route for bizId 2 and the
 * caller-supplied URLs of initModulePlugins and sendReceiveGold.
 */
package com.evrirex.parentsmeeting.modules.personals.classgroup.remp;

import android.content.Context;
import android.text.TextUtils;

import com.evrirex.common.base.BaseHttpBusiness;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.framework.config.AppHostInfo;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.log.XesLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BigLiveEnterHttp extends BaseHttpBusiness {
    /**
     * Read once at class initialization; public and non-final, so callers may reassign it.
     */
    public static String HTTP_HOST = AppHostInfo.getHostStudentLive();
    public static String LIVE_ENTER = "/v1/student/classroom/plan/enter";
    public static String LIVE_PUSH = "/v1/student/duration/push";

    public BigLiveEnterHttp(Context context) {
        super(context);

    }


    /**
     * All five body values are widened to long so one map type carries them; planId and bizId are
     * also sent as headers.
     */
    public void bigLiveEnter(int planId, int bizId, long stuCouId, int acceptPlanVersion, int userType,
                             HttpCallBack requestCallBack) {
        Map<String, Long> hashMap = new HashMap<String, Long>();
        hashMap.put("bizId", (long) bizId);
        hashMap.put("planId", (long) planId);
        hashMap.put("acceptPlanVersion", (long) acceptPlanVersion);
        hashMap.put("userType", (long) userType);
        hashMap.put("stuCouId", stuCouId);
        HttpRequestParams params = new HttpRequestParams();
        String json = JsonUtil.toJson(hashMap);
        params.setJson(json);
        params.addHeaderParam("planId", "" + planId);
        params.addHeaderParam("bizId", "" + bizId);
        String url = getLiveEnter(bizId);
        sendJsonPost(url, params, requestCallBack);
    }

    /**
     * bizId 2 goes to the lecture host and any other value to HTTP_HOST, both with the LIVE_ENTER
     * path.
     */
    private String getLiveEnter(int bizId) {
        String url;
        if (bizId == 2){
            url = AppConfig.HTTP_HOST_LECTUREPIE + LIVE_ENTER;
        }else {
            url = HTTP_HOST + LIVE_ENTER;
        }
        return url;
    }

    public void initModulePlugins(String url, int planId, long stuCouId, int classId, int bizId, int acceptPlanVersion, HttpCallBack requestCallBack) {
        Map<String, Long> hashMap = new HashMap<String, Long>();
        hashMap.put("bizId", (long) bizId);
        hashMap.put("planId", (long) planId);
        hashMap.put("stuCouId", stuCouId);
        hashMap.put("classId", (long) classId);
        // Adding 0L widens to long, the same as the casts above.
        hashMap.put("acceptPlanVersion", acceptPlanVersion+0L);
        HttpRequestParams params = new HttpRequestParams();
        String json = JsonUtil.toJson(hashMap);
        params.setJson(json);
        sendJsonPost(url, params, requestCallBack);
    }

    /**
     * planid and classId are parsed to ints through tryParseInt with 0 as the default;
     * interactionId is sent under both interactionId and stuCouId.
     */
    public void sendReceiveGold(String url, int bizId, String planid, String classId, String interactionId, HttpCallBack requestCallBack) {
        HttpRequestParams params = new HttpRequestParams();
        JSONObject obj = new JSONObject();
        try {
            obj.put("bizId", bizId);
            obj.put("planId", XesConvertUtils.tryParseInt(planid,0));
            obj.put("classId", XesConvertUtils.tryParseInt(classId,0));
            obj.put("interactionId", interactionId);
            obj.put("stuCouId", interactionId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.setJson(obj.toString());
        sendJsonPost(url, params, requestCallBack);

    }

    /**
     * Sends nothing when duration is 0 or negative.
     */
    public void playBackSendUserOnline(int bizeId, String classId, String planId, int duration, String stuCouId, String playProgress, boolean isLive, int planStatus) {
        if (duration > 0) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("bizId", bizeId);
                jsonObject.put("classId", classId);
                // Whole seconds since the epoch as a string, e.g. 1234567 ms gives "1234".
                jsonObject.put("dottingTime", "" + System.currentTimeMillis() / 1000);
                // playProgress and stuCouId are left out instead of being sent empty.
                if (!TextUtils.isEmpty(playProgress)) {
                    jsonObject.put("playProgress", playProgress);
                }
                jsonObject.put("fromType", 4);
                jsonObject.put("duration", duration);
                jsonObject.put("isLive", isLive);
                jsonObject.put("planStatus", planStatus);
                jsonObject.put("planId", planId);
                jsonObject.put("isSuspend", false);
                if (!TextUtils.isEmpty(stuCouId)) {
                    jsonObject.put("stuCouId", stuCouId);
                }
                HttpRequestParams httpRequestParams = new HttpRequestParams();
                httpRequestParams.setJson(jsonObject.toString());
                // The callback overrides only success, which it logs; errors fall to the base
                // HttpCallBack methods.
                sendJsonPost(HTTP_HOST + LIVE_PUSH, httpRequestParams, new HttpCallBack(false) {
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                        XesLog.d("课下班级统计视频在线时长成功");
                    }
                });
            } catch (Exception e) {
                // Any error while building or sending is printed and dropped, so callers get no
                // result either way.
                e.printStackTrace();
            }
        }

    }


}
