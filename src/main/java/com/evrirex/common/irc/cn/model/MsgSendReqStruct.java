/*
 * Describes one outgoing chat message request and builds the shared header and parameter map that
 * goes with it. Callers fill the public fields directly; body carries the message payload, and
 * common carries request-wide values. getCommon reads login state, tokens, tracing ids, region,
 * grade, device and app version from app singletons and returns a new map on every call. It does
 * not touch any instance's common field, so a caller must assign the result there. The toString
 * methods print every field for logging.
 */
package com.evrirex.common.irc.cn.model;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.garrora.user.fusion.manager.TalAccSdk;
import com.evrirex.common.base.BaseHttpBusiness;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.business.UserSettingsManager;
import com.evrirex.common.business.grade.XesGradeUtils;
import com.evrirex.common.business.province.XesProvinceUtils;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.analytics.umsagent.DeviceInfo;
import com.evrirex.lib.analytics.umsagent.UmsConstants;
import com.evrirex.lib.frameutils.os.AppUtils;
import com.evrirex.lib.framework.config.SDKInfo;

import java.util.HashMap;
import java.util.Map;

public class MsgSendReqStruct {

    public String method;
    public String userId;
    public MsgSendBody body;
    public long localMsgId;
    public long preMsgId;
    public String uuid;
    /**
     * Starts as an empty map, so it is non-null unless a caller replaces it; getCommon builds a
     * separate map rather than filling this one.
     */
    public Map<String, String> common = new HashMap<>();


    @Override
    public String toString() {
        return "MsgSendReqStruct{" +
                "method='" + method + '\'' +
                ", userId='" + userId + '\'' +
                ", body=" + body +
                ", localMsgId=" + localMsgId +
                ", preMsgId=" + preMsgId +
                ", uuid='" + uuid + '\'' +
                ", common=" + common +
                '}';
    }

    public static class MsgSendBody {
        public String sid;
        public int msgType;
        public String content;
        public String appVersionNumber;
        public String height;
        public String width;
        public String voiceType;
        public int duration;

        @Override
        public String toString() {
            return "MsgSendBody{" +
                    "sid='" + sid + '\'' +
                    ", msgType=" + msgType +
                    ", content='" + content + '\'' +
                    ", appVersionNumber='" + appVersionNumber + '\'' +
                    ", height='" + height + '\'' +
                    ", width='" + width + '\'' +
                    ", voiceType='" + voiceType + '\'' +
                    ", duration=" + duration +
                    '}';
        }
    }

