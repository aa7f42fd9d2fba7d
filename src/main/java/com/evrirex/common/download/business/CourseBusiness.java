/*
 * Builds the JSON body for a courseware preload request and posts it through the inherited JSON
 * POST helper. The body always carries the student id. The slim flag and the plan id decide
 * whether a "versions" map is added, filled with course plan ids that were saved earlier in shared
 * data. With slim off, no versions are sent. A negative plan id sends every stored version still
 * in date. Zero or a positive plan id sends only that plan's own entry.
 */
package com.evrirex.common.download.business;

import android.content.Context;

import com.alibaba.android.arouter.utils.TextUtils;
import com.evrirex.common.base.BaseHttpBusiness;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.framework.config.AppHostInfo;
import com.evrirex.lib.log.XesLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseBusiness extends BaseHttpBusiness {

    /**
     * Built once when the class loads and used only when the callback has no URL of its own.
     */
    static String COURSEWARE_PRELOAD_URL = AppHostInfo.getHostStudentLive() + "/v1/student/courseware/preload";
    /**是否精简版*/
    private boolean isSlim = true;

    public CourseBusiness(Context context) {
        super(context);
    }

    public void setSlim(boolean slim) {
        isSlim = slim;
    }

    public void getCoursePreload(int userId, int coursePlanId, HttpCallBack requestCallBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        if (TextUtils.isEmpty(requestCallBack.url)) {
            // The default is written back into the callback, so a later call with the same
            // callback finds a non-empty URL and keeps it.
            requestCallBack.url = COURSEWARE_PRELOAD_URL;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            //精简版逻辑
            if(!isSlim){
                XesLog.d("不需要资源预加载瘦身，优网场次判断");
            }else if(coursePlanId < 0){
                // Fixed-width yyyyMMdd digits compare as strings in the same order as dates, so
                // the stored list stays in use through its expiry day inclusive.
                SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
                Long current = System.currentTimeMillis();
                String dateStr = format.format(new Date(current));
                String versionListStr = ShareDataManager.getInstance().getString("xes_preload_versions", "", 2);
                String[] versionList = versionListStr.split(",");
                // the last entry is the expiry date of the stored version list
                if(versionList.length>1){
                    if(versionList[versionList.length-1].compareTo(dateStr)>=0){
                        JSONObject versionArray = new JSONObject();
                        for(int i=0; i<versionList.length-1;i++){
                            JSONArray array = new JSONArray();
                            String coursePlanIds = ShareDataManager.getInstance().getString(String.valueOf(versionList[i]), "", 2);
                            // Splitting an empty stored value gives one empty id, and the check
                            // below keeps that key out of the map.
                            for (String id : coursePlanIds.split(",")){
                                array.put(id);
                            }
                            if(!TextUtils.isEmpty(coursePlanIds)) {
                                versionArray.put(String.valueOf(versionList[i]), array);
                            }
                        }
                        jsonObject.put("versions", versionArray);
                    }
                }
            }
            else {
                // A plan id of zero also lands here, and "versions" is put even when the stored
                // value is empty.
                JSONArray array = new JSONArray();
                String coursePlanIds = ShareDataManager.getInstance().getString(String.valueOf(coursePlanId), "", 2);
                for (String id : coursePlanIds.split(",")){
                    array.put(id);
                }
                JSONObject versionArray = new JSONObject();
                if(!TextUtils.isEmpty(coursePlanIds)) {
                    versionArray.put(String.valueOf(coursePlanId), array);
                }
                jsonObject.put("versions", versionArray);
            }
            jsonObject.put("stuId", userId);
            // Zero and negative ids are left out.
            if (coursePlanId > 0){
                jsonObject.put("planId", coursePlanId);
            }
        } catch (JSONException e) {
            // On a JSON error the request is still sent with whatever fields were added before it.
            e.printStackTrace();
        }
        httpRequestParams.setJson(jsonObject.toString());
        sendJsonPost(requestCallBack.url, httpRequestParams, requestCallBack);
    }
}
