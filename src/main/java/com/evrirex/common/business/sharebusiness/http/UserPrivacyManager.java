/*
 * Sends account privacy-switch and study-plan requests for the current user through
 * BaseHttpBusiness. The privacy and plan-info calls build parameter sets and pass the caller's
 * callback on. The plan-unlock call instead builds its own JSON body, posts it with sendJsonPost
 * and only logs the outcome through UmsAgentUtil. Hosts come from AppConfig and AppHostInfo, and
 * stuId is read from UserBll on each request.
 */
package com.evrirex.common.business.sharebusiness.http;

import android.content.Context;
import android.text.TextUtils;

import com.evrirex.common.base.BaseHttpBusiness;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.logerhelper.UmsAgentUtil;
import com.evrirex.lib.framework.config.AppHostInfo;
import com.evrirex.lib.framework.utils.JsonUtil;

import org.json.JSONObject;

public class UserPrivacyManager extends BaseHttpBusiness {
    public UserPrivacyManager(Context context) {
        super(context);
    }

    public void getPrivacyStatus(HttpCallBack callBack) {
        // The body is empty; the account endpoint decides which switch status to return.
        HttpRequestParams params = new HttpRequestParams();
        String host = AppConfig.HTTP_HOST_ACCOUNT + "/Apps/switchStatus";
        sendPost(host, params, callBack);
    }

    public void updatePrivacyStatus(String status, HttpCallBack callBack) {
        HttpRequestParams params = new HttpRequestParams();
        // The switch type is always "1"; the status is forwarded exactly as the caller gives it.
        String type = "1";
        params.addBodyParam("type", type);
        params.addBodyParam("status", status);
        String host = AppConfig.HTTP_HOST_ACCOUNT + "/Apps/updateSwitch";
        sendPost(host, params, callBack);
    }

    public void getStuPlanInfo(String subPlanId, HttpCallBack callBack) {
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("subPlanId", subPlanId);
        params.addBodyParam("stuId", UserBll.getInstance().getMyUserInfoEntity().getStuId());
        String host = AppHostInfo.getHostStudyCenter() + "/icenter-go/App/StudyCenter/MyPlans/stuPlanInfo";
        // The URL and the JSON of the body parameters are logged before sending, so the log shows
        // exactly what goes out.
        UmsAgentUtil.knowledgeMarkerLog(mContext, "请求场次信息接口，url=" + host + "，参数=" + JsonUtil.toJson(params.getBodyParams()));
        sendPost(host, params, callBack);
    }

    public void requestPlanUnlock(String planId) {
        String planUnLockUrl = AppHostInfo.getHostStudentLive();
        planUnLockUrl = planUnLockUrl + "/v1/student/note/planUnlock";
        JSONObject unLockobj = new JSONObject();
        try {
            // A null or empty planId is sent as 0; "123" becomes 123L. Non-numeric text throws
            // NumberFormatException, which is caught below, and the body then keeps only the
            // fields put before the failure.
            long planId_long = 0;
            if (!TextUtils.isEmpty(planId)) {
                planId_long = Long.parseLong(planId);
            }
            unLockobj.putOpt("planId", planId_long);
            // bizId is always the number 3.
            unLockobj.putOpt("bizId", 3);
            String stuId = UserBll.getInstance().getMyUserInfoEntity().getStuId();
            long stuId_long = 0;
            // stuId follows the same rule as planId: empty means 0, and non-numeric text ends the
            // filling of the body.
            if (!TextUtils.isEmpty(stuId)) {
                stuId_long = Long.parseLong(stuId);
            }
            unLockobj.putOpt("stuId", stuId_long);
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpRequestParams hr = new HttpRequestParams();
        // The prepared JSON text becomes the request body directly, instead of separate body
        // parameters.
        hr.setJson(unLockobj.toString());
        UmsAgentUtil.knowledgeMarkerLog(mContext, "请求解锁场次接口，url=" + planUnLockUrl + "，参数=" + hr.getJson());
        // The callback is internal and only logs, so callers of requestPlanUnlock get no result
        // and cannot tell success from failure.
        sendJsonPost(planUnLockUrl, hr, new HttpCallBack() {

            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // A null response or null JSON object logs an empty string instead of throwing.
                UmsAgentUtil.knowledgeMarkerLog(mContext, "请求解锁场次接口成功=" + (responseEntity != null && responseEntity.getJsonObject() != null ? responseEntity.getJsonObject().toString() : ""));
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                UmsAgentUtil.knowledgeMarkerLog(mContext, "请求解锁场次接口失败=" + JsonUtil.toJson(responseEntity));
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                // A null error logs an empty message, alongside the msg text.
                UmsAgentUtil.knowledgeMarkerLog(mContext, "请求解锁场次接口异常，errorMsg=" + (error != null ? error.getMessage() : "") + "，msg=" + msg);
            }
        });
    }
}