    /**
     * The context supplies the page name for tracing and the app version code and name, so it must
     * be non-null. Keys are added only when their source value is present, so the map's contents
     * change with login state and SDK state.
     */
    public static Map<String, String> getCommon(Context context) {
        Map<String, String> common = new HashMap<String, String>();
        //预日志ID（发请求1.准备工作）
        String preLogId = ShareDataManager.getInstance().getString(AppConfig.SP_HTTP_PRE_LOG_ID, "", 2);
        if (!TextUtils.isEmpty(preLogId)) {
            common.put("prelogid", preLogId);
        }
        // Collects cookie pairs: xes_rfh when an xesId exists, then both token names when logged
        // in, each pair ending in a semicolon.
        StringBuffer Cookie = new StringBuffer();
        String xesId = AppBll.getInstance().getXesId();
        if (!TextUtils.isEmpty(xesId)) {
            Cookie.append("xes_rfh");
            Cookie.append("=");
            Cookie.append(xesId);
            Cookie.append(";");
            common.put("Cookie", "xesId=" + xesId);
        }

        if (AppBll.getInstance().isAlreadyLogin()) {
            Cookie.append("tal_token_xwyk");
            Cookie.append("=");
            Cookie.append(UserBll.getInstance().getTalToken());
            Cookie.append(";");
            Cookie.append("tal_token");
            Cookie.append("=");
            Cookie.append(UserBll.getInstance().getTalToken());
            Cookie.append(";");
        }
        // With xesId abc and token T while logged in, Cookie becomes
        // xes_rfh=abc;tal_token_xwyk=T;tal_token=T;. With neither present, no Cookie key is added.
        if (!TextUtils.isEmpty(Cookie)) {
            common.put("Cookie", Cookie.toString());
        }
        //logid数据埋点（发请求1.准备工作）
        String requestClassName = "sendMsg";
        String datalogid = "";
        // requestClassName is the constant sendMsg, so this block always runs and rpcId is always
        // set to 1.
        if (!TextUtils.isEmpty(requestClassName)) {
            datalogid = UmsConstants.initDataLogID(requestClassName);
            String pageName = context.getClass().getSimpleName();
            // Only an Activity context adds datalogid and pageid, and logid with requesttime when
            // a current log id is recorded for that page. Other contexts still get traceId and
            // rpcId.
            if (context instanceof Activity) {
                UmsConstants.LogIdData logdata = UmsConstants.getLogIdByPageName(pageName);
                // 将接口返回的结果添加进行
                UmsConstants.addInterfaceResult(pageName, requestClassName, datalogid);
                if (logdata != null && !TextUtils.isEmpty(logdata.getCurLogID())) {
                    common.put("logid", logdata.getCurLogID());
                    common.put("requesttime", System.currentTimeMillis() + "");
                }
                common.put("datalogid", datalogid);
                common.put("pageid", pageName);
            }
            // When DEBUG_ENV_ID is non-empty it is prefixed to the trace id, so env id E and
            // datalogid D give traceId ED; otherwise traceId is just D.
            if (!TextUtils.isEmpty(datalogid)) {
                //处于测试环境
                if (!TextUtils.equals(BaseHttpBusiness.DEBUG_ENV_ID, "") && !TextUtils
                        .isEmpty(BaseHttpBusiness.DEBUG_ENV_ID)) {
                    common.put("traceId", BaseHttpBusiness.DEBUG_ENV_ID + datalogid);
                } else {
                    common.put("traceId", datalogid);
                }

            }
            common.put("rpcId", "1");
        }

        String requestProvinceId = "";
        // Logged-in users get their region from user settings, seeded with the profile's area
        // code, or an empty string if there is no profile. Guests use the selected province id.
        boolean isAlreadyLogin = AppBll.getInstance().isAlreadyLogin();
        if (isAlreadyLogin) {
            String province = "";
            if (UserBll.getInstance().getMyUserInfoEntity() != null) {
                province = UserBll.getInstance().getMyUserInfoEntity().getAreaCode();
            }
            requestProvinceId = UserSettingsManager.getInstance().getUserSettingsProvince(province);

        } else {
            requestProvinceId = XesProvinceUtils.getSelectProvinceId();
        }
        //----------------------Header------------------------------

        //Province
        if (!TextUtils.isEmpty(requestProvinceId) && !"0".equals(requestProvinceId)) {
            common.put("X-Region", requestProvinceId);
        }

        //gradeId
        String selectGradeId = XesGradeUtils.getSelectGradeId();
        // Grade follows the same rule: empty or "0" leaves X-Grade out.
        if (!TextUtils.isEmpty(selectGradeId) && !"0".equals(selectGradeId)) {
            common.put("X-Grade", selectGradeId);
        }
        //设备标识
        common.put("device_token", AppBll.getInstance().getAppInfoEntity().getAppUUID());
        // enstuId is sent only when a profile exists and the user is logged in.
        if (UserBll.getInstance().getMyUserInfoEntity() != null) {
            if (isAlreadyLogin) {
                common.put("enstuId", UserBll.getInstance().getMyUserInfoEntity().getEnstuId());
            }
        }
        //login----------------------Header------------------------------

        //login------------------------Param------------------------------
        if (TalAccSdk.getInstance().isInited()) {
            common.put("bcc_talaccsdkstoken", TalAccSdk.getInstance().getDeviceId());
        }
        // The numeric version code is sent as a string, so version code 120 becomes "120".
        common.put("appVersionNumber", "" + AppUtils.getAppVersionCode(context));
        common.put("appVersion", AppUtils.getAppVersionName(context));
        common.put("systemVersion", DeviceInfo.getOsVersion());
        common.put("systemName", "android");
        common.put("deviceModel", DeviceInfo.getDeviceProduct());
        common.put("subAppVerCode", AppConfig.APP_SUB_VERSION_CODE);

        //设备标识
        common.put("identifierForClient", AppBll.getInstance().getAppInfoEntity().getAppUUID());
        common.put("appChannel", AppBll.getAppChannel());
        common.put("X-Businessline-Id", SDKInfo.businessLineId);
        common.put("sline", SDKInfo.productLine);

        return common;
    }

}
