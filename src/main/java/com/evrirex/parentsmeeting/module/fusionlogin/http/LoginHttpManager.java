/*
 * Builds login-related POST requests: each method fills an HttpRequestParams with body values,
 * plus a header for the login call, and hands it to sendPost with the caller's callback, which
 * receives the result. Most endpoints come from Constant, while getHighSchoolDialogInfo builds its
 * URL from AppConfig.HTTP_HOST_MALL.
 */
package com.evrirex.parentsmeeting.module.fusionlogin.http;

import android.content.Context;
import android.text.TextUtils;

import com.evrirex.common.base.BaseHttpBusiness;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.module.fusionlogin.config.Constant;

import java.util.Map;
import java.util.Set;

public class LoginHttpManager extends BaseHttpBusiness {
    public LoginHttpManager(Context context) {
        super(context);
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * 真实登录api
     *
     * @param loginCode
     * @param source_url
     * @param callBack
     */
    public void requestRealLogin(String loginCode, String source_url, String userAgent
            , String huaweiInfo, Map<String, String> params, HttpCallBack callBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.addBodyParam("code", loginCode);
        requestParams.addBodyParam("source_url", source_url);
        requestParams.addHeaderParam("User-Agent", userAgent);
        // "-1" marks absent channel info and omits the field; a null huaweiInfo does not equal
        // "-1", so it is still passed to addBodyParam.
        if (!"-1".equals(huaweiInfo)) {
            requestParams.addBodyParam("channelInfo", huaweiInfo);
        }
        // Caller-supplied extras are added after the fixed fields with their keys as given; a null
        // map adds nothing.
        if (null != params) {
            Set<Map.Entry<String, String>> entries = params.entrySet();
            if (null != entries) {
                for (Map.Entry<String, String> entry : entries) {
                    requestParams.addBodyParam(entry.getKey(), entry.getValue());
                }
            }
        }
        //添加参数source_id到登录的body中
        String source_id = ShareDataManager.getInstance().getString("sp_ocpo_openinstall_soure_id", "", 2);
        if (!TextUtils.isEmpty(source_id)) {
            requestParams.addBodyParam("source_id", source_id);
            XesLog.d("source_id = " + source_id);
        }

        sendPost(Constant.REAL_LOGIN, requestParams, callBack);
    }

    public void requestDisplayRule(String userType, String sourceUrl, String isVisitor, HttpCallBack callBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        // userType goes out under the key code_type.
        requestParams.addBodyParam("code_type", userType);
        requestParams.addBodyParam("source_url", sourceUrl);
        requestParams.addBodyParam("isVisitor", isVisitor);
        sendPost(Constant.GET_DISPLAY_RULE, requestParams, callBack);
    }

    // 刷新用户信息
    public void updateUserInfo(HttpCallBack callBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        // Sent with an empty parameter set.
        sendPost(Constant.UPDATE_USER_INFO, requestParams, callBack);
    }

    public void requestCityInfoByLocation(String params, HttpCallBack callBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        // The caller's string is sent unchanged as location, so its format is the caller's
        // responsibility.
        requestParams.addBodyParam("location", params);
        sendPost(Constant.GET_CITY_INFO, requestParams, callBack);
    }

    public void requestGradesByProvince(String params, HttpCallBack callBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.addBodyParam("province_id", params);
        sendPost(Constant.GET_GRADES_PROVINCE, requestParams, callBack);
    }

    public void getHighSchoolDialogInfo(String grade, HttpCallBack callBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        // gradeId is sent only when grade is non-empty, so a null or empty grade yields a request
        // with no body parameters.
        if(!TextUtils.isEmpty(grade))
            requestParams.addBodyParam("gradeId", grade);
        // Unlike the other calls here, the URL is the mall host plus a fixed path rather than a
        // Constant.
        sendPost(AppConfig.HTTP_HOST_MALL + "/app/home/sift/popup", requestParams, callBack);
    }

    /**
     * 设置idfa oaid
     * @param oaid
     * @param phone_version
     * @param phone_model
     * @param device_name
     */
    public void setDeviceOaid(String tal_id, String oaid, String phone_version, String phone_model, String device_name, HttpCallBack callBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.addBodyParam("tal_id", tal_id);
        requestParams.addBodyParam("oaid", oaid);
        requestParams.addBodyParam("phone_version", phone_version);
        requestParams.addBodyParam("phone_model", phone_model);
        requestParams.addBodyParam("device_name", device_name);
        // type is always "0"; the other five fields are sent as given.
        requestParams.addBodyParam("type","0");
        sendPost(Constant.SET_DEVICE_OAID, requestParams, callBack);
    }
}
